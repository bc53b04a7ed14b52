/*
 * Pairs a phone number with a CommonHeader, which is device-signed and needs no saved token.
 */
package ray.wisdomgo.entity.request;

import android.content.Context;

/**
 * 验证码实体类
 */
public class UserAuthCode {

    public CommonHeader header;
    public String phone;

    /** 指定的构造方法 */
    public UserAuthCode(Context context, String phone) {
        this.header = new CommonHeader(context);
        this.phone = phone;
    }

}
