/*
 * Tests the Home tab of MainPageActivity against StandIns: the first run's channel tabs and
 * database, the first channel's child lists and adverts, the 视界 page's two sections, caching a
 * video, cut-down channel tables, and Back from another tab. Tabs are the RadioGroup's children,
 * one per page of a FragmentStatePagerAdapter plus one more child. Lists are LJListView: items are
 * read through the adapter wrapped by the inner ListView and refreshed with synthetic touch
 * events. Some tests edit the portal's tables, kept in the system properties, before start or
 * before a pull.
 */
package com.galtatra.weishi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.activity.ColumnActivity;
import com.galtatra.weishi.activity.MainPageActivity;
import com.galtatra.weishi.activity.VideoStreamActivity;
import com.galtatra.weishi.adapter.ChannelAdapter;
import com.galtatra.weishi.db.DBManager;
import com.galtatra.weishi.entity.ChannelInfor;
import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.entity.ParentChannel;
import com.galtatra.weishi.view.common.ChildViewPager;
import com.galtatra.weishi.view.listview.LJListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Home tab: channel tabs, the channel pages, the 视界 page, and Back from another tab. */
public class HomePageTest extends StandInTest {

	/**
	 * Set by start or by the Back test, and read by every helper, so one of them must run first.
	 */
	private MainPageActivity main;

	private void start() throws Exception {
		main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		until("the channel tabs", () -> tabs().getChildCount() > 0);
	}

	private RadioGroup tabs() {
		return (RadioGroup) main.findViewById(R.id.rg_nav_content);
	}

	private ViewPager pager() {
		return (ViewPager) main.findViewById(R.id.mViewPager);
	}

	/** Taps tab i and returns its page's view. */
	private View page(int i) {
		((RadioButton) tabs().getChildAt(i)).performClick();
		tick();
		// One tick lets the tab switch settle before the page's fragment view is read.
		return ((FragmentStatePagerAdapter) pager().getAdapter()).getItem(i).getView();
	}

	private static LJListView list(View page, int id) {
		return (LJListView) page.findViewById(id);
	}

	/** The list's own adapter, without the header and footer rows. */
	private static ListAdapter items(LJListView list) {
		return ((HeaderViewListAdapter) list.getListView().getAdapter()).getWrappedAdapter();
	}

	private static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Drags the list down well past its refresh header and lets go. */
	private static void pull(LJListView list) {
		// A press at y 10, a move to 600 and a release at 600, all at x 10 with time 0.
		float[] ys = { 10, 600, 600 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// The events go straight to the LJListView's onTouch, with the inner ListView as the
			// view.
			list.onTouch(list.getListView(), MotionEvent.obtain(0, 0, actions[i], 10, ys[i], 0));
		}
	}

	@Test
	public void theFirstRunSavesTheChannelsAndTheFiveSelectedBecomeTabs() throws Exception {
		start();
		List<String> tabNames = new ArrayList<String>();
		// The last RadioGroup child is not a channel tab, so it is left out.
		for (int i = 0; i < tabs().getChildCount() - 1; i++) {
			tabNames.add(((RadioButton) tabs().getChildAt(i)).getText().toString());
		}
		assertEquals(Arrays.asList("推荐", "视界", "直播", "专栏", "生活"), tabNames);
		List<String> saved = new ArrayList<String>();
		for (ParentChannel p : DBManager.newInstance(app()).getParentChannels(ChannelInfor.ChannelType.User)) {
			saved.add(p.getName());
		}
		// The tab names are the User channels saved in the database, in the same order.
		assertEquals(tabNames, saved);
		assertEquals(5, pager().getAdapter().getCount());
		assertTrue(((FragmentStatePagerAdapter) pager().getAdapter()).getItem(1) instanceof ShijieFragment);

		pager().setCurrentItem(3);
		tick();
		// Paging to 3 checks tab 3, so each radio button's id equals its position.
		assertEquals(3, tabs().getCheckedRadioButtonId());
		assertEquals(main.getResources().getColor(R.color.main_page_channel_selected),
				((RadioButton) tabs().getChildAt(3)).getCurrentTextColor());
	}

