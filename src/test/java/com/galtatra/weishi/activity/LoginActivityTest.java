/*
 * Tests account-and-password login in LoginActivity and WeChat login through WXEntryActivity. The
 * tests use helpers inherited from PersonalTabTest: personalTab, tapForResult, start, returnToMain
 * and shownName. fill types both fields into a screen that is already set up and clicks login, so
 * one screen can be filled twice. A success is checked by the screen finishing with RESULT_OK, by
 * Constant.isLogin, and by the name on the personal tab. A refusal is checked by toasts and by the
 * StandIns user table.
 */
package com.galtatra.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.fragment.PersonalTabTest;
import com.galtatra.weishi.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** Logging in from the personal tab, with account and password or with WeChat. */
public class LoginActivityTest extends PersonalTabTest {

	private LoginActivity fill(ActivityController<LoginActivity> controller, String account, String password) {
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.login_view_username)).setText(account);
		((EditText) login.findViewById(R.id.login_view_password)).setText(password);
		login.findViewById(R.id.login_view_login).performClick();
		return login;
	}

	@Test
	public void aLoginShowsTheUserOnThePersonalTab() throws Exception {
		personalTab();
		Intent request = tapForResult(R.id.tv_personal_login, 2);
		LoginActivity login = fill(start(LoginActivity.class, request), "zhangsan", "123456");
		// The login finishes after the server's reply, so the test waits for the screen to finish
		// before checking its result code and the global flag.
		until("the login", () -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(Constant.isLogin);
		returnToMain(request, login);
		assertEquals("张三", shownName());
	}

	@Test
	public void emptyFieldsAreRefused() {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		// An account of a single space is refused like an empty one, with the account prompt,
		// before the password is checked.
		fill(controller, " ", "123456");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		fill(controller, "zhangsan", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Twenty ticks, about a second on both clocks, would let a request reach the server;
		// u_logintime still being null shows that none was made.
		for (int i = 0; i < 20; i++) {
			tick();
		}
		assertNull(StandIns.users().get(0).get("u_logintime"));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = fill(Robolectric.buildActivity(LoginActivity.class).setup(), "zhangsan", "1234567");
		// The toast carries the server's message, which arrives only after the request, so the
		// test polls for it.
		until("the answer", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(Constant.isLogin);
	}

	@Test
	public void aWeChatLoginShowsTheWeChatUser() throws Exception {
		personalTab();
		Intent request = tapForResult(R.id.tv_personal_login, 2);
		ActivityController<LoginActivity> controller = start(LoginActivity.class, request);
		controller.get().findViewById(R.id.iv_login_weixin).performClick();
		// WeChat, with its account signed in, opens the app's entry activity with the code
		controller.pause().stop();
		// The entry activity is started from the intent the WeChat click left as the next started
		// activity, and finishes once the login it makes is done.
		WXEntryActivity entry = start(WXEntryActivity.class, shadowOf(app()).getNextStartedActivity()).get();
		until("the WeChat login", () -> entry.isFinishing());
		assertTrue(Constant.isLogin);
		assertEquals("3", LocalDataEntity.newInstance(app()).getUserId());
		// When the login screen comes back to the front after the WeChat login, it must finish
		// itself, and its result then goes to the main screen.
		controller.restart().resume();
		assertTrue(controller.get().isFinishing());
		returnToMain(request, controller.get());
		assertEquals("微视小微", shownName());
	}

	@Test
	public void aCancelledWeChatRequestJustCloses() {
		// With the error code this test uses for a cancelled request, the entry must finish at
		// once and still not be logged in half a second later.
		Intent cancel = new Intent(app(), WXEntryActivity.class).putExtra("wx_err_code", -2);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, cancel).setup().get();
		assertTrue(entry.isFinishing());
		sleep(500);
		assertFalse(Constant.isLogin);
	}
}
