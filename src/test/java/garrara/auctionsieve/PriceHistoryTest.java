/*
 * Checks that shutdown moves ended auctions from the watchlist to the price history and writes
 * both lists to their files, which are read back through anonymous ItemDB subclasses.
 */
package garrara.auctionsieve;

import static org.junit.Assert.assertEquals;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.itemdb.ItemDB;
import garrara.auctionsieve.itemdb.PriceHistory;
import garrara.auctionsieve.itemdb.WatchList;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class PriceHistoryTest {

	@Test
	public void quitMovesEndedAuctionsToThePriceHistory() throws Exception {
		Gui.startOnLamps();
		EbayItem ended = EbaySite.US.getItem("2004");
		// Item 2004 is ended and 2003 is not, so shutdown should move only 2004.
		WatchList.instance.addEbayItems(new HashSet(Arrays.asList(ended, EbaySite.US.getItem("2003"))));
		AuctionSieve.instance.shutdown();
		assertEquals(Collections.singleton(ended), PriceHistory.instance.getEbayItems());
		assertEquals("[2003]", idsOf(WatchList.instance));
		assertEquals("[2003]", idsOf(new ItemDB("watchlist.dat") {}));
		assertEquals("[2004]", idsOf(new ItemDB("pricehistory.dat") {}));
	}

	/**
	 * Builds "[id, id]" in the order getEbayItems gives, with no separator before the first id.
	 */
	private static String idsOf(ItemDB itemDB) {
		StringBuilder ids = new StringBuilder();
		for (Object item : itemDB.getEbayItems()) ids.append(ids.length() == 0 ? "" : ", ").append(((EbayItem) item).itemId);
		return "[" + ids + "]";
	}
}
