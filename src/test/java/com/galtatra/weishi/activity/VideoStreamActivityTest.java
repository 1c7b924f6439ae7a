/*
 * Tests each job of the live camera screen VideoStreamActivity against StandIns: live play, stop
 * and restart, a failed connection and its retry, snapshot, recording, PTZ commands, resolution,
 * camera audio, talk-back, turning the screen and Back, and taps made before the player exists.
 * Requests the screen sends are read back from StandIns.centerRequests and mediaRequests and told
 * apart by MESSAGETYPE. Files written under savePath are found by walking its folders. Recordings
 * are checked by decoding them with h264Decoder, and pictures by reading them with ImageIO, each
 * at 176 by 144. The audio tests hook ShadowAudioTrack and ShadowAudioRecord to capture the output
 * and to feed in a known tone.
 */
package com.galtatra.weishi.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.G711Coder;
import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.VideoInfo;

import h264.com.h264Decoder;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.StandIns;

/** The live camera screen, each of its jobs against the stand-ins. */
public class VideoStreamActivityTest extends LiveTest {

	/** STATE of each center request of the type, in arrival order. */
	private static List<String> states(String type) {
		// Arrival order is kept; callers that don't depend on it use contains or sort the list.
		List<String> r = new ArrayList<String>();
		for (Map<String, String> m : StandIns.centerRequests()) {
			if (type.equals(m.get("MESSAGETYPE"))) {
				r.add(m.get("STATE"));
			}
		}
		return r;
	}

	/**
	 * Walks dir depth first and collects every file whose name ends with end. listFiles returns
	 * null for a missing folder, and the loop guard turns that into an empty result, so a wait can
	 * poll before the folder exists.
	 */
	private static List<File> files(File dir, String end) {
		List<File> r = new ArrayList<File>();
		File[] l = dir.listFiles();
		for (int i = 0; l != null && i < l.length; i++) {
			if (l[i].isDirectory()) {
				r.addAll(files(l[i], end));
			} else if (l[i].getName().endsWith(end)) {
				r.add(l[i]);
			}
		}
		return r;
	}

	/**
	 * Every picture the screen saves must decode at the camera's frame size of 176 by 144.
	 */
	private static void assertPicture(File f) throws Exception {
		java.awt.image.BufferedImage img = ImageIO.read(f);
		assertEquals(176, img.getWidth());
		assertEquals(144, img.getHeight());
	}

	@Test
	public void theCameraPlaysLiveAndStopsAndStartsAgain() throws Exception {
		final VideoStreamActivity a = open(false).get();
		awaitFrame(a);
		// The shown frame has the stream's own size.
		assertEquals(176, shown(a).getWidth());
		assertEquals(144, shown(a).getHeight());
		// the detail's vod_play names the camera
		assertEquals("100001", StandIns.mediaRequests().get(0).get("DEVID"));
		assertEquals(View.GONE, a.findViewById(R.id.view_video_play_loading_h264).getVisibility());
		final TextView speed = (TextView) player(a).findViewById(R.id.tv_video_play_net_speed);
		until("the bit rate", () -> {
			// Each poll draws once more before the label is read.
			draw(a);
			// The pattern accepts "12Kbps" or "012Kbps" but not "0Kbps", so the shown rate must be
			// above zero.
			return speed.getText().toString().matches("0*[1-9]\\d*Kbps");
		});
		// live: frames are shown as fast as the camera sends them, with no backlog
		sleep(1000);
		assertTrue(player(a).mQueue.getQueuelSize() < 10);

		// The play button toggles. The first tap stops the player and brings a 10001 request with
		// STATE 222. The second sends a second media request, and data arrives again.
		bar(a).getPlay().performClick();
		until("the stop", () -> !player(a).isVideoPlaying() && states("10001").contains("222"));
		bar(a).getPlay().performClick();
		until("the stream again", () -> StandIns.mediaRequests().size() == 2 && player(a).isDataReceived());
	}

	@Test
	public void aFailedConnectionShowsTheRetryViewWhoseTapRetries() throws Exception {
		int closed;
		// The port comes from a ServerSocket bound to port 0 and closed at once, so nothing
		// listens there and the media connection fails.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// The media port is read from the login result, so changing it there steers the screen's
		// next connection.
		app().getLoginResult().setIntMediaPort(closed);
		final VideoStreamActivity a = open(false).get();
		// the player comes with the video detail
		until("the retry view", () -> a.findViewById(R.id.iv_video_play_retry_h264) != null
				&& a.findViewById(R.id.iv_video_play_retry_h264).getVisibility() == View.VISIBLE);
		final View retry = a.findViewById(R.id.iv_video_play_retry_h264);
		assertEquals("连接服务器失败，请重试", ((TextView) a.findViewById(R.id.tv_video_play_loading_h264)).getText().toString());

		// The port is set back to 60037 before the retry, so the second attempt, unlike the first,
		// reaches a frame.
		app().getLoginResult().setIntMediaPort(60037);
		retry.performClick();
		awaitFrame(a);
	}

