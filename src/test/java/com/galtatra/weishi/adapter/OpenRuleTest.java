/*
 * Checks which screen ChannelMediaAdapter opens when a media item is tapped, first with the VLC
 * switch off and then on. It also checks that the tapped item travels along as MEDIA_INFOR.
 */
package com.galtatra.weishi.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import com.galtatra.weishi.R;
import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.activity.ColumnActivity;
import com.galtatra.weishi.activity.VideoStreamActivity;
import com.galtatra.weishi.activity.VlcVideoActivity;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.MediaInfor;

import java.util.Arrays;

import org.junit.Test;

/** The rule every media tap follows: a column, a stream or VLC off, else VLC; MEDIA_INFOR goes along. */
public class OpenRuleTest extends StandInTest {

	private static MediaInfor media(String tag) {
		MediaInfor m = new MediaInfor();
		// Id and tag are the same string, so the id in the opened intent shows which item was
		// tapped.
		m.setMediaId(tag);
		m.setVodTag(tag);
		return m;
	}

	/** Taps media i of the two-per-row list and returns the screen it opened. */
	private static String open(ChannelMediaAdapter adapter, int i) {
		// Rows hold two items: item i is in row i/2, on the left when i is even. For example, item
		// 2 is row 1's left and item 1 is row 0's right.
		View row = adapter.getView(i / 2, null, new FrameLayout(app()));
		row.findViewById(i % 2 == 0 ? R.id.view_home_page_media_item_left : R.id.view_home_page_media_item_right).performClick();
		android.content.Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(((MediaInfor) intent.getSerializableExtra("MEDIA_INFOR")).getMediaId(), tags[i]);
		return intent.getComponent().getClassName();
	}

	private static final String[] tags = { "zhuanlan", "zhibo", "shipin" };

	@Test
	public void columnsOpenTheirPageStreamsThePlayerAndFilesVlcOnlyWhenItIsOn() {
		ChannelMediaAdapter adapter = new ChannelMediaAdapter(app());
		adapter.update(Arrays.asList(media(tags[0]), media(tags[1]), media(tags[2])));
		assertEquals(ColumnActivity.class.getName(), open(adapter, 0));
		assertEquals(VideoStreamActivity.class.getName(), open(adapter, 2));
		// Only the last two taps run with the switch on. The stream still opens the player, while
		// the other item now opens VLC.
		Constant.isUseVlc = true;
		assertEquals(VideoStreamActivity.class.getName(), open(adapter, 1));
		assertEquals(VlcVideoActivity.class.getName(), open(adapter, 2));
	}
}
