/*
 * Holds registration data (phone, password, auth code and session id) with a device-signed
 * CommonHeader, which reads no saved token.
 */
package ray.wisdomgo.entity.request;

import android.content.Context;

/**
 * 注册实体类
 */
public class UserRegister {
    public CommonHeader header;
    public String password;
    public String authCode;
    public String jsessionid;
    public String phone;
    public int mode;


    /** 指定的构造方法 */
    public UserRegister(Context context, String jsessionid, String phone, String password, String authCode) {
        this.header = new CommonHeader(context);
        this.password = password;
        this.authCode = authCode;
        this.jsessionid=jsessionid;
        this.mode=4;
        this.phone=phone;

    }
    /**
     * Fills the same fields as above except mode, which keeps the int default 0 instead of 4.
     */
    public UserRegister(Context context, String jsessionid, String phone, String password, String authCode,String ping) {
        this.header = new CommonHeader(context);
        this.password = password;
        this.authCode = authCode;
        this.jsessionid=jsessionid;
        this.phone=phone;

    }

}
