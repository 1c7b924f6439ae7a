/*
 * Walks channel editing from the home screen to the new tabs. The add button must start
 * ChannelActivity for a result with request code 1. A tap in the user grid removes a channel and a
 * tap in the other grid adds one, and back must set RESULT_OK and finish. Handing that result to
 * MainPageActivity must rebuild its tab group with the new channel list.
 */
package com.galtatra.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galtatra.weishi.R;
import com.galtatra.weishi.StandInTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Channel editing: "+" opens it, a tap moves a channel, leaving saves and the tabs follow. */
public class ChannelTest extends StandInTest {

	private static List<String> tabNames(RadioGroup tabs) {
		List<String> names = new ArrayList<String>();
		// The loop stops one short of the child count, so the group's last child is never read as
		// a tab name.
		for (int i = 0; i < tabs.getChildCount() - 1; i++) {
			names.add(((RadioButton) tabs.getChildAt(i)).getText().toString());
		}
		return names;
	}

	@Test
	public void movedChannelsAreSavedAndBecomeTheHomeTabs() throws Exception {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		final RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_nav_content);
		until("the channel tabs", () -> tabs.getChildCount() > 0);
		main.findViewById(R.id.iv_home_page_add_channel).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ChannelActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(1, edit.requestCode);

		ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, edit.intent).setup().get();
		GridView user = (GridView) channels.findViewById(R.id.dg_channel_user);
		GridView other = (GridView) channels.findViewById(R.id.dg_channel_other);
		assertEquals(5, user.getAdapter().getCount());
		assertEquals(3, other.getAdapter().getCount());
		user.performItemClick(null, 2, 2);// 直播 leaves
		other.performItemClick(null, 1, 1);// 体育 joins (科技, 体育, 娱乐, 直播)
		channels.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(channels).getResultCode());
		assertTrue(channels.isFinishing());

		// The editor's result goes back to the main screen with the original request intent; the
		// tabs are rebuilt afterwards, so the test polls for them.
		shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, null);
		until("the new tabs", () -> tabNames(tabs).equals(Arrays.asList("推荐", "视界", "专栏", "生活", "体育")));
	}
}