	@Test
	public void theCameraButtonSavesTheFrameWithAClick() throws Exception {
		Uri click = Uri.parse("file:///system/media/audio/ui/camera_click.ogg");
		// The click sound is registered with ShadowMediaPlayer as 300 ms long and ready at once,
		// and every player created is captured for the check at the end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), click), new ShadowMediaPlayer.MediaInfo(300, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		final VideoStreamActivity a = open(false).get();
		awaitFrame(a);

		bar(a).getCamera().performClick();
		final File images = new File(savePath, "image");
		// Pictures may land in a subfolder of savePath/image, hence the recursive search. Each
		// poll also draws, so frames keep coming while the test waits.
		until("the snapshot", () -> {
			draw(a);
			return files(images, ".jpg").size() == 1;
		});
		File jpg = files(images, ".jpg").get(0);
		assertTrue(jpg.getName().startsWith("城市广场实况"));
		assertPicture(jpg);
		// The first MediaPlayer created, the one for the click, must be left in STARTED.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
	}

	@Test
	public void theRecordButtonWritesTheStreamWithItsCover() throws Exception {
		final VideoStreamActivity a = open(false).get();
		awaitFrame(a);

		bar(a).getRecord().performClick();
		final File videos = new File(savePath, "video");
		// the clip repeats every 2 s, so the recording soon holds its key frame
		until("a key frame in the recording", () -> {
			draw(a);
			List<File> l = files(videos, ".264");
			// The Annex-B start code 00 00 01 followed by 0x65 is an IDR slice: its low five bits
			// give NAL type 5. The pattern must appear after byte 0.
			return l.size() == 1 && indexOf(Files.readAllBytes(l.get(0).toPath()), new byte[] { 0, 0, 1, 0x65 }) > 0;
		});
		bar(a).getRecord().performClick();
		assertFalse(player(a).isVideoRecording());

		File rec = files(videos, ".264").get(0);
		byte[] d = Files.readAllBytes(rec.toPath());
		assertEquals(5, d[0]);
		// A recording sits two folders below video, inside the folder named after the video.
		assertEquals(new File(videos, "城市广场实况"), rec.getParentFile().getParentFile());
		assertArrayEquals(new int[] { 176, 144 }, decode(d));
		// The cover is saved under savePath/cache with the recording's name minus ".264".
		assertPicture(new File(savePath, "cache/" + rec.getName().replace(".264", "")));

		final RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
		final ListView list = (ListView) records.findViewById(R.id.lv_video_record);
		// A fresh RecordActivity must find the new file and list it with the file name as its
		// title.
		until("the recording listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(rec.getName(), ((VideoInfo) list.getAdapter().getItem(0)).getTitle());
	}

	/**
	 * A plain scan that returns the first index where p occurs in d, or -1. An empty p matches at
	 * 0.
	 */
	private static int indexOf(byte[] d, byte[] p) {
		for (int i = 0; i + p.length <= d.length; i++) {
			if (Arrays.equals(Arrays.copyOfRange(d, i, i + p.length), p)) {
				return i;
			}
		}
		return -1;
	}

	/** Decodes a .264 recording (13-byte header, then Annex-B) NAL by NAL; the picture size. */
	private static int[] decode(byte[] d) {
		h264Decoder dec = new h264Decoder();
		dec.InitDecoder();
		int[] size = new int[2];
		byte[] out = new byte[2000000];
		// p starts just after the 13-byte header. Each NAL runs to the next 00 00 00 01, searched
		// from p+4 so its own start code is skipped, or to the end of the data. For example, with
		// p=13 and a match 20 bytes past p+4, n is 37 and bytes 13 to 36 are decoded.
		for (int p = 13, n; p < d.length; p = n) {
			n = indexOf(Arrays.copyOfRange(d, p + 4, d.length), new byte[] { 0, 0, 0, 1 });
			n = n < 0 ? d.length : p + 4 + n;
			// The loop stops at the first NAL for which DecoderNal returns more than zero; size
			// then holds what that call filled in.
			if (dec.DecoderNal(Arrays.copyOfRange(d, p, n), n - p, 0, out, size) > 0) {
				break;
			}
		}
		dec.UninitDecoder();
		return size;
	}

	@Test
	public void theLandscapePanelSendsEachPtzCommand() throws Exception {
		// open(true) brings up the screen with the landscape PTZ panel.
		final VideoStreamActivity a = open(true).get();
		bar(a).getControllPtz().performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_video_play_controll_ptz_content).getVisibility());
		int[] buttons = { R.id.iv_controll_ptz_zoom_out, R.id.iv_controll_ptz_zoom_in, R.id.iv_controll_ptz_direct_left,
				R.id.iv_controll_ptz_direct_right, R.id.iv_controll_ptz_direct_top, R.id.iv_controll_ptz_direct_bottom,
				R.id.iv_controll_ptz_direct_center };
		// The camera's media request must exist before the taps, so each command has a device to
		// name.
		until("the camera", () -> StandIns.mediaRequests().size() > 0);
		for (int b : buttons) {
			a.findViewById(b).performClick();
		}
		// The seven buttons yield eight 10003 requests. The STATE values are sorted before the
		// comparison, so the order in which they arrive does not matter.
		until("eight commands", () -> states("10003").size() == 8);
		List<String> got = states("10003");
		Collections.sort(got);
		assertEquals(Arrays.asList("11", "12", "13", "14", "15", "16", "17", "22"), got);
		for (Map<String, String> m : StandIns.centerRequests()) {
			// Every PTZ request names device 100001.
			if ("10003".equals(m.get("MESSAGETYPE"))) {
				assertEquals("100001", m.get("DEVID"));
			}
		}
	}

	@Test
	public void theResolutionIsFetchedThenPicked() throws Exception {
		final VideoStreamActivity a = open(false).get();
		until("the camera", () -> StandIns.mediaRequests().size() > 0);
		final TextView resolv = bar(a).getResolvSet();
		assertEquals(View.VISIBLE, ((View) resolv.getParent()).getVisibility());
		// The first tap fetches the camera's settings and labels the current resolution; the
		// second tap opens the picker.
		resolv.performClick();
		until("the camera's settings", () -> "标清".equals(resolv.getText().toString()));

		resolv.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		tick();
		ListView list = (ListView) dialog.findViewById(R.id.lv_resolv_select);
		// The VGA row is found by its text, not by a fixed position; if it is missing, vga stays
		// -1.
		int vga = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("VGA".equals(list.getAdapter().getItem(i))) {
				vga = i;
			}
		}
		list.performItemClick(null, vga, vga);
		// Picking VGA stores RESOLUTION "5" in the device's settings, and the label then reads
		// VGA.
		until("the new resolution kept", () -> "5".equals(StandIns.deviceSettings("100001").get("RESOLUTION")));
		assertEquals("VGA", resolv.getText().toString());
	}

	@Test
	public void theVolumeButtonPlaysTheCamerasAudioUntilTappedAgain() throws Exception {
		// The list is synchronized because the listener may run on a thread other than the test's.
		final List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());
		ShadowAudioTrack.OnAudioDataWrittenListener l = (t, data, f) -> written.add(data);
		ShadowAudioTrack.addAudioDataListener(l);
		try {
			final VideoStreamActivity a = open(false).get();
			until("the camera", () -> StandIns.mediaRequests().size() > 0);
			assertTrue(bar(a).getVolume().isShown());
			bar(a).getVolume().performClick();
			until("the audio", () -> written.size() > 20);
			// the stand-in's 440 Hz tone, amplitude 8000, after G.711
			short max = 0;
			for (byte[] b : written.subList(0, 10)) {
				// Each buffer is 960 bytes, that is 480 16-bit samples.
				assertEquals(960, b.length);
				// Samples are little-endian shorts, and the peak over the first ten buffers must
				// fall within 500 of 8000.
				ByteBuffer s = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
				while (s.hasRemaining()) {
					max = (short) Math.max(max, s.getShort());
				}
			}
			assertTrue("peak " + max, max > 7500 && max < 8500);

			bar(a).getVolume().performClick();
			// After the stop, a 10001 request with STATE 224, the count of audio packets sent must
			// stay the same over 300 ms.
			until("the stop", () -> states("10001").contains("224"));
			int sent = StandIns.audioPacketsSent();
			sleep(300);
			assertEquals(sent, StandIns.audioPacketsSent());
		} finally {
			// The listener is removed in finally so it can't outlive this test.
			ShadowAudioTrack.removeAudioDataListener(l);
		}
	}

	/** The phone's microphone hears a 1 kHz tone, given as fast as 8 kHz recording goes. */
	private static short[] microphone() {
		// Eight samples of one sine period; at 8 kHz that gives 1 kHz. For example, sample 2 is
		// 6000·sin(π/2) = 6000.
		final short[] tone = new short[8];
		for (int i = 0; i < 8; i++) {
			tone[i] = (short) (6000 * Math.sin(2 * Math.PI * i / 8));
		}
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
				// n bytes are n/2 samples, and 8 kHz means 8 samples per millisecond, so the sleep
				// is n/16 ms. For example, 320 bytes sleep 20 ms, as long as real recording would
				// take.
				sleep(n / 16);
				ByteBuffer s = ByteBuffer.wrap(b, off, n).order(ByteOrder.LITTLE_ENDIAN);
				// Every read starts again at tone[0] and writes only whole shorts; an odd last
				// byte is left as it was.
				for (int i = 0; s.remaining() >= 2; i++) {
					s.putShort(tone[i % 8]);
				}
				return n;
			}
		});
		return tone;
	}

	private static String lastMediaRequest() {
		List<Map<String, String>> l = StandIns.mediaRequests();
		// The type of the newest media request; the lookup throws if none has been sent.
		return l.get(l.size() - 1).get("MESSAGETYPE");
	}

	@Test
	public void theMicButtonTalksBackUntilTappedAgain() throws Exception {
		short[] tone = microphone();
		final VideoStreamActivity a = open(false).get();
		until("the camera", () -> StandIns.mediaRequests().size() > 0);
		assertTrue(bar(a).getMic().isShown());
		bar(a).getMic().performClick();
		until("talk-back audio", () -> StandIns.talkPackets().size() > 3);
		// Starting talk-back makes the second media request, of type 10020.
		assertEquals("10020", StandIns.mediaRequests().get(1).get("MESSAGETYPE"));
		byte[] p = StandIns.talkPackets().get(0);
		// A talk packet starts with the session key in GBK bytes, padded or cut to 32, followed by
		// µ-law audio.
		byte[] key = Arrays.copyOf(app().getLoginResult().getStrSessionKey().getBytes("GBK"), 32);
		assertArrayEquals(key, Arrays.copyOf(p, 32));
		byte[] pcm = new G711Coder().G711DecodeUlawToLinear(p, 32, p.length - 32);
		ByteBuffer s = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
		// Each decoded sample must be within 200 of the tone. The comparison assumes the packet's
		// audio begins at tone[0], as each read does.
		for (int i = 0; s.hasRemaining(); i++) {
			assertEquals(tone[i % 8], s.getShort(), 200);
		}

		bar(a).getMic().performClick();
		// Tapping again leaves 10022 as the last media request.
		until("the stop", () -> "10022".equals(lastMediaRequest()));
	}

	@Test
	public void fullScreenTurnsTheScreenAndBackSavesTheCoverAndCloses() throws Exception {
		// Talk-back runs as well, so closing the screen must end it too.
		microphone();
		ActivityController<VideoStreamActivity> c = open(false);
		final VideoStreamActivity a = c.get();
		awaitFrame(a);
		bar(a).getMic().performClick();
		until("talk-back", () -> StandIns.talkPackets().size() > 0);

		bar(a).getChangeScreen().performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		// The screen only requests landscape, so the test delivers the matching configuration
		// change itself, and the landscape PTZ view appears while the panel below hides.
		Configuration land = new Configuration(a.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(land);
		assertNotNull(a.findViewById(R.id.view_video_play_ptz_land));
		assertEquals(View.GONE, a.findViewById(R.id.view_video_stream_other).getVisibility());

		// Back leaves landscape first, then the screen
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		Configuration port = new Configuration(land);
		port.orientation = Configuration.ORIENTATION_PORTRAIT;
		c.configurationChange(port);
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_video_stream_other).getVisibility());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// the display goes on drawing the frames decoded while the stream stops
		long end = java.time.Instant.now().toEpochMilli() + 60000;
		for (int i = 0; !a.isFinishing() && java.time.Instant.now().toEpochMilli() < end; i++) {
			draw(a);
			sleep(5);
			if (i % 20 == 19) {
				tick();
			}
		}
		assertTrue(a.isFinishing());
		// The cover is saved as cache/100001, under the device id.
		assertPicture(new File(savePath, "cache/100001"));
		// Closing brought the 10001 request with STATE 222, stopped the player, and left 10022 as
		// the last media request.
		assertTrue(states("10001").contains("222"));
		assertFalse(player(a).isVideoPlaying());
		assertEquals("10022", lastMediaRequest());
	}

	@Test
	public void tapsBeforeThePlayerComesDoNothingAndShareFlipsInPortrait() throws Exception {
		final VideoStreamActivity a;
		// the portal (which answers under this lock) holds the video detail back: no player yet
		synchronized (System.getProperties().get("stubs.StandIns")) {
			a = open(false).get();
			bar(a).getCamera().performClick();
			bar(a).getRecord().performClick();
			bar(a).getPlay().performClick();
			bar(a).getShare().performClick();
		}
		// Leaving the block lets the detail through. Share then flips the picture vertically in
		// portrait.
		awaitFrame(a);
		bar(a).getShare().performClick();
		assertTrue(player(a).isInvertVertical());
	}
}
