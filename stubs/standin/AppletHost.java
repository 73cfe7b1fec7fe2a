/*
 * Stand-in for the browser's applet host (its Java plug-in): makes the applet the way a
 * browser does, hands it the page's parameters through an AppletStub, calls init(), shows
 * it in a window of its size and calls start(). The parameters come from the command line
 * as name=value (copyright, id, pw); the page is a file in the current folder, never the
 * messenger's own site, so the applet's site check refuses, as it is meant to.
 * Not part of the program.
 */
package standin;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import main.OnlineMessagingGui;

public class AppletHost implements AppletStub {
	
	private final Map<String, String> parameters = new HashMap<String, String>();
	private final URL page;
	
	private AppletHost(String[] args) throws MalformedURLException {
		for (String arg : args) {
			String[] pair = arg.split("=", 2);
			parameters.put(pair[0], pair.length > 1 ? pair[1] : "");
		}
		page = new File("online-messaging.html").getAbsoluteFile().toURI().toURL();
	}
	
	public static void main(String[] args) throws MalformedURLException {
		OnlineMessagingGui applet = new OnlineMessagingGui();
		applet.setStub(new AppletHost(args));
		applet.init();
		
		JFrame frame = new JFrame("Online Messaging");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		frame.setSize(520, 590);
		frame.setVisible(true);
		applet.start();
	}
	
	public boolean isActive() {return true;}
	public URL getDocumentBase() {return page;}
	public URL getCodeBase() {return page;}
	public String getParameter(String name) {return parameters.get(name);}
	public AppletContext getAppletContext() {return null;}
	public void appletResize(int width, int height) {}
}
