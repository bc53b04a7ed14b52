/*
 * Pairs a company code with a DataHeader signed when the object is built.
 */
package ray.wisdomgo.entity.request;

/**
 * 请求停车信息
 */
public class RequestGarages {

    private DataHeader header;
    private int companyCode;

    public RequestGarages(String phone,int companyCode) {
        this.header = new DataHeader();
        this.companyCode = companyCode;
    }

    public DataHeader getHeader() {
        return header;
    }

    /**
     * Rebuilds the header so its timestamp and signature are current.
     */
    public void setHeader() {
        this.header = new DataHeader();
    }

    public int getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(int companyCode) {
        this.companyCode = companyCode;
    }

}
