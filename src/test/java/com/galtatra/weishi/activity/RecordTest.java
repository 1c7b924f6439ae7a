/*
 * Tests 我的记录 (RecordActivity) and the players it opens, using real files under the app's QHVIDEO
 * save folder. record writes a recording as a 13-byte header followed by copies of cam1.h264. jpeg
 * writes a blank JPEG of a given size, and mp4 copies vod.mp4. stamp sets each file's modified
 * time from a text date, which fixes the list order. Touches are sent as real MotionEvents, and
 * the scan tests hold a scan on a mkfifo pipe and find threads by their stack frames. The last
 * three tests call h264.com helpers directly.
 */
package com.galtatra.weishi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.galtatra.weishi.R;
import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.utils.SystemUtils;
import com.gartadex.ConstValue;

import h264.com.FilePlay;
import h264.com.FileUtils;
import h264.com.Gprocess;
import h264.com.PageDaoImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * 我的记录: the recordings and snapshots the player saved, listed, deleted, and opened in the picture
 * viewer, the .264 player and the system player.
 * The screen is tall enough to show every row.
 */
@Config(qualifiers = "h800dp")
public class RecordTest extends StandInTest {
	/**
	 * Set before each test and also handed to the app as its save path, so the helpers and the app
	 * work in the same tree.
	 */
	private File root;

