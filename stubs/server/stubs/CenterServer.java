// Stand-in for the monitoring center server (center.example): TCP 30001 takes one XML request per
// connection (6001 login, 10039/10004 IPC settings, 10001 video/audio, 10003 PTZ, ...) against the
// accounts and cameras in stubs/data/center.xml; UDP 30002 tells a client its address and port.
package stubs;

import java.io.IOException;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.*;

class CenterServer {
	static void start() throws IOException {
		StandIns.serve(new ServerSocket(30001, 50, StandIns.LO), CenterServer::handle);
		DatagramSocket udp = new DatagramSocket(30002, StandIns.LO);
		StandIns.thread(() -> {
			byte[] b = new byte[64];
			for (;;) {
				DatagramPacket p = new DatagramPacket(b, b.length);
				udp.receive(p);
				if (p.getLength() == 5 && new String(b, 0, 5, StandardCharsets.ISO_8859_1).equals("test\0"))
					udp.send(new DatagramPacket(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
							.put(p.getAddress().getAddress()).putInt(p.getPort()).array(), 8, p.getSocketAddress()));
			}
		});
	}

	static void handle(Socket s) throws Exception {
		Map<String, String> m = StandIns.tags(StandIns.read(s.getInputStream(), "</MESSAGEREQ>"));
		String type = m.getOrDefault("MESSAGETYPE", ""), state = m.getOrDefault("STATE", ""), reply = null;
		synchronized (StandIns.S) {
			StandIns.<List<Map<String, String>>>get("log.center").add(m);
			Map<String, String> dev = StandIns.find(StandIns.table("center", "setting"), "DEVID", m.getOrDefault("DEVID", m.get("DEVICEID")));
			if (type.equals("6001")) {
				Map<String, String> x = StandIns.tags(reply = login(m));
				m.put("FLAG", x.get("FLAG"));
				if (x.containsKey("SESSIONKEY")) m.put("SESSIONKEY", x.get("SESSIONKEY"));
			} else if (dev == null) {
				// unknown camera: nothing to answer or change
			} else if (type.equals("10039")) {
				StringBuilder b = new StringBuilder("<STRDEVID>" + dev.get("DEVID") + "</STRDEVID>");
				dev.forEach((k, v) -> b.append(k.equals("DEVID") ? "" : "<" + k + ">" + v + "</" + k + ">"));
				reply = b.toString();
			} else if (type.equals("10004") && m.getOrDefault("RESOLUTION", "").matches("1?\\d")
					&& (Integer.parseInt(dev.get("SUPPORTRESLUTION")) >> Integer.parseInt(m.get("RESOLUTION")) & 1) == 1) {
				Map<String, String> c = new LinkedHashMap<>(m);
				c.keySet().removeAll(List.of("VERSION", "MESSAGETYPE", "MESSAGESEQ", "DEVID", "STATE", "SESSIONKEY"));
				dev.putAll(c);
			} else if (type.equals("10001") && (state.equals("201") || state.equals("224")) && m.getOrDefault("AUDIOPORT", "").matches("\\d+"))
				MediaServer.audio(Integer.parseInt(m.get("AUDIOPORT")), s.getInetAddress(), state.equals("201"));
		}
		if (reply != null)
			s.getOutputStream().write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MESSAGEREP><VERSION>v0.08</VERSION><MESSAGETYPE>"
					+ type + "</MESSAGETYPE>" + reply + "</MESSAGEREP>").getBytes(StandardCharsets.UTF_8));
	}

	/** FLAG 1 with a new session key and the account's catalogs and cameras, or FLAG 0. */
	static String login(Map<String, String> m) {
		Map<String, String> a = StandIns.find(StandIns.table("center", "account"), "USERNAME", m.get("USERNAME"));
		if (a == null || !a.get("PASSWORD").equalsIgnoreCase(m.getOrDefault("PASSWORD", "")))
			return "<FLAG>0</FLAG><DEVICELIST></DEVICELIST>";
		StringBuilder b = new StringBuilder("<FLAG>1</FLAG><SESSIONKEY>" + UUID.randomUUID().toString().replace("-", "")
				+ "</SESSIONKEY><USERIDENTITY>" + a.get("USERIDENTITY") + "</USERIDENTITY><USERPRIO>" + a.get("USERPRIO")
				+ "</USERPRIO><CATALOGLIST>");
		for (Map<String, String> c : StandIns.table("center", "catalog")) b.append("<CATALOG>" + elements(c) + "</CATALOG>");
		b.append("</CATALOGLIST><DEVICELIST>");
		for (Map<String, String> d : StandIns.table("center", "device"))
			if (Arrays.asList(a.get("devices").split(",")).contains(d.get("DEVID"))) {
				String[] ip = d.get("devip").split(",");
				b.append("<DEVICE>" + elements(d) + "<DEVIP C0=\"" + ip[0] + "\" C1=\"" + ip[1] + "\">1</DEVIP></DEVICE>");
			}
		return b + "</DEVICELIST>";
	}

	/** The upper-case attributes as elements of the same name. */
	static String elements(Map<String, String> m) {
		StringBuilder b = new StringBuilder();
		m.forEach((k, v) -> b.append(k.equals(k.toUpperCase()) ? "<" + k + ">" + v + "</" + k + ">" : ""));
		return b.toString();
	}
}
