package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.uc.gamesdk.exception.UCCallbackListenerNullException;
import cn.uc.gamesdk.exception.UCMissActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.PaymentInfo;
import cn.uc.gamesdk.open.UCCallbackListener;
import cn.uc.gamesdk.open.UCLogLevel;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the UC game SDK (sign-in and billing), which is not to be had here. Initialisation
 * and login succeed, each login with a new session id; the float button and the role data are only
 * logged. Billing always answers -500 (the player left the pay screen): nothing is ever paid.
 * The exit screen answers -702 (the player chose to exit), or -703 (the player stays) after a
 * test's own call to setStayOnExit(true).
 */
public class UCGameSdk {
	private static final String TAG = "UCGameSdk";
	private static UCGameSdk sdk = null;
	private String sid = "";
	private boolean stayOnExit = false;

	public static UCGameSdk defaultSdk() {
		if (sdk == null) {
			sdk = new UCGameSdk();
		}
		return sdk;
	}

	public void initSdk(Activity activity, UCLogLevel logLevel, boolean debugMode,
			GameParamInfo gameParamInfo, UCCallbackListener<String> listener) {
		Log.i(TAG, "initSdk");
		listener.callback(0, "init success");
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	public void login(UCCallbackListener<String> listener) {
		sid = UUID.randomUUID().toString();
		Log.i(TAG, "login sid=" + sid);
		listener.callback(0, "login success");
	}

	public String getSid() {
		return sid;
	}

	public void createFloatButton(Activity activity) {
		Log.i(TAG, "createFloatButton");
	}

	public void showFloatButton(Activity activity, double x, double y) {
		Log.i(TAG, "showFloatButton " + x + "," + y);
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}

	public void pay(PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener) {
		Log.i(TAG, "pay amount=" + paymentInfo.getAmount() + " notifyUrl=" + paymentInfo.getNotifyUrl()
				+ " customInfo=" + paymentInfo.getCustomInfo());
		listener.callback(-500, null);
	}

	public void exitSDK(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCMissActivityException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		if (activity == null) {
			throw new UCMissActivityException();
		}
		listener.callback(stayOnExit ? -703 : -702, "exit");
	}

	public void setStayOnExit(boolean stay) {
		stayOnExit = stay;
	}
}
