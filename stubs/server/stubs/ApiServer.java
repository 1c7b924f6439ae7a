// Stand-in for the portal's web server (www.media-host.example) and the other web hosts the app
// names (www.vodsite.example, m.vodsite.example, www.avatars.example, bbs.*) on port 80: the JSON API
// under /appmaker/ worked from stubs/data/api.xml, the poster RSS, the video file with Range,
// placeholder images and the pages listed in the data.
package stubs;

import static java.nio.charset.StandardCharsets.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.time.Instant;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Answers each connection with one response and marks it Connection: close, where an HTTP/1.1
 * server by default keeps the connection open for further requests; handle reads only the first
 * request line and headers it is given.
 */
class ApiServer {
	static final String[] USER = "u_id,u_qid,u_name,u_password,u_qq,u_email,u_status,u_logintime,u_loginnum,u_openid,u_nickname,u_photo,u_loginip".split(",");

	static void start() throws IOException {
		StandIns.serve(new ServerSocket(80, 50, StandIns.LO), ApiServer::handle);
	}

	static void handle(Socket s) throws Exception {
		InputStream in = new BufferedInputStream(s.getInputStream());
		String[] rl = line(in).split(" ");
		Map<String, String> h = new HashMap<>();
		for (String l; !(l = line(in)).isEmpty();) h.put(l.replaceAll(":.*", "").toLowerCase(), l.replaceAll("^[^:]*:\\s*", ""));
		// The body is taken only by Content-Length, 0 when absent; a request body sent with
		// Transfer-Encoding: chunked, which HTTP/1.1 servers are required to decode, is not read
		// here, so its form fields never reach p.
		String body = new String(in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0"))), UTF_8);
		String t = rl[1].replaceFirst("^\\w+://[^/]*", ""), path = t.replaceAll("\\?.*", "").replaceAll("^/+", "/");
		Map<String, String> q = form(t.contains("?") ? t.substring(t.indexOf('?') + 1) : ""), p = new HashMap<>(q);
		p.putAll(form(body));
		String type = "text/html; charset=utf-8", extra = "", m = q.getOrDefault("m", "");
		int code = 200;
		byte[] b = null;
		synchronized (StandIns.S) {
			Map<String, String> x = StandIns.find(table("page"), "path", path);
			if (path.matches("/appmaker/(user|app_interface)/\\w+\\.php")) {
				String j = table("down").isEmpty() ? api(path.replaceAll(".*/", ""), p, s.getInetAddress().getHostAddress()) : null;
				b = j == null ? null : j.getBytes(UTF_8);
				type = "application/json; charset=utf-8";
			} else if (path.matches("/(index\\.php)?") && m.equals("label-haibao.xml")) {
				x = table("poster").get(0);
				b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>" + x.get("title") + "</title><link>"
						+ x.get("link") + "</link><image><url>" + x.get("url") + "</url></image></channel></rss>").getBytes(UTF_8);
				type = "text/xml; charset=utf-8";
			} else if (path.matches("/(index\\.php)?") && m.matches("vod-detail-id-\\d+\\.html")) {
				x = StandIns.find(table("vod"), "vod_id", m.replaceAll("\\D", ""));
				b = x == null ? null : page(x.get("vod_name"), x.get("vod_keywords"));
			} else if (x != null && h.getOrDefault("host", "").startsWith(x.get("host"))) b = page(x.get("title"), t);
		}
		if (path.matches("/images/[\\w/]+\\.(png|jpg)")) {
			BufferedImage i = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			int[] px = new int[64 * 48];
			Arrays.fill(px, path.hashCode() & 0x7f7f7f | 0x404040);
			i.setRGB(0, 0, 64, 48, px, 0, 64);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(i, "png", o);
			b = o.toByteArray();
			type = "image/png";
		} else if (path.matches("/media/\\w+\\.mp4") && new File(StandIns.DATA, path.substring(7)).isFile()) {
			b = Files.readAllBytes(new File(StandIns.DATA, path.substring(7)).toPath());
			int a = 0, e = b.length - 1;
			Matcher r = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(h.getOrDefault("range", ""));
			type = "video/mp4";
			extra = "Accept-Ranges: bytes\r\n";
			// Only the first byte range in the Range header is used, since find() runs once:
			// "bytes=0-1,5-6" is answered as 206 with bytes 0 to 1 alone, while HTTP lets a server
			// answer several ranges with one multipart/byteranges body.
			if (r.find() && !(r.group(1) + r.group(2)).isEmpty()) {
				if (r.group(1).isEmpty()) a = Math.max(0, b.length - Integer.parseInt(r.group(2)));
				else {
					a = Integer.parseInt(r.group(1));
					if (!r.group(2).isEmpty()) e = Math.min(e, Integer.parseInt(r.group(2)));
				}
				code = a > e ? 416 : 206;
				extra += "Content-Range: bytes " + (code == 206 ? a + "-" + e : "*") + "/" + b.length + "\r\n";
				b = code == 206 ? Arrays.copyOfRange(b, a, e + 1) : new byte[0];
			}
		}
		if (b == null) {
			code = 404;
			b = "Not Found".getBytes(UTF_8);
			type = "text/plain";
		}
		OutputStream o = s.getOutputStream();
		o.write(("HTTP/1.1 " + code + " " + Map.of(200, "OK", 206, "Partial Content", 404, "Not Found", 416, "Range Not Satisfiable").get(code)
				+ "\r\nContent-Type: " + type + "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n" + extra + "\r\n").getBytes(ISO_8859_1));
		if (!rl[0].equals("HEAD")) o.write(b);
		o.flush();
	}

