package com.galtatra.weishi.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.galtatra.weishi.activity.LiveTest;
import com.galtatra.weishi.entity.H264DataPacket;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The player's two ways of finding frames in the packets a receiver queues: by start code, or by
 * the frame length in each packet's header.
 */
public class H264PlayViewTest extends LiveTest {

	private static final byte[] CLIP = read("cam1.h264");

	private static byte[] read(String name) {
		try {
			return Files.readAllBytes(new File("stubs/data", name).toPath());
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A packet as the receivers queue it: 12-byte header, then the payload. */
	private static H264DataPacket packet(int b0, int b1, int frameLen, byte[] d, int off, int n) {
		H264DataPacket p = new H264DataPacket();
		p.dataBuff = new byte[12 + n];
		ByteBuffer.wrap(p.dataBuff).put((byte) b0).put((byte) b1);
		ByteBuffer.wrap(p.dataBuff, 8, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(frameLen);
		System.arraycopy(d, off, p.dataBuff, 12, n);
		p.frameLen = p.dataBuff.length;
		return p;
	}

	/** Starts a player whose receiver (UDP, to which the media stand-in sends no video) stays idle. */
	private H264PlayView start(Activity a) {
		H264PlayView v = new H264PlayView(a);
		a.setContentView(v);
		v.setIsTCP(0);
		v.setP2PVideoPlay(app(), handler, false);
		v.startMonitor("100001", "城市广场");
		return v;
	}

	private static void awaitPicture(Activity a) throws Exception {
		awaitFrame(a);
		assertEquals(176, shown(a).getWidth());
		assertEquals(144, shown(a).getHeight());
	}

	@Test
	public void startCodesFindTheFramesWhereverThePacketsCut() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		H264PlayView v = start(a);
		// before the first packet from a camera (0x80/0x81) comes, anything else is passed over
		v.mQueue.addH264Data(packet(0, 2, 97, CLIP, 0, 97));
		for (int p = 0; p < CLIP.length; p += 97) {
			v.mQueue.addH264Data(packet(0x80, 0, 0, CLIP, p, Math.min(97, CLIP.length - p)));
		}
		awaitPicture(a);
		v.stopPlay(true);
	}

	@Test
	public void theFrameLengthJoinsAFramesPackets() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		H264PlayView v = start(a);
		for (int[] au : accessUnits(CLIP)) {
			for (int p = au[0]; p < au[1]; p += 1000) {
				v.mQueue.addH264Data(packet(0x80, 2, au[1] - au[0], CLIP, p, Math.min(1000, au[1] - p)));
			}
		}
		awaitPicture(a);
		v.stopPlay(true);
	}

	/** {start, end} of each access unit: a new one at SPS, or at a slice after a slice. */
	private static List<int[]> accessUnits(byte[] d) {
		List<Integer> starts = new ArrayList<Integer>();
		for (int i = 0, prev = 0; i + 3 < d.length; i++) {
			if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
				int t = d[i + 3] & 31;
				if (t == 7 || (t == 1 || t == 5) && (prev == 1 || prev == 5)) {
					starts.add(i > 0 && d[i - 1] == 0 ? i - 1 : i);
				}
				prev = t;
				i += 2;
			}
		}
		starts.add(d.length);
		List<int[]> r = new ArrayList<int[]>();
		for (int i = 0; i + 1 < starts.size(); i++) {
			r.add(new int[] { starts.get(i), starts.get(i + 1) });
		}
		return r;
	}

	@Test
	public void aPortChangeBeforeAnyFrameAndANewPictureSize() throws Exception {
		final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		H264PlayView v = start(a);
		Thread change = new Thread(v::changeDvsPlayPort);
		change.setDaemon(true);
		change.start();
		change.join(5000);
		assertFalse("the port change waits", change.isAlive());
		queue(v, CLIP);
		awaitPicture(a);

		// the camera is set to 320x240 while it streams
		queue(v, read("cam2.h264"));
		until("the 320x240 picture", () -> {
			draw(a);
			return shown(a).getWidth() == 320 && shown(a).getHeight() == 240;
		});
		v.stopPlay(true);
		// and the next stream is 176x144 again
		v.startMonitor("100001", "城市广场");
		queue(v, CLIP);
		awaitPicture(a);
		v.stopPlay(true);
	}

	/** The clip's access units, one packet each with its length. */
	private static void queue(H264PlayView v, byte[] clip) {
		for (int[] au : accessUnits(clip)) {
			v.mQueue.addH264Data(packet(0x80, 2, au[1] - au[0], clip, au[0], au[1] - au[0]));
		}
	}
}
