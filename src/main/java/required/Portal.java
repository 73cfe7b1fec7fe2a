/*
 * Sends a URL-encoded form body to a script address and reads back its reply line by line. Each
 * public method follows the same order: it opens a connection, builds the body from userId and
 * userPw, lets setVariableValues append numbered extra values, writes the body through sendData,
 * and only then reads the response. phpToJavaGate returns the response lines, while the other two
 * methods print them. The connection, body, reader and writer sit in static fields that every call
 * overwrites.
 */
package required;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Portal {
	/**
	 * Static fields hold the state of the most recent call only, so the private helpers read the
	 * connection and body set by whichever public method ran last.
	 */
	private static URL url;
	private static String dataSend;
	private static URLConnection conn;
	private static String dataRecieve;
	private static String scriptAddress;
	private static BufferedReader reader;
	private static BufferedWriter writer;
	
	private Portal() {}
	
	public static void javaToPhpGate(String scriptAddress, String userId, String userPw, ArrayList<String>variableValues) throws IOException {
		Portal.scriptAddress = scriptAddress;
		try {
			url  = new URL(Portal.scriptAddress);
			conn = url.openConnection();
			// Output must be enabled before sendData calls getOutputStream; for an HTTP URL this
			// also makes the request a POST.
			conn.setDoOutput(true);
			
			// For example, userId "a b" and userPw "x&y" encode to "userId=a+b&userPw=x%26y", so
			// reserved characters cannot split fields.
			dataSend = URLEncoder.encode("userId", "UTF-8")+"="+URLEncoder.encode(userId, "UTF-8")+"&" +URLEncoder.encode("userPw", "UTF-8")+"="+URLEncoder.encode(userPw, "UTF-8");
			// A null list sends only the two credentials.
			if(variableValues!=null) {setVariableValues(variableValues);}
			sendData();

			/* 데이터 받기 */
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// readLine drops line terminators, so each printed line is one response line without
			// its ending.
			while ((dataRecieve = reader.readLine()) != null) {System.out.println(dataRecieve);}
			reader.close();
		}catch(IOException e){System.out.println(Tools.thisPathAndLine()+e+"\n"); throw e;}
	}
	
	public static ArrayList<String> phpToJavaGate(String scriptAddress, String userId, String userPw, ArrayList<String>variableValues) throws IOException {
		Portal.scriptAddress = scriptAddress;
		ArrayList<String> arrayList = new ArrayList<String>();
		try {
			url  = new URL(Portal.scriptAddress);
			conn = url.openConnection();
			conn.setDoOutput(true);
			
			dataSend = URLEncoder.encode("userId", "UTF-8")+"="+URLEncoder.encode(userId, "UTF-8")+"&" +URLEncoder.encode("userPw", "UTF-8")+"="+URLEncoder.encode(userPw, "UTF-8");
			if(variableValues!=null) {setVariableValues(variableValues);}
			sendData();

			/* 데이터 받기 */
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			// Each response line becomes one list element, and an empty response gives an empty
			// list.
			while ((dataRecieve = reader.readLine()) != null) {arrayList.add(dataRecieve);}
			reader.close();
		}catch(IOException e){System.out.println(Tools.thisPathAndLine()+e+"\n"); throw e;}
		return arrayList;
	}
	
	public static void clearFromDatabase(String scriptAddress, String userId, String userPw, ArrayList<String>variableValues) throws IOException {
		Portal.scriptAddress = scriptAddress;
		try {
			url  = new URL(Portal.scriptAddress);
			conn = url.openConnection();
			conn.setDoOutput(true);
			
			dataSend = URLEncoder.encode("userId", "UTF-8")+"="+URLEncoder.encode(userId, "UTF-8")+"&" +URLEncoder.encode("userPw", "UTF-8")+"="+URLEncoder.encode(userPw, "UTF-8");
			if(variableValues!=null) {setVariableValues(variableValues);}
			sendData();

			/* 데이터 받기 */
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			while ((dataRecieve = reader.readLine()) != null) {System.out.println(dataRecieve);}
			reader.close();
		}catch(IOException e){System.out.println(Tools.thisPathAndLine()+e+"\n"); throw e;}
	}
	
	
	
	/* Internal use method */
	private static void setVariableValues(ArrayList<String>variableValues) {
		try {
			// Numbering starts at 1, so ["5","q"] appends "&variable_1=5&variable_2=q"; an
			// encoding failure is only printed and leaves the body partly built.
			for (int i=0; i<variableValues.size(); i++) {dataSend += "&"+URLEncoder.encode("variable_"+Integer.toString(i+1), "UTF-8")+"="+URLEncoder.encode(variableValues.get(i), "UTF-8");}
		}catch(UnsupportedEncodingException e){System.out.println(Tools.thisPathAndLine()+e+"\n");}
	}
	
	/**
	 * Runs before the caller asks for the input stream, and closing the writer completes the
	 * request body that the script then answers.
	 */
	private static void sendData() throws IOException {
		try {
			writer = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
			writer.write(dataSend);
			writer.flush();
			writer.close();
		}catch(MalformedURLException e){System.out.println(Tools.thisPathAndLine()+e+"\n");}catch(IOException e){System.out.println(Tools.thisPathAndLine()+e+"\n"); throw e;}
	}
}
