/*
 * Bundles car number, landmark, alias, exit time, payable amount, pay status and pay type with a
 * DataHeader signed at construction; the trade password is the only field left to a setter.
 */
package ray.wisdomgo.entity.request;

public class ParkingExit {

    private DataHeader header;
    private String carNumber;
    private String landMark;
    private String alias;
    /**
     * Exit time is kept as text, not as a millisecond number.
     */
    private String exitTime;
    /**
     * payable, payStatus and payType are boxed, so null is allowed.
     */
    private Double  payable;
    private Integer payStatus;
    private Integer payType;
    /**
     * Not set by the constructor; stays null until setTradePwd is called.
     */
    private String tradePwd;

    public  ParkingExit(String phone,String carNumber,String landMark,String alias,String exitTime,Double  payable,Integer payStatus,Integer payType) {
        this.header = new DataHeader();
        this.carNumber=carNumber;
        this.landMark=landMark;
        this.alias=alias;
        this.exitTime=exitTime;
        this.payable=payable;
        this.payStatus=payStatus;
        this.payType=payType;
    }
    public Integer getPayStatus() {
        return this.payStatus;
    }

    public void setPayStatus(Integer payStatus) {
        this.payStatus = payStatus;
    }


    public DataHeader getHeader() {
        return header;
    }

    /**
     * Replaces the header with a new DataHeader, taking a fresh timestamp and signing again.
     */
    public void setHeader() {
        this.header = new DataHeader();
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }
    public String getLandMark() {
        return landMark;
    }

    public void setLandMark(String landMark) {
        this.landMark = landMark;
    }
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
    public String getExitTime() {
        return exitTime;
    }

    public void setExitTime(String exitTime) {
        this.exitTime = exitTime;
    }
    public Double getPayable() {
        return payable;
    }

    public void setPayable(Double  payable) {
        this.payable = payable;
    }
    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }
    public String getTradePwd() {
        return tradePwd;
    }

    public void setTradePwd(String tradePwd) {
        this.tradePwd = tradePwd;
    }

}
