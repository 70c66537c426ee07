package com.braletor.wallpadimap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in for the apartment complex's iMAP server (and for the lobby and the management PC,
 * which answer the same way): it listens on a loopback address and port, reads each XML request
 * to the end, keeps it for the caller to see, and answers by the request's service name. Not the
 * real server; it commands no other machine.
 */
public class IMapServerStandIn implements Closeable {
	private final ServerSocket server;
	private final List<String> requests = new ArrayList<String>();
	private final Set<String> refused = new TreeSet<String>();
	private final List<Map<String, String>> valueLists = new ArrayList<Map<String, String>>();
	private String ftpUser = "", ftpPasswd = "", ftpPath = "", serverVersion = "1.0";
	private long clockOffset = 0;

	public IMapServerStandIn(String address, int port) throws IOException {
		server = new ServerSocket(port, 10, InetAddress.getByName(address));
		Thread thread = new Thread(this::serve, "imap-stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** The ftp_info that visitor_access_info answers with. */
	public void setFtpInfo(String user, String passwd, String path) {
		ftpUser = user;
		ftpPasswd = passwd;
		ftpPath = path;
	}

	public void setServerVersion(String version) {
		serverVersion = version;
	}

	/** The server's clock runs this far from this machine's. */
	public void setClockOffset(long millis) {
		clockOffset = millis;
	}

	/** One valuelist element of get_ems_metering, as attribute name and value pairs. */
	public void addValueList(String... nameValue) {
		Map<String, String> attrs = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < nameValue.length; i += 2)
			attrs.put(nameValue[i], nameValue[i + 1]);
		valueLists.add(attrs);
	}

	/** The service answers result="fail" from now on. */
	public void refuse(String service) {
		refused.add(service);
	}

	/** The requests received so far, waiting up to timeoutMillis for count of them. */
	public synchronized List<String> awaitRequests(int count, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (requests.size() < count && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		return new ArrayList<String>(requests);
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				InputStream in = socket.getInputStream();
				byte[] b = new byte[4096];
				int len;
				while ((len = in.read(b)) > 0)
					buf.write(b, 0, len);
				String request = new String(buf.toByteArray(), StandardCharsets.UTF_8);
				String reply = reply(buf.toByteArray());
				synchronized (this) {
					requests.add(request);
					notifyAll();
				}
				if (reply != null && !socket.isOutputShutdown()) {
					socket.getOutputStream().write(reply.getBytes(StandardCharsets.UTF_8));
					socket.getOutputStream().flush();
				}
			} catch (IOException e) {
				// closed, or the client went away before the reply
			}
		}
	}

	private String reply(byte[] request) {
		Element service;
		try {
			service = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(request)).getElementsByTagName("service").item(0);
		} catch (Exception e) {
			return null; // kept as text; nothing to answer
		}
		String name = service == null ? "" : service.getAttribute("name");
		StringBuilder body = new StringBuilder();
		String result = refused.contains(name) ? "fail" : "ok";
		Date now = new Date(System.currentTimeMillis() + clockOffset);

		if (refused.contains(name)) {
			// answered below with result="fail"
		} else if (name.equals("event_notify") || name.equals("lobby_open")) {
			// result only
		} else if (name.equals("device_bootup")) {
			String[] t = new SimpleDateFormat("yyyy M d H m s", Locale.US).format(now).split(" ");
			body.append("<date year=\"").append(t[0]).append("\" month=\"").append(t[1]).append("\" date=\"").append(t[2])
					.append("\"/>\r\n<time hour=\"").append(t[3]).append("\" min=\"").append(t[4]).append("\" sec=\"")
					.append(t[5]).append("\"/>\r\n<ver_server>\"").append(serverVersion).append("\"</ver_server>\r\n");
		} else if (name.equals("visitor_access_info")) {
			body.append("<ftp_info user=\"").append(ftpUser).append("\" passwd=\"").append(ftpPasswd).append("\" path=\"")
					.append(ftpPath).append("\"/>\r\n");
		} else if (name.equals("get_setup_info")) {
			body.append("<setting name=\"datetime\" value=\"")
					.append(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now)).append("\"/>\r\n");
		} else if (name.equals("get_ems_metering")) {
			for (Map<String, String> attrs : valueLists) {
				body.append("<valuelist");
				for (Map.Entry<String, String> a : attrs.entrySet())
					body.append(' ').append(a.getKey()).append("=\"").append(a.getValue()).append('"');
				body.append("/>\r\n");
			}
		} else {
			result = "fail";
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<imap ver=\"1.0\">\r\n<service type=\"reply\" name=\"" + name
				+ "\" result=\"" + result + "\">\r\n" + body + "</service>\r\n</imap>";
	}
}
