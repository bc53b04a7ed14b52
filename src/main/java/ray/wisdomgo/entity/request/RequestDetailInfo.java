/*
 * Holds pay status, car number, search date and page number for a paged query, with a header
 * signed at construction.
 */
package ray.wisdomgo.entity.request;

/**
 * 请求停车信息
 */
public class RequestDetailInfo {

    public DataHeader header;
    public int payStatus;
    public String carNumber;
    public Long searchDate;
    public int pageNo;

    public RequestDetailInfo(int payStatus,String carNumber,Long searchDate, int pageNo) {
        this.header = new DataHeader();
        this.payStatus=payStatus;
        this.carNumber=carNumber;
        this.searchDate=searchDate;
        this.pageNo=pageNo;
    }

}