	@Before
	public void mountTheCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The storage state is set before getAvailableDir picks the folder.
		root = new File(SystemUtils.getAvailableDir(app(), "") + "/QHVIDEO");
		app().getmSettingInfo().setSavePath(root.getPath());
	}

	/** A .264 file as the player records it: type 5, twelve zeros, then the clip's access units, copies times over. */
	private File record(String name, int copies, String time) throws Exception {
		// Every recording goes into the same camera and date folder, so rows differ only by file
		// name, size and time.
		File file = new File(root, "video/cam1/2024-05-01/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		// Read from a path relative to the working directory of the test run.
		byte[] clip = Files.readAllBytes(new File("stubs/data/cam1.h264").toPath());
		for (int i = 0; i < copies; i++) {
			out.write(clip);
		}
		out.close();
		return stamp(file, time);
	}

	private File jpeg(String path, int w, int h, String time) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// The bitmap is blank; only its width and height matter to the tests.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return stamp(file, time);
	}

	private File mp4(String time) throws Exception {
		File file = new File(root, "video/vod.mp4");
		file.getParentFile().mkdirs();
		// Always the same path, video/vod.mp4, replaced if a copy is already there.
		Files.copy(new File("stubs/data/vod.mp4").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return stamp(file, time);
	}

	private static File stamp(File file, String time) throws Exception {
		// Parsed in the default time zone; the rows must then show the same date text that was
		// given here.
		file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
		return file;
	}

	private static RecordActivity open() {
		return Robolectric.buildActivity(RecordActivity.class).setup().get();
	}

	private static ListView list(RecordActivity activity, int id, int count) throws Exception {
		final ListView list = (ListView) activity.findViewById(id);
		// Both the adapter count and the laid-out children must reach count, because rows and tap
		// read child views, which exist only for rows that fit on screen; this is why the class
		// asks for an 800dp screen.
		until(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count
				&& list.getChildCount() == count);
		return list;
	}

	/** Each row as "title | duration | size | time". */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.tv_record_item_title) + " | " + text(row, R.id.tv_record_item_duration) + " | "
					+ text(row, R.id.tv_record_item_size) + " | " + text(row, R.id.tv_record_item_time));
		}
		return rows;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps a row of the list with a finger and returns the screen it opens. */
	private static Intent tap(ListView list, int row) {
		View child = list.getChildAt(row);
		float y = child.getTop() + child.getHeight() / 2f;
		// Down and up at one point, 20 px from the left and halfway down the row, with no move in
		// between.
		touch(list, MotionEvent.ACTION_DOWN, 20, y);
		touch(list, MotionEvent.ACTION_UP, 20, y);
		// Five ticks, about 250 ms, let the click reach the list's listener before the started
		// intent is read.
		for (int i = 0; i < 5; i++) {
			tick();
		}
		return shadowOf(app()).getNextStartedActivity();
	}

	/** One touch event with a finger at each (x, y) pair given. */
	private static void touch(View view, int action, float... xy) {
		// The coordinates come in x, y pairs, one per pointer, with ids 0, 1 and so on; for
		// example, (50, 100, 250, 100) gives two fingers at (50,100) and (250,100).
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, and the event is recycled once
		// dispatched.
		MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static Bitmap shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void theRecordsAreListedNewestFirstAndANewRecordingIsFoundOnReturn() throws Exception {
		record("10-00-00.264", 1, "2024-05-01 10:00:00");
		record("10-00-05.264", 4, "2024-05-01 10:00:05");
		jpeg("cache/10-00-05", 64, 48, "2024-05-01 10:00:05");
		File mp4 = mp4("2024-04-30 08:00:00");
		// A duration of 6000 ms is registered for this path, so the row shows 00:06 for the mp4.
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(mp4.getPath()),
				MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");

		RecordActivity activity = open();
		// Rows come newest first by modified time. One copy of 52 frames at 32 a second is 1.625
		// s, shown as 00:01, and four copies are 208 / 32 = 6.5 s, shown as 00:06, so the seconds
		// are cut off rather than rounded.
		ListView videos = list(activity, R.id.lv_video_record, 3);
		// 52 frames a copy of the clip, 32 frames a second.
		assertEquals("[10-00-05.264 | 时长：00:06 | 大小：59.63KB | 2024-05-01 10:00:05, "
				+ "10-00-00.264 | 时长：00:01 | 大小：14.92KB | 2024-05-01 10:00:00, "
				+ "vod.mp4 | 时长：00:06 | 大小：88.74KB | 2024-04-30 08:00:00]", rows(videos).toString());
		final ImageView cover = (ImageView) videos.getChildAt(0).findViewById(R.id.iv_record_item_cover);
		// The cover saved when recording began, scaled to 140x110.
		until("the recording's cover", () -> shown(cover) != null && shown(cover).getWidth() == 140);

		// The picture tab has no files here, so switching to it must show the no-record hint.
		activity.findViewById(R.id.view_record_pic).performClick();
		until("the no-record hint", () -> activity.findViewById(R.id.view_no_record_hint).getVisibility() == View.VISIBLE);

		record("10-30-00.264", 1, "2024-05-01 10:30:00");
		ConstValue.isVideoUpdate = true; // as the player's recordOn sets it
		// Back on the video tab with the update flag set, the screen rescans, and the new
		// recording must head a list that has grown to four.
		activity.findViewById(R.id.view_record_video).performClick();
		assertTrue(rows(list(activity, R.id.lv_video_record, 4)).get(0).startsWith("10-30-00.264 | "));
	}

	@Test
	public void slidingARowRevealsDeleteWhichDeletesTheRecording() throws Exception {
		File older = record("10-00-00.264", 1, "2024-05-01 10:00:00");
		File newer = record("10-00-05.264", 1, "2024-05-01 10:00:05");
		RecordActivity activity = open();
		ListView videos = list(activity, R.id.lv_video_record, 2);

		View row = videos.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f, right = videos.getWidth() - 10;
		// The finger goes down 10 px inside the right edge and moves 20 and then 120 px to the
		// left; afterwards the row's scroll must equal its slide holder's width, so the holder is
		// fully shown.
		touch(videos, MotionEvent.ACTION_DOWN, right, y);
		touch(videos, MotionEvent.ACTION_MOVE, right - 20, y);
		touch(videos, MotionEvent.ACTION_MOVE, right - 120, y);
		touch(videos, MotionEvent.ACTION_UP, right - 120, y);
		assertEquals(row.findViewById(R.id.view_item_slide_holder).getWidth(), row.getScrollX());

		// A tap at the same right-edge point now lands on the revealed area and deletes the top
		// row, which is the newer recording.
		touch(videos, MotionEvent.ACTION_DOWN, right, y);
		touch(videos, MotionEvent.ACTION_UP, right, y);
		// The adapter count is polled first, because the deletion is seen only after the tap has
		// been handled.
		until("the row deleted", () -> videos.getAdapter().getCount() == 1);
		assertFalse(newer.exists());
		assertTrue(older.exists());
		assertTrue(rows(list(activity, R.id.lv_video_record, 1)).get(0).startsWith("10-00-00.264 | "));
	}

	@Test
	public void aPictureShowsAndTheUserMovesAndZoomsIt() throws Exception {
		File picture = jpeg("image/cam1/cam12024-05-01-10-00-00.jpg", 64, 48, "2024-05-01 10:00:00");
		RecordActivity activity = open();
		activity.findViewById(R.id.view_record_pic).performClick();
		// The single picture row opens the viewer, with the file's path in the path extra.
		Intent intent = tap(list(activity, R.id.lv_image_record, 1), 0);
		assertEquals(picture.getPath(), intent.getStringExtra("path"));

		PictureDisplay display = Robolectric.buildActivity(PictureDisplay.class, intent).setup().get();
		final ImageView view = (ImageView) display.findViewById(R.id.picv_image_show);
		until("the picture", () -> shown(view) != null && shown(view).getWidth() == 64 && shown(view).getHeight() == 48);
		// fit keeps the matrix from the first layout, and now is reread after each gesture to
		// compare with it.
		float[] fit = new float[9], now = new float[9];
		view.getImageMatrix().getValues(fit);
		// The viewer takes the whole content area, the picture fitted to its width and centred in its height.
		View content = display.findViewById(R.id.layout_content);
		assertEquals(content.getWidth() + "x" + content.getHeight(), view.getWidth() + "x" + view.getHeight());
		assertEquals(view.getWidth() / 64f, fit[Matrix.MSCALE_X], 0.01);
		// For example, a view 400 px wide gives a scale of 400 / 64 = 6.25, making the picture 300
		// px tall; in a view 600 px tall the top offset is then (600 - 300) / 2 = 150.
		assertEquals((view.getHeight() - 48 * fit[Matrix.MSCALE_Y]) / 2, fit[Matrix.MTRANS_Y], 0.5);

		// A one-finger drag from (10,10) to (40,30) must move the picture by exactly 30 px across
		// and 20 px down.
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		touch(view, MotionEvent.ACTION_MOVE, 40, 30);
		touch(view, MotionEvent.ACTION_UP, 40, 30);
		view.getImageMatrix().getValues(now);
		assertEquals(fit[Matrix.MTRANS_X] + 30, now[Matrix.MTRANS_X], 0.01);
		assertEquals(fit[Matrix.MTRANS_Y] + 20, now[Matrix.MTRANS_Y], 0.01);

		// Two fingers start 100 px apart at y 100 and spread to 200 px apart, at x 50 and 250, so
		// the scale must become twice the fitted one.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(view, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
		view.getImageMatrix().getValues(now);
		assertEquals(fit[Matrix.MSCALE_X] * 2, now[Matrix.MSCALE_X], 0.01);
	}

	@Test
	public void aRecordingPlaysItsFramesAndTheSeekBarSeeks() throws Exception {
		// Twenty copies of 52 frames give the 1040 frames asserted below.
		record("10-00-00.264", 20, "2024-05-01 10:00:00");
		RecordActivity activity = open();
		Intent intent = tap(list(activity, R.id.lv_video_record, 1), 0);
		VideoFileActivity player = Robolectric.buildActivity(VideoFileActivity.class, intent).setup().get();
		final FilePlay view = (FilePlay) player.findViewById(R.id.view_player);
		// A decoded picture of the clip's size, 176x144 in RGB565, handed to the view to draw.
		until("a frame", () -> view.getItem() == 176 * 144 * 2);
		assertEquals(1040, view.getAllFrame());
		// Playback must not yet be near the end when the first frame shows, so any later position
		// past 936 comes from the seek.
		assertTrue("at " + view.getCurrFrame(), view.getCurrFrame() < 800);

		SeekBar bar = (SeekBar) player.findViewById(R.id.sb_file_play_progress);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		// Progress is set between the start and the stop of a tracked touch, as a drag would set
		// it; 90 out of 1040 frames is frame 936.
		bar.setProgress(90);
		drag.onStopTrackingTouch(bar);
		// At 72 frames a second, a second's playing alone would not reach frame 936.
		for (int i = 0; i < 20 && view.getCurrFrame() <= 936; i++) {
			tick();
		}
		assertTrue("at " + view.getCurrFrame(), view.getCurrFrame() > 936);
		// The end is seen as getIsplay 0 together with getIsStop 1; both labels must then read
		// 00:14, since 1040 frames at 72 a second is about 14.4 s.
		until("the end", () -> view.getIsplay() == 0 && view.getIsStop() == 1);
		View screen = player.getWindow().getDecorView();
		assertEquals("00:14 / 00:14", text(screen, R.id.tv_file_play_progress) + " / " + text(screen, R.id.tv_file_play_duration));
	}

	@Test
	public void aCommonFormatVideoPlaysInTheSystemPlayerUntilBack() throws Exception {
		File mp4 = mp4("2024-05-01 10:00:00");
		RecordActivity activity = open();
		Intent intent = tap(list(activity, R.id.lv_video_record, 1), 0);
		PlayVideo player = Robolectric.buildActivity(PlayVideo.class, intent).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.surfaceview_1);
		// The system player must have the mp4's path set and be playing once it is set up; back
		// must finish it.
		assertEquals(mp4.getPath(), shadowOf(video).getVideoPath());
		assertTrue(video.isPlaying());
		player.onBackPressed();
		assertTrue(player.isFinishing());
	}

	@Test
	public void aRecordingOpensTheFilePlayerAndAnMp4TheSystemPlayer() throws Exception {
		File recording = record("10-00-00.264", 1, "2024-05-01 10:00:00");
		File mp4 = mp4("2024-04-30 08:00:00");
		ListView videos = list(open(), R.id.lv_video_record, 2);
		// Rows are newest first, so the recording is row 0 and the older mp4 is row 1; each tap
		// must open its own screen, and the two screens take the path under different extra names.
		Intent first = tap(videos, 0), second = tap(videos, 1);
		assertEquals(VideoFileActivity.class.getName(), first.getComponent().getClassName());
		assertEquals(recording.getPath(), first.getStringExtra("KEY_VIDEO_PATH"));
		assertEquals(PlayVideo.class.getName(), second.getComponent().getClassName());
		assertEquals(mp4.getPath(), second.getStringExtra("FILE_PATH"));
	}

	/** Live threads with a frame in a method of that name of a class whose name matches cls. */
	private static int running(String cls, String method) {
		int n = 0;
		// Each thread counts at most once, however many matching frames its stack has, because of
		// the break.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				// cls is matched as a regular expression, so a dot in it matches any character and
				// a leading .* matches any package.
				if (e.getClassName().matches(cls) && e.getMethodName().equals(method)) {
					n++;
					break;
				}
			}
		}
		return n;
	}

	/** A recording the scan waits on, in its first read, until the test writes to it. */
	private File pipe(String name) throws Exception {
		File pipe = new File(root, "video/cam1/2024-05-01/" + name);
		pipe.getParentFile().mkdirs();
		// This needs a system with the mkfifo command. Opening the pipe for reading blocks until a
		// writer opens it, so the scan waits on this file until the test opens and closes a
		// FileOutputStream on it.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		return pipe;
	}

	@Test
	public void aFileOfAnotherPictureSizePlaysNextOnTheSameViewAndEachStopEndsItsDrawThread() throws Exception {
		// The two files differ in picture size: 176x144 from cam1.h264 and 320x240 from cam2.h264,
		// as the waits below check.
		File small = record("10-00-00.264", 20, "2024-05-01 10:00:00");
		File big = new File(root, "video/cam2/2024-05-01/11-00-00.264");
		big.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(big);
		out.write(new byte[] { 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		for (int i = 0; i < 20; i++) {
			out.write(Files.readAllBytes(new File("stubs/data/cam2.h264").toPath()));
		}
		out.close();
		// Threads of these kinds that are already running are counted first, and the later checks
		// compare with these numbers rather than with zero.
		int draws = running("h264.com.FilePlay", "run"), readers = running("h264.com.FilePlay.VideoPlay", "run");
		FilePlay view = new FilePlay(app());
		view.startFilePlay(small.getPath());
		// getItem equals the byte size of a 176x144 picture at two bytes a pixel: 176 * 144 * 2 =
		// 50688, and 320 * 240 * 2 = 153600 for the second file.
		until("a 176x144 frame", () -> view.getItem() == 176 * 144 * 2);
		view.stopFilePlay();
		// The first file's reader thread must be gone before the same view starts the second file.
		until("the reader's end", () -> running("h264.com.FilePlay.VideoPlay", "run") == readers);
		view.startFilePlay(big.getPath());
		until("a 320x240 frame", () -> view.getItem() == 320 * 240 * 2);
		view.stopFilePlay();
		// After the second stop, no draw thread from either run may be left.
		until("no draw thread left", () -> running("h264.com.FilePlay", "run") == draws);
	}

	@Test
	public void aVideoScanLeftForThePictureTabStillEndsAsAVideoScan() throws Exception {
		jpeg("image/cam1/cam12024-05-01-10-00-00.jpg", 64, 48, "2024-05-01 10:00:00");
		File pipe = pipe("10-00-00.264");
		RecordActivity activity = open();
		// The video scan is now blocked on the pipe inside startDecodeFile. The finally block
		// opens and closes the pipe even if switching tabs fails, so the scan thread is released
		// either way.
		until("the video scan at the recording", () -> running(".*FileDecodeManager", "startDecodeFile") == 1);
		try {
			activity.findViewById(R.id.view_record_pic).performClick();
			list(activity, R.id.lv_image_record, 1);
		} finally {
			new FileOutputStream(pipe).close();
		}
		// The pattern matches RecordActivity's numbered inner classes, such as RecordActivity$1;
		// none may still be running.
		until("the video scan's end", () -> running(".*RecordActivity.\\d+", "run") == 0);
		tick();
		// The video scan ends after the picture tab has been shown, yet it must not turn on the
		// no-record hint over that tab, whose one row must still be listed.
		assertEquals(View.GONE, activity.findViewById(R.id.view_no_record_hint).getVisibility());
		list(activity, R.id.lv_image_record, 1);
	}

	@Test
	public void aRescanShowsNoRowOfTheListItCleared() throws Exception {
		File old = record("10-00-00.264", 1, "2024-05-01 10:00:00");
		RecordActivity activity = open();
		ListView videos = list(activity, R.id.lv_video_record, 1);
		// The old file is deleted before the rescan, so the only recording left for the new scan
		// is the one on the pipe.
		assertTrue(old.delete());
		File pipe = pipe("10-30-00.264");
		ConstValue.isVideoUpdate = true; // as the player's recordOn sets it
		activity.findViewById(R.id.view_record_video).performClick();
		until("the video scan at the recording", () -> running(".*FileDecodeManager", "startDecodeFile") == 1);
		try {
			// While the scan is held on the pipe, the list it cleared must show no rows at all.
			until("no row", () -> videos.getChildCount() == 0);
		} finally {
			new FileOutputStream(pipe).close();
		}
		assertTrue(rows(list(activity, R.id.lv_video_record, 1)).get(0).startsWith("10-30-00.264 | "));
	}

	@Test
	public void aStartCodeAfterAnExtraZeroIsFound() {
		Gprocess g = new Gprocess();
		byte[] src = { 0x65, 0, 0, 0, 0, 1, 0x61, 7 };
		// The zeros begin at index 1, one earlier than the position 2 that each search must
		// report; sizeOf must count one match, and indexOf_Two must return only [2].
		assertEquals(2, g.indexOf(src, FilePlay.FRAME_ON_START, 0));
		assertEquals(2, g.indexOf(src, FilePlay.FRAME_ON_START_HS, new byte[] { 0, 0, 0, 1, 0x41 }, 0));
		assertEquals(1, g.sizeOf(src, FilePlay.FRAME_ON_START));
		assertEquals("[2]", g.indexOf_Two(src, FilePlay.FRAME_ON_START, 0).getArr().toString());
	}

	@Test
	public void aPagerBuiltOnAnEmptyListPagesTheListItIsReloadedWith() {
		List<Integer> items = new ArrayList<Integer>();
		for (int i = 0; i < 25; i++) {
			items.add(i);
		}
		// The pager starts on an empty list with 10 items a page; reloading it with 25 items must
		// return the first page, items 0 to 9.
		PageDaoImpl pager = new PageDaoImpl(new ArrayList<Integer>(), 10);
		assertEquals(items.subList(0, 10), pager.updateList(items));
	}

	@Test
	public void aStreamOpenedOnAPathInANewFolderWritesThere() throws Exception {
		File file = new File(root, "new/10-00-00.264");
		FileUtils files = new FileUtils();
		// The folder named new does not exist yet; after this call the 13 bytes written must end
		// up in the file at that path once closeFile has run.
		files.creatSDDir2(file.getPath(), file.getName());
		files.writeFile(new byte[] { 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		files.closeFile();
		assertArrayEquals(new byte[] { 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, Files.readAllBytes(file.toPath()));
	}
}
