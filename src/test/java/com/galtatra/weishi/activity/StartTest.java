/*
 * Checks the start of the app: the launcher and poster screens leading to the main screen, the
 * center login result, the four bottom tabs, and the splash screen's behaviour when the device id
 * cannot be read or when events arrive together. The first test runs AppStart.launch while other
 * threads keep the CPUs busy. The others build single activities and drive the main looper with
 * sleep and tick.
 */
package com.galtatra.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.galtatra.weishi.R;
import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.fragment.ConcernFragment;
import com.galtatra.weishi.fragment.HomePageFragment;
import com.galtatra.weishi.fragment.HotPageFragment;
import com.galtatra.weishi.fragment.PersonalFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AppStart;

/** The start: launcher, center login, poster screen, main screen with its four tabs. */
public class StartTest extends StandInTest {

	@Test
	public void theAppGoesFromTheLauncherToTheMainScreenOnABusyMachine() throws Exception {
		// Other work on the machine's CPUs, which slows the app's threads.
		final AtomicBoolean busy = new AtomicBoolean(true);
		// Four threads spin until the flag clears. The finally block stops them even if the launch
		// throws.
		for (int i = 0; i < 4; i++) {
			new Thread(() -> {
				while (busy.get()) {
					Math.sqrt(Math.random());
				}
			}).start();
		}
		List<Activity> screens;
		try {
			screens = AppStart.launch("MainPageActivity", 60);
		} finally {
			busy.set(false);
		}
		List<String> names = new ArrayList<String>();
		for (Activity a : screens) {
			names.add(a.getClass().getSimpleName());
		}
		// The three screens must open in this order, and the login must finish with result 1.
		assertEquals(Arrays.asList("WelcomActivity", "PlayBillActivity", "MainPageActivity"), names);
		assertEquals(1, app().getLoginResult().getIntLoginResult());

		Activity main = screens.get(2);
		// Tabs are switched by hiding and showing fragments: after the three clicks the earlier
		// ones are still added, and the home tab is hidden rather than removed.
		assertTrue(HomePageFragment.getInstance().isVisible());
		main.findViewById(R.id.view_home_bottom_hot).performClick();
		main.findViewById(R.id.view_home_bottom_concern).performClick();
		main.findViewById(R.id.view_home_bottom_personal).performClick();
		until("the personal tab", () -> PersonalFragment.getInstance().isVisible());
		assertTrue(HotPageFragment.getInstance().isAdded() && ConcernFragment.getInstance().isAdded());
		assertTrue(HomePageFragment.getInstance().isHidden());
	}

	@Test
	public void withoutThePhoneStatePermissionTheSplashTimerMovesOn() throws Exception {
		// Reading the device id then throws, which ends the login attempt with no result.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		final WelcomActivity splash = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		// The splash screen must still finish and open the poster screen, and no request may reach
		// the center.
		until("the poster screen", () -> splash.isFinishing());
		assertEquals(PlayBillActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, stubs.StandIns.centerRequests().size());
	}

	@Test
	public void eachStartIsCounted() {
		// Each creation of the main screen adds one to the stored count, so 41 becomes 42.
		LocalDataEntity.newInstance(app()).setAuthory(41);
		Robolectric.buildActivity(MainPageActivity.class).setup();
		assertEquals(42, LocalDataEntity.newInstance(app()).getAuthory());
	}

	@Test
	public void aLoginReplyAndTheTimeOverTogetherOpenThePosterScreenOnce() {
		WelcomActivity splash = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		// The main thread is busy for the splash time, so the login reply and the timer's ticks
		// wait in its queue together.
		sleep(3500);
		// Twenty ticks drain the queued login reply and timer messages.
		for (int i = 0; i < 20; i++) {
			tick();
		}
		assertTrue(splash.isFinishing());
		assertEquals(PlayBillActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		// A second started intent would mean the poster screen was opened twice; there must be
		// none.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}
