/*
 * Builds an undecorated startup window holding the about picture above a loading line with the
 * program version; the caller decides when to show and dispose it.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * The about picture and "Loading..." in the middle of the screen while the program starts.
 */
public class SplashScreen extends JWindow {

	public SplashScreen() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEtchedBorder());
		panel.add(new JLabel(new ImageIcon(AuctionSieve.imagesDir + "about.jpg")), BorderLayout.CENTER);
		panel.add(new JLabel("Loading AuctionSieve " + AuctionSieve.VERSION + "...", SwingConstants.CENTER), BorderLayout.SOUTH);
		getContentPane().add(panel);
		pack();
		// pack sets the size first, so centring on the screen with a null reference component uses
		// the real size.
		setLocationRelativeTo(null);
	}
}
