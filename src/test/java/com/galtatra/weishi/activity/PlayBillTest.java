/*
 * Tests PlayBillActivity, which reads welcome.jpg and link.xml from the QHVIDEO folder on external
 * storage. A tap on the poster opens the link in WebViewActivity, and skip or the timer opens
 * MainPageActivity. The screen also asks the server for the next poster and link and writes both
 * into the same folder. The last test first edits the server's poster record through a map that
 * StandIns publish in the system properties.
 */
package com.galtatra.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The poster screen: the saved poster and link, skip, the timer, and the poster for next time. */
public class PlayBillTest extends StandInTest {
	/**
	 * The folder the screen reads and writes; files a test puts here are what the screen shows
	 * before a new poster arrives.
	 */
	private final File dir = new File(Environment.getExternalStorageDirectory(), "QHVIDEO");

	private Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	public void theSavedPosterShowsAndATapOpensItsLink() throws Exception {
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "welcome.jpg"));
		// A width of 37 pixels lets the check below tell that this saved file, and not some other
		// image, is the one shown.
		Bitmap.createBitmap(37, 21, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		FileUtils.writeDataToFile(dir + "/link.xml", "http://bbs.forum.example/saved");

		// The tap comes before the main looper runs again, so the link is still the saved one; the
		// stand-in's reply, handled on the main looper, then replaces it and starts downloading the
		// new poster over the saved file, so Picasso is given time to read that file first.
		ActivityController<PlayBillActivity> controller = Robolectric.buildActivity(PlayBillActivity.class).create();
		final ImageView poster = (ImageView) controller.get().findViewById(R.id.iv_play_bill_bg);
		poster.performClick();
		Intent web = next();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://bbs.forum.example/saved", web.getStringExtra("URL"));
		sleep(1000);
		controller.start().resume();
		until("the saved poster", () -> poster.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == 37);
	}

	@Test
	public void skipGoesToTheMainScreen() {
		PlayBillActivity activity = Robolectric.buildActivity(PlayBillActivity.class).setup().get();
		activity.findViewById(R.id.tv_play_bill_jump).performClick();
		assertEquals(MainPageActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theTimerGoesToTheMainScreenAndTheNewPosterIsKept() throws Exception {
		PlayBillActivity activity = Robolectric.buildActivity(PlayBillActivity.class).setup().get();
		final File link = new File(dir, "link.xml");
		// This test writes no link file, so its appearance means the screen saved the server's
		// reply.
		until("the new link", () -> link.exists());
		assertTrue(FileUtils.getStringFromFile(link).startsWith("http://m.vodsite.example/"));
		// A non-empty welcome.jpg is the downloaded poster, kept for the next start.
		until("the new poster", () -> new File(dir, "welcome.jpg").length() > 0);
		// The timer finishes the screen only after the downloads checked above; it then starts the
		// main screen.
		until("the timer", () -> activity.isFinishing());
		assertEquals(MainPageActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSecureLinkIsKeptAsItIs() throws Exception {
		// StandIns keep their API data in a map in the system properties; the poster's link is
		// changed there before the screen is built and asks for it.
		Map<String, List<Map<String, String>>> api = (Map<String, List<Map<String, String>>>)
				((Map<String, Object>) System.getProperties().get("stubs.StandIns")).get("api");
		api.get("poster").get(0).put("link", "https://m.vodsite.example/?m=vod-detail-id-6.html");
		Robolectric.buildActivity(PlayBillActivity.class).setup();
		final File link = new File(dir, "link.xml");
		until("the new link", () -> link.exists());
		// The https link must be written to the file exactly as the server gave it.
		assertEquals("https://m.vodsite.example/?m=vod-detail-id-6.html", FileUtils.getStringFromFile(link));
	}
}
