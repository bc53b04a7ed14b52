/*
 * Builds the signed header carried by the request classes. The constructor reads the saved phone
 * and sets the company code and current time, then signs them together with the token saved in
 * preferences.
 */
package ray.wisdomgo.entity.request;

import ray.wisdomgo.util.AppToast;
import ray.wisdomgo.util.Constant;
import ray.wisdomgo.util.EncryptUtil;
import ray.wisdomgo.util.SharedUtil;
import ray.wisdomgo.util.VerifyUtil;

public class DataHeader {

    public String phone;

    public long code;//公司编号

    public long timestamp;//客户端时间

    public String signature;

    public DataHeader(){
        phone= SharedUtil.getPreferStr("user_phone");
        code=Constant.COMPANY_CODE;
        timestamp=System.currentTimeMillis();
        signature=Create_signature();
    }


    public String Create_signature(){
        String tk = SharedUtil.getPreferStr("token");
        // With no saved token a toast is shown, and signature is left null.
        if(tk.length()==0){
            AppToast.ShowToast("未注册");
            return null;
        }
        String crk = VerifyUtil.fullCode(Constant.COMPANY_CODE,10)+"_app_token";
        // Characters 8 to 23 of the MD5 result, upper-cased, become the key used on the saved
        // token.
        crk = EncryptUtil.getMD5(crk).substring(8,24).toUpperCase();
        tk = EncryptUtil.AESDncode(crk,tk);
        String key = phone+code+timestamp+tk;
        return EncryptUtil.sha1Hex(key);
    }

}
