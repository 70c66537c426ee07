package com.braletor.wallpadimap;

import android.content.Context;
import android.util.Log;

import com.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * iMAP client: sends an XML request over TCP, on its own thread, to the address SetServerIPConfig
 * gave last. ServerIP:SvrPort keep the complex server's address, given by the first SetServerIPConfig
 * (the constructor's). When a reply is awaited, reads it to the end, parses it into doc and calls
 * ProcComplite(). A failure to connect, send, read or parse calls ProcError().
 */
public abstract class WallPadiMAPClient {
	protected final String TAG = "WallPadiMAPClient";
	static final int CONNECT_TIMEOUT = 3000;
	static final int READ_TIMEOUT = 10000;

	public String ServerIP;
	public int SvrPort;
	private String TargetIP;
	private int TargetPort;
	private boolean ServerSet;
	protected Document doc;
	private NodeList Items;
	Context CTX;

	public void setContext(Context ctx) {
		CTX = ctx;
	}

	public void SetServerIPConfig(String ip, int port) {
		// Only the first call fixes ServerIP and SvrPort; later calls change only where requests
		// go.
		if (!ServerSet) {
			ServerIP = ip;
			SvrPort = port;
			ServerSet = true;
		}
		TargetIP = ip;
		TargetPort = port;
	}

	protected abstract void ProcComplite();

	protected abstract void ProcError();

	public void SendXMLDoc(final String xml, final boolean waitReply) {
		// The target is taken now, so a later SetServerIPConfig does not redirect a request
		// already started.
		final String ip = TargetIP;
		final int port = TargetPort;

		// ProcComplite and ProcError run on this new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
					// READ_TIMEOUT bounds each read wait, not the whole reply.
					socket.setSoTimeout(READ_TIMEOUT);
					OutputStream out = socket.getOutputStream();
					out.write(xml.getBytes("UTF-8"));
					out.flush();
					// Ends the request stream so the server can read to the end before replying.
					socket.shutdownOutput();
					if (waitReply == false)
						return;

					ByteArrayOutputStream reply = new ByteArrayOutputStream();
					InputStream in = socket.getInputStream();
					byte[] buf = new byte[4096];
					int len;
					// read returns -1 at end of stream, so this collects until the server closes.
					while ((len = in.read(buf)) > 0)
						reply.write(buf, 0, len);

					// An empty reply fails to parse and goes to ProcError.
					doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
							.parse(new ByteArrayInputStream(reply.toByteArray()));
				} catch (Exception e) {
					Log.e(TAG, "[SendXMLDoc] " + ip + ":" + port + " " + e);
					LogUtil.errorLogInfo("", TAG, e);
					// Cleared so that SetItem picks nothing after a failure.
					doc = null;
					ProcError();
					return;
				} finally {
					try {
						socket.close();
					} catch (Exception e) {
						LogUtil.errorLogInfo("", TAG, e);
					}
				}
				// Outside the try, so an exception thrown by ProcComplite is not turned into
				// ProcError.
				ProcComplite();
			}
		}).start();
	}

	/** Picks the elements of the reply with this tag. */
	protected void SetItem(String tag) {
		// Meant for after ProcComplite; with no reply, every GetAttributeVal gives null.
		Items = (doc == null) ? null : doc.getElementsByTagName(tag);
	}

	/** An attribute of the picked element at index, or null. */
	protected String GetAttributeVal(int index, String attribute) {
		if (Items == null || index < 0 || index >= Items.getLength())
			return null;
		Element item = (Element) Items.item(index);
		// getAttribute gives "" for a missing attribute; this returns null instead.
		return item.hasAttribute(attribute) ? item.getAttribute(attribute) : null;
	}

	/** The text without surrounding white space and quotation marks. */
	protected String trimquotation(String text) {
		if (text == null)
			return null;
		String ret = text.trim();
		// For example, ` "abc" ` becomes abc. A quote on only one side is removed too.
		if (ret.startsWith("\""))
			ret = ret.substring(1);
		if (ret.endsWith("\""))
			ret = ret.substring(0, ret.length() - 1);
		return ret.trim();
	}
}
