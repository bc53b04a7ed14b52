package ray.wisdomgo.entity.request;

/**
 * 修改用户资料
 */

public class RequestModifyInfo {
    public DataHeader header;

    public String nickname; //用户名长度 0-32 字节
    public Integer sex;    //性别 1男 2女
    public String photo;   //Base64图片数据
    public String imgSuffix; //照片格式 eg .jpg .png
    public Long birth;      //unix,毫秒

    public RequestModifyInfo(String nickname,Integer sex,String photo,Long birth){
        this.header=new DataHeader();
        this.nickname=nickname;
        this.sex=sex;
        this.photo=photo;
        // The suffix is always ".jpg", whatever format the photo data has.
        this.imgSuffix=".jpg";
        this.birth=birth;
    }
}
