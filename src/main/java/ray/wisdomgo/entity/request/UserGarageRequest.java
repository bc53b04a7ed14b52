package ray.wisdomgo.entity.request;

/**
 * 停车场查询实体类
 */
public class UserGarageRequest {
    /**
     * Not Serializable, so this field has no effect.
     */
    private static final long serialVersionUID = 1L;
    public DataHeader header;
    public String city;
    public int city_code;
    public Double latitude;
    public Double longitude;
    public Double range;

    /**
     * 指定的构造方法
     *
     * @param phone
     * @param city 城市名称
     * @param city_code 城市编码
     * @param latitude 用户纬度
     * @param longitude 用户经度
     * @param range 搜索范围（米）
     */
    public UserGarageRequest(String phone, String city,int city_code, Double latitude, Double longitude, Double range) {
        // The phone parameter is ignored; the header reads the stored phone.
        this.header = new DataHeader();
        this.city=city;
        this.city_code=city_code;
        this.latitude = latitude;
        this.longitude = longitude;
        this.range=  range;

    }

}
