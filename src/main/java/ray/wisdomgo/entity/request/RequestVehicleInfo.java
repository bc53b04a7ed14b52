/*
 * Holds vehicle details with a signed header; the short constructor sets only type and car number,
 * while the long one fills every field.
 */
package ray.wisdomgo.entity.request;

/**
 * 请求车辆信息
 */
public class RequestVehicleInfo {

    public DataHeader header;
    public String type;//new or update
    public String carNumber;//车牌号
    public String color;//车身颜色
    public Integer vehicleType;//车型
    public String classNo;   //车架号
    public String engineNo;  //发动机号
    public String brand; //品牌
    public String model; //型号
    public Integer isOften;
    /**
     * vehicleType, isOften and the other text fields stay null here.
     */
    public RequestVehicleInfo(String type,String carNumber) {
        this.header = new DataHeader();
        this.type=type;
        this.carNumber=carNumber;
    }
    /**
     * vehicleType and isOften arrive as int and are boxed, so this path never leaves them null.
     */
    public RequestVehicleInfo(String type,String carNumber,String color,int vehicleType,String classNo,String engineNo,String brand,String model,int isOften) {
        this.header = new DataHeader();
        this.type=type;
        this.carNumber=carNumber;
        this.color=color;
        this.vehicleType=vehicleType;
        this.classNo=classNo;
        this.engineNo=engineNo;
        this.brand=brand;
        this.model=model;
        this.isOften=isOften;
    }

}
