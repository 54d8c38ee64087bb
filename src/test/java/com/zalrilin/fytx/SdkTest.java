/*
 * Robolectric tests of UnionCommon together with the UC channel adapter ZALRILINInterface. They
 * cover login and init answers, recharge amounts, and the JSON server messages that set role,
 * server and channel state. They also cover the user-center and back-to-login callbacks, and the
 * exit dialog that schedules the offline pushes. UnionCommon keeps its state in static fields that
 * outlive a test, so the exit test restores the switches it changes.
 */
package com.zalrilin.fytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalrilin.push.ServiceCommon;
import com.zalrilin.util.GameInfoHelpTool;

import java.util.Arrays;
import java.util.Collections;

import cn.uc.gamesdk.UCGameSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class SdkTest extends GameTestBase {

	@Test
	public void initSdkAndLoginReachLua() {
		// The login function, 21, is registered before initSDK. Once the posted work runs, it
		// receives the SDK session id.
		UnionCommon.openLogin(21);
		UnionCommon.initSDK(22);
		idle();
		assertEquals(Arrays.asList("{\"isMangoLogin\":false,\"isMangoRecharge\":false,\"isEnterAmount\":true}"),
				luaCalls(22));
		// A non-empty session id shows that the key is filled in, while openid and timestamp stay
		// empty.
		String sid = UCGameSdk.defaultSdk().getSid();
		assertFalse(sid.isEmpty());
		assertEquals(Arrays.asList("{\"openid\":\"\",\"key\":\"" + sid + "\",\"timestamp\":\"\"}"), luaCalls(21));
	}

	@Test
	public void rechargePaysOneUnitPerTenCoinsAndStaysUnpaid() {
		UnionCommon.serverId = 3;
		UnionCommon.playerId = 1001;
		// "150" coins pay 150 / 10 = 15.0. customInfo joins server id and player id as 3_1001.
		UnionCommon.openRecharge("150");
		idle();
		// The pay request reaches the SDK with the adapter's notify URL, then closes without
		// payment, and the adapter logs the user leaving the recharge screen.
		assertTrue(logged("UCGameSdk",
				"pay amount=15.0 notifyUrl=" + ZALRILINInterface.noticeUrl + " customInfo=3_1001"));
		assertTrue(logged("chibi_uc", "用户退出充值界面"));

		ShadowLog.clear();
		// Five coins is under the 10-coin minimum.
		UnionCommon.openRecharge("5");
		idle();
		// The minimum is shown as a toast, and the SDK's pay is never called.
		assertEquals("至少充值10金币", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("UCGameSdk").isEmpty());
	}

	@Test
	public void receiveMsgSetsRoleServerControlsAndNickname() {
		// Function 3 carries server data. Function 2 carries role data: lv is the level, nn the
		// name, playid the role id, kid the kingdom and ts the creation time.
		UnionCommon.receiveMsg("{\"_functionId\":3,\"_data\":{\"serverId\":8,\"serverName\":\"八区\",\"payUrl\":\"pay\"}}");
		UnionCommon.receiveMsg("{\"_functionId\":2,\"_data\":{\"lv\":12,\"nn\":\"刘备\",\"gl\":500,\"playid\":77,"
				+ "\"kid\":2,\"vipLv\":3,\"ts\":\"1700000000\"}}");
		assertEquals(8, UnionCommon.serverId);
		assertEquals("八区", UnionCommon.serverName);
		assertEquals(12, UnionCommon.playerLeverl);
		assertEquals("刘备", UnionCommon.playerName);
		assertEquals(2, UnionCommon.kindomId);
		// The role is reported with playid, nn and lv from message 2, the zone from message 3, and
		// ts turned into a number.
		assertTrue(logged("UCGameSdk", "submitExtendData loginGameRole {\"roleId\":77,\"roleName\":\"刘备\","
				+ "\"roleLevel\":12,\"zoneId\":8,\"zoneName\":\"八区\",\"roleCTime\":1700000000}"));

		// A later level-up keeps the role creation time saved the first time.
		ShadowLog.clear();
		UnionCommon.receiveMsg("{\"_functionId\":2,\"_data\":{\"lv\":13,\"nn\":\"刘备\",\"gl\":500,\"playid\":77,"
				+ "\"kid\":2,\"vipLv\":3,\"ts\":\"1800000000\"}}");
		// The second ts of 1800000000 is ignored, and the first saved creation time is sent again.
		assertTrue(ShadowLog.getLogsForTag("UCGameSdk").get(0).msg.endsWith("\"roleCTime\":1700000000}"));

		UnionCommon.receiveMsg("{\"_functionId\":4,\"_data\":{\"QD_Property1\":\"\",\"QD_Property2\":\"p2\","
				+ "\"QD_Code1\":\"\",\"QD_Code2\":\"\",\"QD_Code\":\"c\",\"QD_Key\":\"\",\"Login_Type\":\"\","
				+ "\"GameName\":\"君王天下\"}}");
		// Function 4 stores an empty QD_Property1 as "0".
		assertEquals("0", UnionCommon.QD_Property1);
		assertEquals("p2", UnionCommon.QD_Property2);
		assertEquals("c", UnionCommon.QD_Code);
		// An empty QD_Key stays empty, while the empty Login_Type becomes "0".
		assertEquals("", UnionCommon.QD_Key);
		assertEquals("0", UnionCommon.Login_Type);

		// Function 5 renames the player and leaves isFirstCreate set.
		UnionCommon.receiveMsg("{\"_functionId\":5,\"_data\":{\"name\":\"关羽\",\"state\":1}}");
		assertEquals("关羽", UnionCommon.playerName);
		assertTrue(ZALRILINInterface.isFirstCreate);
	}

	@Test
	public void receiveMsgIgnoresIdMinusOneUnknownIdsAndBadJson() {
		UnionCommon.serverId = 5;
		// Function id -1, unknown id 42, truncated JSON, and a function 1 whose _data is not an
		// array must each pass without throwing.
		UnionCommon.receiveMsg("{\"_functionId\":-1,\"_data\":{\"serverId\":9}}");
		UnionCommon.receiveMsg("{\"_functionId\":42,\"_data\":{\"serverId\":9}}");
		UnionCommon.receiveMsg("{\"_functionId\":3,");
		UnionCommon.receiveMsg("{\"_functionId\":1,\"_data\":\"not an array\"}");
		// None of these messages changed the server id.
		assertEquals(5, UnionCommon.serverId);
	}

	@Test
	public void userCenterStateAndBackToLoginReachLua() {
		// openWindows registers 32 for user-center state. With the login function id at 0, a state
		// change still does not reach it.
		UnionCommon.openWindows(32);
		UnionCommon.openLogin(0);
		UnionCommon.setUserCenterState(true, "账号管理");
		assertTrue(luaCalls(32).isEmpty());

		// Once a non-zero login function is registered, the same state change reaches 32 as JSON.
		UnionCommon.openLogin(31);
		UnionCommon.setUserCenterState(true, "账号管理");
		assertEquals(Arrays.asList("{\"show\":true,\"name\":\"账号管理\"}"), luaCalls(32));

		UnionCommon.backGameLogin(33);
		// reLoginGame sends "success" once to the function registered by backGameLogin.
		UnionCommon.reLoginGame();
		assertEquals(Collections.singletonList("success"), luaCalls(33));
	}

	@Test
	public void exitDialogSchedulesOfflinePushesThenExitsTheSdk() {
		// State code 0 makes the game count as entered, which the offline pushes require.
		UnionCommon.doSomethingbeforeExit = true;
		UCGameSdk.defaultSdk().setStayOnExit(true);
		// These statics outlive the test, so the finally block restores the two UnionCommon
		// switches.
		GameInfoHelpTool.setEnterSuccessStateCode(0);
		try {
			AlarmHelper.exitGame();
			idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您确定要退出君王天下吗？", shadowOf(dialog).getMessage().toString());
			// Cancelling the dialog schedules no push and does not exit the SDK.
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertNull(alarm(ServiceCommon.TWO_DAY_OFFLINE_PUSH));
			assertFalse(logged("chibi_uc", "statuscode=-703"));

			AlarmHelper.exitGame();
			idle();
			// Confirming schedules both offline pushes and the activity push, then exits the SDK,
			// which logs its exit status.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertNotNull(alarm(ServiceCommon.TWO_DAY_OFFLINE_PUSH));
			assertNotNull(alarm(ServiceCommon.FOUR_DAY_OFFLINE_PUSH));
			assertNotNull(alarm(ServiceCommon.PUSH_ACTIVITY_2));
			assertTrue(logged("chibi_uc", "statuscode=-703"));

			// Without the exit view the SDK exit comes at once.
			ShadowLog.clear();
			ShadowAlertDialog.reset();
			UnionCommon.ShowExitView = false;
			AlarmHelper.exitGame();
			idle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertTrue(logged("chibi_uc", "statuscode=-703"));
		} finally {
			// Restores the defaults so later tests see the exit dialog again.
			UnionCommon.doSomethingbeforeExit = false;
			UnionCommon.ShowExitView = true;
		}
	}
}
