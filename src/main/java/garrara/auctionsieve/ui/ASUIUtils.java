/*
 * Static Swing helpers used across the UI. They halve split-pane dividers under the Metal look and
 * feel, run code on the event dispatch thread, and show a selection count while enabling or
 * disabling the controls that depend on it. They also build blue link labels that open a browser
 * on a background thread.
 */
package garrara.auctionsieve.ui;

import edu.stanford.ejalbert.BrowserLauncher;

import garrara.auctionsieve.AuctionSieve;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

public class ASUIUtils {

	public static void setDividerSize(JSplitPane pane) {
		// Integer division halves the divider, so 7 becomes 3, and each call halves it again.
		if ("Metal".equals(AuctionSieve.instance.auctionSieveOptions.lookAndFeel)) {
			// make the divider thinner if we're using Metal l&f
			pane.setDividerSize(pane.getDividerSize() / 2);
		}
	}

	public static void doUIStuff(Runnable runnable) {
		// invokeAndWait cannot be called from the dispatch thread itself, so that case runs the
		// code inline.
		if (SwingUtilities.isEventDispatchThread()) {
			runnable.run();
		} else {
			try {
				// This blocks until the runnable has finished. An interruption, or an exception
				// thrown by the runnable, is reported to the user and not rethrown.
				SwingUtilities.invokeAndWait(runnable);
			} catch (Exception e) {
				AuctionSieve.showGenericExceptionMessage("doing some UI operation", e);
			}
		}
	}

	public static void updateItemsSelected(JLabel descriptionJLabel, int nSelected, JComponent[] lockableComponents) {
		// For example, 1 gives "1 item selected", while 0 gives "0 items selected" and disables
		// every lockable component.
		String infoStr = nSelected + " item" + (nSelected == 1 ? "" : "s") + " selected";
		descriptionJLabel.setText(infoStr);
		// enable or disable something based on how many things are selected
		boolean enabled = nSelected > 0;
		for (int i = 0; i < lockableComponents.length; i++) {
			lockableComponents[i].setEnabled(enabled);
		}
	}

	public static JLabel createLinkJLabel(String linkText, final String url) {
		final JLabel linkJLabel = new JLabel(linkText);
		linkJLabel.setForeground(Color.blue);
		linkJLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		linkJLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				clickURL(linkJLabel, url);
			}
		});
		return linkJLabel;
	}

	public static void clickURL(final JLabel label, final String theURL) {
		label.setForeground(new Color(64, 0, 128));
		// The browser is launched on its own thread in the program's thread group, so the click
		// handler returns at once. An IOException is reported to the user.
		Thread thread = new Thread(AuctionSieve.myThreadGroup, new Runnable() {
			public void run() {
				try {
					BrowserLauncher.openURL(theURL);
				} catch (IOException e1) {
					AuctionSieve.showGenericExceptionMessage("trying to load your browser", e1);
				}
			}
		});
		thread.start();
	}
}
