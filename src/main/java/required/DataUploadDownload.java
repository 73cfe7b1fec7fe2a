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

public class DataUploadDownload {
	private static final String FILE_UPLOAD_ADDRESS = "http://"+Domain.getDomain()+"/bridge/record-message-file-upload.php"+Domain.getPort();
	private static final String FILE_DOWNLOAD_ADDRESS = "http://"+Domain.getDomain()+"/bridge/record-message-file-download.php"+Domain.getPort();
	
	public DataUploadDownload() {}
	
	public static String getFileUploadAddress() {return FILE_UPLOAD_ADDRESS;}
	
	public static String getFileDownloadAddress() {return FILE_DOWNLOAD_ADDRESS;}
	
	public void exportMessageData(String userId, String userPw, String messageId, byte[] data) {
		try {
			URLConnection conn = new URL(FILE_UPLOAD_ADDRESS+"?"+getIdData(userId, userPw, messageId)).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			
			OutputStream writer = conn.getOutputStream();
			writer.write(data);
			writer.close();

			/* Receive the answer */
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String dataRecieve;
			while ((dataRecieve = reader.readLine()) != null) {System.out.println(dataRecieve);}
			reader.close();
		}catch(IOException e){System.out.println(Tools.thisPathAndLine()+e+"\n");}
	}
	
	public byte[] importMessageData(String userId, String userPw, String messageId, String channelId) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			URLConnection conn = new URL(FILE_DOWNLOAD_ADDRESS+"?"+getIdData(userId, userPw, messageId)+"&"+URLEncoder.encode("variable_2", "UTF-8")+"="+URLEncoder.encode(channelId, "UTF-8")).openConnection();
			
			/* Receive the message bytes */
			InputStream reader = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = reader.read(buffer)) != -1) {data.write(buffer, 0, count);}
			reader.close();
		}catch(IOException e){System.out.println(Tools.thisPathAndLine()+e+"\n");}
		return data.toByteArray();
	}
	
	
	
	/* Internal use method */
	private static String getIdData(String userId, String userPw, String messageId) throws UnsupportedEncodingException {
		return URLEncoder.encode("userId", "UTF-8")+"="+URLEncoder.encode(userId, "UTF-8")+"&"+URLEncoder.encode("userPw", "UTF-8")+"="+URLEncoder.encode(userPw, "UTF-8")+"&"+URLEncoder.encode("variable_1", "UTF-8")+"="+URLEncoder.encode(messageId, "UTF-8");
	}
}
