/*
 * Carries only a DataHeader; each constructor builds a fresh one and sets no other field.
 */
package ray.wisdomgo.entity.request;

public class UserAccountUpload {
    public DataHeader header;


    public UserAccountUpload() {
        this.header = new DataHeader();
    }

    public UserAccountUpload(String phone,String Type,String Nickname,String Carnumber,String Carid,String identiy,Double balance,String rfid) {
        this.header = new DataHeader();
    }
}
