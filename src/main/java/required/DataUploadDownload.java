/*
 * Moves a message's recorded bytes to and from two PHP scripts on the domain's web server over
 * HTTPS. Both public methods open their connection through openConnection, which attaches a Basic
 * Authorization header, and both name the message in the query through getIdData.
 * exportMessageData sends the bytes as the request body and prints the server's reply lines to
 * standard output. importMessageData also passes the channel id and returns the whole response
 * body.
 */
package required;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Base64;

public class DataUploadDownload {
	/**
	 * Both addresses are built once, when the class loads, from Domain's domain and port values,
	 * and they share the same layout.
	 */
	private static final String FILE_UPLOAD_ADDRESS = "https://"+Domain.getDomain()+"/bridge/record-message-file-upload.php"+Domain.getPort();
	private static final String FILE_DOWNLOAD_ADDRESS = "https://"+Domain.getDomain()+"/bridge/record-message-file-download.php"+Domain.getPort();
	
	public DataUploadDownload() {}
	
	public static String getFileUploadAddress() {return FILE_UPLOAD_ADDRESS;}
	
	public static String getFileDownloadAddress() {return FILE_DOWNLOAD_ADDRESS;}
	
	public void exportMessageData(String userId, String userPw, String messageId, byte[] data) throws IOException {
		URLConnection conn = openConnection(FILE_UPLOAD_ADDRESS+"?"+getIdData(messageId), userId, userPw);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/octet-stream");
		
		// The body stream is closed before the reply is read. Asking for the input stream
		// afterwards is what completes the request.
		try (OutputStream writer = conn.getOutputStream()) {writer.write(data);}

		/* Receive the answer */
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
			String dataRecieve;
			while ((dataRecieve = reader.readLine()) != null) {System.out.println(dataRecieve);}
		}
	}
	
	public byte[] importMessageData(String userId, String userPw, String messageId, String channelId) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// The query becomes variable_1=<message id>&variable_2=<channel id>, with each part
		// URL-encoded as UTF-8. For message 7 and channel MEMBER1 that gives
		// variable_1=7&variable_2=MEMBER1.
		URLConnection conn = openConnection(FILE_DOWNLOAD_ADDRESS+"?"+getIdData(messageId)+"&"+URLEncoder.encode("variable_2", "UTF-8")+"="+URLEncoder.encode(channelId, "UTF-8"), userId, userPw);
		
		/* Receive the message bytes */
		try (InputStream reader = conn.getInputStream()) {
			byte[] buffer = new byte[8192];
			int count;
			// Copies the body in chunks of up to 8192 bytes until read returns -1. An empty body
			// yields a zero-length array, which the tests read as no stored message.
			while ((count = reader.read(buffer)) != -1) {data.write(buffer, 0, count);}
		}
		return data.toByteArray();
	}
	
	
	
	/* Internal use methods */
	/* The member's id and password go in the Authorization header, never in the address */
	private static URLConnection openConnection(String address, String userId, String userPw) throws IOException {
		URLConnection conn = new URL(address).openConnection();
		// For id member1 and password secret, the header is Basic followed by the Base64 of
		// member1:secret.
		conn.setRequestProperty("Authorization", "Basic "+Base64.getEncoder().encodeToString((userId+":"+userPw).getBytes("UTF-8")));
		return conn;
	}
	
	private static String getIdData(String messageId) throws UnsupportedEncodingException {
		return URLEncoder.encode("variable_1", "UTF-8")+"="+URLEncoder.encode(messageId, "UTF-8");
	}
}
