/*
 * Tests login and a camera's video settings over the TCP center. login builds the login XML from
 * the user, the Md5Encode password hash and a fixed device id. It sends that XML through
 * Internation to center.example:30001 and parses the reply into the application's own LoginResult.
 * The camera tests set that LoginResult's center address, start IpcSetManager reading the camera's
 * configuration and wait for GET_RESOLV_SUCCESS on the recording handler. They then send a changed
 * choice and check what the StandIns recorded.
 */
package com.galtatra.weishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.galtatra.weishi.entity.LoginResult;
import com.galtatra.weishi.entity.VideoParams;
import com.galtatra.weishi.utils.IpcSetManager;
import com.galtatra.weishi.utils.Md5Encode;
import com.gartadex.Internation;
import com.zalrezo.ZalreZoTools;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.StandIns;

/** The TCP center: login as WelcomActivity does it, and the camera settings of IpcSetManager. */
public class CenterTest extends StandInTest {

	private LoginResult login(String user, String password) {
		// The reply is parsed into the app's shared LoginResult rather than a new object, so
		// anything that later calls app().getLoginResult() sees the same session key and device
		// list.
		LoginResult result = app().getLoginResult();
		String reply = new Internation("center.example", 30001).sendRequestAndRecvFromServer(
				ZalreZoTools.buildLoginRequestXml(user, Md5Encode.generatePassword(password), "860000000000001"));
		ZalreZoTools.parseForLoginResult(reply, result);
		return result;
	}

	@Test
	public void loginFillsTheSharedLoginResult() {
		LoginResult result = login("YOUR_USER_NAME", "YOUR_PASSWORD");
		// These tests take a result code of 1 as a successful login; the wrong-password test only
		// requires some other code.
		assertEquals(1, result.getIntLoginResult());
		assertFalse(result.getStrSessionKey().isEmpty());
		assertEquals(2, result.getAlistDevices().size());
		assertEquals("5", result.getDeviceByDevID("100001").getDevice_type());
	}

	@Test
	public void wrongPasswordIsRefused() {
		assertNotEquals(1, login("YOUR_USER_NAME", "not-the-password").getIntLoginResult());
	}

	@Test
	public void cameraSettingsAreReadAndChanged() throws Exception {
		// Only the center address and port are put into the shared LoginResult; this test runs no
		// login of its own.
		app().getLoginResult().setStrCenterIP("center.example");
		app().getLoginResult().setIntCenterPort(30001);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IpcSetManager manager = new IpcSetManager(activity, "100001", handler);
		manager.startGetIpConfig();
		// await runs the main looper and sleeps in 50 ms steps, up to 600 times, until a message
		// with this code arrives; otherwise it fails and lists the codes it did get.
		await(IpcSetManager.GET_RESOLV_SUCCESS);
		assertEquals("标清", manager.getSelectedResolv());
		assertTrue(manager.getResolvList().contains("VGA"));

		manager.initSelectSetting("高清");
		// The change takes effect only after the looper and clock move, so the test polls the
		// recorded device settings instead of reading them straight away.
		manager.sendIpcConfig(new VideoParams());
		until("the new resolution", () -> "0".equals(StandIns.deviceSettings("100001").get("RESOLUTION")));
		assertEquals("256", StandIns.deviceSettings("100001").get("BITRATE"));
	}

	@Test
	public void withNoNetworkTheListIsFilteredAndASizeWithNoPresetIsSent() throws Exception {
		app().getLoginResult().setStrCenterIP("center.example");
		app().getLoginResult().setIntCenterPort(30001);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// No active network and a SIM operator code on the telephony shadow; with these the
		// resolution list must be exactly the four entries asserted below, in that order.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		IpcSetManager manager = new IpcSetManager(activity, "100001", handler);
		manager.startGetIpConfig();
		await(IpcSetManager.GET_RESOLV_SUCCESS);
		assertEquals(Arrays.asList("高清", "标清", "VGA", "QVGA"), manager.getResolvList());

		// 1080P is not among those four entries, so this checks what is sent for a choice outside
		// the list: each message of type 10004 must carry RESOLUTION 14.
		manager.initSelectSetting("1080P");
		manager.sendIpcConfig(new VideoParams());
		until("the request", () -> StandIns.centerRequests().stream().anyMatch(m -> "10004".equals(m.get("MESSAGETYPE"))));
		// Every recorded request of that type is checked, so a second one with another value would
		// also fail the test.
		for (Map<String, String> m : StandIns.centerRequests()) {
			if ("10004".equals(m.get("MESSAGETYPE"))) {
				assertEquals("14", m.get("RESOLUTION"));
			}
		}
	}
}
