/*
 * Drives the comment panel under the portrait player in VideoStreamActivity: listing and posting
 * comments, the sign-in redirects, praise, collect, share and the map link. The panel is the
 * header row of lv_video_file_other_comments. Header controls are found by building row 0 from the
 * list's adapter, and comments are read from the adapter wrapped inside the HeaderViewListAdapter.
 * Signed-in tests first log in through HttpHelper with the MD5 password. The checks then look in
 * the StandIns tables for comments, videos, users and media requests to see each action on the
 * portal's side.
 */
package com.galtatra.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.CommentInfor;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpType;
import com.galtatra.weishi.utils.Md5Encode;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** The comment panel under the portrait player (VideoCommentView). */
public class VideoCommentPanelTest extends LiveTest {

	/** Signs lisi in as MainPageActivity does with a stored account. */
	private void logIn() {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		p.add(new BasicNameValuePair("action", "userLogin"));
		p.add(new BasicNameValuePair("username", "lisi"));
		// The password is sent as Md5Encode.generatePassword of the plain text, the same form the
		// user table stores.
		p.add(new BasicNameValuePair("password", Md5Encode.generatePassword("abc123")));
		new HttpHelper(handler, app()).startHttp(HttpType.Login, p);
		await(261);
	}

	private static ListView list(VideoStreamActivity a) {
		return (ListView) a.findViewById(R.id.lv_video_file_other_comments);
	}

	/** The panel's header (video name, actions) from the list that carries it. */
	private static View head(VideoStreamActivity a, int id) {
		ListView l = list(a);
		// For a HeaderViewListAdapter, position 0 is the header, and getView returns the header
		// view itself, so the lookups reach the controls on screen.
		return l.getAdapter().getView(0, null, l).findViewById(id);
	}

	private static CommentInfor comment(VideoStreamActivity a, int i) {
		// Index i counts only comments, because the wrapped adapter has no header row; list
		// position i+1 shows the same comment.
		return (CommentInfor) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter().getItem(i);
	}

	private static Intent started() {
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void theVideosCommentsAreListedAndASignedInUserAddsOne() throws Exception {
		logIn();
		final VideoStreamActivity a = open(false).get();
		// the list counts its header row too
		until("the comments", () -> list(a).getCount() == 3);
		// The header's count of 2 matches the list count of 3 minus the header row.
		assertEquals("晚上也能看吗", comment(a, 0).getContent());
		assertEquals("热门评论(2)", ((TextView) head(a, R.id.tv_file_other_play_comment)).getText().toString());

		head(a, R.id.tv_file_other_comment).performClick();
		tick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText text = (EditText) dialog.findViewById(R.id.et_comment_content);
		// Text of spaces only counts as empty and is refused with a toast, and the same dialog is
		// used again for the second try.
		text.setText("  ");
		dialog.findViewById(R.id.tv_comment_confirm).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

		text.setText("白天更清楚");
		dialog.findViewById(R.id.tv_comment_confirm).performClick();
		// Four rows are the header, the two comments already there and the new one. StandIns now
		// holds three comments, and the new one is listed first under the signed-in user's name.
		until("the new comment", () -> list(a).getCount() == 4);
		assertFalse(dialog.isShowing());
		assertEquals(3, StandIns.comments().size());
		assertEquals("白天更清楚", comment(a, 0).getContent());
		assertEquals("李四", comment(a, 0).getUserName());
	}

	@Test
	public void aSignedOutUserIsSentToLogIn() throws Exception {
		VideoStreamActivity a = open(false).get();
		// When signed out, the comment action is hidden, and both the login hint and collect start
		// LoginActivity.
		assertEquals(View.GONE, head(a, R.id.tv_file_other_comment).getVisibility());
		head(a, R.id.tv_file_other_login_hint).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		head(a, R.id.iv_file_other_collect).performClick();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void praiseCollectAndShare() throws Exception {
		logIn();
		final VideoStreamActivity a = open(false).get();
		head(a, R.id.iv_file_other_zan).performClick();
		// The first video's vod_up becomes "37", and the toast is awaited separately as well.
		until("the praise", () -> "37".equals(StandIns.videos().get(0).get("vod_up")));
		until("the toast", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));

		head(a, R.id.iv_file_other_collect).performClick();
		// Collecting leaves the second user's u_fav as "6,13,1", with the new id at the end.
		until("the collection", () -> StandIns.users().get(1).get("u_fav").equals("6,13,1"));

		head(a, R.id.iv_file_other_share).performClick();
		// Sharing starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent; its text starts
		// with the video name and a space.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("城市广场实况 "));
	}

	@Test
	public void theLocationShowsTheVideosPosition() throws Exception {
		final VideoStreamActivity a = open(false).get();
		// the position comes with the video's detail
		until("the detail", () -> StandIns.mediaRequests().size() > 0);
		// The map link can only carry a position once the detail has been requested.
		head(a, R.id.tv_file_other_play_map).performClick();
		Intent i = started();
		assertEquals(VideoLocationActivity.class.getName(), i.getComponent().getClassName());
		// The location screen is built from the started intent, and its text gives the longitude
		// and latitude on two lines.
		VideoLocationActivity map = Robolectric.buildActivity(VideoLocationActivity.class, i).setup().get();
		assertEquals("经度：116.397\n纬度：39.908", ((TextView) map.findViewById(R.id.map)).getText().toString());
	}
}
