/*
 * Drives the main screen's Hot and Followed tabs under Robolectric and checks their lists, pull to
 * refresh, item taps, sharing and failed loads. openTab builds MainPageActivity, keeps it in main,
 * clicks a bottom tab and returns the inner ListView of that tab's LJListView once the adapter
 * holds the expected rows. item and row shift every index by one past the refresh header, so the
 * tests count videos from zero. Activities the taps start are read back one at a time with
 * started(), and assertReloads combines pull with a before-and-after check of the first video.
 */
package com.galtatra.weishi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.activity.ColumnActivity;
import com.galtatra.weishi.activity.MainPageActivity;
import com.galtatra.weishi.activity.VideoStreamActivity;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.view.listview.LJListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.StandIns;

/** The Hot and Followed tabs of the main screen: their lists, pull to refresh, taps and sharing. */
public class HotConcernTest extends StandInTest {

	private MainPageActivity main;

	/** Opens the main screen, taps a bottom tab and waits until its list holds count videos. */
	private ListView openTab(int tab, int list, int count) throws Exception {
		// A fresh activity is built on each call and stored in main, so later lookups such as the
		// loading hint go to the same screen.
		main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(tab).performClick();
		// The list view exists only once the tab's fragment is attached, so it is checked for null
		// before the cast on the next line.
		until("the fragment", () -> main.findViewById(list) != null);
		final ListView lv = ((LJListView) main.findViewById(list)).getListView();
		// the refresh header and the footer are rows of the list too
		until(count + " videos", () -> lv.getAdapter().getCount() == count + 2);
		return lv;
	}

	private static MediaInfor item(ListView lv, int index) {
		// Position 0 is the refresh header, so item(lv, 0) is the first video and item(lv, 8) the
		// ninth.
		return (MediaInfor) lv.getAdapter().getItem(index + 1);
	}

	private static View row(ListView lv, int index) {
		// A null convertView makes the adapter build a new row, so rows that are off screen, such
		// as index 8, can still be inspected.
		return lv.getAdapter().getView(index + 1, null, lv);
	}

	private static Intent started() {
		// Robolectric removes the intent it returns, so each call yields the next started
		// activity, or null when none is left.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Pulls the list down past its refresh header and lets go; returns the header's spinner. */
	private static View pull(ListView lv) {
		// All four events share t as their down time, with event times 10 ms apart.
		long t = SystemClock.uptimeMillis();
		// The finger goes down at 10, starts the drag at 20, reaches 400 and is released there
		// without further movement.
		float[] ys = { 10, 20, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 10, ys[i], 0));
		}
		// The header view comes back from position 0, and its spinner is the view that later
		// polling in assertReloads watches.
		View spinner = lv.getAdapter().getView(0, null, lv).findViewById(R.id.xlistview_header_progressbar);
		// The spinner must already show right after the ACTION_UP, before any waiting.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		return spinner;
	}

	private static void assertReloads(final ListView lv) throws Exception {
		MediaInfor before = item(lv, 0);
		final View spinner = pull(lv);
		// The end of the refresh is detected by the spinner being hidden again.
		until("the refresh to end", () -> spinner.getVisibility() == View.GONE);
		// assertNotSame compares references, so it passes as soon as a new MediaInfor object sits
		// in the first position, even one with the same content.
		assertNotSame(before, item(lv, 0));
	}

	@Test
	public void theHotTabListsVideosWithCoversReloadsAndOpensAColumn() throws Exception {
		final ListView lv = openTab(R.id.view_home_bottom_hot, R.id.ljlv_hot_page_videos, 10);
		assertEquals("古镇夜色", item(lv, 0).getMediaName());
		// Once the list has loaded, the tab's loading hint background is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.view_loading_hot).findViewById(R.id.view_hint_bg).getVisibility());
		// Child 0 on screen is the header, so child 1 is the first video row; the wait ends when
		// its cover's drawable string contains PicassoDrawable.
		until("the first cover", () -> lv.getChildAt(1) != null && String.valueOf(((android.widget.ImageView) lv.getChildAt(1)
				.findViewById(R.id.iv_hot_media_cover)).getDrawable()).contains("PicassoDrawable"));
		// The ninth video's row shows the column marker.
		assertEquals(View.VISIBLE, row(lv, 8).findViewById(R.id.iv_hot_media_item_column).getVisibility());

		assertReloads(lv);

		// List position 9 includes the header, so this taps video index 8, the row whose column
		// marker is checked above; it opens ColumnActivity.
		lv.performItemClick(null, 9, 9);
		Intent intent = started();
		assertEquals(ColumnActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("22", ((MediaInfor) intent.getSerializableExtra("MEDIA_INFOR")).getMediaId());
	}

	@Test
	public void theShareIconOffersTheVideosNameAndLink() throws Exception {
		ListView lv = openTab(R.id.view_home_bottom_hot, R.id.ljlv_hot_page_videos, 10);
		// Tapping the share icon on the first row should start a chooser, but it may appear only
		// after a delay.
		row(lv, 0).findViewById(R.id.iv_hot_media_share).performClick();
		final Intent[] chooser = new Intent[1];
		// The one-element array lets the lambda keep the intent it polled, because started()
		// consumes it.
		until("the chooser", () -> (chooser[0] = started()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text is the video name, a space, then its link.
		assertEquals("古镇夜色 http://m.vodsite.example//?m=vod-detail-id-6.html", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theFollowedTabMarksStreamsReloadsAndOpensOne() throws Exception {
		ListView lv = openTab(R.id.view_home_bottom_concern, R.id.ljlv_concern_page_videos, 3);
		// On the Followed tab, index 1 is a live stream and index 0 is a file video.
		View stream = row(lv, 1), file = row(lv, 0);
		assertEquals("城市广场实况", ((TextView) stream.findViewById(R.id.tv_concern_item_title)).getText().toString());
		// The camera marker appears on the stream row and is hidden on the file row, while the
		// column marker is hidden on the stream.
		assertEquals(View.VISIBLE, stream.findViewById(R.id.iv_concern_media_item_camera).getVisibility());
		assertEquals(View.GONE, file.findViewById(R.id.iv_concern_media_item_camera).getVisibility());
		assertEquals(View.GONE, stream.findViewById(R.id.iv_concern_media_item_column).getVisibility());

		assertReloads(lv);

		// List position 2 is video index 1, the stream, so VideoStreamActivity is started with
		// media id 1.
		lv.performItemClick(null, 2, 2);
		Intent intent = started();
		assertEquals(VideoStreamActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", ((MediaInfor) intent.getSerializableExtra("MEDIA_INFOR")).getMediaId());
	}

	@Test
	public void aFailedLoadEndsTheLoadingOnBothTabs() throws Exception {
		// Requests are made to fail before the activity is built, so the first loads of both tabs
		// fail.
		StandIns.apiDown();
		main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.view_home_bottom_hot).performClick();
		main.findViewById(R.id.view_home_bottom_concern).performClick();
		// The Followed loading view may not exist until that fragment attaches, so it is checked
		// for null before its hint is read.
		until("both loads to end", () -> main.findViewById(R.id.view_loading_concern) != null
				&& main.findViewById(R.id.view_loading_hot).findViewById(R.id.view_hint_bg).getVisibility() == View.GONE
				&& main.findViewById(R.id.view_loading_concern).findViewById(R.id.view_hint_bg).getVisibility() == View.GONE);
		// Only the latest toast is read, so this cannot tell whether each tab showed its own.
		assertEquals("获取数据失败，请重试", ShadowToast.getTextOfLatestToast());
	}
}
