/*
 * Opens SSLServer sockets on free ports and connects SSLClient sockets to them over loopback. One
 * line is echoed both ways when the server's certificate is trusted, and the handshake fails when
 * it is not. No socket is made without a key-store password or without a dotted four-part address.
 */
package kr.co.evnoto.sslapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * SSLServer with BKS key stores made once as test data (password testpass): server.bks, whose
 * certificate the build's trust store trust.p12 holds, and other.bks, which no trust store holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SSLSocketTest {
	private static InputStream keyStore() {
		return SSLSocketTest.class.getResourceAsStream("server.bks");
	}

	private static InputStream untrustedKeyStore() {
		return SSLSocketTest.class.getResourceAsStream("other.bks");
	}

	private static BufferedReader reader(Socket s) throws Exception {
		return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
	}

	private static PrintWriter writer(Socket s) throws Exception {
		// Auto-flush sends each println at once; without it the line would sit in the writer's
		// buffer and both sides would wait.
		return new PrintWriter(s.getOutputStream(), true);
	}

	@Test
	public void lineCrossesBothWays() throws Exception {
		// Port 0 takes a free port, which the client reads back with getLocalPort.
		SSLServerSocket server = new SSLServer(0, keyStore(), "testpass").getServerSocket();
		assertNotNull(server);
		ExecutorService pool = Executors.newSingleThreadExecutor();
		try {
			// The server side runs on its own thread, because accept and readLine block while the
			// client talks on this one.
			Future<String> received = pool.submit(() -> {
				try (Socket peer = server.accept()) {
					String line = reader(peer).readLine();
					writer(peer).println("echo " + line);
					return line;
				}
			});
			SSLClient client = new SSLClient("127.0.0.1", server.getLocalPort());
			try (Socket socket = client.getSocket()) {
				writer(socket).println("hello wall-pad");
				assertEquals("echo hello wall-pad", reader(socket).readLine());
			}
			assertEquals("hello wall-pad", received.get(10, TimeUnit.SECONDS));
		} finally {
			pool.shutdownNow();
			server.close();
		}
	}

	@Test
	public void untrustedServerCertificateIsRefused() throws Exception {
		SSLServerSocket server = new SSLServer(0, untrustedKeyStore(), "testpass").getServerSocket();
		ExecutorService pool = Executors.newSingleThreadExecutor();
		try {
			// Accepting on another thread lets the client's handshake reach the server; this
			// task's result is never read.
			pool.submit(() -> {
				try (Socket peer = server.accept()) {
					return reader(peer).readLine();
				}
			});
			try (Socket socket = new SSLClient("127.0.0.1", server.getLocalPort()).getSocket()) {
				// The server's certificate is in no trust store, so the explicit handshake throws.
				assertThrows(SSLHandshakeException.class, () -> ((SSLSocket) socket).startHandshake());
			}
		} finally {
			// Closing the server socket ends any accept still waiting, and shutdownNow stops the
			// pool.
			pool.shutdownNow();
			server.close();
		}
	}

	@Test
	public void noPasswordOrNoDottedAddressLeavesNoSocket() {
		// A null password gives no server socket, and the client gives none for a host name or a
		// three-part address.
		assertNull(new SSLServer(0, keyStore(), null).getServerSocket());
		assertNull(new SSLClient("localhost", 443).getSocket());
		assertNull(new SSLClient("127.0.1", 443).getSocket());
		assertNull(new SSLClient("gate.wall.pad.lan", 443).getSocket());
	}
}
