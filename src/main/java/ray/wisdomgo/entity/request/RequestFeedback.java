/*
 * Plain holder for a feedback submission: a phone number, an int code and the feedback text, all
 * set in the constructor.
 */
package ray.wisdomgo.entity.request;

/**
 * 意见反馈
 */
public class RequestFeedback {

    public String phone;
    public int code;
    public String content;

    public RequestFeedback(String phone, int code, String content) {
        this.phone = phone;
        this.code = code;
        this.content = content;
    }
}
