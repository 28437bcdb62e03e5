/*
 * Polls the system clipboard once a second on a daemon thread and offers to watch any auction link
 * copied into it. checkState starts a thread when the option is on and none is set. Turning the
 * option off clears the field, and the running loop ends at its next check because it is no longer
 * the recorded thread. A new link whose item is not yet watched is fetched from the default site
 * and added directly or after the user confirms.
 */
package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.Collections;

import javax.swing.JOptionPane;

/**
 * While the watchClipboard option is on, reads the clipboard each second; a newly copied auction
 * link adds that auction to the watchlist.
 */
public class ClipboardWatcher implements Runnable {
	private static ClipboardWatcher instance;

	private Thread thread;
	private String lastText;

	public static synchronized ClipboardWatcher getInstance() {
		if (instance == null) instance = new ClipboardWatcher();
		return instance;
	}

	/**
	 * Starts or stops watching to match the option.
	 */
	public synchronized void checkState() {
		if (AuctionSieveOptions.instance.watchClipboard && thread == null) {
			// Text already on the clipboard when watching starts counts as seen, so a link copied
			// earlier is not offered.
			lastText = readClipboard();
			thread = new Thread(this, "Clipboard watcher");
			thread.setDaemon(true);
			thread.start();
		} else if (!AuctionSieveOptions.instance.watchClipboard) {
			thread = null;
		}
	}

	public void run() {
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (this) {
				// A thread that checkState has cleared or replaced stops here, so after quick
				// off-then-on toggling only the newest thread goes on.
				if (thread != Thread.currentThread()) return;
			}
			String text = readClipboard();
			// Comparing with the last text keeps the same clipboard contents from being handled
			// every second.
			if (text != null && !text.equals(lastText)) {
				lastText = text;
				clipboardChanged(text);
			}
		}
	}

	private void clipboardChanged(String text) {
		String itemId = EbaySite.getItemId(text);
		if (itemId == null) return;
		// Auctions already on the watchlist are skipped before any network request is made.
		for (Object watched : WatchList.instance.getEbayItems()) {
			if (((EbayItem) watched).itemId.equals(itemId)) return;
		}
		try {
			EbayItem item = EbaySite.defaultEbaySite.getItem(itemId);
			if (AuctionSieveOptions.instance.autoAddToWatchlist
					|| JOptionPane.showConfirmDialog(AuctionSieve.ui, "Add \"" + item.title + "\" to your watchlist?",
						"Add to watchlist", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				WatchList.instance.addEbayItems(Collections.singleton(item));
			}
		} catch (Exception e) {
			AuctionSieve.showGenericExceptionMessage("adding the copied auction to the watchlist", e);
		}
	}

	private static String readClipboard() {
		try {
			return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			// Any failure, such as the clipboard holding no text, gives null; the loop ignores it
			// and keeps lastText unchanged.
			return null;
		}
	}
}
