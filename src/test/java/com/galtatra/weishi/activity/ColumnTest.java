/*
 * Opens ColumnActivity in three ways: from a home page's more link with a ChildChannel extra, from
 * a column banner with a MediaInfor extra, and directly with an empty ChildChannel. homePage
 * builds the main screen, waits for its tabs, clicks tab i and waits until that page shows a
 * channel block with banner text. column builds the column screen and waits until it has rows.
 * rows unwraps the HeaderViewListAdapter around the list, so counts leave out header and footer
 * views; each row holds two videos.
 */
package com.galtatra.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.entity.ChildChannel;
import com.galtatra.weishi.entity.MediaInfor;
import com.galtatra.weishi.view.listview.LJListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The column page: a child channel's or a column's videos, two per row, each opening. */
public class ColumnTest extends StandInTest {

	private static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** The home tab's page i, once its first channel block shows its videos. */
	private static View homePage(int i) throws Exception {
		final MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		final RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_nav_content);
		until("the channel tabs", () -> tabs.getChildCount() > 0);
		((RadioButton) tabs.getChildAt(i)).performClick();
		// One tick lets the pager act on the tab click before its page is looked up.
		tick();
		// The page is reached through the pager adapter's getItem for the clicked position; its
		// view is then polled until the first channel block has a more link and non-empty banner
		// text.
		final View page = ((FragmentStatePagerAdapter) ((ViewPager) main.findViewById(R.id.mViewPager)).getAdapter()).getItem(i).getView();
		until("the channel blocks", () -> page.findViewById(R.id.tv_home_page_column_more) != null
				&& ((TextView) page.findViewById(R.id.tv_home_page_column_adver)).getText().length() > 0);
		return page;
	}

	/** Starts the column page and waits for its rows. */
	private static ListView column(Intent intent) throws Exception {
		ColumnActivity column = Robolectric.buildActivity(ColumnActivity.class, intent).setup().get();
		final ListView list = ((LJListView) column.findViewById(R.id.ljlv_column_page_videos)).getListView();
		// The wrapped adapter is polled rather than the ListView itself, so header and footer
		// views cannot make the count nonzero.
		until("the videos", () -> rows(list).getCount() > 0);
		return list;
	}

	private static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void moreListsTheChildChannelsVideos() throws Exception {
		homePage(2).findViewById(R.id.tv_home_page_column_more).performClick();
		Intent intent = next();
		ChildChannel child = (ChildChannel) intent.getSerializableExtra("CHILD_CHANNEL");
		assertEquals(ColumnActivity.class.getName(), intent.getComponent().getClassName());
		ListView list = column(intent);
		// One row holds two videos, so one row means the child channel has one or two videos.
		assertEquals(1, rows(list).getCount());
		rows(list).getView(0, null, list).findViewById(R.id.view_home_page_media_item_left).performClick();
		MediaInfor open = (MediaInfor) next().getSerializableExtra("MEDIA_INFOR");
		// Clicking the left half of the first row must open the child channel's first media,
		// matched by id against the MEDIA_INFOR extra of the started intent.
		assertEquals(child.getMedias().get(0).getMediaId(), open.getMediaId());
	}

	@Test
	public void aColumnVideoListsTheVideosOfItsColumnTwoPerRow() throws Exception {
		// 专栏's first block has the column 名家讲坛 as its banner; its column is channel 402.
		homePage(3).findViewById(R.id.iv_home_page_column_adver).performClick();
		Intent intent = next();
		assertEquals(ColumnActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("名家讲坛", ((MediaInfor) intent.getSerializableExtra("MEDIA_INFOR")).getMediaName());
		ListView list = column(intent);
		assertEquals(1, rows(list).getCount());
		// The single row has both halves filled: the first lecture on the left and the second on
		// the right.
		View row = rows(list).getView(0, null, list);
		assertEquals("名家讲坛第一讲", ((TextView) row.findViewById(R.id.tv_home_page_media_item_name_left)).getText().toString());
		assertEquals("名家讲坛第二讲", ((TextView) row.findViewById(R.id.tv_home_page_media_item_name_right)).getText().toString());
	}

	@Test
	public void aChannelWithoutVideosShowsTheNoDataHint() throws Exception {
		// A channel id with no videos in the StandIns data; once the empty reply arrives, the
		// screen must show the no-data hint and its message.
		ChildChannel empty = new ChildChannel();
		empty.setId("999");
		ColumnActivity column = Robolectric.buildActivity(ColumnActivity.class,
				new Intent(app(), ColumnActivity.class).putExtra("CHILD_CHANNEL", empty)).setup().get();
		final View noData = column.findViewById(R.id.view_hint_nodata);
		until("the no-data hint", () -> noData.getVisibility() == View.VISIBLE);
		assertEquals("该栏目暂无内容", ((TextView) column.findViewById(R.id.tv_hint_nodata_infor)).getText().toString());
	}
}
