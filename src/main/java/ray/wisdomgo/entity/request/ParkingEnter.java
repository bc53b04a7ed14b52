/*
 * Bundles alias, gid, landmark, car number, pay type and prepaid amount with a signed DataHeader
 * into one request object.
 */
package ray.wisdomgo.entity.request;

public class ParkingEnter {

    /**
     * Built by the field initializer before the constructor body runs, so its timestamp and
     * signature are fixed when the object is created; header is public, while the other fields go
     * through getters and setters.
     */
    public DataHeader header = new DataHeader();
    private String alias;
    private long gid;
    private String landMark;
    private String carNumber;
    /**
     * payType and prepaid are boxed and may be null, unlike the primitive gid.
     */
    private Integer payType;
    private Double  prepaid;

    public  ParkingEnter(String alias, long gid,String landMark,String carNumber,Integer payType,Double  prepaid) {
        this.alias = alias;
        this.gid = gid;
        this.landMark=landMark;
        this.carNumber=carNumber;
        this.payType=payType;
        this.prepaid=prepaid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public long getGid() {
        return gid;
    }

    public void setGid(long gid) {
        this.gid = gid;
    }
    public String getLandMark() {
        return this.landMark;
    }

    public void setLandMark(String  landMark) {
        this.landMark = landMark;
    }
    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String  CarNumber) {
        this.carNumber = CarNumber;
    }
    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }
    public Double getPrepaid() {
        return this.prepaid;
    }

    public void setPrepaid(Double prepaid) {
        this.prepaid= prepaid;
    }

}
