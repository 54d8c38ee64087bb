/*
 * Robolectric tests of NativeInterFace, the static bridge between Java and Lua. They cover the
 * device-info string, the SD card path and free space, opening an APK installer, game dialogs and
 * tips, and SDK callbacks. What reached Lua is read back from the LuaJavaBridge log through
 * luaCalls. A "release id" entry there marks a Lua function freed after its call. Network state is
 * faked through the network helper.
 */
package com.zalrilin.fytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

public class NativeInterFaceTest extends GameTestBase {

	/**
	 * A negative type means no active network: the active network info becomes null.
	 */
	private void network(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void deviceInfoHasEightFieldsWithTheNetworkLabel() {
		// Granting the phone-state permission lets the faked IMEI be read. It then appears as
		// field 1 and at the start of field 7.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSUPA);
		// A negative limit keeps trailing empty fields, so the count stays at 8 even when the last
		// fields are empty.
		String[] fields = NativeInterFace.get_device_info().split("\\|", -1);
		assertEquals(8, fields.length);
		assertEquals("860000000000001", fields[1]);
		// A mobile network is labelled by its subtype, here HSUPA.
		assertEquals("HSUPA", fields[2]);
		assertTrue(fields[7].startsWith("860000000000001"));
		// Field 7 is the IMEI with the Wi-Fi MAC appended, so it is longer than field 1.
		assertTrue(fields[7].length() > fields[1].length());

		network(ConnectivityManager.TYPE_WIFI, 0);
		assertEquals("WIFI", NativeInterFace.get_device_info().split("\\|", -1)[2]);
		network(-1, 0);
		// With no network the label is empty, but the field still exists.
		assertEquals("", NativeInterFace.get_device_info().split("\\|", -1)[2]);
	}

	@Test
	public void sdCardPathAndFreeSpace() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Function 41 gets a JSON object whose flag is the string "true", not a boolean, plus the
		// storage root as basePath.
		NativeInterFace.getSdCardPath(41);
		JSONObject json = new JSONObject(luaCalls(41).get(0));
		assertEquals("true", json.getString("hasSDCard"));
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), json.getString("basePath"));
		// The path function is released after its one call.
		assertTrue(logged("LuaJavaBridge", "release 41"));

		// 1000 free blocks of 4096 bytes are 4000 KB; past that the system partition is asked.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 1000, 1000);
		// 1000 available blocks × 4096 bytes = 4,096,000 bytes = 4000 KB, so 4000 KB fits exactly.
		assertEquals(1, NativeInterFace.checkAvailableBlock(4000));
		// 4001 KB exceeds the card, and the system partition has no stats registered yet, so the
		// answer is 0.
		assertEquals(0, NativeInterFace.checkAvailableBlock(4001));
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 4000, 2000, 2000);
		// The root partition offers 2000 × 4096 / 1024 = 8000 KB, so 8000 KB passes there.
		assertEquals(1, NativeInterFace.checkAvailableBlock(8000));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		NativeInterFace.getSdCardPath(42);
		// Without a mounted card, only the flag is sent, with no basePath.
		assertEquals(Collections.singletonList("{\"hasSDCard\":\"false\"}"), luaCalls(42));
		// 8001 KB exceeds the 8000 KB of the root partition, so the answer is 0.
		assertEquals(0, NativeInterFace.checkAvailableBlock(8001));
	}

	@Test
	public void updateAppVersionOpensInstallerForAnExistingApk() throws Exception {
		// A path with no file behind it starts nothing.
		NativeInterFace.updateAppVersion(new File(app.getCacheDir(), "missing.apk").getPath());
		assertNull(shadowOf(app).getNextStartedActivity());

		File apk = new File(app.getCacheDir(), "game.apk");
		assertTrue(apk.createNewFile());
		NativeInterFace.updateAppVersion(apk.getPath());
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The installer is opened with a file URI of the APK path and the APK MIME type. The
		// new-task flag is tested as one bit because other flags may also be set.
		assertEquals("file://" + apk.getPath(), intent.getDataString());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void gameDialogsReachLuaAndRunTheirCallback() {
		// Every phrase must have text, or a dialog would reach Lua without it.
		for (NativeInterFace.PhraseEnum phrase : NativeInterFace.PhraseEnum.values()) {
			assertNotNull(NativeInterFace.getPhrase(phrase));
		}
		// The last argument, 51, is the Lua function that receives dialogs and tips. The test that
		// follows shows the second and third arguments register the init and logout functions.
		NativeInterFace.sdkInit("", 0, 0, 51);
		final int[] runs = {0};
		NativeInterFace.ShowGameTipDialog(NativeInterFace.PhraseEnum.LoginTimeOut, NativeInterFace.PhraseEnum.BtnOK,
				new Runnable() {
					@Override
					public void run() {
						runs[0]++;
					}
				});
		// Lua's answer runs the Java callback once. A one-element array holds the count because
		// the anonymous Runnable can only change the array's contents, not a local variable.
		NativeInterFace.luaDialogCallback("");
		assertEquals(1, runs[0]);
		NativeInterFace.ShowGameMsgTips(NativeInterFace.PhraseEnum.PayFail);
		NativeInterFace.ShowGameMsgTips("再见");
		// The dialog reaches Lua as JSON with its title and button text. Tips arrive as plain
		// text, with an enum turned into its phrase.
		assertEquals(Arrays.asList("{\"title\":\"登录超时,重试?\",\"btn_name\":\"确定\"}", "支付时失败", "再见"),
				luaCalls(51));
	}

	@Test
	public void sdkCallbacksReachTheRegisteredLuaFunctions() throws Exception {
		// Each call registers the Lua function for its matching callback below. The first argument
		// is always empty here.
		NativeInterFace.sdkInit("", 61, 62, 0);
		NativeInterFace.login("", 63);
		NativeInterFace.pay("", 64);
		NativeInterFace.share("", 65);
		NativeInterFace.bindUser("", 66);
		NativeInterFace.exitGameBehavior("", 67);
		NativeInterFace.setGameSettingCallback(68);
		NativeInterFace.sdkInitCallback("inited");
		NativeInterFace.loginCallback("logged");
		NativeInterFace.payCallback("paid");
		NativeInterFace.shareCallback(1);
		NativeInterFace.bindUserCallback(2);
		NativeInterFace.exitGameCallback(3);
		NativeInterFace.gameSettingCallback("music", "off");
		NativeInterFace.logoutCallback(4);
		NativeInterFace.logoutCallback(5);
		assertEquals(Arrays.asList("inited"), luaCalls(61));
		// The logout function gets both calls, so it stays registered after the first one.
		assertEquals(Arrays.asList("4", "5"), luaCalls(62));
		assertEquals(Arrays.asList("logged"), luaCalls(63));
		assertEquals(Arrays.asList("paid"), luaCalls(64));
		assertEquals(Arrays.asList("1"), luaCalls(65));
		assertEquals(Arrays.asList("2"), luaCalls(66));
		assertEquals(Arrays.asList("3"), luaCalls(67));
		// The setting's name and value become one key and value of a JSON object.
		assertEquals(Arrays.asList("{\"music\":\"off\"}"), luaCalls(68));
		// Each of ids 61 to 67 is released after its call except 62, the logout function. The
		// settings function, 68, is not checked.
		for (int id = 61; id <= 67; id++) {
			assertEquals(id != 62, logged("LuaJavaBridge", "release " + id));
		}

		NativeInterFace.setSdkLoginState(true);
		assertTrue(NativeInterFace.getSdkLoginState());
	}
}
