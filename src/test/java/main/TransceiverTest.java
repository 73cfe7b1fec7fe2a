/*
 * Drives one window that transmits to itself and receives its own signal, launched through
 * DummyCameraLauncher, with speaker output written to a temporary file named by standin.speaker.
 * The tests check, over TCP and UDP, that 176x144 pictures arrive and the speaker file gains
 * non-zero bytes. They also check that sound continues without a camera or without video, that the
 * receiver's threads end, and that no image cache file is left behind. Each test here uses its own
 * port pair. Several helpers are package-visible for the other window tests.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.ds.dummy.WebcamDummyDriver;

import standin.DummyCameraLauncher;

/** One window transmits to itself over loopback, with the stand-in camera and sound card. */
public class TransceiverTest {
	
	private File speaker;
	
	@Before
	public void nameTheSpeakerFile() throws Exception {
		speaker = File.createTempFile("speaker", ".raw");
		System.setProperty("standin.speaker", speaker.getPath());
	}
	
	@After
	public void closeWindows() {
		WindowDriver.closeAll();
		System.clearProperty("standin.speaker");
		speaker.delete();
	}
	
	@Test
	public void tcpCarriesPicturesAndSound() throws Exception {
		carriesPicturesAndSound("TCP", "30300:30800");
	}
	
	@Test
	public void udpCarriesPicturesAndSound() throws Exception {
		carriesPicturesAndSound("UDP", "30301:30801");
	}
	
	private void carriesPicturesAndSound(String protocol, String ports) throws Exception {
		// Counted before starting, so the count after stop shows whether every picture's image
		// stream was closed.
		int imageCacheFiles = imageCacheFiles();
		JFrame frame = startTransceiver(protocol, ports);
		waitForPicture(frame, 176, 144);
		waitForSound();
		stop(frame);
		assertEquals("each picture's image stream is closed", imageCacheFiles, imageCacheFiles());
	}
	
	@Test
	public void aMissingCameraLeavesTheSoundGoing() throws Exception {
		// With the driver reporting one device, camera 2 cannot be opened. The feedback must say
		// so while sound still flows.
		Webcam.setDriver(new WebcamDummyDriver(1));
		OnlineMessagingGui.main(new String[0]);
		final JFrame frame = WindowDriver.window();
		WindowDriver.onScreen(new Runnable() {public void run() {WindowDriver.find(frame, JComboBox.class, "Camera").setSelectedItem("2");}});
		startTransceiver(frame, "TCP", "30306:30806");
		WindowDriver.waitForFeedback(frame, "Camera could not be started.", 10000);
		waitForSound();
		stop(frame);
	}
	
	@Test
	public void receiverEndsWhenStoppedBeforeAnyTransmitterOrHungUpOn() throws Exception {
		final JFrame frame = launch();
		startReceiving(frame, "30304:30804");
		WindowDriver.click(WindowDriver.imageButton(frame, "Stop"));
		WindowDriver.waitForFeedback(frame, "Reception has stopped.", 10000);
		waitForReceiverThreadsToEnd();
		
		// In the second case the test acts as the transmitter, listening on the two ports that the
		// receiver connects to.
		ServerSocket audio = new ServerSocket(30305);
		ServerSocket video = new ServerSocket(30805);
		startReceiving(frame, "30305:30805");
		Socket sound = audio.accept();
		// Sends one comma-separated header line, then closes the video link at once and the sound
		// link after it. The receiver's threads must then end on their own, without Stop.
		sound.getOutputStream().write("16000.0,1,2\n".getBytes("US-ASCII"));
		video.accept().close();
		sound.close();
		audio.close();
		video.close();
		waitForReceiverThreadsToEnd();
		WindowDriver.click(WindowDriver.imageButton(frame, "Stop"));
	}
	
	private static void startReceiving(final JFrame frame, final String ports) throws Exception {
		WindowDriver.onScreen(new Runnable() {public void run() {
			WindowDriver.find(frame, JTextArea.class, null).setText("");
			WindowDriver.find(frame, JCheckBox.class, "Transmit").setSelected(false);
			WindowDriver.find(frame, JTextField.class, "Ports").setText(ports);
		}});
		WindowDriver.click(WindowDriver.imageButton(frame, "Start"));
		WindowDriver.waitForFeedback(frame, "Reception has started.", 10000);
	}
	
