/*
 * Carries trade-password data with a signed header; the constructor chosen decides which fields
 * are filled, and the rest stay null.
 */
package ray.wisdomgo.entity.request;

public class RequestPayPwd {

    public DataHeader header;

    public String tradePwd;//(新建交易密码时不传，修改时传)

    public String newTradePwd;//新交易密码(原密码MD5后AES加密传给服务器)

    //验证
    public Integer questionCode;//问题

    //验证
    public String answer;//答案 AES

    /**
     * Sets only the header; the public fields can be assigned afterwards.
     */
    public RequestPayPwd(){
        header=new DataHeader();
    }

    //安全问题验证
    public RequestPayPwd(Integer questionCode,String answer,String newTradePwd){
        header=new DataHeader();
        this.questionCode=questionCode;
        this.answer=answer;
        this.newTradePwd=newTradePwd;
    }

    //修改交易密码,question不传
    public RequestPayPwd(String tradePwd,String newTradePwd){
        // On this path questionCode and answer stay null.
        header=new DataHeader();
        this.tradePwd=tradePwd;
        this.newTradePwd=newTradePwd;

    }

}
