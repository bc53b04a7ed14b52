/*
 * Holds one bill record as a plain bean: a pay type code, a trade date kept as a long and an
 * integer trade fee, each behind a getter and setter.
 */
package ray.wisdomgo.entity.response;

public class BillInfo {
	private int payType;
	private long tradeDate;
	private int tradeFee;

	public int getTradeFee() {
		return tradeFee;
	}

	public void setTradeFee(int tradeFee) {
		this.tradeFee = tradeFee;
	}

	public long getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(long tradeDate) {
		this.tradeDate = tradeDate;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}
}
