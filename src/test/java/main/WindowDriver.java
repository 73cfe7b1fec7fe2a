/*
 * Test helpers that locate the program's windows, dialogs and components and act on them. Lookups
 * walk the Swing component tree depth first and return the first match, so the order in which
 * components were added decides ties. Waits poll every 100 ms and fail with an assertion after a
 * fixed time. Changes to components go through onScreen or click, which run them on the Swing
 * event thread and return only once they finish.
 */
package main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import static org.junit.Assert.fail;

/**
 * Finds and drives the program's windows the way a user does: by window title, tab,
 * the titles of the boxes around the fields and the labels on the buttons.
 */
final class WindowDriver {
	
	private WindowDriver() {}
	
	static JFrame window() throws InterruptedException {
		// Up to about ten seconds in all. A hidden or disposed frame with this title is skipped.
		for (int i = 0; i < 100; i++) {
			for (Frame frame : Frame.getFrames()) {
				if (frame.isShowing() && "Transceiver Program".equals(frame.getTitle())) {return (JFrame)frame;}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("The Transceiver Program window did not open.");
	}
	
	static JDialog dialog(String title) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog)window).getTitle())) {return (JDialog)window;}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No dialog titled " + title + " was shown.");
	}
	
	static String message(JDialog dialog) {
		// The option pane's message may be any object. String.valueOf turns it into text, giving
		// 'null' when there is no message.
		return String.valueOf(find(dialog, JOptionPane.class, null).getMessage());
	}
	
	static void closeAll() {
		// Disposes of every window this JVM still knows, dialogs included, so one test's windows
		// cannot satisfy the next test's lookups.
		for (Window window : Window.getWindows()) {window.dispose();}
	}
	
	static Container tab(Container root, String title) {
		JTabbedPane tabs = find(root, JTabbedPane.class, null);
		// indexOfTab gives -1 for an unknown title, which getComponentAt rejects, so a wrong title
		// fails here.
		return (Container)tabs.getComponentAt(tabs.indexOfTab(title));
	}
	
	/**
	 * The first component of the type whose titled border or button text is the title, or
	 * that sits inside a box with that title; any component of the type when the title is null.
	 */
	static <T extends Component> T find(Container root, Class<T> type, String title) {
		for (Component component : root.getComponents()) {
			// A component's own title is checked before its children. When it holds the title but
			// is not of the type, its subtree is searched with a null title.
			if (title == null || title.equals(titleOf(component))) {
				if (type.isInstance(component)) {return type.cast(component);}
				if (title != null && component instanceof Container) {
					T inner = find((Container)component, type, null);
					if (inner != null) {return inner;}
				}
			}
			// Every container is also searched with the original title, so titled components are
			// found at any depth. With a null title, this makes the search a plain depth-first
			// walk.
			if (component instanceof Container) {
				T inner = find((Container)component, type, title);
				if (inner != null) {return inner;}
			}
		}
		return null;
	}
	
	private static String titleOf(Component component) {
		// Check boxes, radio buttons and menu items all extend AbstractButton, so their text
		// serves as their title. Other components are named only by a TitledBorder.
		if (component instanceof AbstractButton) {return ((AbstractButton)component).getText();}
		if (component instanceof JComponent && ((JComponent)component).getBorder() instanceof TitledBorder) {
			return ((TitledBorder)((JComponent)component).getBorder()).getTitle();
		}
		return null;
	}
	
	/** The Start or Stop button, known by its picture. */
	static AbstractButton imageButton(Container root, String name) {
		for (Component component : root.getComponents()) {
			// Relies on the icon's string form ending in the picture's file name, as an ImageIcon
			// loaded from a file or URL gives by default.
			if (component instanceof AbstractButton && String.valueOf(((AbstractButton)component).getIcon()).endsWith("TransmitReceive" + name + "Normal.png")) {return (AbstractButton)component;}
			if (component instanceof Container) {
				AbstractButton inner = imageButton((Container)component, name);
				if (inner != null) {return inner;}
			}
		}
		return null;
	}
	
	static void onScreen(Runnable action) throws Exception {
		// invokeAndWait blocks until the action has run on the event thread, and wraps any failure
		// in an InvocationTargetException. It must not be called from the event thread itself.
		SwingUtilities.invokeAndWait(action);
	}
	
	static void click(final AbstractButton button) throws Exception {
		// Work that the listeners hand to other threads may still be running when click returns,
		// which is why tests follow it with feedback waits.
		onScreen(new Runnable() {public void run() {button.doClick();}});
	}
	
	static String feedback(Container root) {
		return find(root, JTextArea.class, null).getText();
	}
	
	static void waitForFeedback(Container root, String text, long millis) throws InterruptedException {
		// The deadline is checked only after a failed match, so text that is already present
		// passes even with a zero timeout. On failure, the message includes the whole feedback.
		long end = System.currentTimeMillis() + millis;
		while (!feedback(root).contains(text)) {
			if (System.currentTimeMillis() > end) {fail("No \"" + text + "\" in the feedback:" + feedback(root));}
			Thread.sleep(100);
		}
	}
}
