/*
 * Checks the application window's layout as a signed-out user sees it. It then checks that bad
 * port or address input starts neither side, and that corrected input starts both. The layout
 * checks read the tab titles, the Mode menu and the idle image by their order and text.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

public class OnlineMessagingGuiTest {
	
	@After
	public void closeWindows() {
		WindowDriver.closeAll();
	}
	
	@Test
	public void applicationShowsTheTransceiverWindow() throws Exception {
		OnlineMessagingGui.main(new String[0]);
		JFrame frame = WindowDriver.window();
		
		JTabbedPane tabs = WindowDriver.find(frame, JTabbedPane.class, null);
		String[] titles = {"Transceiver", "Messaging", "Delete", "Video", "Audio", "Feedback"};
		assertEquals(titles.length, tabs.getTabCount());
		for (int i = 0; i < titles.length; i++) {assertEquals(titles[i], tabs.getTitleAt(i));}
		
		JMenu mode = frame.getJMenuBar().getMenu(0);
		assertEquals("Mode", mode.getText());
		assertTrue(mode.getItem(0).isSelected());
		assertEquals("Messaging", mode.getItem(1).getText());
		assertFalse("Messaging is for members only", mode.getItem(1).isEnabled());
		
		// 432 is the width of the idle picture shown before anything arrives. The transceiver
		// tests compare against this same width.
		assertEquals(432, WindowDriver.find(frame, JLabel.class, null).getIcon().getIconWidth());
		assertEquals("Pending", WindowDriver.find(frame, JProgressBar.class, null).getString());
		assertNotNull(WindowDriver.imageButton(frame, "Start"));
		assertNotNull(WindowDriver.imageButton(frame, "Stop"));
	}
	
	@Test
	public void badPortsOrAddressStartNothingThenCorrectedPortsStart() throws Exception {
		// Each row holds the Ports text, the Address text and that row's own expected message.
		// 123456 fails like abc, and 1.2.3 has three parts instead of four.
		String[][] cases = {
			{"abc:800", "127.0.0.1", "The port number may be invalid."},
			{"123456:800", "127.0.0.1", "The port number may be invalid."},
			{"30300:30800", "1.2.3", "The entered address may be invalid."}};
		final JFrame frame = TransceiverTest.launch();
		for (final String[] entry : cases) {
			WindowDriver.onScreen(new Runnable() {public void run() {
				WindowDriver.find(frame, JTextArea.class, null).setText("");
				WindowDriver.find(frame, JTextField.class, "Ports").setText(entry[0]);
				WindowDriver.find(frame, JTextField.class, "Address").setText(entry[1]);
				WindowDriver.find(frame, JCheckBox.class, "Transmit").setSelected(!entry[1].equals("1.2.3"));
			}});
			
			WindowDriver.click(WindowDriver.imageButton(frame, "Start"));
			// Every row must produce the receiver failure and the address warning as well as its
			// own message. The feedback is cleared at the start of each row, so all three come
			// from this click.
			WindowDriver.waitForFeedback(frame, "Receiver could not be started.", 5000);
			WindowDriver.waitForFeedback(frame, "The entered address may be invalid.", 5000);
			WindowDriver.waitForFeedback(frame, entry[2], 5000);
			String feedback = WindowDriver.feedback(frame);
			// 'has started' matches both 'Transmission has started.' and 'Reception has started.',
			// so neither side may have begun.
			assertFalse(feedback.contains("has started"));
		}
		
		WindowDriver.onScreen(new Runnable() {public void run() {
			WindowDriver.find(frame, JTextField.class, "Address").setText("127.0.0.1");
			WindowDriver.find(frame, JCheckBox.class, "Transmit").setSelected(true);
		}});
		// With a valid address, Transmit ticked and a valid Ports pair, both sides must start.
		// stop then waits for both to report stopping.
		TransceiverTest.startTransceiver(frame, "TCP", "30303:30803");
		TransceiverTest.stop(frame);
	}
}
