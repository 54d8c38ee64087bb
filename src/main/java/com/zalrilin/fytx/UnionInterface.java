/*
 * Declares the requests that a channel adapter serves, so that UnionCommon can hand Lua's login,
 * recharge, user-center, server-message, heartbeat and exit calls to whichever channel
 * implementation is installed.
 */
package com.zalrilin.fytx;

/**
 * 渠道Adapter接口：UnionCommon 把 Lua 的请求转交给当前渠道的实现。
 */
public interface UnionInterface {
	void initSDK();

	void openLogin();

	void openRecharge(String extrainfo);

	void openUserCenter();

	void failLogin(int status, String prompt);

	void reqLogin(String account, String password);

	void reqRegist(String account, String password);

	void openWindows(int id);

	String conveyText(String text);

	void cardRecharge(int id, byte type, int amount, String cardId, String cardPs, String linkId);

	/**
	 * This overload takes no card number, card password or link id; the one above carries them.
	 */
	void cardRecharge(int id, byte type, int amount);

	void ServerLogin(int sid);

	void receiveMsg(String msg);

	void closeLogin();

	void rechargeReceive(boolean result, String message);

	void takeHeartbeat(int state, String Result);

	String getNickName();

	void GameExit();

	void updateNickName(String nickName, int type);

	void updateLevel(short level);
}
