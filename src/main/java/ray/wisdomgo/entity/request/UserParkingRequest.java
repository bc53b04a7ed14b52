/*
 * Pairs a garage id with a DataHeader signed when the object is built.
 */
package ray.wisdomgo.entity.request;

/**
 * 停车场停车信息请求实体类
 */
public class UserParkingRequest {
    public DataHeader header;
    public Integer garageId;       //停车场ID

    public UserParkingRequest(String phone, Integer garageId) {
        this.header = new DataHeader();
        this.garageId=garageId;

    }

}
