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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StandIns;

/**
 * Base of the tests that reach the stand-in servers: starts them once, puts their data back before
 * each test, and records what a Handler receives.
 */
@RunWith(RobolectricTestRunner.class)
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
	public void startStandIns() {
		StandIns.start();
		StandIns.reset();
	}

	protected static AppGlobalConfig app() {
		return (AppGlobalConfig) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the handler has received one of the codes, and returns it. */
	protected Message await(int... whats) {
		return awaitIn(received, whats);
	}

	protected static Message awaitIn(List<Message> box, int... whats) {
		for (int t = 0; t < 300; t++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : box) {
				for (int w : whats) {
					if (m.what == w) {
						return m;
					}
				}
			}
			sleep(50);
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
		for (int t = 0; t < 300; t++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			sleep(50);
		}
		fail("timed out waiting for " + what);
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
