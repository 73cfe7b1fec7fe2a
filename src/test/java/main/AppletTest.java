package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

import standin.AppletHost;

/** The applet started the way a browser starts it, off the messenger's own site. */
public class AppletTest {
	
	@After
	public void closeWindows() {
		WindowDriver.closeAll();
	}
	
	@Test
	public void refusesWithoutTheCopyrightAndOffTheMessengersSite() throws Exception {
		String[][] cases = {
			{"id=member1", "WARNING", "Invalid Copyright"},
			{"copyright=Copyright (c) 2012 by Sample Author - All Rights Reserved", "ERROR", "Unauthorised Applet Use"}};
		for (final String[] entry : cases) {
			// The host runs on its own thread so the test thread stays free to find and close the
			// dialog.
			Thread browser = new Thread(new Runnable() {public void run() {
				try {
					AppletHost.main(new String[] {entry[0], "pw=secret"});
				}
				catch (Exception e) {
					throw new RuntimeException(e);
				}
			}});
			browser.start();
			JDialog dialog = WindowDriver.dialog(entry[1]);
			assertEquals(entry[2], WindowDriver.message(dialog));
			dialog.dispose();
			browser.join(5000);
			assertFalse(browser.isAlive());
			assertEquals("no member is signed in", null, OnlineMessagingGui.getUserId());
		}
	}
}
