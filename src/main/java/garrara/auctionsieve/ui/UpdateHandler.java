/*
 * Fetches a properties file from the update URL, works out the newest published version, and tells
 * the user when it is newer than the running one. The beta entry counts only when checkBeta is
 * set. tellIfUpToDate decides whether failures and an up-to-date result are reported or passed
 * over in silence.
 */
package garrara.auctionsieve.ui;

import garrara.app.Version;
import garrara.auctionsieve.AuctionSieve;
import garrara.io.HBProperties;

import java.awt.Component;
import java.awt.FlowLayout;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Reads the update file (at the auctionsieve.update.url setting) and announces a newer version.
 */
public class UpdateHandler {
	private Component parent;
	private boolean checkBeta;

	public UpdateHandler(Component parent, boolean checkBeta) {
		this.parent = parent;
		this.checkBeta = checkBeta;
	}

	public void checkForUpdates(boolean tellIfUpToDate) {
		HBProperties properties = new HBProperties();
		try {
			// The system property overrides the built-in location. The stream is closed in finally
			// even if load fails.
			InputStream in = new URL(System.getProperty("auctionsieve.update.url", "http://www.bidfilter.example/update.properties")).openStream();
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Without tellIfUpToDate, a failed read ends the check with no message.
			if (tellIfUpToDate) AuctionSieve.showGenericExceptionMessage("checking for updates", e);
			return;
		}
		// A missing version entry falls back to "0". The beta version replaces it only when
		// moreRecentThan says the beta is newer.
		Version newest = new Version(properties.getProperty("version", "0"));
		if (checkBeta) {
			Version beta = new Version(properties.getProperty("betaVersion", "0"));
			if (beta.moreRecentThan(newest)) newest = beta;
		}
		if (newest.moreRecentThan(AuctionSieve.VERSION)) {
			String downloadURL = properties.getProperty("downloadURL", "");
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.add(new JLabel("AuctionSieve " + newest + " is available, download it from "));
			panel.add(ASUIUtils.createLinkJLabel(downloadURL, downloadURL));
			JOptionPane.showMessageDialog(parent, panel, "New version", JOptionPane.INFORMATION_MESSAGE);
		} else if (tellIfUpToDate) {
			JOptionPane.showMessageDialog(parent, "AuctionSieve " + AuctionSieve.VERSION + " is up to date.",
				"No new version", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
