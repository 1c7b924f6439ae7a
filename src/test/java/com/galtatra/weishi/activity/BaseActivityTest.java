/*
 * Checks what BaseActivity gives its subclasses, using WebViewActivity and AboutActivity: the
 * title taken from the TITLE extra with a working back button, a single progress dialog and a
 * single alert kept in static fields, and analytics calls read from the log. start builds
 * WebViewActivity through create, start and resume. StandInTest nulls BaseActivity's two static
 * dialog fields before each test, so no test inherits a dialog from an earlier one.
 */
package com.galtatra.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.dialog.MyAlertDialog;
import com.galtatra.weishi.dialog.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** BaseActivity's title bar, its shared dialogs and its analytics calls. */
public class BaseActivityTest extends StandInTest {

	private ActivityController<WebViewActivity> start() {
		Intent intent = new Intent(app(), WebViewActivity.class).putExtra("TITLE", "我要吐槽");
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
	}

	@Test
	public void theTitleBarShowsTheTitleAndGoesBack() {
		WebViewActivity activity = start().get();
		assertEquals("我要吐槽", ((TextView) activity.findViewById(R.id.tv_view_top_infor)).getText().toString());
		activity.findViewById(R.id.view_title_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void oneProgressDialogAndOneAlertAreShared() {
		WebViewActivity activity = start().get();
		BaseActivity.showProgressDialog(activity, null, "正在登录...");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof MyProgressDialog && progress.isShowing());
		assertEquals("正在登录...", ((TextView) progress.findViewById(R.id.tv_progress_dialog_infor)).getText().toString());

		activity.showAlertDialog(activity, "提示", "网络错误");
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert instanceof MyAlertDialog && alert.isShowing());
		// Showing the alert must also hide the progress dialog that was showing before it.
		assertFalse(progress.isShowing());
		assertEquals("网络错误", ((TextView) alert.findViewById(R.id.tv_my_alert_infor)).getText().toString());
		activity.dismissDialog();
		assertFalse(alert.isShowing());
	}

	@Test
	public void eachScreensSessionIsReportedUnderItsOwnName() {
		start().pause();
		Robolectric.buildActivity(AboutActivity.class).setup().pause();
		List<String> calls = new ArrayList<String>();
		// The analytics calls are read back as log lines under the MobclickAgent tag; each
		// screen's resume and pause must appear in order under that screen's own class name.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			calls.add(item.msg);
		}
		assertEquals("[onResume WebViewActivity, onPause WebViewActivity, onResume AboutActivity, onPause AboutActivity]",
				calls.toString());
	}

	@Test
	public void aProgressDialogClosedByBackIsMadeAnewForTheNextScreen() {
		ActivityController<WebViewActivity> first = start();
		BaseActivity.showProgressDialog(first.get(), null, "正在搜索...");
		// Back closes the shared progress dialog and the first screen is then destroyed, so the
		// next showProgressDialog must build a dialog on the new screen instead of reusing one
		// tied to the dead activity.
		ShadowDialog.getLatestDialog().onBackPressed();
		first.pause().stop().destroy();
		WebViewActivity next = start().get();
		BaseActivity.showProgressDialog(next, null, "正在加载...");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The dialog's context wraps the activity, so the test compares the wrapper's base context
		// with the new screen.
		assertSame(next, ((ContextWrapper) progress.getContext()).getBaseContext());
	}
}
