/*
 * Holds a bill type, page number and search date with a signed header.
 */
package ray.wisdomgo.entity.request;

public class RequestBills {

    public DataHeader header;
    // 0:预付费;1:事后付费
    public int billType;
    //页码
    public int pageNo;
    //query date,unix,毫秒
    public Long searchDate;

    public RequestBills(int payType,int page,Long date) {
        this.header = new DataHeader();

        // The payType argument becomes billType.
        this.billType=payType;
        this.pageNo=page;
        this.searchDate = date;
    }

}
