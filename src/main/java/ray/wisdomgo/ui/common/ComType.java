/*
 * Maps payment-method codes to display names, with linear lookups in both directions over the
 * declared constants.
 */
package ray.wisdomgo.ui.common;

public enum ComType {
	PKTK_TRANS_WECHAT(3, "微信支付"),
	PKTK_TRANS_ALIPAY(2, "支付宝支付"),
	PKTK_TRANS_CASH(1, "现金支付"),
	PKTK_TRANS_UNION_CODE(7, "银联二维码"),
	PKTK_TRANS_TIME_OUT(10, "扫码支付"),
	PKTK_TRANS_CARD(8, "刷卡支付"),
	PKTK_TRANS_APP(4, "APP支付"),
	PKTK_TRANS_PUBLIC(5, "公众号支付"),
	PKTK_TRANS_E_CARD(6, "充值卡支付"),
	PKTK_TRANS_CITY_CARD(9, "市民卡支付"),
	PKTK_TRANS_NON(0, "免费"),
	PKTK_TRANS_MONTH(11, "VIP"),
    PKTK_TRANS_COUNT(16, "VIP");;

	/**
	 * 名称
	 */
	private String name;
	/**
	 * 索引
	 */
	private int index;

	private ComType(int index, String name) {
		this.index = index;
		this.name = name;

	}
	
	/**
	 * Returns the code of the first constant whose name matches, or -1 if none does. Because codes
	 * 11 and 16 both use the name VIP, looking up VIP gives 11.
	 */
	public static int getTypeIndex(String type){
		int typeIndex = -1;
		for (ComType c : ComType.values()) {  
            if (c.getName() == type || (type != null && type.equals(c.getName()))) {  
            	return c.getIndex();  
            }  
        }  
		return typeIndex;
	}
	
	/**
	 * An unknown code, such as 12, returns null.
	 */
	public static String getTypeName(int typeIndex){
		String typeName = null;
		for (ComType c : ComType.values()) {  
            if (c.getIndex() == typeIndex) {  
            	return c.getName();
            }  
        }  
		return typeName;
	}

	public String getName() {
		return name;
	}

	/**
	 * The setters change the shared constant for the whole process, so later lookups see the new
	 * values.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
