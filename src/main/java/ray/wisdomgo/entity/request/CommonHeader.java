/*
 * Builds a request header signed from the device. The constructor fills the device id, the current
 * time, an 8-character random string and the company code, then passes their concatenation to
 * EncryptUtil.sha1Hex to get signature. No saved token is read, so this header can be built before
 * login.
 */
package ray.wisdomgo.entity.request;

import android.content.Context;

import java.security.SecureRandom;

import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.EncryptUtil;

public class CommonHeader {

    public String device;//设备编号
    public long timestamp;//客户端时间
    public String random;
    public long code;//公司编号
    public String signature;
    //签名 SHA1( device+code+timestamp+random )

    /**
     * Header default Constructor
     */
    public CommonHeader(Context context) {
        this.device = EncryptUtil.getDeviceId(context);
        this.timestamp =System.currentTimeMillis();
        this.random=Create_random(8);
        this.code= Constant.COMPANY_CODE;
        // Must run last, because Create_signature reads the four fields assigned above.
        this.signature=Create_signature();
    }

    public String Create_random(int length)
    {
        StringBuilder s = new StringBuilder(length);
        SecureRandom rnd = new SecureRandom();
        for (int i = 0; i < length; i++) {
            // ASCII从33至127
            s.append((char) (rnd.nextInt(95) + 33));
        }
        return s.toString();
    }

    public String Create_signature(){
        String key = device+code+timestamp+random;
        return EncryptUtil.sha1Hex(key);
    }

}
