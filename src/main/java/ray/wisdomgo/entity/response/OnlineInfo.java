/*
 * Mutable bean for one online-payment setting holding key, keyType and value as strings; nothing
 * here decrypts value, so readers must do that.
 */
package ray.wisdomgo.entity.response;

/**
 * 在线支付配置项（/account/online_info），value 为 AES 密文
 */
public class OnlineInfo {
	private String key;
	private String value;
	private String keyType;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}
}
