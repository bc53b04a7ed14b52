/*
 * Serializable bean for the signed-in account: phone, balance, points, avatar path, plate,
 * password flag, nickname, sex and birth date, each with a plain getter and setter.
 */
package ray.wisdomgo.entity.response;

import java.io.Serializable;

/**
 * 账户信息（/account/account_info）
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String phone;
	/**
	 * An int count of cents, so 1250 is 12.50.
	 */
	private int balance;// 余额（分）
	private int points;// 积分
	private String photo;// 头像路径
	private String carNumber;
	private int hasPwd;// 0: 未设置交易密码
	private String nickname;
	/**
	 * sex and birth are boxed, so null means not provided, which differs from the 0 a primitive
	 * field would default to.
	 */
	private Integer sex;// 1男 2女
	private Long birth;// 出生日期（毫秒）

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public int getHasPwd() {
		return hasPwd;
	}

	public void setHasPwd(int hasPwd) {
		this.hasPwd = hasPwd;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public Long getBirth() {
		return birth;
	}

	public void setBirth(Long birth) {
		this.birth = birth;
	}
}