	private static void waitForReceiverThreadsToEnd() throws InterruptedException {
		// Looks for live threads whose stack mentions required.AudioVideoReceive, polling up to 50
		// times, 100 ms apart. running keeps the last count for the failure message.
		int running = 0;
		for (int i = 0; i < 50; i++) {
			running = 0;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				if (stack.length > 0 && Arrays.toString(stack).contains("required.AudioVideoReceive")) {running++;}
			}
			if (running == 0) {return;}
			Thread.sleep(100);
		}
		assertEquals("the receiver's threads have ended", 0, running);
	}
	
	@Test
	public void withoutVideoOnlySoundGoesInTheChosenFormat() throws Exception {
		final JFrame frame = launch();
		WindowDriver.onScreen(new Runnable() {public void run() {
			// These buttons are looked up inside the Channels and Bytes panels, so the labels 2
			// and 1 pick the button of that group.
			WindowDriver.find(WindowDriver.find(frame, JPanel.class, "Channels"), JRadioButton.class, "2").setSelected(true);
			WindowDriver.find(WindowDriver.find(frame, JPanel.class, "Bytes"), JRadioButton.class, "1").setSelected(true);
			WindowDriver.find(frame, JComboBox.class, "Samples").setSelectedItem("32000");
			WindowDriver.find(frame, JCheckBox.class, "Include Video").setSelected(false);
		}});
		startTransceiver(frame, "TCP", "30302:30802");
		WindowDriver.waitForFeedback(frame, "Video transmission is disabled.", 10000);
		waitForSound();
		
		// Measures the speaker file's growth over about two seconds, after sound has begun. 32000
		// samples a second, in 2 channels of 1 byte, is 64000 bytes a second, accepted within 25%:
		// from 48000 to 80000.
		long before = speaker.length();
		long from = System.nanoTime();
		Thread.sleep(2000);
		double bytesPerSecond = (speaker.length() - before) / ((System.nanoTime() - from) / 1e9);
		assertEquals("32000 samples a second, 2 channels of 1 byte", 64000, bytesPerSecond, 64000 * 0.25);
		assertEquals("no picture arrives", 432, WindowDriver.find(frame, JLabel.class, null).getIcon().getIconWidth());
		stop(frame);
	}
	
	static JFrame launch() throws Exception {
		// The launcher does not return the window, so it is found afterwards by its title.
		DummyCameraLauncher.main(new String[0]);
		return WindowDriver.window();
	}
	
	private static JFrame startTransceiver(String protocol, String ports) throws Exception {
		final JFrame frame = launch();
		WindowDriver.onScreen(new Runnable() {public void run() {
			WindowDriver.find(frame, JComboBox.class, "Video Size").setSelectedItem("176x144");
			// Camera 2 and the 176x144 size are chosen here, and waitForPicture later expects
			// exactly this size.
			WindowDriver.find(frame, JComboBox.class, "Camera").setSelectedItem("2");
		}});
		return startTransceiver(frame, protocol, ports);
	}
	
	/**
	 * Accepts a frame from launch or from main. It sets the protocol and ports on the event
	 * thread, clicks Start and waits for both sides to report starting.
	 */
	static JFrame startTransceiver(final JFrame frame, final String protocol, final String ports) throws Exception {
		WindowDriver.onScreen(new Runnable() {public void run() {
			WindowDriver.find(frame, JComboBox.class, "Protocol").setSelectedItem(protocol);
			WindowDriver.find(frame, JTextField.class, "Ports").setText(ports);
		}});
		WindowDriver.click(WindowDriver.imageButton(frame, "Start"));
		WindowDriver.waitForFeedback(frame, "Transmission has started.", 10000);
		WindowDriver.waitForFeedback(frame, "Reception has started.", 10000);
		return frame;
	}
	
	private static void waitForPicture(JFrame frame, int width, int height) throws InterruptedException {
		JLabel image = WindowDriver.find(frame, JLabel.class, null);
		// Polls the icon width up to 100 times, 100 ms apart, then asserts both the width and the
		// height.
		for (int i = 0; i < 100 && image.getIcon().getIconWidth() != width; i++) {Thread.sleep(100);}
		assertEquals(width, image.getIcon().getIconWidth());
		assertEquals(height, image.getIcon().getIconHeight());
	}
	
	private void waitForSound() throws Exception {
		// Rereads the whole speaker file on each poll, for up to about ten seconds.
		for (int i = 0; i < 100 && !isSounding(Files.readAllBytes(speaker.toPath())); i++) {Thread.sleep(100);}
		assertTrue("the speaker plays the microphone's tone", isSounding(Files.readAllBytes(speaker.toPath())));
	}
	
	/**
	 * Any non-zero byte counts as sound. An empty or all-zero file is silent.
	 */
	static boolean isSounding(byte[] sound) {
		for (byte b : sound) {
			if (b != 0) {return true;}
		}
		return false;
	}
	
	/** The cache files that image streams keep until they are closed. */
	static int imageCacheFiles() {
		// ImageIO creates imageio*.tmp files in the temp folder for cache-backed streams and
		// removes them on close. Equal counts before and after a run therefore show that the
		// streams were closed.
		int count = 0;
		for (String name : new File(System.getProperty("java.io.tmpdir")).list()) {
			if (name.startsWith("imageio") && name.endsWith(".tmp")) {count++;}
		}
		return count;
	}
	
	static void stop(JFrame frame) throws Exception {
		WindowDriver.click(WindowDriver.imageButton(frame, "Stop"));
		WindowDriver.waitForFeedback(frame, "Transmission has stopped.", 10000);
		WindowDriver.waitForFeedback(frame, "Reception has stopped.", 10000);
	}
}
