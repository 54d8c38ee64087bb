package cn.uc.gamesdk.open;

/**
 * Stand-in for the UC game SDK: what a payment asks for.
 */
public class PaymentInfo {
	private float amount;
	private String notifyUrl;
	private String customInfo;

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getAmount() {
		return amount;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public String getCustomInfo() {
		return customInfo;
	}
}
