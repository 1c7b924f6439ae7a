// Stand-in for WeChat's sign-in API (api.weixin.qq.com) as HttpManager.getWXInfor calls it, HTTPS on
// 127.0.0.1:443: /sns/oauth2/access_token turns an authorization code into an access token for the
// app (appid and secret), /sns/userinfo gives the account behind a token. Apps and accounts are in
// stubs/data/wechat.xml. A code is what the WeChat SDK stand-in, as the WeChat app, hands the app
// (stubs/sdk/com/tencent/mm/sdk/openapi/WXAPIFactory.java): "<wxid>.<appid>.<scope>.<time ms>.<signature>";
// it is taken once, when its signature checks, it names the calling app and it is at most 5 minutes
// old. Tokens are random and last 2 hours; userinfo needs scope snsapi_userinfo. Parameters come in
// the query or a form body (the app POSTs a form); errors are WeChat's {"errcode","errmsg"}. The
// certificate comes from the build (keytool in pom.xml, target/wx-server.p12); the tests trust it
// through javax.net.ssl.trustStore.
package stubs;

import static java.nio.charset.StandardCharsets.*;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.*;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

class WeChatServer {
	static final long CODE_LIFE = 5 * 60 * 1000, TOKEN_LIFE = 2 * 3600 * 1000;

	static void start() throws IOException {
		try {
			char[] pw = "standin".toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream("target/wx-server.p12")) {
				ks.load(in, pw);
			}
			KeyManagerFactory k = KeyManagerFactory.getInstance("SunX509");
			k.init(ks, pw);
			// Conscrypt, as in the Android sandbox: the JDK's own TLS breaks once that puts Conscrypt first
			SSLContext c = SSLContext.getInstance("TLS", Conscrypt.newProvider());
			c.init(k.getKeyManagers(), null, null);
			StandIns.serve(c.getServerSocketFactory().createServerSocket(443, 50, StandIns.LO), WeChatServer::handle);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	static void handle(Socket s) throws Exception {
		InputStream in = new BufferedInputStream(s.getInputStream());
		String t = ApiServer.line(in).split(" ")[1], j;
		int n = 0;
		for (String l; !(l = ApiServer.line(in)).isEmpty();)
			if (l.toLowerCase().startsWith("content-length:")) n = Integer.parseInt(l.substring(15).trim());
		Map<String, String> p = ApiServer.form(t.contains("?") ? t.substring(t.indexOf('?') + 1) : "");
		p.putAll(ApiServer.form(new String(in.readNBytes(n), UTF_8)));
		String path = t.replaceAll("\\?.*", "");
		synchronized (StandIns.S) {
			j = path.equals("/sns/oauth2/access_token") ? token(p) : path.equals("/sns/userinfo") ? userinfo(p) : null;
		}
		byte[] b = (j == null ? "Not Found" : j).getBytes(UTF_8);
		OutputStream o = s.getOutputStream();
		o.write(("HTTP/1.1 " + (j == null ? "404 Not Found\r\nContent-Type: text/plain" : "200 OK\r\nContent-Type: application/json; charset=utf-8")
				+ "\r\nContent-Length: " + b.length + "\r\nConnection: close\r\n\r\n").getBytes(ISO_8859_1));
		o.write(b);
		o.flush();
	}

	static String token(Map<String, String> p) {
		Map<String, String> app = StandIns.find(table("app"), "appid", p.get("appid"));
		if (app == null) return err("40013", "invalid appid");
		if (!app.get("secret").equals(p.get("secret"))) return err("40125", "invalid appsecret");
		if (!"authorization_code".equals(p.get("grant_type"))) return err("40002", "invalid grant_type");
		String code = p.getOrDefault("code", ""), c[] = code.split("\\.");
		Map<String, String> a = c.length == 5 ? StandIns.find(table("account"), "wxid", c[0]) : null;
		if (a == null || !c[1].equals(app.get("appid")) || !c[3].matches("\\d{1,18}") || System.currentTimeMillis() - Long.parseLong(c[3]) > CODE_LIFE
				|| !c[4].equals(WXAPIFactory.sign(code.substring(0, code.lastIndexOf('.')))) || !StandIns.<Set<String>>get("wx.used").add(code))
			return err("40029", "invalid code");
		String token = random();
		StandIns.<Map<String, String[]>>get("wx.tokens").put(token, new String[] { c[0], c[2], "" + (System.currentTimeMillis() + TOKEN_LIFE) });
		return ApiServer.json("access_token", token, "expires_in", "" + TOKEN_LIFE / 1000, "refresh_token", random(), "openid", a.get("openid"),
				"scope", c[2], "unionid", a.get("unionid"));
	}

	static String userinfo(Map<String, String> p) {
		String[] t = StandIns.<Map<String, String[]>>get("wx.tokens").get(p.getOrDefault("access_token", ""));
		if (t == null) return err("40001", "invalid credential, access_token is invalid or not latest");
		if (System.currentTimeMillis() > Long.parseLong(t[2])) return err("42001", "access_token expired");
		Map<String, Object> a = new LinkedHashMap<>(StandIns.find(table("account"), "wxid", t[0]));
		if (!a.get("openid").equals(p.get("openid"))) return err("40003", "invalid openid");
		if (!t[1].equals("snsapi_userinfo")) return err("48001", "api unauthorized");
		a.remove("wxid");
		a.put("privilege", List.of());
		return StandIns.json(a);
	}

	static String random() {
		byte[] b = new byte[16];
		new SecureRandom().nextBytes(b);
		return new java.math.BigInteger(1, b).toString(36);
	}

	static String err(String code, String message) {
		return ApiServer.json("errcode", code, "errmsg", message);
	}

	static List<Map<String, String>> table(String tag) {
		return StandIns.table("wechat", tag);
	}
}
