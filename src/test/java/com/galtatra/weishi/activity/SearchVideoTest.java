/*
 * Exercises the search screen: searches that produce playable results, the keyword history list,
 * and the refusal and empty cases. The helpers work on the activity held in screen, which start or
 * the first test sets before any helper is used. type fills the keyword box and clicks the search
 * button; awaitResultsFor polls the results list; history copies the rows of the record list in
 * the order shown.
 */
package com.galtatra.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.db.DBManager;
import com.galtatra.weishi.entity.MediaInfor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The search screen: results that play, the keyword history, and searches that find nothing. */
public class SearchVideoTest extends StandInTest {

	/**
	 * The activity read by every helper below; it must be set before any of them is called.
	 */
	private SearchVideoActivity screen;

	private SearchVideoActivity start() {
		return screen = Robolectric.buildActivity(SearchVideoActivity.class).setup().get();
	}

	private ListView list(int id) {
		return (ListView) screen.findViewById(id);
	}

	private void type(String key) {
		((EditText) screen.findViewById(R.id.cet_search_music)).setText(key);
		screen.findViewById(R.id.tv_search_music).performClick();
	}

	/** Waits until the first result is one that the keyword names. */
	private void awaitResultsFor(final String key) throws Exception {
		// The count is checked first so first() only reads row 0 once a row exists. Matching the
		// keyword in the name plus description keeps the wait from passing on results still
		// showing from an earlier search.
		until("results for " + key, () -> list(R.id.ptrl_music_search).getCount() > 0
				&& (first().getMediaName() + first().getMediaDesc()).contains(key));
	}

	private MediaInfor first() {
		return (MediaInfor) list(R.id.ptrl_music_search).getAdapter().getItem(0);
	}

	private List<String> history() {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list(R.id.lv_search_record).getCount(); i++) {
			shown.add((String) list(R.id.lv_search_record).getAdapter().getItem(i));
		}
		return shown;
	}

	@Test
	public void theSearchButtonOpensASearchWhoseResultPlays() throws Exception {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.view_home_bottom_search).performClick();
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(SearchVideoActivity.class.getName(), intent.getComponent().getClassName());
		screen = Robolectric.buildActivity(SearchVideoActivity.class, intent).setup().get();

		type("古镇");
		awaitResultsFor("古镇");
		ListView results = list(R.id.ptrl_music_search);
		// A single result must come back, and clicking its play control must start the stream
		// screen carrying that media, whose id is 6.
		assertEquals(1, results.getCount());
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("古镇夜色", ((TextView) row.findViewById(R.id.tv_search_video_item_title)).getText().toString());
		row.findViewById(R.id.tv_search_video_item_play).performClick();
		Intent play = shadowOf(app()).getNextStartedActivity();
		assertEquals(VideoStreamActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("6", ((MediaInfor) play.getSerializableExtra("MEDIA_INFOR")).getMediaId());
	}

	@Test
	public void theHistoryKeepsTheLastFiveKeywordsOnceEachToPickOrClear() throws Exception {
		start();
		assertEquals(View.GONE, screen.findViewById(R.id.view_search_bottom_record).getVisibility());
		// Seven searches are made, with the first keyword repeated third. A repeated keyword keeps
		// its first place: the first-use order is 城市, 古镇, 云海, 足球, 篮球, 民谣, so the newest five shown
		// leave out 城市.
		for (String key : new String[] { "城市", "古镇", "城市", "云海", "足球", "篮球", "民谣" }) {
			type(key);
			awaitResultsFor(key);
		}
		assertEquals(Arrays.asList("民谣", "篮球", "足球", "云海", "古镇"), history());
		// The record panel stays hidden while there is no history and appears once keywords are
		// stored.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.view_search_bottom_record).getVisibility());

		// Clicking the third history row puts its keyword back into the box and runs that search
		// again.
		list(R.id.lv_search_record).performItemClick(null, 2, 2);
		assertEquals("足球", ((EditText) screen.findViewById(R.id.cet_search_music)).getText().toString());
		awaitResultsFor("足球");

		// Clearing hides the panel and also empties the stored records, not only the list on
		// screen.
		screen.findViewById(R.id.tv_search_record_clear).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.view_search_bottom_record).getVisibility());
		assertTrue(DBManager.newInstance(app()).getSearchRecordList().isEmpty());
	}

	@Test
	public void anEmptyKeywordIsRefusedAndASearchThatFindsNothingSaysSo() throws Exception {
		start();
		// A keyword of spaces only is refused with a toast, and nothing is added to the history.
		type("  ");
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertTrue(history().isEmpty());

		type("外星人");
		// A search with no matches is reported by a toast, and the results list stays empty.
		until("the no-result hint", () -> "没有搜索到相关视频".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list(R.id.ptrl_music_search).getCount());
	}
}
