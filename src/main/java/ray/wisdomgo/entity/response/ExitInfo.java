/*
 * Holds a car's exit information as a bean: garage name, exit time and end date as strings, a
 * payable amount, a VIP type code and a prepaid amount, each behind a getter and setter.
 */
package ray.wisdomgo.entity.response;

public class ExitInfo {
	private static final long serialVersionUID = 1L;

	private String garageName;
	private String exitTime;
	/**
	 * payable is a boxed Double that may be null. prepaid is a primitive double that reads 0.0
	 * when never set, so the two behave differently when missing.
	 */
	private Double payable;
	private int vipType;
	private String endDate;
	private double prepaid;

	public double getPrepaid() {
		return prepaid;
	}

	public void setPrepaid(double prepaid) {
		this.prepaid = prepaid;
	}

	public String getGarageName() {
		return garageName;
	}

	public void setGarageName(String garageName) {
		this.garageName = garageName;
	}

	public String getExitTime() {
		return exitTime;
	}

	public void setExitTime(String exitTime) {
		this.exitTime = exitTime;
	}

	public Double getPayable() {
		return payable;
	}

	public void setPayable(Double payable) {
		this.payable = payable;
	}

	public int getVipType() {
		return vipType;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
