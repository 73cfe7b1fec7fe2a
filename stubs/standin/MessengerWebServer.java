/*
 * Stand-in for the messenger's web server: answers the PHP scripts under /bridge/ that the
 * program calls and keeps each member's messages in memory. It serves them over TLS with the
 * JVM's standard key store settings (stubs/standin/messenger.p12, password "standin", made for
 * www.messenger.example), behind a proxy on PORT that the program tunnels through with the
 * JVM's standard settings: -Dhttps.proxyHost=localhost -Dhttps.proxyPort=PORT, trusting
 * that certificate with -Djavax.net.ssl.trustStore=stubs/standin/messenger.p12.
 * Sign-in is a plain stand-in: any non-empty id and password are a member, sent as form
 * fields or in a Basic Authorization header. A member's channel id is their user id in
 * capitals. Not part of the program.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class MessengerWebServer implements HttpHandler {
	
	/* Per "CHANNEL/videoId": the settings in the order of record-message-config-write.php, and the message bytes */
	private final Map<String, String[]> settings = new HashMap<String, String[]>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	
	private HttpsServer scripts;
	private ServerSocket proxy;
	
	/** Starts the scripts and the proxy in front of them on the port (0 for any free one). */
	public static MessengerWebServer start(int port) throws IOException, GeneralSecurityException {
		final MessengerWebServer server = new MessengerWebServer();
		server.scripts = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		server.scripts.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		server.scripts.createContext("/bridge/", server);
		server.scripts.start();
		server.proxy = new ServerSocket(port, 50, InetAddress.getByName("localhost"));
		new Thread(new Runnable() {public void run() {server.acceptTunnels();}}).start();
		return server;
	}
	
	public static void main(String[] args) throws IOException, GeneralSecurityException {
		MessengerWebServer server = start(Integer.parseInt(args[0]));
		System.out.println("Messenger web server stand-in on port " + server.getPort());
	}
	
	public int getPort() {
		return proxy.getLocalPort();
	}
	
	public HttpServer getScripts() {
		return scripts;
	}
	
	public void stop() throws IOException {
		proxy.close();
	}
	
	private void acceptTunnels() {
		try {
			while (true) {
				final Socket client = proxy.accept();
				new Thread(new Runnable() {public void run() {tunnel(client);}}).start();
			}
		}
		catch (IOException e) {
			scripts.stop(0); // the proxy was closed
		}
	}
	
	/** Answers the program's CONNECT request, then carries the encrypted bytes both ways to the scripts. */
	private void tunnel(Socket client) {
		try {
			InputStream input = client.getInputStream();
			StringBuilder request = new StringBuilder();
			while (!request.toString().endsWith("\r\n\r\n")) {
				int next = input.read();
				if (next == -1) {
					client.close();
					return;
				}
				request.append((char)next);
			}
			Socket target = new Socket("localhost", scripts.getAddress().getPort());
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			carry(target, client);
			carry(client, target);
		}
		catch (IOException e) {
			System.out.println("Proxy: " + e);
		}
	}
	
	/** Copies what one socket receives to the other, on a thread of its own; closes both at the end. */
	private static void carry(final Socket from, final Socket to) {
		new Thread(new Runnable() {public void run() {
			try {
				InputStream input = from.getInputStream();
				OutputStream output = to.getOutputStream();
				byte[] buffer = new byte[8192];
				int count;
				while ((count = input.read(buffer)) != -1) {output.write(buffer, 0, count);}
			}
			catch (IOException e) {
				// the other side has closed
			}
			finally {
				try {
					from.close();
					to.close();
				}
				catch (IOException e) {
					System.out.println("Proxy: " + e);
				}
			}
		}}).start();
	}
	
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String script = exchange.getRequestURI().getPath().substring("/bridge/".length());
		byte[] body = readAll(exchange.getRequestBody());
		Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery());
		if ("application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
			fields.putAll(parse(new String(body, "UTF-8")));
		}
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null && authorization.startsWith("Basic ")) {
			String[] member = new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())), "UTF-8").split(":", 2);
			fields.put("userId", member[0]);
			fields.put("userPw", member.length > 1 ? member[1] : "");
		}
		if (fields.isEmpty() && exchange.getRequestMethod().equals("GET")) {
			answer(exchange, 200, new byte[0]); // the program's reachability check
			return;
		}
		String member = fields.get("userId");
		if (member == null || member.isEmpty() || fields.get("userPw") == null || fields.get("userPw").isEmpty()) {
			answer(exchange, 403, "Not a member.\n".getBytes("UTF-8"));
			return;
		}
		String channel = member.toUpperCase();
		String key = channel + "/" + fields.get("variable_1");
		String otherKey = fields.get("variable_2") + "/" + fields.get("variable_1");
		String text;
		
		if (script.equals("record-message-config-write.php")) {
			settings.put(key, new String[] {fields.get("variable_1"), fields.get("variable_2"), fields.get("variable_3"), fields.get("variable_4"), fields.get("variable_5"), fields.get("variable_6")});
			text = "Message settings saved.";
		}
		else if (script.equals("record-message-config-read.php")) {
			String[] found = settings.get(otherKey);
			// channels, samples, bytes, frame rate, include video
			text = found == null ? "" : found[2] + "\n" + found[3] + "\n" + found[4] + "\n" + found[5] + "\n" + found[1];
		}
		else if (script.equals("record-message-file-upload.php")) {
			files.put(key, body);
			text = "Message file saved.";
		}
		else if (script.equals("record-message-file-download.php")) {
			byte[] found = files.get(otherKey);
			answer(exchange, 200, found == null ? new byte[0] : found);
			return;
		}
		else if (script.equals("record-message-clear-all.php")) {
			removeAll(settings.keySet().iterator(), channel + "/");
			removeAll(files.keySet().iterator(), channel + "/");
			text = "All messages deleted.";
		}
		else if (script.equals("record-message-clear-id.php")) {
			settings.remove(key);
			files.remove(key);
			text = "Message " + fields.get("variable_1") + " deleted.";
		}
		else {
			answer(exchange, 404, "No such script.\n".getBytes("UTF-8"));
			return;
		}
		answer(exchange, 200, text.isEmpty() ? new byte[0] : (text + "\n").getBytes("UTF-8"));
	}
	
	private static void removeAll(Iterator<String> keys, String prefix) {
		while (keys.hasNext()) {
			if (keys.next().startsWith(prefix)) {keys.remove();}
		}
	}
	
	private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
		Map<String, String> fields = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] parts = pair.split("=", 2);
				fields.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
			}
		}
		return fields;
	}
	
	private static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		while ((count = input.read(buffer)) != -1) {data.write(buffer, 0, count);}
		return data.toByteArray();
	}
	
	private static void answer(HttpExchange exchange, int status, byte[] data) throws IOException {
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream output = exchange.getResponseBody();
		output.write(data);
		output.close();
	}
}
