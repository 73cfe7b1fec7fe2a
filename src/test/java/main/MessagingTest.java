/*
 * Tests recording, playback and deletion of messages against a local HTTPS MessengerWebServer.
 * Before each test, the member is signed in through reflection. The JVM's key and trust stores are
 * pointed at one PKCS12 file. The server is started and made the HTTPS proxy, so requests for the
 * messenger's domain reach it, and a temporary file is named as the speaker. After each test, all
 * of this is undone so the next test starts signed out, with no proxy.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import required.DataUploadDownload;
import required.Domain;
import required.Portal;
import standin.MessengerWebServer;

/**
 * Messaging and Delete, behind the member check: each test signs in the way the applet's
 * init does, by setting the member's id and password before the window is made.
 */
public class MessagingTest {
	
	/**
	 * These config-script addresses are built the same way as DataUploadDownload's. One writes a
	 * message's settings and the other reads them back.
	 */
	private static final String READ_ADDRESS = "https://" + Domain.getDomain() + "/bridge/record-message-config-read.php" + Domain.getPort();
	private static final String WRITE_ADDRESS = "https://" + Domain.getDomain() + "/bridge/record-message-config-write.php" + Domain.getPort();
	
	private MessengerWebServer server;
	private File speaker;
	
	@Before
	public void signInAndStartTheWebServer() throws Exception {
		setMember("member1", "secret");
		// These properties are set before the server starts and before any HTTPS connection opens,
		// because the JVM reads them when it first builds its default SSL context.
		for (String store : new String[] {"javax.net.ssl.keyStore", "javax.net.ssl.trustStore"}) {
			System.setProperty(store, "stubs/standin/messenger.p12");
			System.setProperty(store + "Password", "standin");
		}
		// Port 0 lets the system pick a free port, which getPort then reports to the proxy
		// settings.
		server = MessengerWebServer.start(0);
		System.setProperty("https.proxyHost", "localhost");
		System.setProperty("https.proxyPort", Integer.toString(server.getPort()));
		speaker = File.createTempFile("speaker", ".raw");
		System.setProperty("standin.speaker", speaker.getPath());
	}
	
	@After
	public void signOut() throws Exception {
		WindowDriver.closeAll();
		server.stop();
		setMember(null, null);
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		System.clearProperty("standin.speaker");
		speaker.delete();
	}
	
	@Test
	public void recordedMessagePlaysBack() throws Exception {
		final JFrame frame = messagingWindow();
		WindowDriver.onScreen(new Runnable() {public void run() {
			WindowDriver.find(frame, JComboBox.class, "Video Size").setSelectedItem("176x144");
			WindowDriver.find(frame, JSlider.class, "Frame Rate").setValue(30);
			videoId(frame).setText("7");
		}});
		// Counted before recording, so the count afterwards can show that no image cache file was
		// left open.
		int imageCacheFiles = TransceiverTest.imageCacheFiles();
		
		WindowDriver.click(WindowDriver.imageButton(frame, "Start"));
		WindowDriver.waitForFeedback(frame, "Getting ready to record.", 5000);
		WindowDriver.waitForFeedback(frame, "Recording has started.", 15000);
		// The time from the start of recording to Stop is kept in seconds, to size the expected
		// playback below.
		long from = System.nanoTime();
		Thread.sleep(2000);
		assertTrue(WindowDriver.find(frame, JProgressBar.class, null).getString().startsWith("Recording Message ("));
		WindowDriver.click(WindowDriver.imageButton(frame, "Stop"));
		double seconds = (System.nanoTime() - from) / 1e9;
		WindowDriver.waitForFeedback(frame, "Recording has completed.", 5000);
		assertEquals("each picture's image stream is closed", imageCacheFiles, TransceiverTest.imageCacheFiles());
		// The upload can finish after the feedback appears. So this polls up to 100 times, 100 ms
		// apart, until the stored message is non-empty.
		for (int i = 0; i < 100 && download("7").length == 0; i++) {Thread.sleep(100);}
		// These are the five values stored for video 7 and channel MEMBER1. The 16000 is the rate
		// that the playback length check relies on.
		assertEquals(Arrays.asList("1", "16000", "2", "11", "1"), readSettings("7", "MEMBER1"));
		assertEquals("recording plays nothing", 0, speaker.length());
		
		WindowDriver.onScreen(new Runnable() {public void run() {
			WindowDriver.find(frame, JCheckBox.class, "Play").setSelected(true);
			WindowDriver.find(WindowDriver.tab(frame, "Messaging"), JTextField.class, "Channel ID").setText("member1");
		}});
		WindowDriver.click(WindowDriver.imageButton(frame, "Start"));
		JLabel image = WindowDriver.find(frame, JLabel.class, null);
		// Waits up to about six seconds for a picture 176 pixels wide, the chosen 176x144 size, to
		// replace the idle image.
		for (int i = 0; i < 300 && image.getIcon().getIconWidth() != 176; i++) {Thread.sleep(20);}
		assertEquals("the message's pictures show", 176, image.getIcon().getIconWidth());
		WindowDriver.waitForFeedback(frame, "Playback has completed.", 20000);
		
		assertTrue(TransceiverTest.isSounding(Files.readAllBytes(speaker.toPath())));
		// The expected byte count is 32000 per second times the recorded seconds, with a 30%
		// tolerance. For 2.1 s that is 67200 bytes, accepted between 47040 and 87360.
		assertEquals("16000 samples of 2 bytes a second, as long as the recording", 32000 * seconds, speaker.length(), 32000 * seconds * 0.3);
	}
	
