/*
 * Stand-in for the BrowserLauncher 1.x library, which no registry serves (the served BrowserLauncher2
 * declares other checked exceptions). Only the one call this program makes: openURL, which hands
 * the URL (http or mailto) to java.awt.Desktop where it can, else to xdg-open.
 */
package edu.stanford.ejalbert;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class BrowserLauncher {

	public static void openURL(String url) throws IOException {
		boolean mail = url.startsWith("mailto:");
		Desktop.Action action = mail ? Desktop.Action.MAIL : Desktop.Action.BROWSE;
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action)) {
			try {
				URI uri = new URI(url);
				if (mail) {
					Desktop.getDesktop().mail(uri);
				} else {
					Desktop.getDesktop().browse(uri);
				}
				return;
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage());
			}
		}
		// throws an IOException itself when xdg-open can't be started
		new ProcessBuilder("xdg-open", url).start();
	}
}
