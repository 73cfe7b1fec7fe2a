/*
 * Stand-in for the camera: starts the application with webcam-capture's dummy driver, which
 * offers three cameras that draw moving pictures, so the program runs on a machine without one.
 * Not part of the program.
 */
package standin;

import com.github.sarxos.webcam.Webcam;
import com.github.sarxos.webcam.ds.dummy.WebcamDummyDriver;

import main.OnlineMessagingGui;

public class DummyCameraLauncher {
	
	private DummyCameraLauncher() {}
	
	public static void main(String[] args) {
		Webcam.setDriver(new WebcamDummyDriver(3));
		OnlineMessagingGui.main(args);
	}
}
