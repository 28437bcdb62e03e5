package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The auctions the user watches.
 */
public class WatchList extends ItemDB {

	public static WatchList instance = new WatchList();

	private WatchList() {
		super("watchlist.dat");
	}

	public Set getEndedItems() {
		Set ended = new LinkedHashSet();
		// The loop works on a copy, so the lock is not held while each end time is checked against
		// the clock.
		for (Iterator i = getEbayItems().iterator(); i.hasNext();) {
			EbayItem item = (EbayItem) i.next();
			if (item.isEnded()) ended.add(item);
		}
		return ended;
	}

	/**
	 * Fetches each item again from its site; the ones fetched replace the old ones even when
	 * another failed, whose exception is then thrown.
	 */
	public void refreshEbayItems(Set items) throws IOException {
		Set refreshed = new LinkedHashSet();
		IOException failure = null;
		for (Iterator i = items.iterator(); i.hasNext();) {
			EbayItem item = (EbayItem) i.next();
			try {
				refreshed.add(EbaySite.get(item.siteCode).getItem(item.itemId));
			} catch (IOException e) {
				// Only the last failure is kept and thrown.
				failure = e;
			}
		}
		// An item that failed to fetch keeps its old copy.
		addEbayItems(refreshed);
		if (failure != null) throw failure;
	}
}
