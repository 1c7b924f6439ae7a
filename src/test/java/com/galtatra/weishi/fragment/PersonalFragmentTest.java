/*
 * Checks the personal tab's menu and the screens it opens, using the main screen, login and
 * activity helpers of PersonalTabTest. Each test opens the tab with personalTab(), logging in
 * first where a stored user is needed, then taps menu items and checks the intents they start.
 * Some tests go on to build the target activity from that intent with start() and inspect its
 * views; the last builds CollectActivity directly after making requests fail.
 */
package com.galtatra.weishi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.activity.AboutActivity;
import com.galtatra.weishi.activity.CollectActivity;
import com.galtatra.weishi.activity.MessageActivity;
import com.galtatra.weishi.activity.RecordActivity;
import com.galtatra.weishi.activity.UserScoreActivity;
import com.galtatra.weishi.activity.VideoStreamActivity;
import com.galtatra.weishi.activity.VlcVideoActivity;
import com.galtatra.weishi.activity.WebViewActivity;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.view.common.ItemTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** The personal tab and the screens its menu opens. */
public class PersonalFragmentTest extends PersonalTabTest {

	/** Taps a menu item and returns the activity it started, or null. */
	private Intent tap(int item) {
		((ItemTextView) main.findViewById(item)).getBgView().performClick();
		// Returns null when the tap started nothing, which the login checks rely on.
		return shadowOf(app()).getNextStartedActivity();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static MediaInfor media(Intent intent) {
		return (MediaInfor) intent.getSerializableExtra("MEDIA_INFOR");
	}

	@Test
	public void theMenuOpensItsScreens() throws Exception {
		personalTab();
		// Without a login, the placeholder name is shown.
		assertEquals("未登陆", shownName());
		assertEquals(RecordActivity.class.getName(), tap(R.id.itv_personal_record).getComponent().getClassName());
		Intent apply = tap(R.id.itv_personal_apply);
		assertEquals(WebViewActivity.class.getName(), apply.getComponent().getClassName());
		// The apply item opens WebViewActivity with its page title and address passed in the TITLE
		// and URL extras.
		assertEquals("我要上微视", apply.getStringExtra("TITLE"));
		assertEquals("http://bbs.forum.example/forum.php?mod=forumdisplay&fid=39", apply.getStringExtra("URL"));
		// The mark item starts an intent whose data is a market link to the app's own package.
		assertEquals("market://details?id=com.galtatra.weishi", tap(R.id.itv_personal_mark).getDataString());
		// with no market app to open it, nothing breaks
		shadowOf(app()).checkActivities(true);
		assertNull(tap(R.id.itv_personal_mark));
		// The null result together with main still running shows that the failed start was caught.
		assertFalse(main.isFinishing());
	}

	@Test
	public void logoutClearsTheStoredUser() throws Exception {
		// The login comes before personalTab() so the tab shows the stored user's name.
		logIn("zhangsan", "123456");
		personalTab();
		assertEquals("张三", shownName());
		main.findViewById(R.id.tv_personal_logout).performClick();
		assertEquals("未登陆", shownName());
		// Logging out clears both the static login flag and the stored user id, which becomes an
		// empty string.
		assertFalse(Constant.isLogin);
		assertEquals("", LocalDataEntity.newInstance(app()).getUserId());
	}

	@Test
	public void collectionAndPointsNeedALogin() throws Exception {
		personalTab();
		// Without a login, collect starts nothing and shows a toast.
		assertNull(tap(R.id.itv_personal_collect));
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		// The toast state is reset so that the second check cannot pass on the first toast.
		ShadowToast.reset();
		assertNull(tap(R.id.itv_personal_score));
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCollectionOpensEachVideoByItsKind() throws Exception {
		logIn("zhangsan", "123456");
		personalTab();
		// start() asserts that the intent names CollectActivity, then builds that activity with
		// the intent.
		CollectActivity collect = start(CollectActivity.class, tap(R.id.itv_personal_collect)).get();
		final ListView list = (ListView) collect.findViewById(R.id.lv_collect);
		until("the collection", () -> list.getAdapter().getCount() == 2);
		// This list has no header, so positions 0 and 1 are the two collected videos.
		list.performItemClick(null, 0, 0);
		Intent stream = shadowOf(app()).getNextStartedActivity();
		assertEquals(VideoStreamActivity.class.getName(), stream.getComponent().getClassName());
		assertEquals("1", media(stream).getMediaId());
		// The VLC flag is turned on before the second tap, so the file video opens in
		// VlcVideoActivity.
		Constant.isUseVlc = true;
		list.performItemClick(null, 1, 1);
		Intent file = shadowOf(app()).getNextStartedActivity();
		assertEquals(VlcVideoActivity.class.getName(), file.getComponent().getClassName());
		assertEquals("6", media(file).getMediaId());
	}

	@Test
	public void pointsShowTheUsersScoreAndTheGoods() throws Exception {
		logIn("lisi", "abc123");
		personalTab();
		final UserScoreActivity score = start(UserScoreActivity.class, tap(R.id.itv_personal_score)).get();
		// The points line is filled in after the request returns, so the test waits until it reads
		// 5.
		until("the points", () -> text(score.findViewById(R.id.tv_user_score)).equals("当前积分：5"));
		assertEquals(5, ((ListView) score.findViewById(R.id.lv_user_score)).getAdapter().getCount());
	}

	@Test
	public void messagesAboutAndPagesShow() throws Exception {
		personalTab();
		MessageActivity messages = start(MessageActivity.class, tap(R.id.itv_personal_msg)).get();
		// The message list is read only after tick().
		tick();
		ListView list = (ListView) messages.findViewById(R.id.lv_message);
		assertEquals(10, list.getAdapter().getCount());
		AboutActivity about = start(AboutActivity.class, tap(R.id.itv_personal_about)).get();
		assertEquals("微视 V1.0", text(about.findViewById(R.id.tv_about_version)));
		WebViewActivity web = start(WebViewActivity.class, tap(R.id.itv_personal_feed_back)).get();
		// The feedback page's title and the last address its WebView loaded come from the intent
		// built by the menu.
		assertEquals("我要吐槽", text(web.findViewById(R.id.tv_view_top_infor)));
		assertEquals("http://bbs.forum.example/forum.php?mod=forumdisplay&fid=37",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aFailedCollectionShowsItsHintInsteadOfTheSpinner() throws Exception {
		StandIns.apiDown();
		// The collection screen is built on its own, without the main screen or a login.
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
		// The failure toast marks the end of loading, after which the spinner is hidden and the
		// empty hint shows.
		until("the failure", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(View.GONE, collect.findViewById(R.id.view_collect_loading).getVisibility());
		assertEquals(View.VISIBLE, collect.findViewById(R.id.view_no_collect_hint).getVisibility());
	}
}
