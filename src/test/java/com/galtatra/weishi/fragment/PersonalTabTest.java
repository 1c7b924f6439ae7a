package com.galtatra.weishi.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.activity.MainPageActivity;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.Md5Encode;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubs.StandIns;

/** Base of the tests that start on the main screen's personal tab. */
public abstract class PersonalTabTest extends StandInTest {
	protected MainPageActivity main;

	/** Opens the main screen on the personal tab, once the start's login with a stored account is done. */
	protected MainPageActivity personalTab() throws Exception {
		final String account = LocalDataEntity.newInstance(app()).getAccount(), logins = logins(account);
		main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		until("the start's login", () -> account.isEmpty() || !Objects.equals(logins, logins(account)));
		main.findViewById(R.id.view_home_bottom_personal).performClick();
		until("the personal tab", () -> PersonalFragment.getInstance().isVisible());
		return main;
	}

	/** Logs in at the portal stand-in as the app does, which stores the user. */
	protected void logIn(String account, String password) {
		new HttpHelper(handler, app()).startHttp(HttpType.Login, Arrays.<NameValuePair>asList(new BasicNameValuePair("action", "userLogin"),
				new BasicNameValuePair("username", account), new BasicNameValuePair("password", Md5Encode.generatePassword(password))));
		assertEquals(261, await(261, 262).what);
	}

	private static String logins(String account) {
		for (Map<String, String> u : StandIns.users()) {
			if (u.get("u_name").equals(account)) {
				return u.get("u_loginnum");
			}
		}
		return null;
	}

	/** Taps the view and returns the activity the tap asked for with a result, checking its request code. */
	protected Intent tapForResult(int id, int requestCode) {
		main.findViewById(id).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	/** Starts the screen an intent names. */
	protected static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Hands the screen's result to the main screen, as Android does when it finishes. */
	protected void returnToMain(Intent request, Activity screen) {
		shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	protected String shownName() {
		return ((TextView) main.findViewById(R.id.tv_personal_user_name)).getText().toString();
	}
}
