package com.galtatra.weishi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.Rgb565Bitmap;
import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.dialog.EffectControllDialog;
import com.galtatra.weishi.entity.Constant;
import com.galtatra.weishi.entity.LoginResult;
import com.galtatra.weishi.view.common.rtmpView;
import com.galtatra.weishi.view.listview.LJListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.StandIns;

/** A recorded video (vod.mp4, 320x240, 6 s) tapped in the hot list: the stream screen's player, or the VLC screen. */
@Config(shadows = Rgb565Bitmap.class)
public class RecordedVideoTest extends StandInTest {
	/** Robolectric draws no window, so the test draws the player as the screen would. */
	private final Canvas screen = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

	/**
	 * Waits for at least three rows in the hot list before clicking position 1. It returns the
	 * next intent recorded on the application's shadow, which is null if the click started
	 * nothing.
	 */
	private Intent tapTheTopHotVideo() throws Exception {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.view_home_bottom_hot).performClick();
		until("the hot list", () -> main.findViewById(R.id.ljlv_hot_page_videos) != null
				&& ((LJListView) main.findViewById(R.id.ljlv_hot_page_videos)).getListView().getAdapter().getCount() > 2);
		shadowOf(((LJListView) main.findViewById(R.id.ljlv_hot_page_videos)).getListView()).performItemClick(1);
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Moves the bar to pos as a drag ending there does. */
	private static void drag(SeekBar bar, int pos) {
		// setProgress alone reports the change as not coming from the user. Calling the listener's
		// onStopTrackingTouch afterwards makes the screen see a finished drag at pos.
		bar.setProgress(pos);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void theStreamScreenPlaysSeeksSnapsStopsAndCloses() throws Exception {
		// a card with room for snapshots
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The external storage directory is created and given 100000 free blocks, so the snapshot
		// has a mounted card with room to be written to.
		Environment.getExternalStorageDirectory().mkdirs();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Intent intent = tapTheTopHotVideo();
		assertEquals(VideoStreamActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<VideoStreamActivity> controller = Robolectric.buildActivity(VideoStreamActivity.class, intent).setup();
		VideoStreamActivity activity = controller.get();
		final ViewGroup center = (ViewGroup) activity.findViewById(R.id.view_video_play);
		until("the player", () -> center.getChildCount() > 0);
		final rtmpView player = (rtmpView) center.getChildAt(0);
		final ImageView picture = (ImageView) player.findViewById(R.id.iv_rtmp_video);
		// No frame appears unless the player is drawn, so each poll draws it first.
		until("a frame", () -> {
			player.draw(screen);
			return picture.getDrawable() instanceof BitmapDrawable;
		});
		Bitmap frame = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// The frame must match the source video's 320x240 size.
		assertEquals(320, frame.getWidth());
		assertEquals(240, frame.getHeight());

		final SeekBar bar = (SeekBar) activity.findViewById(R.id.sb_video_play_progress);
		// Waits for playback to pass 50, then drags back to 10. The bar must then drop below 50
		// while staying at 10 or more, which shows that playback went on from the dragged
		// position.
		until("half way", () -> bar.getProgress() >= 50);
		drag(bar, 10);
		until("back near the start", () -> bar.getProgress() < 50);
		assertTrue(bar.getProgress() >= 10);
		// The 6-second length is shown as minutes and seconds.
		assertEquals("00:06", ((TextView) activity.findViewById(R.id.tv_video_play_duration)).getText().toString());

		activity.findViewById(R.id.iv_video_play_camera_right).performClick();
		// The snapshot path is known as soon as the camera button is clicked, but the file only
		// gets content once the player is drawn again.
		final File shot = new File(player.getFilename0());
		assertTrue(shot.getPath().startsWith(app().getmSettingInfo().getSavePath() + "/image/"));
		until("the snapshot", () -> {
			player.draw(screen);
			return shot.length() > 0;
		});
		// inJustDecodeBounds reads only the image header, which is enough to check that the
		// snapshot keeps the frame's 320x240 size.
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(shot.getPath(), size);
		assertEquals(320, size.outWidth);
		assertEquals(240, size.outHeight);

		ImageView play = (ImageView) activity.findViewById(R.id.iv_video_play_controll_play);
		assertTrue(play.isShown());
		// The same button toggles playback: the first click stops it, and the second resumes it,
		// which is confirmed by progress above 0.
		play.performClick();
		until("stopped", () -> !player.isVideoPlaying());
		play.performClick();
		until("playing again", () -> player.isVideoPlaying() && player.getProgress() > 0);

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		until("closed", () -> activity.isFinishing());
		// The lifecycle is run through to destroy before the center's requests are read.
		controller.pause().stop().destroy();
		List<String> states = new ArrayList<String>();
		// Only requests for device 6 are kept. The expected pair of states appears twice, in this
		// exact order.
		for (Map<String, String> r : StandIns.centerRequests()) {
			if ("6".equals(r.get("DEVID"))) {
				states.add(r.get("STATE"));
			}
		}
		assertEquals(List.of("212", "222", "212", "222"), states);
	}

	@Test
	public void withVlcOnTheVlcScreenPlaysAndItsBarSeeks() throws Exception {
		// This static flag makes the hot list start the VLC screen instead of the stream screen.
		Constant.isUseVlc = true;
		Intent intent = tapTheTopHotVideo();
		assertEquals(VlcVideoActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<VlcVideoActivity> controller = Robolectric.buildActivity(VlcVideoActivity.class, intent).setup();
		final VlcVideoActivity activity = controller.get();
		final TextView length = (TextView) activity.findViewById(R.id.tv_video_play_duration);
		final SeekBar bar = (SeekBar) activity.findViewById(R.id.sb_video_play_progress);
		// The VLC screen fills in the length only after the media opens, so the test waits for it
		// instead of asserting it at once.
		until("the length", () -> length.getText().toString().equals("00:06"));
		until("half way", () -> bar.getProgress() >= 50);
		drag(bar, 10);
		until("back near the start", () -> bar.getProgress() < 50);
		assertTrue(bar.getProgress() >= 10);

		// A full press, down then up, is sent, and the screen must be finishing immediately, with
		// no wait.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void aServerVideoThatWillNotOpenShowsTheRetryViewFromALayoutBuiltPlayer() throws Exception {
		LoginResult login = app().getLoginResult();
		login.setStrCenterIP("center.example");
		login.setIntCenterPort(30001);
		// The player is built from an empty attribute set, as inflation from a layout would build
		// it, and then given the application before startMonitor.
		rtmpView player = new rtmpView(app(), Robolectric.buildAttributeSet().build());
		player.setGlobalVal(app());
		// The path does not exist, so opening fails and the player must show its retry view and
		// failure text instead of playing.
		player.startMonitor("6", "vod", "/nowhere/vod.mp4");
		until("the retry view", () -> player.findViewById(R.id.iv_video_play_retry_rtmp).getVisibility() == View.VISIBLE);
		assertEquals("连接服务器失败，请重试", ((TextView) player.findViewById(R.id.tv_video_play_loading_rtmp)).getText().toString());
		assertFalse(player.isVideoPlaying());
		player.sendHiSiPtzctrl("up"); // no P2P link behind a server video: nothing to send
		List<String> states = new ArrayList<String>();
		// Every request is kept without filtering, and exactly two states must have been reported.
		for (Map<String, String> r : StandIns.centerRequests()) {
			states.add(r.get("STATE"));
		}
		java.util.Collections.sort(states); // two connections: the center may log them in either order
		assertEquals(List.of("212", "222"), states);
	}

	@Test
	public void thePictureControllerShowsItsBarsCentredOverTheViewItIsShownFrom() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout content = new FrameLayout(activity);
		View anchor = new View(activity);
		// A 400x300 anchor is placed 100 pixels from the left and 200 from the top, and tick lets
		// layout run so its screen position is known.
		FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(400, 300);
		at.leftMargin = 100;
		at.topMargin = 200;
		content.addView(anchor, at);
		activity.setContentView(content);
		tick();
		EffectControllDialog controller = new EffectControllDialog(activity);
		controller.showPotrait(anchor);
		assertTrue(controller.isShowing());
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The controller takes the full display width and a quarter of its height; with a display
		// height of 480 that is 120.
		assertEquals(display.getWidth() + "x" + display.getHeight() / 4, controller.getWidth() + "x" + controller.getHeight());
		// a position on the screen, from its top left corner
		int[] on = new int[2];
		anchor.getLocationOnScreen(on);
		WindowManager.LayoutParams window = (WindowManager.LayoutParams) controller.getContentView().getRootView().getLayoutParams();
		assertEquals(Gravity.TOP | Gravity.LEFT, window.gravity);
		// The controller is centred on the anchor from a top-left origin. For example, with a
		// controller 480 wide, x = on[0] + (400 - 480) / 2 = on[0] - 40.
		assertEquals(on[0] + (400 - controller.getWidth()) / 2, window.x);
		assertEquals(on[1] + (300 - controller.getHeight()) / 2, window.y);
	}
}
