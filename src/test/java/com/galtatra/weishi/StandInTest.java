package com.galtatra.weishi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galtatra.weishi.entity.AppGlobalConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.StandIns;

/**
 * Base of the tests that reach the stand-in servers: starts them once, puts their data back before
 * each test, and records what a Handler receives.
 */
@RunWith(AppRunner.class)
public abstract class StandInTest {
	/** Messages a recording handler received, copied before they are recycled. */
	protected final List<Message> received = new ArrayList<Message>();

	protected final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			received.add(Message.obtain(msg));
		}
	};

	@Before
	public void startStandIns() throws Exception {
		StandIns.start();
		StandIns.reset();
		freshProcess();
	}

	/**
	 * Each test is a new start of the app: the singletons the app (and Picasso, whose threads
	 * Robolectric ends after each test) keeps for its process life are dropped, as a new process
	 * would have them.
	 */
	private static void freshProcess() throws Exception {
		String[][] singletons = { { "fragment.HomePageFragment", "INSTANCE" }, { "fragment.HotPageFragment", "INSTANCE" },
				{ "fragment.ConcernFragment", "INSTANCE" }, { "fragment.PersonalFragment", "INSTANCE" },
				{ "db.DBManager", "INSTANCE" }, { "youmeng.AnalyticsManager", "INSTANCE" },
				{ "activity.MyActivityManager", "instance" }, { "activity.BaseActivity", "mProgressDialog" },
				{ "activity.BaseActivity", "myAlertDialog" }, { "com.squareup.picasso.Picasso", "singleton" } };
		for (String[] s : singletons) {
			String cls = s[0].startsWith("com.") ? s[0] : "com.galtatra.weishi." + s[0];
			java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		com.galtatra.weishi.entity.Constant.isLogin = false;
		com.galtatra.weishi.entity.Constant.isUseVlc = false;
	}

	protected static AppGlobalConfig app() {
		return (AppGlobalConfig) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the handler has received one of the codes, and returns it. */
	protected Message await(int... whats) {
		return awaitIn(received, whats);
	}

	protected static Message awaitIn(List<Message> box, int... whats) {
		for (int t = 0; t < 600; t++) {
			tick();
			for (Message m : box) {
				for (int w : whats) {
					if (m.what == w) {
						return m;
					}
				}
			}
		}
		List<Integer> got = new ArrayList<Integer>();
		for (Message m : box) {
			got.add(m.what);
		}
		fail("no message " + java.util.Arrays.toString(whats) + ", got " + got);
		return null;
	}

	/** Runs the main looper until the condition holds. */
	protected static void until(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		for (int t = 0; t < 600; t++) {
			tick();
			if (condition.call()) {
				return;
			}
		}
		fail("timed out waiting for " + what);
	}

	/**
	 * Lets 50 ms pass on both clocks: the app's own threads run in real time, while its Handlers
	 * (and those of the libraries it uses) follow Robolectric's clock, which moves only when told.
	 */
	protected static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		sleep(50);
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
