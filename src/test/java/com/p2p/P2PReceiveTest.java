package com.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.entity.Device;
import com.gartadex.Queue;
import com.zalrezo.IPAddress;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** P2PReceive with a type 7 camera, which streams over TCP, played by a plain local server. */
public class P2PReceiveTest extends StandInTest {

	private P2PReceive start(Queue queue, int port) {
		Device camera = new Device();
		camera.device_id = "700001";
		camera.device_type = "7";
		IPAddress address = new IPAddress();
		// 127.0.0.1 in the byte order the first address is read with
		address.setLongIP(0x0100007FL);
		address.setIntPort(port);
		camera.getDevIpLinkedList().add(address);
		app().getLoginResult().getAlistDevices().add(camera);
		P2PReceive receive = new P2PReceive();
		receive.startP2PRecv(queue, "700001", handler, app());
		return receive;
	}

	/** Stops the receive, which should not wait for threads that have ended or never ran. */
	private static void stopAtOnce(P2PReceive receive) {
		long begin = System.currentTimeMillis();
		receive.stopP2PRecv();
		assertTrue(System.currentTimeMillis() - begin < 3000);
	}

	@Test
	public void aStreamThatEndsInAFrameIsHungUpAndStopsAtOnce() throws Exception {
		Queue queue = new Queue();
		P2PReceive receive;
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			receive = start(queue, server.getLocalPort());
			try (Socket s = server.accept()) {
				s.setSoTimeout(3000);
				OutputStream o = s.getOutputStream();
				o.write("HTTP/1.1 200 OK\r\n\r\n\r\n".getBytes());
				// a frame of 12 + 8 bytes, then a frame of 12 + 1000 cut off after 100
				byte[] header = new byte[20];
				header[7] = 20;
				o.write(header);
				o.write(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
				header[6] = 0x03;
				header[7] = (byte) 0xF4;
				o.write(header);
				o.write(new byte[100]);
				s.shutdownOutput();
				// the request, then the end when the app hangs up
				InputStream in = s.getInputStream();
				while (in.read() >= 0) {
				}
			}
		}
		assertEquals(20, queue.getQueueFirstData().frameLen);
		assertNull(queue.getQueueFirstData());
		stopAtOnce(receive);
		java.lang.reflect.Field udp = P2PReceive.class.getDeclaredField("mUdpSocket");
		udp.setAccessible(true);
		assertTrue(((DatagramSocket) udp.get(receive)).isClosed());
	}

	@Test
	public void aCameraWithOneAddressThatRefusesStopsAtOnce() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		P2PReceive receive = start(new Queue(), port);
		Thread.sleep(500);
		stopAtOnce(receive);
	}
}