	/** One call of the portal API; null for an unknown call or video (answered 404). */
	static String api(String n, Map<String, String> p, String ip) {
		List<Map<String, String>> V = table("vod"), U = table("user"), C = table("comment"), CH = table("ch");
		String a = p.getOrDefault("action", ""), now = "" + Instant.now().getEpochSecond();
		Map<String, String> u = StandIns.find(U, "u_id", p.get("uid")), v = StandIns.find(V, "vod_id", p.get("vid"));
		switch (n) {
		case "user.php":
			if (a.equals("userLogin")) {
				u = StandIns.find(U, "u_name", p.get("username"));
				if (u == null || u.get("u_password").isEmpty() || !u.get("u_password").equalsIgnoreCase(p.getOrDefault("password", "")))
					return msg("1", "用户名或密码错误");
				return login(u, ip, now, "200");
			}
			if (!a.matches("updatePwd|updateInfor")) return msg("3", "未知操作");
			if (u == null) return msg("1", "用户不存在");
			if (a.equals("updateInfor")) {
				for (String k : new String[] { "nickname", "photo" }) if (p.containsKey(k)) u.put("u_" + k, p.get(k));
				return msg("0", "资料修改成功");
			}
			String w = p.getOrDefault("password", "");
			if (w.isEmpty() || !w.equals(p.get("password2"))) return msg("2", "两次输入的密码不一致");
			u.put("u_password", w);
			return msg("0", "密码修改成功");
		case "qquser.php":
			String o = p.getOrDefault("openid", "");
			if (o.isEmpty()) return msg("2", "缺少openid");
			if ((u = StandIns.find(U, "u_openid", o)) == null) {
				int id = U.stream().mapToInt(x -> Integer.parseInt(x.get("u_id"))).max().orElse(0) + 1;
				U.add(u = new LinkedHashMap<>(Map.of("u_id", "" + id, "u_qid", "0", "u_name", "wx_" + o, "u_password", "", "u_nickname", "微信用户" + id,
						"u_photo", "http://www.avatars.example/images/tx/" + (id % 30 + 1) + ".jpg", "u_status", "1", "u_openid", o, "u_points", "0", "u_fav", "")));
			}
			return login(u, ip, now, "0");
		case "points.php":
			if (u == null) return msg("0", "用户不存在");
			if (a.equals("pointsadd")) u.put("u_points", "" + (Integer.parseInt(u.get("u_points")) + 1));
			else if (!a.equals("points")) return msg("2", "未知操作");
			return json("code", "1", "message", "", "data", List.of(Map.of("u_id", u.get("u_id"), "u_points", u.get("u_points"))));
		case "Focus.php":
			if (u == null || v == null) return msg("2", u == null ? "用户不存在" : "视频不存在");
			List<String> f = favs(u);
			if (f.contains(v.get("vod_id"))) return msg("1", "已经收藏过了");
			f.add(v.get("vod_id"));
			u.put("u_fav", String.join(",", f));
			return msg("0", "收藏成功");
		case "Focuslist.php":
			return u == null ? msg("2", "用户不存在") : json("code", "1", "data", List.of(Map.of("u_fav", u.get("u_fav"))));
		case "praise.php":
			String j = p.getOrDefault("judge", "");
			if (v == null || !j.matches("[yn]")) return msg("0", "操作失败");
			v.put("vod_up", "" + Math.max(0, Integer.parseInt(v.get("vod_up")) + (j.equals("y") ? 1 : -1)));
			return j.equals("y") ? msg("1", "点赞成功") : msg("2", "已取消点赞");
		case "comment.php":
			String c = p.getOrDefault("comment", "").trim();
			if (v == null || c.isEmpty()) return msg("0", "评论失败");
			Map<String, String> r = new LinkedHashMap<>(Map.of("c_id", "" + (C.size() + 1), "c_type", p.getOrDefault("vtype", ""), "c_vid", v.get("vod_id"),
					"c_rid", "0", "c_hide", "0", "c_name", p.getOrDefault("username", ""), "c_ip", ip, "c_content", c, "c_time", now));
			r.put("c_nickname", p.getOrDefault("nickname", ""));
			r.put("c_photo", p.getOrDefault("photo", ""));
			C.add(r);
			return msg("1", "评论成功");
		case "commentlist.php":
			List<Map<String, String>> l = filter(C, x -> x.get("c_vid").equals(p.get("vid")) && x.get("c_hide").equals("0"));
			return l.isEmpty() ? msg("0", "暂无评论") : json("code", "1", "message", "", "data", l);
		case "indexlist.php":
			l = new ArrayList<>(V);
			l.sort(Comparator.comparingInt(x -> -Integer.parseInt(x.get("vod_hits"))));
			List<Object> g = new ArrayList<>();
			for (int i = 0; i < Math.min(10, l.size()); i += 5) g.add(Map.of("group", vods(l.subList(i, Math.min(i + 5, l.size())))));
			return json("recomm", g);
		case "indexlist2.php":
			Map<String, Integer> k = new HashMap<>();
			for (Map<String, String> x : U) for (String id : favs(x)) k.merge(id, 1, Integer::sum);
			l = filter(V, x -> k.containsKey(x.get("vod_id")));
			l.sort(Comparator.comparingInt(x -> -k.get(x.get("vod_id"))));
			return json("recomm", List.of(Map.of("group", vods(l))));
		case "searchlist.php":
			String w2 = p.getOrDefault("key", "").trim(), lw = w2.toLowerCase();
			l = filter(V, x -> !lw.isEmpty() && (x.get("vod_name") + " " + x.get("vod_keywords")).toLowerCase().contains(lw));
			return json("total", "" + l.size(), "count", "" + l.size(), "key", w2, "keylist", vods(l));
		case "itemlist.php":
			String ch = p.containsKey("classpath") ? p.get("classpath") : p.getOrDefault("channel_id", "");
			l = filter(V, x -> x.get("vod_cid").equals(ch) || StandIns.find(filter(CH, y -> y.get("list_pid").equals(ch)), "list_id", x.get("vod_cid")) != null);
			return json("total", "" + l.size(), "count", "" + l.size(), "keylist", vods(l));
		case "detail.php":
			v = StandIns.find(V, "vod_id", p.containsKey("id") ? p.get("id") : p.get("video_id"));
			return v == null ? null : StandIns.json(vods(List.of(v)).get(0));
		case "categorylist.php":
			return json("category", channels(CH, "0"));
		}
		return null;
	}

