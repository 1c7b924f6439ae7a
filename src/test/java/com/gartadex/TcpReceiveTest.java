/*
 * Builds a stream of six packets, each behind TcpReceive.FRAME_ON_START, and serves it from a
 * loopback ServerSocket in 7-byte writes. It then drains the Queue and checks that each packet
 * came out whole and in order. The login's media address and port point at that server before the
 * receiver is created.
 */
package com.gartadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.galtatra.weishi.StandInTest;
import com.galtatra.weishi.entity.LoginResult;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** How TcpReceive cuts the media server's byte stream into packets. */
public class TcpReceiveTest extends StandInTest {

	@Test
	public void eachPacketLiesBetweenTwoMarkersHoweverTheBytesArrive() throws Exception {
		int[] sizes = { 20, 21, 57, 300, 1400, 33 };
		byte[][] packets = new byte[sizes.length][];
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (int i = 0; i < sizes.length; i++) {
			packets[i] = new byte[sizes[i]];
			packets[i][0] = (byte) 0x80;
			for (int k = 1; k < sizes[i]; k++) {
				// Bytes after the leading 0x80 are 10 + (i*31 + k) % 200, so they lie in 10..209
				// and are never zero. For example, byte 1 of packet 1 is 10 + 32 = 42.
				packets[i][k] = (byte) (10 + (i * 31 + k) % 200);
			}
			stream.write(TcpReceive.FRAME_ON_START);
			stream.write(packets[i]);
		}
		// a packet goes out once the next marker is in
		stream.write(TcpReceive.FRAME_ON_START);
		byte[] bytes = stream.toByteArray();

		LoginResult login = app().getLoginResult();
		login.setStrCenterIP("center.example");
		login.setIntCenterPort(30001);
		login.setStrMediaIP("center.example");
		Queue queue = new Queue();
		TcpReceive receive;
		try (ServerSocket media = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Set before TcpReceive is created and started, so the receiver connects to this
			// server.
			login.setIntMediaPort(media.getLocalPort());
			receive = new TcpReceive("100001", queue, app(), handler);
			receive.startRecv();
			try (Socket s = media.accept()) {
				s.setTcpNoDelay(true);
				OutputStream o = s.getOutputStream();
				// a few bytes a time, so markers and packets are split across reads
				for (int p = 0; p < bytes.length; p += 7) {
					o.write(bytes, p, Math.min(7, bytes.length - p));
					o.flush();
					// With TCP_NODELAY, the 2 ms pause between writes keeps the 7-byte pieces from
					// being merged into larger reads.
					sleep(2);
				}
				// Waits inside the try, so the socket stays open until all six packets are queued.
				until("the packets", () -> queue.getQueuelSize() == sizes.length);
			}
		}
		receive.stopRecv();
		for (byte[] p : packets) {
			com.galtatra.weishi.entity.H264DataPacket got = queue.getQueueFirstData();
			// frameLen equals the packet's own length, with the marker not counted.
			assertEquals(p.length, got.frameLen);
			assertArrayEquals(p, got.dataBuff);
		}
	}
}
