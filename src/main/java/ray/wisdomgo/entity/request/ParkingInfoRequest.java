/*
 * Pairs a car number with a DataHeader signed when the object is built.
 */
package ray.wisdomgo.entity.request;

/**
 * 请求停车信息
 */
public class ParkingInfoRequest {

    private DataHeader header;
    private String carNumber;

    public ParkingInfoRequest(String phone,String carNumber) {
        this.header = new DataHeader();
        this.carNumber=carNumber;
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

    public String getCarNumber() {
        return this.carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

}