	static String login(Map<String, String> u, String ip, String now, String code) {
		u.put("u_loginip", ip);
		u.put("u_logintime", now);
		u.put("u_loginnum", "" + (Integer.parseInt(u.getOrDefault("u_loginnum", "0")) + 1));
		Map<String, String> d = new LinkedHashMap<>();
		for (String k : USER) d.put(k, u.getOrDefault(k, ""));
		return json("code", code, "message", "登录成功", "data", List.of(d));
	}

	/** Videos as the API shows them: stored fields plus thumb, share link and channel name. */
	static List<Map<String, String>> vods(List<Map<String, String>> l) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> v : l) {
			Map<String, String> o = new LinkedHashMap<>(v), c = StandIns.find(table("ch"), "list_id", v.get("vod_cid"));
			o.putIfAbsent("vod_picthumb", v.get("imgsrc").replace("cover", "thumb"));
			o.putIfAbsent("vod_linkurl", "http://m.vodsite.example/?m=vod-detail-id-" + v.get("vod_id") + ".html");
			o.putIfAbsent("vod_coordinates", "");
			o.put("list_name", c == null ? "" : c.get("list_name"));
			r.add(o);
		}
		return r;
	}

	/** The channels under pid, each with its own children in list_child. */
	static List<Object> channels(List<Map<String, String>> all, String pid) {
		List<Object> r = new ArrayList<>();
		for (Map<String, String> x : all)
			if (x.get("list_pid").equals(pid)) {
				Map<String, Object> e = new LinkedHashMap<>(x);
				e.putAll(Map.of("list_oid", "" + r.size(), "list_sid", "1", "list_status", "1", "list_child", channels(all, x.get("list_id"))));
				r.add(e);
			}
		return r;
	}

	static List<String> favs(Map<String, String> u) {
		List<String> f = new ArrayList<>(Arrays.asList(u.getOrDefault("u_fav", "").split(",")));
		f.removeIf(String::isEmpty);
		return f;
	}

	static List<Map<String, String>> filter(List<Map<String, String>> l, Predicate<Map<String, String>> t) {
		List<Map<String, String>> r = new ArrayList<>();
		for (Map<String, String> x : l) if (t.test(x)) r.add(x);
		return r;
	}

	static List<Map<String, String>> table(String tag) {
		return StandIns.table("api", tag);
	}

	static String msg(String code, String message) {
		return json("code", code, "message", message);
	}

	static String json(Object... kv) {
		Map<Object, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return StandIns.json(m);
	}

	static byte[] page(String title, String text) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
				+ text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>").getBytes(UTF_8);
	}

	static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) >= 0 && c != '\n';) b.write(c);
		return b.toString("UTF-8").trim();
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String kv : s.split("&")) {
			String[] x = kv.split("=", 2);
			if (!kv.isEmpty()) m.put(dec(x[0]), x.length > 1 ? dec(x[1]) : "");
		}
		return m;
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
