/*
 * Carries one parking record's detail (place, car, garage, entry and exit times, duration,
 * amounts, refund flag, pay status, repay time and pay type) and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two sequences must
 * stay aligned field for field, because a Parcel carries no field names and a single shift
 * misreads every later value.
 */
package ray.wisdomgo.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailInfo implements Parcelable {
	/**
	 * recordId is a boxed Long so it can be null. It is parcelled with writeValue and readValue,
	 * which record the value's type and accept null, unlike writeLong and readLong.
	 */
	private Long recordId;
	private String landmark;
	private String carNumber;
	private int payable;
	private int prepay;
	private int payment;
	private int arrears;
	private int isRefund;
	private String garageName;
	private long enterTime;
	private long exitTime;
	private String duration;
	private int payStatus;
	private long repayTime;
	private int payType;

	/**
	 * Leaves every field at its default (null for the objects and recordId, 0 for the numbers) so
	 * an instance can be filled in through the setters.
	 */
	public DetailInfo() {
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public String getLandmark() {
		return landmark;
	}

	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}

	public String getCarNumber() {
		return carNumber;
	}

	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}

	public int getPayable() {
		return payable;
	}

	public void setPayable(int payable) {
		this.payable = payable;
	}

	public int getPrepay() {
		return prepay;
	}

	public void setPrepay(int prepay) {
		this.prepay = prepay;
	}

	public int getPayment() {
		return payment;
	}

	public void setPayment(int payment) {
		this.payment = payment;
	}

	public int getArrears() {
		return arrears;
	}

	public void setArrears(int arrears) {
		this.arrears = arrears;
	}

	public int getIsRefund() {
		return isRefund;
	}

	public void setIsRefund(int isRefund) {
		this.isRefund = isRefund;
	}

	public String getGarageName() {
		return garageName;
	}

	public void setGarageName(String garageName) {
		this.garageName = garageName;
	}

	public long getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(long enterTime) {
		this.enterTime = enterTime;
	}

	public long getExitTime() {
		return exitTime;
	}

	public void setExitTime(long exitTime) {
		this.exitTime = exitTime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public long getRepayTime() {
		return repayTime;
	}

	public void setRepayTime(long repayTime) {
		this.repayTime = repayTime;
	}

	/**
	 * Reads in exactly the order writeToParcel writes: three strings, two longs, a string, two
	 * ints, the recordId value, three ints, a long and two ints. Adding or moving a field here
	 * without the same change in writeToParcel puts later fields onto the wrong data.
	 */
	protected DetailInfo(Parcel in) {
		landmark = in.readString();
		carNumber = in.readString();
		garageName = in.readString();
		enterTime = in.readLong();
		exitTime = in.readLong();
		duration = in.readString();
		payable = in.readInt();
		payStatus = in.readInt();
		// readValue returns Object, so the cast restores the Long. A null written by writeValue
		// comes back as null.
		recordId = (Long) in.readValue(Long.class.getClassLoader());
		prepay = in.readInt();
		arrears = in.readInt();
		isRefund = in.readInt();
		repayTime = in.readLong();
		payType = in.readInt();
		payment = in.readInt();
	}

	/**
	 * Android looks up this public static CREATOR to rebuild DetailInfo objects and arrays from a
	 * Parcel. createFromParcel delegates to the protected constructor above.
	 */
	public static final Parcelable.Creator<DetailInfo> CREATOR = new Parcelable.Creator<DetailInfo>() {
		@Override
		public DetailInfo createFromParcel(Parcel in) {
			return new DetailInfo(in);
		}

		@Override
		public DetailInfo[] newArray(int size) {
			return new DetailInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(landmark);
		dest.writeString(carNumber);
		dest.writeString(garageName);
		dest.writeLong(enterTime);
		dest.writeLong(exitTime);
		dest.writeString(duration);
		dest.writeInt(payable);
		dest.writeInt(payStatus);
		dest.writeValue(recordId);
		dest.writeInt(prepay);
		dest.writeInt(arrears);
		dest.writeInt(isRefund);
		dest.writeLong(repayTime);
		dest.writeInt(payType);
		dest.writeInt(payment);
	}
}
