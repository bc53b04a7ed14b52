/*
 * Holds a landmark and vehicle type, and optionally a car number and mode, with a header signed at
 * construction.
 */
package ray.wisdomgo.entity.request;

public class RequestStandard {

    public DataHeader header;

    public String landmark;//地标号
    public Integer vehicleType;//车位类型 0普通车位 1 接送车位 2充电位

    public String carNumber; //车牌号（可选）
    //一级code   0请求白名单 1实时数据  3白名单和实时数据
    //二级mode   0请求车位可用信息  1请求付费标准 2 获取操作码（实时调用其他两个接口）4获取缴费状态
    public Integer mode;

    /**
     * Leaves carNumber and mode null.
     */
    public RequestStandard(String landmark, Integer vehicleType){
        header=new DataHeader();
        this.landmark=landmark;
        this.vehicleType=vehicleType;
    }

    /**
     * Also fills carNumber and fixes mode at 4.
     */
    public RequestStandard(String landmark, Integer vehicleType, String carNumber){
        header=new DataHeader();
        this.landmark=landmark;
        this.vehicleType=vehicleType;
        this.carNumber=carNumber;
        this.mode = 4;

    }

}
