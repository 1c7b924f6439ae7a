/*
 * Exercises the account detail screen and its password editor under Robolectric, with the portal
 * answered by StandIns, whose user table the tests read back. Three of the four tests sign in
 * first. They drive the screen through its dialogs, item rows and text fields, wait for the change
 * to reach LocalDataEntity, and then compare the same field in the user record whose u_id is "1".
 * The password tests cover an accepted change and each refusal toast. A refused change must leave
 * the stored MD5 password as it was, even after twenty ticks.
 */
package com.galtatra.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.fragment.PersonalTabTest;
import com.galtatra.weishi.utils.Md5Encode;
import com.galtatra.weishi.view.common.ItemTextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** The account details: head image, nickname and password, changed at the portal. */
public class UserDetailActivityTest extends PersonalTabTest {

	/**
	 * Returns the field of the first record whose u_id is "1", or null if no record has that id.
	 * Every record must carry a u_id, because equals is called on the value that get returns.
	 */
	private static String user(String key) {
		for (Map<String, String> u : StandIns.users()) {
			if (u.get("u_id").equals("1")) {
				return u.get(key);
			}
		}
		return null;
	}

	/**
	 * The tap goes to the view returned by getBgView, not to the ItemTextView found by id.
	 */
	private static void tapItem(Activity screen, int item) {
		((ItemTextView) screen.findViewById(item)).getBgView().performClick();
	}

	/**
	 * Fills the old, new and confirm fields, then presses confirm. It returns the same screen, so
	 * a caller can build it inline and check isFinishing afterwards.
	 */
	private static PwdEditActivity changePassword(PwdEditActivity screen, String old, String password, String confirm) {
		((EditText) screen.findViewById(R.id.et_pwd_edit_old)).setText(old);
		((EditText) screen.findViewById(R.id.et_pwd_edit_new)).setText(password);
		((EditText) screen.findViewById(R.id.et_pwd_edit_confirm)).setText(confirm);
		screen.findViewById(R.id.tv_pwd_edit_confirm).performClick();
		return screen;
	}

	@Test
	public void headAndNicknameAreChangedAndShownOnThePersonalTab() throws Exception {
		logIn("zhangsan", "123456");
		personalTab();
		// The returned request is handed to returnToMain at the end, so the personal tab receives
		// the detail screen's result.
		Intent request = tapForResult(R.id.view_personnal_account, 2);
		UserDetailActivity detail = start(UserDetailActivity.class, request).get();

		detail.findViewById(R.id.civ_account_head).performClick();
		tick();
		Dialog heads = ShadowDialog.getLatestDialog();
		((GridView) heads.findViewById(R.id.gv_head_select)).performItemClick(null, 4, 4);
		final String head = "http://www.avatars.example/images/tx/5.jpg";
		// The head is checked first in the local data and then in the portal's user record, so
		// both sides must be updated.
		until("the new head", () -> head.equals(LocalDataEntity.newInstance(app()).getUserHead()));
		assertEquals(head, user("u_photo"));

		tapItem(detail, R.id.itv_account_login_name);
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.et_user_infor_edit_content)).setText("张三丰");
		name.findViewById(R.id.tv_dialog_user_infor_edit_confirm).performClick();
		until("the new nickname", () -> "张三丰".equals(LocalDataEntity.newInstance(app()).getUserName()));
		assertEquals("张三丰", user("u_nickname"));
		// The photo is checked again to show that saving the nickname did not overwrite the head.
		assertEquals(head, user("u_photo"));

		returnToMain(request, detail);
		assertEquals("张三丰", shownName());
	}

	@Test
	public void thePasswordIsChangedFromTheDetails() throws Exception {
		logIn("zhangsan", "123456");
		// The detail screen is built directly, without the personal tab, because only the password
		// row is used.
		UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class).setup().get();
		tapItem(detail, R.id.itv_account_login_pwd);
		// The password row starts the editor through an intent. That intent is taken from the
		// shadow application to build PwdEditActivity, which then gets the sign-in password and a
		// new one typed twice.
		PwdEditActivity pwd = changePassword(start(PwdEditActivity.class, shadowOf(app()).getNextStartedActivity()).get(), "123456", "abc12345", "abc12345");
		until("the change", () -> pwd.isFinishing());
		// The portal keeps Md5Encode.generatePassword of the plain text, so the expected value is
		// built the same way.
		assertEquals(Md5Encode.generatePassword("abc12345"), user("u_password"));
		// kept for the next start's login
		assertEquals(user("u_password"), LocalDataEntity.newInstance(app()).getPwd());
	}

	@Test
	public void aNewPasswordNeedsSixToSixteenCharactersTypedTwice() {
		// There is no sign-in and the old field stays empty, yet each refusal is about the new
		// password, so these checks come before any check on the old one.
		PwdEditActivity pwd = Robolectric.buildActivity(PwdEditActivity.class).setup().get();
		// Five characters, one under the minimum of six.
		changePassword(pwd, "", "abc12", "abc12");
		assertEquals("请输入6位数新密码", ShadowToast.getTextOfLatestToast());
		// Seventeen characters (ten letters and seven digits), one over the maximum of sixteen.
		changePassword(pwd, "", "abcdefghij1234567", "abcdefghij1234567");
		assertEquals("密码不能超过16位", ShadowToast.getTextOfLatestToast());
		// The two entries have the same length but differ in the last character.
		changePassword(pwd, "", "abc12345", "abc12346");
		assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
		// The ticks give any queued work time to run, so an unfinished screen and an unchanged
		// password show that no change was made.
		for (int i = 0; i < 20; i++) {
			tick();
		}
		assertFalse(pwd.isFinishing());
		assertEquals(Md5Encode.generatePassword("123456"), user("u_password"));
	}

	@Test
	public void theOldPasswordMustBeRight() throws Exception {
		logIn("zhangsan", "123456");
		// An old password other than the one used to sign in is refused with a toast, and the
		// editor stays open.
		PwdEditActivity pwd = changePassword(Robolectric.buildActivity(PwdEditActivity.class).setup().get(), "654321", "abc12345", "abc12345");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 20; i++) {
			tick();
		}
		assertFalse(pwd.isFinishing());
		assertEquals(Md5Encode.generatePassword("123456"), user("u_password"));
	}
}
