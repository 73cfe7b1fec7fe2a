package main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

public class InformationGuiTest {
	
	@After
	public void closeWindows() {
		WindowDriver.closeAll();
	}
	
	@Test
	public void showsTheNoticeInAnInformationDialog() throws Exception {
		// main waits while the notice is shown, so it runs apart. Disposing the dialog must let it
		// return.
		Thread program = new Thread(new Runnable() {public void run() {InformationGui.main(new String[0]);}});
		program.start();
		
		JDialog dialog = WindowDriver.dialog("INFORMATION");
		String notice = WindowDriver.message(dialog);
		assertTrue(notice.startsWith("Thank you for downloading"));
		assertTrue(notice.contains("Copyright (c) 2012 by Jordan Blake - All Rights Reserved"));
		
		dialog.dispose();
		program.join(5000);
		assertFalse("closing the dialog ends the program", program.isAlive());
	}
}
