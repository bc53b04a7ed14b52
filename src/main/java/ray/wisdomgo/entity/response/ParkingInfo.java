/*
 * Serializable bean describing the car currently parked: plate, bay, garage name, address and
 * coordinates, entry and server times, and membership details. It carries no logic, only a getter
 * and setter per field, so it can be put in an Intent or Bundle as a Serializable.
 */
package ray.wisdomgo.entity.response;

import java.io.Serializable;

/**
 * 当前停车信息（/parking/current_info）
 */
public class ParkingInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after unrelated changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String carNumber;
	private String landmark;// 泊位号
	private long enterTime;// 驶入时间（毫秒）
	/**
	 * Both times are milliseconds, so nowTime minus enterTime is the elapsed duration; for example
	 * 5,400,000 is 90 minutes.
	 */
	private long nowTime;// 服务器当前时间（毫秒）
	private String garageName;
	private String garageAddress;
	private double latitude;
	private double longitude;
	private int vehicleRank;// 会员类型
	/**
	 * Kept as raw JSON text; this class never parses it.
	 */
	private String vehicleAttribute;// 会员属性（JSON：endDate 或 fee）

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public String getLandmark() {
		return landmark;
	}

	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}

	public long getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(long enterTime) {
		this.enterTime = enterTime;
	}

	public long getNowTime() {
		return nowTime;
	}

	public void setNowTime(long nowTime) {
		this.nowTime = nowTime;
	}

	public String getGarageName() {
		return garageName;
	}

	public void setGarageName(String garageName) {
		this.garageName = garageName;
	}

	public String getGarageAddress() {
		return garageAddress;
	}

	public void setGarageAddress(String garageAddress) {
		this.garageAddress = garageAddress;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getVehicleRank() {
		return vehicleRank;
	}

	public void setVehicleRank(int vehicleRank) {
		this.vehicleRank = vehicleRank;
	}

	public String getVehicleAttribute() {
		return vehicleAttribute;
	}

	public void setVehicleAttribute(String vehicleAttribute) {
		this.vehicleAttribute = vehicleAttribute;
	}
}