	@Test
	public void deleteRemovesOneMessageOrAll() throws Exception {
		for (String id : new String[] {"7", "8"}) {
			// Each message is set up directly on the server. A settings row is written through the
			// config script and three bytes are uploaded, so Delete has something to remove.
			Portal.javaToPhpGate(WRITE_ADDRESS, "member1", "secret", new ArrayList<String>(Arrays.asList(id, "0", "1", "8000", "1", "17")));
			new DataUploadDownload().exportMessageData("member1", "secret", id, new byte[] {1, 2, 3});
		}
		OnlineMessagingGui.main(new String[0]);
		final JFrame frame = WindowDriver.window();
		WindowDriver.onScreen(new Runnable() {public void run() {
			WindowDriver.find(frame, JCheckBox.class, "Delete All").setSelected(false);
			WindowDriver.find(WindowDriver.tab(frame, "Delete"), JTextField.class, "Video ID").setText("7");
		}});
		// One button reference serves all three clicks. With Delete All cleared, only the message
		// named in Video ID goes: 7 is removed while 8 keeps its five settings and three bytes.
		AbstractButton delete = WindowDriver.find(frame, AbstractButton.class, "Delete");
		WindowDriver.click(delete);
		assertEquals(0, readSettings("7", "MEMBER1").size());
		assertEquals(0, download("7").length);
		assertEquals(5, readSettings("8", "MEMBER1").size());
		assertEquals(3, download("8").length);
		
		WindowDriver.onScreen(new Runnable() {public void run() {WindowDriver.find(frame, JCheckBox.class, "Delete All").setSelected(true);}});
		WindowDriver.click(delete);
		assertEquals(0, readSettings("8", "MEMBER1").size());
		assertEquals(0, download("8").length);
		
		// With the server stopped, the third delete must report its failure in the feedback text.
		server.stop();
		WindowDriver.click(delete);
		WindowDriver.waitForFeedback(frame, "Messages could not be deleted.", 5000);
	}
	
	@Test
	public void aFailedUploadIsReported() throws Exception {
		final JFrame frame = messagingWindow();
		WindowDriver.click(WindowDriver.imageButton(frame, "Start"));
		WindowDriver.waitForFeedback(frame, "Recording has started.", 15000);
		// Stopping the server between Start and Stop makes the upload that follows Stop fail. The
		// test expects that failure to show up as a processor error.
		server.stop();
		WindowDriver.click(WindowDriver.imageButton(frame, "Stop"));
		WindowDriver.waitForFeedback(frame, "Error running the processor.", 10000);
	}
	
	@Test
	public void badIdsAndAnUnreachableServerStartNothing() throws Exception {
		final JFrame frame = messagingWindow();
		// Each row holds a video id, a channel id and the expected feedback. The last two rows
		// also say how the server is broken first.
		String[][] cases = {
			{"12a", "MEMBER1", "The video id number may be invalid."},
			{"123456789", "MEMBER1", "The video id number may be invalid."},
			{"7", "AB1", "A valid channel id is required."},
			{"7", "MEMBER1", "Could not connect to the web server.", "the scripts answer 404"},
			{"7", "MEMBER1", "Could not connect to the web server.", "the server is down"}};
		WindowDriver.onScreen(new Runnable() {public void run() {WindowDriver.find(frame, JCheckBox.class, "Play").setSelected(true);}});
		for (final String[] entry : cases) {
			// Removing the /bridge/ context keeps the server up but makes the scripts answer 404.
			// The next row then stops the server altogether, so these two rows must stay in this
			// order.
			if (entry.length > 3 && entry[3].endsWith("404")) {server.getScripts().removeContext("/bridge/");}
			if (entry.length > 3 && entry[3].endsWith("down")) {server.stop();}
			WindowDriver.onScreen(new Runnable() {public void run() {
				// The feedback is cleared each round, so the wait can only match this row's
				// message.
				WindowDriver.find(frame, JTextArea.class, null).setText("");
				videoId(frame).setText(entry[0]);
				WindowDriver.find(WindowDriver.tab(frame, "Messaging"), JTextField.class, "Channel ID").setText(entry[1]);
			}});
			WindowDriver.click(WindowDriver.imageButton(frame, "Start"));
			WindowDriver.waitForFeedback(frame, entry[2], 10000);
			assertFalse(WindowDriver.feedback(frame).contains("Playback has started."));
		}
	}
	
	private static JFrame messagingWindow() throws Exception {
		JFrame frame = TransceiverTest.launch();
		// Messaging is the second item of the first menu. It is disabled without a member, and the
		// setup has signed one in.
		AbstractButton messaging = frame.getJMenuBar().getMenu(0).getItem(1);
		assertTrue("a member may use Messaging", messaging.isEnabled());
		WindowDriver.click(messaging);
		return frame;
	}
	
	private static JTextField videoId(JFrame frame) {
		return WindowDriver.find(WindowDriver.tab(frame, "Messaging"), JTextField.class, "Video ID");
	}
	
	/**
	 * Reads the settings through Portal as member1. An empty list means no settings row exists for
	 * that video and channel.
	 */
	private static ArrayList<String> readSettings(String videoId, String channelId) throws IOException {
		return Portal.phpToJavaGate(READ_ADDRESS, "member1", "secret", new ArrayList<String>(Arrays.asList(videoId, channelId)));
	}
	
	private static byte[] download(String videoId) throws IOException {
		return new DataUploadDownload().importMessageData("member1", "secret", videoId, "MEMBER1");
	}
	
	private static void setMember(String id, String password) throws Exception {
		// The fields are private statics, so reflection writes them, with null as the target
		// object.
		Field userId = OnlineMessagingGui.class.getDeclaredField("userId");
		Field userPw = OnlineMessagingGui.class.getDeclaredField("userPw");
		userId.setAccessible(true);
		userPw.setAccessible(true);
		userId.set(null, id);
		userPw.set(null, password);
	}
}
