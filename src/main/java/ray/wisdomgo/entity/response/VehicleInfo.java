/*
 * Serializable bean for one vehicle bound to the account: plate, type code, membership rank,
 * default flag, frame and engine numbers, brand, colour and model, each with a plain getter and
 * setter. It does no validation, so any int is accepted for the coded fields.
 */
package ray.wisdomgo.entity.response;

import java.io.Serializable;

/**
 * 绑定车辆信息（/account/vehicle_info）
 */
public class VehicleInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after unrelated changes.
	 */
	private static final long serialVersionUID = 1L;

	private String carNumber;// 车牌号
	private int vehicleType;// 车型 5:小型车 7:大型车 6:新能源
	private int vehicleRank;// 会员类型
	/**
	 * Only 1 marks the default vehicle; any other value, including the int default 0, means not
	 * default.
	 */
	private int isOften;// 1: 默认车辆
	private String classNo;// 车架号
	private String engineNo;// 发动机号
	private String brand;// 品牌
	private String color;// 车身颜色
	private String model;// 型号

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public int getVehicleType() {
		return vehicleType;
	}

	public void setVehicleType(int vehicleType) {
		this.vehicleType = vehicleType;
	}

	public int getVehicleRank() {
		return vehicleRank;
	}

	public void setVehicleRank(int vehicleRank) {
		this.vehicleRank = vehicleRank;
	}

	public int getIsOften() {
		return isOften;
	}

	public void setIsOften(int isOften) {
		this.isOften = isOften;
	}

	public String getClassNo() {
		return classNo;
	}

	public void setClassNo(String classNo) {
		this.classNo = classNo;
	}

	public String getEngineNo() {
		return engineNo;
	}

	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}
}