	@Test
	public void theFirstChannelShowsItsChildrenUnderAdvertsThatScrollAndOpen() throws Exception {
		start();
		View page = page(0);
		final LJListView list = list(page, R.id.ljlv_home_sub_channels);
		// Two children: the first feeds the adverts, and the second shows as a block of media
		// under its name.
		until("the children's videos", () -> items(list).getCount() == 2
				&& ((ChildChannel) items(list).getItem(1)).getMedias().size() > 0);
		ChildChannel first = (ChildChannel) items(list).getItem(0);
		View block = items(list).getView(1, null, list.getListView());
		assertEquals(((ChildChannel) items(list).getItem(1)).getName(),
				((TextView) block.findViewById(R.id.tv_home_page_column_name)).getText().toString());
		final ChildViewPager adverts = (ChildViewPager) page.findViewById(R.id.cvp_home_page_adver);
		assertEquals(first.getMedias().size(), adverts.getAdapter().getCount());
		// The adverts move on by themselves.
		until("the next advert", () -> adverts.getCurrentItem() == 1);

		long now = SystemClock.uptimeMillis();
		// A press and release at the same point, with no move, is a tap on the advert now shown,
		// which is item 1.
		adverts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		adverts.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent open = next();
		assertEquals(VideoStreamActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(first.getMedias().get(1).getMediaId(), ((MediaInfor) open.getSerializableExtra("MEDIA_INFOR")).getMediaId());

		// The refresh time is cleared so the pull must store a new one above zero.
		LocalDataEntity.newInstance(app()).setRefreshTime(0);
		pull(list);
		// A reload builds new child objects, hence the identity check against first.
		until("the reload", () -> items(list).getItem(0) != first && ((ChildChannel) items(list).getItem(0)).getMedias().size() > 0);
		assertTrue(LocalDataEntity.newInstance(app()).getRefreshTime() > 0);
	}

	@Test
	public void theShijiePageShowsTwoSectionsOpensInLandscapeAndRefreshes() throws Exception {
		start();
		View page = page(1);
		final LJListView guowang = list(page, R.id.ljlv_shijie_guowang_channels);
		until("the sections", () -> items(guowang).getCount() > 0);
		assertEquals("今日视界", ((TextView) page.findViewById(R.id.tv_shijie_jinri_column_name)).getText().toString());
		assertEquals("过往视界", ((TextView) page.findViewById(R.id.tv_shijie_guowang_column_name)).getText().toString());
		assertEquals(2, items(list(page, R.id.ljlv_shijie_jinri_channels)).getCount());

		// Row 0 is the refresh header and row 1 the sections' header.
		MediaInfor item = (MediaInfor) items(guowang).getItem(0);
		// Position 2 of the inner list is therefore item 0 of the wrapped adapter.
		guowang.getListView().performItemClick(null, 2, 2);
		Intent open = next();
		assertEquals(VideoStreamActivity.class.getName(), open.getComponent().getClassName());
		// 视界 items open the player in landscape.
		assertTrue(open.getBooleanExtra("IS_LAND", false));
		assertEquals(item.getMediaId(), ((MediaInfor) open.getSerializableExtra("MEDIA_INFOR")).getMediaId());

		page.findViewById(R.id.tv_shijie_guowang_column_more).performClick();
		open = next();
		assertEquals(ColumnActivity.class.getName(), open.getComponent().getClassName());
		// The more link opens the column of child channel 202.
		assertEquals("202", ((ChildChannel) open.getSerializableExtra("CHILD_CHANNEL")).getId());

		// A pull stores the time and reloads; the reload ends the refresh, so the list can be pulled again.
		for (int i = 0; i < 2; i++) {
			final Object shown = items(guowang).getItem(0);
			LocalDataEntity.newInstance(app()).setRefreshTime(0);
			pull(guowang);
			assertTrue(LocalDataEntity.newInstance(app()).getRefreshTime() > 0);
			// Each reload puts new objects in the list, so identity tells that it happened.
			until("the reload", () -> items(guowang).getItem(0) != shown);
		}
	}

	@Test
	public void theCacheActionDownloadsTheVideoShowingItsProgress() throws Exception {
		start();
		LJListView guowang = list(page(1), R.id.ljlv_shijie_guowang_channels);
		until("the sections", () -> items(guowang).getCount() > 0);
		// The card is built at position 2 of the full adapter, which is wrapped item 0.
		View card = guowang.getListView().getAdapter().getView(2, null, guowang.getListView());
		final TextView label = (TextView) card.findViewById(R.id.tv_shijie_download);
		// The watcher is attached before the tap, so every label from 0% to 100% is recorded.
		List<String> shown = labels(label);
		card.findViewById(R.id.view_shijie_item_download).performClick();
		until("the download", () -> "已缓存".equals(label.getText().toString()));
		assertTrue(shown.contains("0%") && shown.contains("100%"));
		String name = ((MediaInfor) items(guowang).getItem(0)).getMediaName();
		// The file lands under external storage in QHVIDEO/video, named after the media, and has
		// the same length as the served file.
		File file = new File(Environment.getExternalStorageDirectory(), "QHVIDEO/video/" + name + ".mp4");
		assertEquals(new File("stubs/data/vod.mp4").length(), file.length());
		// The card built again (a refresh, a scroll, the next start) finds the cached file.
		card = guowang.getListView().getAdapter().getView(2, null, guowang.getListView());
		assertEquals("已缓存", ((TextView) card.findViewById(R.id.tv_shijie_download)).getText().toString());

		// A live item's address is a camera id, with no extension: its download starts, fails and puts the label back.
		LJListView jinri = list(page(1), R.id.ljlv_shijie_jinri_channels);
		int live = 0;
		// Finds the first Stream item in the first section; one must exist.
		while (((MediaInfor) items(jinri).getItem(live)).getMediaType() != MediaInfor.MediaType.Stream) {
			live++;
		}
		card = items(jinri).getView(live, null, jinri.getListView());
		final List<String> liveShown = labels((TextView) card.findViewById(R.id.tv_shijie_download));
		card.findViewById(R.id.view_shijie_item_download).performClick();
		// The wait needs more than one label, with the last one back to the uncached text.
		until("the failed download", () -> liveShown.size() > 1 && "缓存".equals(liveShown.get(liveShown.size() - 1)));
		assertEquals("0%", liveShown.get(0));
	}

	/** Every text the label shows from now on. */
	private static List<String> labels(TextView label) {
		final List<String> shown = new ArrayList<String>();
		label.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void onTextChanged(CharSequence s, int a, int b, int c) {
			}

			// Only afterTextChanged records, once per change, with the text as it now stands.
			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		return shown;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aParentWithoutChildChannelsShowsItsEmptyPage() throws Exception {
		// The portal's channel table with the children of 视界 (2) and 生活 (5) taken out.
		Map<String, List<Map<String, String>>> api = (Map<String, List<Map<String, String>>>)
				((Map<String, Object>) System.getProperties().get("stubs.StandIns")).get("api");
		// removeIf edits the portal's list in place, so the next requests see the smaller table.
		api.get("ch").removeIf(c -> c.get("list_pid").matches("[25]"));
		start();
		View life = page(4);
		// The fifth tab's page shows the no-data hint with its channel text.
		until("the no-data hint", () -> life.findViewById(R.id.view_hint_nodata).getVisibility() == View.VISIBLE);
		assertEquals(main.getString(R.string.no_data_hint_pindao),
				((TextView) life.findViewById(R.id.tv_hint_nodata_infor)).getText().toString());
		View shijie = page(1);
		// 视界 hides its loading view and also its second section.
		until("the empty page", () -> shijie.findViewById(R.id.view_hint_bg).getVisibility() == View.GONE);
		assertEquals(View.GONE, shijie.findViewById(R.id.ljlv_shijie_guowang_channels).getVisibility());
	}

	@Test
	public void backFromAnotherTabReturnsHome() throws Exception {
		ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
		main = controller.get();
		// Once straight away, once after another screen was in front (a pause and a resume).
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.view_home_bottom_hot).performClick();
			tick();
			if (i == 1) {
				// On the second round, a pause and a resume come between the tab switch and Back.
				controller.pause().resume();
			}
			main.onBackPressed();
			tick();
			// Back shows the home fragment again and hides the hot one.
			assertFalse(HomePageFragment.getInstance().isHidden());
			assertTrue(HotPageFragment.getInstance().isHidden());
		}
	}

