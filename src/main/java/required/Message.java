/*
 * Shows a modal message dialog whose icon is chosen by category; showOptionDialog blocks until the
 * user closes it.
 */
package required;

import javax.swing.JOptionPane;

public class Message {
	
	
	private Message() {
    }
	
	/**
	 * The category must exactly match "error", "information", "warning" or "question"; any other
	 * value shows nothing. The user's choice is not returned.
	 */
	public static void showMessage(String messageText, String headerText, String category) {
		
		Object[] options = {};

		if (category.equals("error")) {
			JOptionPane.showOptionDialog(null, messageText, headerText, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, null);
		}
		
		if (category.equals("information")) {
			JOptionPane.showOptionDialog(null, messageText, headerText, JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, null);
		}

		if (category.equals("warning")) {
			JOptionPane.showOptionDialog(null, messageText, headerText, JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, null);
		}

		if (category.equals("question")) {
			JOptionPane.showOptionDialog(null, messageText, headerText, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, null);
		}
		
	}

}
