/*
 * Each test plays the server side itself. It binds a ServerSocket to the loopback address on a
 * free port (0), with a backlog of 1. It runs the blocking Internation call through start() and
 * accepts that call's connection. It then reads the request, writes a scripted answer, and takes
 * the call's result with a 4-second get, so a hang fails the test instead of blocking it. The last
 * two tests need no server: one feeds Reader through a pipe, and the other makes a clear of Queue
 * land while an add is still running.
 */
package com.gartadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galtatra.weishi.AppRunner;
import com.galtatra.weishi.entity.H264DataPacket;

import java.io.File;
import java.io.PipedOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The center connection against a plain local server, and its pipe and packet queue helpers. */
@RunWith(AppRunner.class)
public class InternationTest {
	/**
	 * Every Internation here connects to this address, which is the same loopback address the
	 * servers bind to.
	 */
	private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

	/** Runs the call on its own thread, so that a hang fails the test at get's timeout. */
	private static <T> FutureTask<T> start(Callable<T> call) {
		FutureTask<T> task = new FutureTask<T>(call);
		Thread thread = new Thread(task);
		// The thread is a daemon, so a call still blocked after its test has failed does not keep
		// the JVM running.
		thread.setDaemon(true);
		thread.start();
		return task;
	}

	/**
	 * Returns what one read gives, up to 1024 bytes, so a request split across two TCP segments
	 * comes back only in part. If the peer has closed, read returns -1 and the String constructor
	 * throws.
	 */
	private static String read(Socket s) throws Exception {
		byte[] b = new byte[1024];
		return new String(b, 0, s.getInputStream().read(b), "UTF-8");
	}

	private static void send(Socket s, String text) throws Exception {
		s.getOutputStream().write(text.getBytes("UTF-8"));
		s.getOutputStream().flush();
	}

	@Test
	public void aReplyWhoseEndTagArrivesInTwoPartsEndsAtTheTag() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Internation center = new Internation(HOST, server.getLocalPort());
			FutureTask<String> reply = start(() -> center.sendRequestAndRecvFromServer("<MESSAGE>1</MESSAGE>"));
			try (Socket s = server.accept()) {
				read(s);
				// The reply stops in the middle of the end tag, and the 300 ms pause makes the
				// rest arrive in a later read. The call has to keep reading until the whole
				// </MESSAGEREP> is in, rather than stopping at a partial tag.
				send(s, "<MESSAGEREP>OK</MESSA");
				Thread.sleep(300);
				send(s, "GEREP>");
				assertEquals("<MESSAGEREP>OK</MESSAGEREP>", reply.get(4, TimeUnit.SECONDS));
			}
		}
	}

	@Test
	public void aThreadedSendWaitsForTheRequestRunningOnTheSameInstance() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Internation center = new Internation(HOST, server.getLocalPort());
			FutureTask<String> reply = start(() -> center.sendRequestAndRecvFromServer("<A/>"));
			try (Socket s = server.accept()) {
				// Bounds the later read of <B/>, so a send that never arrives throws a
				// SocketTimeoutException after 4 s instead of hanging.
				s.setSoTimeout(4000);
				assertEquals("<A/>", read(s));
				// Issued while <A/> still waits for its reply. The read of <B/> on the same socket
				// comes only after that reply is sent, and it must get exactly <B/>, so the
				// threaded send does not cut into the running request.
				center.sendRequest("<B/>", true);
				Thread.sleep(300);
				send(s, "<MESSAGEREP>A</MESSAGEREP>");
				assertEquals("<MESSAGEREP>A</MESSAGEREP>", reply.get(4, TimeUnit.SECONDS));
				assertEquals("<B/>", read(s));
			}
		}
	}

	@Test
	public void aFileIsSavedAtItsSizeAndOneCutShortFails() throws Exception {
		File dir = Files.createTempDirectory("files").toFile();
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Internation center = new Internation(HOST, server.getLocalPort());
			FutureTask<Boolean> saved = start(() -> center.recvFileFromServer("<F/>", 10, dir + "/a.jpg"));
			try (Socket s = server.accept()) {
				read(s);
				// the file, and more bytes behind it
				send(s, "0123456789++");
				// Ten bytes were asked for, so the call returns true once ten are in. The trailing
				// ++ is never written, as the byte comparison below shows.
				assertTrue(saved.get(4, TimeUnit.SECONDS));
			}
			assertArrayEquals("0123456789".getBytes(), Files.readAllBytes(new File(dir, "a.jpg").toPath()));

			Internation other = new Internation(HOST, server.getLocalPort());
			FutureTask<Boolean> cut = start(() -> other.recvFileFromServer("<F/>", 10, dir + "/b.jpg"));
			try (Socket s = server.accept()) {
				read(s);
				// Only four of the ten bytes are sent before the try block closes the socket. The
				// call must then return false and leave no b.jpg behind.
				send(s, "0123");
			}
			assertFalse(cut.get(4, TimeUnit.SECONDS));
			assertFalse(new File(dir, "b.jpg").exists());
		}
	}

	@Test
	public void aFileTheServerDoesNotAnswerEndsTheCall() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Internation center = new Internation(HOST, server.getLocalPort());
			FutureTask<Byte> reply = start(() -> center.sendFileAndRecvFromServer(new byte[5000]));
			try (Socket s = server.accept()) {
				// The server takes exactly the 5000 bytes and closes without answering, and the
				// call then returns 0 rather than blocking.
				assertEquals(5000, s.getInputStream().readNBytes(5000).length);
			}
			assertEquals(0, (byte) reply.get(4, TimeUnit.SECONDS));
		}
	}

	@Test
	public void theRecordReaderTakesAStreamThatStartsLate() throws Exception {
		Reader reader = new Reader(Files.createTempDirectory("rec").toString(), "cam", "list");
		PipedOutputStream out = new PipedOutputStream(reader.getIn());
		reader.setDaemon(true);
		reader.start();
		Thread.sleep(300);
		// The reader has been running for 300 ms before isRecord turns true, so it must start
		// taking a stream that begins after it started.
		reader.isRecord = true;
		// more than the pipe holds, so the writer goes on only as the reader takes it
		FutureTask<Boolean> written = start(() -> {
			out.write(new byte[8192]);
			return true;
		});
		// A true result within 4 s means the reader drained all 8192 bytes. If the reader stopped
		// taking, write would stay blocked and get would time out.
		assertTrue(written.get(4, TimeUnit.SECONDS));
	}

	@Test
	public void clearingTheQueueWaitsForAnAddUnderWay() throws Exception {
		Queue queue = new Queue();
		CountDownLatch adding = new CountDownLatch(1);
		// an add slow enough for the clear to come in the middle of it
		queue.setQueuel(new LinkedList<H264DataPacket>() {
			@Override
			public boolean add(H264DataPacket packet) {
				adding.countDown();
				// Parks for 300 ms after signalling, so the clear on the test thread is issued
				// while this add is still running.
				LockSupport.parkNanos(300000000L);
				return super.add(packet);
			}
		});
		FutureTask<Boolean> add = start(() -> {
			queue.addH264Data(new H264DataPacket());
			return true;
		});
		assertTrue(adding.await(4, TimeUnit.SECONDS));
		// A size of 0 after the add has finished shows that clear waited for the add and removed
		// its packet. A clear that ran before the add completed would have left one packet in the
		// queue.
		queue.clearQueuel();
		add.get(4, TimeUnit.SECONDS);
		assertEquals(0, queue.getQueuelSize());
	}
}
