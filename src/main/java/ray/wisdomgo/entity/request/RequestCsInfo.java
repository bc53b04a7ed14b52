/*
 * Pairs a company code and garage code with a DataHeader signed when the object is built.
 */
package ray.wisdomgo.entity.request;

/**
 * 请求停车信息
 */
public class RequestCsInfo {

    private DataHeader header;
    /**
     * Held as int here, while the headers carry the company code as a long.
     */
    private int companyCode;
    private int garageCode;

    public RequestCsInfo(String phone,int companyCode, int garageCode) {
        this.header = new DataHeader();
        this.companyCode = companyCode;
        this.garageCode = garageCode;
    }

    public DataHeader getHeader() {
        return header;
    }

    /**
     * Rebuilds the header for a fresh timestamp and signature.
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

    public int getGarageCode() {return this.garageCode;}

    public void setGarageCode(int garageCode) { this.garageCode = garageCode;}

}
