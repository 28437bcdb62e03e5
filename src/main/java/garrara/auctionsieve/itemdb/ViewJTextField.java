/*
 * Opens an item's page in the browser on its own thread, so the launch does not block the caller.
 * The URL comes from the item's site through EbaySite.get, which falls back to the US site for an
 * unknown code.
 */
package garrara.auctionsieve.itemdb;

import edu.stanford.ejalbert.BrowserLauncher;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;

import java.io.IOException;

import javax.swing.JTextField;

/**
 * The View cell's editor: an item handed to it is opened in the browser.
 */
public class ViewJTextField extends JTextField {

	public ViewJTextField() {
		setText("View");
		setEditable(false);
	}

	public void addEbayItemToBeViewed(final EbayItem item) {
		new Thread(AuctionSieve.myThreadGroup, new Runnable() {
			public void run() {
				try {
					BrowserLauncher.openURL(EbaySite.get(item.siteCode).getItemURL(item.itemId));
				} catch (IOException e) {
					AuctionSieve.showGenericExceptionMessage("trying to load your browser", e);
				}
			}
		}).start();
	}
}
