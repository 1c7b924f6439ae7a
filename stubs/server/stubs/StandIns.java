// Starts the stand-ins for the app's outside servers (center, media, HTTP portal, WeChat's sign-in API) on 127.0.0.1 and
// gives tests what they received. State lives in one map kept in the system properties, so every
// class loader in the JVM (plain JUnit, each Robolectric sandbox) sees the same servers and data.
package stubs;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.*;

public final class StandIns {
	static final InetAddress LO = InetAddress.getLoopbackAddress();
	static final File DATA = new File(System.getProperty("stubs.data", "stubs/data"));
	@SuppressWarnings("unchecked")
	static final Map<String, Object> S = (Map<String, Object>) System.getProperties()
			.computeIfAbsent("stubs.StandIns", k -> new ConcurrentHashMap<String, Object>());

	interface Conn { void run(Socket s) throws Exception; }
	interface Job { void run() throws Exception; }

	/** Starts every server once per JVM; later calls do nothing. */
	public static synchronized void start() {
		synchronized (S) {
			if (S.containsKey("on")) return;
			reset();
			try {
				CenterServer.start();
				MediaServer.start();
				ApiServer.start();
				WeChatServer.start();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			S.put("on", true);
		}
	}

	/** Puts all server data back to the data files and forgets what was received. */
	public static void reset() {
		synchronized (S) {
			S.put("center", xml("center.xml"));
			S.put("api", xml("api.xml"));
			for (String k : new String[] { "log.center", "log.media", "talk" })
				S.put(k, Collections.synchronizedList(new ArrayList<>()));
			S.put("pierce", new ConcurrentHashMap<Integer, SocketAddress>());
			S.put("audio", new ConcurrentHashMap<Integer, Object>());
			S.put("sent", new AtomicInteger());
			S.put("wechat", xml("wechat.xml"));
			S.put("wx.used", ConcurrentHashMap.newKeySet());
			S.put("wx.tokens", new ConcurrentHashMap<String, String[]>());
		}
	}

	public static void main(String[] a) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** Center requests in arrival order: every leaf element of the XML (MESSAGETYPE, DEVID, STATE, ...);
	 * a 6001 entry also holds the reply's FLAG and SESSIONKEY. */
	public static List<Map<String, String>> centerRequests() { return copy(get("log.center")); }

	/** Media TCP requests (10036 stream, 10020/10022 talk-back), same form. */
	public static List<Map<String, String>> mediaRequests() { return copy(get("log.media")); }

	/** Talk-back datagrams received on UDP 60036. */
	public static List<byte[]> talkPackets() { synchronized (get("talk")) { return new ArrayList<>(get("talk")); } }

	/** Audio packets sent to clients so far. */
	public static int audioPacketsSent() { return ((AtomicInteger) get("sent")).get(); }

	/** The kept IPC settings of a camera (RESOLUTION, BITRATE, FRAMERATE, ...), or null. */
	public static Map<String, String> deviceSettings(String devId) {
		synchronized (S) {
			Map<String, String> m = find(table("center", "setting"), "DEVID", devId);
			return m == null ? null : new LinkedHashMap<>(m);
		}
	}

	/** Portal users (u_id, u_name, u_password, u_nickname, u_photo, u_points, u_fav, u_openid, ...). */
	public static List<Map<String, String>> users() { return copy(table("api", "user")); }

	/** Portal comments (c_vid, c_content, c_name, c_time, ...). */
	public static List<Map<String, String>> comments() { return copy(table("api", "comment")); }

	/** Portal videos (vod_id, vod_up, vod_hits, vod_play, ...). */
	public static List<Map<String, String>> videos() { return copy(table("api", "vod")); }

	@SuppressWarnings("unchecked")
	static <T> T get(String k) { return (T) S.get(k); }

	static List<Map<String, String>> table(String file, String tag) {
		Map<String, List<Map<String, String>>> m = get(file);
		return m.computeIfAbsent(tag, k -> new ArrayList<>());
	}

	static List<Map<String, String>> copy(List<Map<String, String>> l) {
		synchronized (S) {
			synchronized (l) {
				List<Map<String, String>> r = new ArrayList<>();
				for (Map<String, String> m : l) r.add(new LinkedHashMap<>(m));
				return r;
			}
		}
	}

	static Map<String, String> find(List<Map<String, String>> l, String k, String v) {
		for (Map<String, String> m : l) if (m.get(k) != null && m.get(k).equals(v)) return m;
		return null;
	}

	/** Reads a data file of flat elements: element name → list of attribute maps, in file order. */
	static Map<String, List<Map<String, String>>> xml(String name) {
		try {
			String t = new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8)
					.replaceAll("(?s)<!--.*?-->|<\\?.*?\\?>", "");
			Map<String, List<Map<String, String>>> r = new LinkedHashMap<>();
			Matcher e = Pattern.compile("<(\\w+)\\s([^>]*?)/?>").matcher(t);
			while (e.find()) {
				Map<String, String> m = new LinkedHashMap<>();
				Matcher a = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(e.group(2));
				while (a.find()) m.put(a.group(1), a.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&"));
				r.computeIfAbsent(e.group(1), k -> new ArrayList<>()).add(m);
			}
			return r;
		} catch (IOException x) {
			throw new UncheckedIOException(x);
		}
	}

	/** Leaf elements of a request: name → text. */
	static Map<String, String> tags(String x) {
		Map<String, String> m = new LinkedHashMap<>();
		Matcher t = Pattern.compile("<(\\w+)[^>]*>([^<]*)</\\1>").matcher(x);
		while (t.find()) m.put(t.group(1), t.group(2));
		return m;
	}

	/** Reads until the text holds end, the peer closes or 64 KB arrive. */
	static String read(InputStream in, String end) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; !b.toString("UTF-8").contains(end) && b.size() < 65536 && (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
		return b.toString("UTF-8");
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) b.append(b.length() > 0 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			return "{" + b + "}";
		}
		if (o instanceof List) {
			for (Object e : (List<?>) o) b.append(b.length() > 0 ? "," : "").append(json(e));
			return "[" + b + "]";
		}
		for (char c : String.valueOf(o).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return "\"" + b + "\"";
	}

	static void thread(Job j) {
		Thread t = new Thread(() -> {
			try {
				j.run();
			} catch (Exception e) {
				// a closed peer or socket ends this worker
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** Accepts connections on s, each on its own thread, closed when c returns. */
	static void serve(ServerSocket s, Conn c) {
		thread(() -> {
			for (;;) {
				Socket k = s.accept();
				thread(() -> {
					try (Socket x = k) {
						x.setSoTimeout(15000);
						c.run(x);
					}
				});
			}
		});
	}

	/** Makes every portal API call answer 404, as a server fault would, until the next reset(). */
	public static void apiDown() {
		synchronized (S) {
			table("api", "down").add(new HashMap<>());
		}
	}
}
