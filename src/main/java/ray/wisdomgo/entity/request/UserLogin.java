/*
 * Holds phone and password with a device-signed CommonHeader, so it can be built before any token
 * is saved; mode is fixed at 4.
 */
package ray.wisdomgo.entity.request;

import android.content.Context;

/**
 * 登录实体类
 */
public class UserLogin {

    public CommonHeader header;
    public String phone;
    public String password;
    public int mode;



    /** 指定的构造方法 */
    public UserLogin(Context context, String phone, String password) {
        this.header = new CommonHeader(context);
        this.phone = phone;
        this.password = password;
        this.mode=4;

    }

}
