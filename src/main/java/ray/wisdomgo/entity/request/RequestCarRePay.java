/*
 * Carries a repayment (trade password, pay type, record id and amount) with a signed header; the
 * only constructor always sets mode to 4.
 */
package ray.wisdomgo.entity.request;

/**
 * 停车补交
 */

public class RequestCarRePay {

    public DataHeader header;

    //交易密码(MD5\AES)
    public String tradePwd;

    //支付方式0:余额;1:支付宝;2:微信;3:银联
    public int payType;

    //record id
    public Long recordId;

    //补交金额
    public int repayment;

    public int mode;



    public  RequestCarRePay(String tradePwd,int repayment,int payType,Long recordId) {
        this.header = new DataHeader();
        this.tradePwd=tradePwd;
        this.payType = payType;
        this.recordId = recordId;
        this.repayment = repayment;
        this.mode = 4;

    }

}