	/** A table of the portal's data, read at each request. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> api(String table) {
		return ((Map<String, List<Map<String, String>>>) ((Map<String, Object>) System.getProperties().get("stubs.StandIns")).get("api")).get(table);
	}

	@Test
	public void aSingleChannelsTabOpensItsPage() throws Exception {
		// Only channels whose list_id starts with "1" are kept.
		api("ch").removeIf(c -> !c.get("list_id").startsWith("1"));
		start();
		// One channel tab plus the extra child, and the first tab starts checked.
		assertEquals(2, tabs().getChildCount());
		assertTrue(page(0) != null);
		assertEquals(0, tabs().getCheckedRadioButtonId());
	}

	@Test
	public void aShijieParentWithOneChildShowsItsVideosWithoutTheSecondSection() throws Exception {
		// Without channel 202, the 视界 parent keeps one child.
		api("ch").removeIf(c -> c.get("list_id").equals("202"));
		start();
		View page = page(1);
		LJListView jinri = list(page, R.id.ljlv_shijie_jinri_channels);
		until("the first section", () -> items(jinri).getCount() == 2);
		assertEquals(View.VISIBLE, page.findViewById(R.id.ljlv_shijie_guowang_channels).getVisibility());
		// The second list stays visible, but the row holding its more link is hidden.
		assertEquals(View.GONE, ((View) page.findViewById(R.id.tv_shijie_guowang_column_more).getParent()).getVisibility());
	}

	@Test
	public void aShijieRefreshWithoutVideosEmptiesBothSections() throws Exception {
		start();
		View page = page(1);
		LJListView guowang = list(page, R.id.ljlv_shijie_guowang_channels);
		until("the sections", () -> items(guowang).getCount() > 0);
		// The videos of channels 201 and 202 are removed after the first load, so the pull's
		// reload gets none.
		api("vod").removeIf(v -> v.get("vod_cid").matches("20[12]"));
		pull(guowang);
		View hint = page.findViewById(R.id.view_hint_bg);
		// The reload ends once the hint hides, and both sections are then empty.
		until("the reload", () -> hint.getVisibility() == View.GONE);
		assertEquals(0, items(guowang).getCount());
		assertEquals(0, items(list(page, R.id.ljlv_shijie_jinri_channels)).getCount());
	}

	@Test
	public void channelsGivenAgainAsTheSameListStay() {
		List<ChildChannel> children = new ArrayList<ChildChannel>(Arrays.asList(new ChildChannel(), new ChildChannel()));
		// A null context is enough here because no view is built.
		ChannelAdapter adapter = new ChannelAdapter(null, children);
		// The adapter's own list is passed back to it, and both items must remain.
		adapter.updateChannels(children);
		assertEquals(2, adapter.getCount());
	}
}
