// Stand-in for the media server and its cameras (center host, media.streamhub.example): TCP 60037
// streams a camera's clip (stubs/data, named in center.xml) as marker + 12-byte header + H.264 at
// 25 fps and answers talk-back requests; UDP 60034 answers the port pierce and sends G.711 audio
// when the center asks; UDP 60036 takes talk-back audio.
package stubs;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

class MediaServer {
	static final byte[] MARK = { 1, 2, 3, 4 };

	static void start() throws IOException {
		StandIns.serve(new ServerSocket(60037, 50, StandIns.LO), MediaServer::handle);
		DatagramSocket pierce = new DatagramSocket(60034, StandIns.LO), talk = new DatagramSocket(60036, StandIns.LO);
		StandIns.thread(() -> {
			byte[] b = new byte[64];
			for (;;) {
				DatagramPacket d = new DatagramPacket(b, b.length);
				pierce.receive(d);
				if (new String(b, 0, d.getLength(), "ISO-8859-1").equals("test")) {
					StandIns.<Map<Integer, SocketAddress>>get("pierce").put(d.getPort(), d.getSocketAddress());
					pierce.send(new DatagramPacket(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(d.getPort()).array(), 4, d.getSocketAddress()));
				}
			}
		});
		StandIns.thread(() -> {
			for (;;) {
				DatagramPacket d = new DatagramPacket(new byte[65536], 65536);
				talk.receive(d);
				StandIns.<List<byte[]>>get("talk").add(Arrays.copyOf(d.getData(), d.getLength()));
			}
		});
	}

	static void handle(Socket s) throws Exception {
		Map<String, String> m = StandIns.tags(StandIns.read(s.getInputStream(), "</MESSAGEREQ>"));
		StandIns.<List<Map<String, String>>>get("log.media").add(m);
		String type = m.getOrDefault("MESSAGETYPE", "");
		if (type.equals("10020")) s.getOutputStream().write("OK".getBytes());
		Map<String, String> dev;
		synchronized (StandIns.S) {
			dev = StandIns.find(StandIns.table("center", "device"), "DEVID", m.get("DEVID"));
		}
		if (type.equals("10036") && dev != null) stream(s.getOutputStream(), Files.readAllBytes(new File(StandIns.DATA, dev.get("clip")).toPath()));
	}

	/** Sends the clip in a loop, one access unit every 40 ms, until the client goes away. The
	 * timestamp is RTP's 90 kHz video clock, 3600 a frame. */
	static void stream(OutputStream o, byte[] d) throws Exception {
		List<int[]> pk = packets(d);
		if (pk.isEmpty()) return;
		for (int loop = 0, q = 0, last = -1;; loop++)
			for (int[] k : pk) {
				int f = loop * (pk.get(pk.size() - 1)[2] + 1) + k[2];
				if (f != last) {
					o.flush();
					Thread.sleep(40L * (f - last));
					last = f;
				}
				byte[] b = new byte[16 + k[1]];
				ByteBuffer.wrap(b).put(MARK).put((byte) 0x80).put((byte) 96).putShort((short) q++).putInt(f * 3600);
				System.arraycopy(d, k[0], b, 16, k[1]);
				o.write(b);
			}
	}

	/** Cuts an Annex-B stream into {offset, length, access unit} payloads the client can split on MARK,
	 * ending at access units where it can: at least 8 bytes each (packets of 20+), none holding MARK,
	 * none leaving the client's matcher (which starts 8 bytes into the payload and does not retry a
	 * mismatching byte) part-way into MARK. */
	static List<int[]> packets(byte[] d) {
		List<Integer> au = new ArrayList<>();
		for (int i = 0, prev = 1; i + 3 < d.length; i++)
			if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
				if (prev == 1 || prev == 5) au.add(i > 0 && d[i - 1] == 0 ? i - 1 : i);
				prev = d[i + 3] & 31;
				i += 2;
			}
		au.add(d.length);
		List<int[]> r = new ArrayList<>();
		for (int p = au.get(0), a = 0, e = d.length; p < e;) {
			while (au.get(a + 1) <= p) a++;
			int n = au.get(a + 1) - p, l = 0;
			for (int pass = 0; pass < 2 && l == 0; pass++)
				for (int k = Math.min(n, 1400); l == 0 && k < n + 1400 && k <= e - p; k = k > n || k <= 8 ? Math.max(k + 1, n + 1) : k - 1)
					if (k >= 8 && (k == e - p || e - p - k >= 8) && fits(d, p, k, pass == 0)) l = k;
			int[] v = r.isEmpty() ? null : r.get(r.size() - 1);
			if (l == 0 && v != null && e - 8 - v[0] >= 8 && fits(d, v[0], e - 8 - v[0], false)) {
				// the clip's end only fits as the last 8 bytes: move the previous cut there
				v[1] = e - 8 - v[0];
				p = e - 8;
				continue;
			}
			r.add(new int[] { p, l = l == 0 ? e - p : l, a });
			p += l;
		}
		return r;
	}

	static boolean fits(byte[] d, int p, int n, boolean strict) {
		int x = 0;
		for (int m = p + 8; m < p + n; m++)
			if ((x = d[m] == MARK[x] ? x + 1 : 0) == 4) return false;
		for (int m = p; strict && x == 0 && m + 3 < p + n; m++)
			if (d[m] == 1 && d[m + 1] == 2 && d[m + 2] == 3 && d[m + 3] == 4) return false;
		return x == 0;
	}

	/** Starts or stops 440 Hz G.711 u-law audio, 480 samples every 60 ms, to the client that pierced
	 * from port (or the center client's host at that port). */
	static void audio(int port, InetAddress from, boolean on) {
		Object tok = new Object();
		if (!on) {
			StandIns.<Map<Integer, Object>>get("audio").remove(port);
			return;
		}
		StandIns.<Map<Integer, Object>>get("audio").put(port, tok);
		SocketAddress to = StandIns.<Map<Integer, SocketAddress>>get("pierce").getOrDefault(port, new InetSocketAddress(from, port));
		AtomicInteger sent = StandIns.get("sent");
		StandIns.thread(() -> {
			try (DatagramSocket u = new DatagramSocket()) {
				u.connect(to);
				for (int n = 0; StandIns.<Map<Integer, Object>>get("audio").get(port) == tok; n++) {
					byte[] b = new byte[492];
					ByteBuffer.wrap(b).put((byte) 0x80).put((byte) 0).putShort((short) n).putInt(n * 480).putInt(port);
					for (int i = 0; i < 480; i++) b[12 + i] = ulaw((int) (8000 * Math.sin(2 * Math.PI * 440 * (n * 480 + i) / 8000)));
					u.send(new DatagramPacket(b, b.length));
					sent.incrementAndGet();
					Thread.sleep(60);
				}
			} finally {
				StandIns.<Map<Integer, Object>>get("audio").remove(port, tok);
			}
		});
	}

	/** ITU-T G.711 u-law of one 16-bit sample. */
	static byte ulaw(int s) {
		int sign = s < 0 ? 0x80 : 0, e = 7;
		s = Math.min(Math.abs(s), 32635) + 0x84;
		for (int m = 0x4000; (s & m) == 0 && e > 0; m >>= 1) e--;
		return (byte) ~(sign | e << 4 | (s >> (e + 3)) & 0x0F);
	}
}
