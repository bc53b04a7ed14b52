/*
 * Mutable bean for one garage as returned by the garage info endpoint, with a getter and setter
 * per field and no logic of its own.
 */
package ray.wisdomgo.entity.response;

/**
 * 车场信息（/parking/garage_info）
 */
public class GaragesInfo {
	private String garageName;
	private String garageAddress;
	private double latitude;
	private double longitude;
	private int empty;// 空车位数
	/**
	 * Stored as an int so prices carry no rounding error; for example 350 stands for 3.50.
	 */
	private int firstHour;// 首价（分）
	private int garageType;// 0: 停车场
	/**
	 * A double percentage, so 82.5 means 82.5 percent in use rather than 0.825.
	 */
	private double rate;// 利用率（%）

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

	public int getEmpty() {
		return empty;
	}

	public void setEmpty(int empty) {
		this.empty = empty;
	}

	public int getFirstHour() {
		return firstHour;
	}

	public void setFirstHour(int firstHour) {
		this.firstHour = firstHour;
	}

	public int getGarageType() {
		return garageType;
	}

	public void setGarageType(int garageType) {
		this.garageType = garageType;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}
}
