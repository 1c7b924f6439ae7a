// The start: with the stand-ins up, launches the app's launcher activity under Robolectric (this
// app's host here) and lets the app go on by itself, following each activity it starts and
// printing each screen it reaches, up to the main screen and its tabs.
// Run: mvn -B test -Dtest=AppStart
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.galtatra.weishi.AppRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		List<Activity> screens = launch("MainPageActivity", 60);
		Activity main = screens.get(screens.size() - 1);
		String pkg = main.getPackageName();
		for (String tab : new String[] { "home", "hot", "concern", "personal" }) {
			int id = main.getResources().getIdentifier("tv_home_bottom_" + tab, "id", pkg);
			System.out.println("  tab: " + ((TextView) main.findViewById(id)).getText());
		}
	}

	/**
	 * Starts the stand-ins and the launcher activity as the device would (the phone state
	 * permission granted, a device id), then starts each activity the app asks for, pausing the one
	 * below it (finishing or not, as Android does) and stopping it, and destroying the ones that
	 * finish, until one whose class is named last is reached or the seconds run out. Returns the
	 * activities in order.
	 */
	public static List<Activity> launch(String last, int seconds) throws Exception {
		StandIns.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		List<Activity> screens = new ArrayList<Activity>();
		List<ActivityController<? extends Activity>> running = new ArrayList<ActivityController<? extends Activity>>();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int t = 0; t < seconds * 10; t++) {
			if (next != null) {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				ActivityController<? extends Activity> top = running.isEmpty() ? null : running.get(running.size() - 1);
				if (top != null) {
					top.pause();
				}
				ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, next).setup();
				if (top != null && !top.get().isFinishing()) {
					top.stop();
				}
				running.add(started);
				screens.add(started.get());
				System.out.println("screen: " + cls.getSimpleName());
				if (cls.getSimpleName().equals(last)) {
					return screens;
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(running)) {
				if (c.get().isFinishing()) {
					c.close();
					running.remove(c);
				}
			}
			Thread.sleep(100);
			next = shadowOf(app).getNextStartedActivity();
		}
		throw new AssertionError("the app did not reach " + last + " in " + seconds + " s");
	}
}
