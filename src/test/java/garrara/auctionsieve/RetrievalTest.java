/*
 * Retrieves auctions from the EbayServer that Gui.startOnLamps starts, and every test in the class
 * shares its four listings and the one window. Search and category sieves are built here without
 * being saved, and the ids they retrieve are compared as sorted lists. Other tests press Get
 * auctions! on the saved "Lamps" sieve, and one of them points the URL property at port 1 and then
 * restores it for the tests that follow.
 */
package garrara.auctionsieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.sieve.AuctionEndingTime;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.ui.SievePanel;

import java.awt.Dialog;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Retrieving auctions from the stand-in eBay server, started here on a free port.
 */
public class RetrievalTest {

	/**
	 * Runs once for the whole class, so the server and window stay up and each test sees what
	 * earlier tests left.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Gui.startOnLamps();
	}

	/**
	 * Sorting the ids makes each comparison independent of the order retrieveAuctions returns.
	 */
	private static List<String> ids(List items) {
		List<String> ids = new ArrayList<String>();
		for (Object item : items) ids.add(((EbayItem) item).itemId);
		Collections.sort(ids);
		return ids;
	}

	/**
	 * Each term becomes a US SearchGetter.
	 */
	private static Sieve searchSieve(AuctionEndingTime time, String... searchTerms) {
		Sieve sieve = new Sieve("test");
		for (String searchTerm : searchTerms) sieve.searchGetters.add(new SearchGetter(searchTerm, "US"));
		sieve.lastEndingTime = time;
		return sieve;
	}

	@Test
	public void searchSieveMergesItsSearchesWithinItsTimeFrame() throws Exception {
		// With no time limit, "lamp" finds 2001 and 2002 and "glass" finds 2002 and 2003; the
		// merged result holds 2002 only once, and the ended 2004 does not appear.
		assertEquals("[2001, 2002, 2003]", ids(searchSieve(AuctionEndingTime.ANY_TIME, "lamp", "glass").retrieveAuctions()).toString());
		assertEquals("[2001]", ids(searchSieve(AuctionEndingTime.END_IN_1_HOUR, "lamp").retrieveAuctions()).toString());
		// Matching ignores case, and END_TODAY keeps both the 30-minute and the 2-hour lamp, while
		// END_IN_1_HOUR kept only 2001.
		assertEquals("[2001, 2002]", ids(searchSieve(AuctionEndingTime.END_TODAY, "LAMP").retrieveAuctions()).toString());
		// Only 2002's title holds both "glass" and "lamp".
		assertEquals("[2002]", ids(searchSieve(AuctionEndingTime.END_TODAY, "glass lamp").retrieveAuctions()).toString());
	}

	@Test
	public void categorySieveRetrievesItsCategories() throws Exception {
		Sieve sieve = new Sieve("categories");
		sieve.categories = Category.idListToCategoryList("1300");
		sieve.lastEndingTime = AuctionEndingTime.END_IN_3_DAYS;
		// Category 1300 holds only the vase, which ends within three days.
		assertEquals("[2003]", ids(sieve.retrieveAuctions()).toString());
		sieve.categories = Category.idListToCategoryList("1200, 1300");
		sieve.lastEndingTime = AuctionEndingTime.END_TODAY;
		// Both categories are searched, and the day limit drops the 50-hour vase.
		assertEquals("[2001, 2002]", ids(sieve.retrieveAuctions()).toString());
	}

	@Test
	public void itemsAndTheirLinks() throws Exception {
		EbayItem item = EbaySite.US.getItem("2004");
		assertEquals("Old lamp ended", item.title);
		assertEquals(5.0, item.price, 0);
		assertTrue(item.isEnded());
		// getItemId finds the id of a site item URL even when text surrounds it, and returns null
		// for a link that is not an item URL.
		assertEquals("2004", EbaySite.getItemId("look: " + EbaySite.UK.getItemURL("2004") + " !"));
		assertEquals(null, EbaySite.getItemId("http://example.com/?id=2004"));
		try {
			// An id the server does not list makes getItem throw IOException.
			EbaySite.US.getItem("9999");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void getAuctionsShowsTheResultsAndRefusesABlankSearch() throws Exception {
		final SievePanel sievePanel = AuctionSieve.ui.sievePanel;
		final JTable table = sievePanel.filteredResultsPanel.filteredResultsTable;
		// The saved "Lamps" sieve with the default END_TODAY frame fills the table with the two
		// lamps.
		Gui.click(sievePanel.sieveControlPanel.getPanel(), "Get auctions!");
		Gui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return table.getRowCount() == 2;
			}
		});
		assertEquals(AuctionEndingTime.END_TODAY, sievePanel.auctionResults.endingTime);

		// A blank term is refused, and the field is then reset to the sieve's term "lamp".
		sievePanel.sieveControlPanel.searchTermTextField.setText(" ");
		Gui.click(sievePanel.sieveControlPanel.getPanel(), "Get auctions!");
		assertEquals("Please enter a search term", Gui.closeMessage());
		assertEquals("lamp", sievePanel.sieveControlPanel.searchTermTextField.getText());

		WatchList.instance.addEbayItems(Collections.singleton(EbaySite.US.getItem("2003")));
		// The Watchlist button shows the watchlist's items instead, here only the vase.
		Gui.click(sievePanel.sieveOptionsPanel.getPanel(), "Watchlist");
		Gui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return table.getRowCount() == 1 && table.getValueAt(0, 1).equals("Glass vase");
			}
		});
	}

	@Test
	public void aFailedRetrievalIsShownAndTheWindowStaysUsable() throws Exception {
		String url = System.getProperty("auctionsieve.ebay.url");
		// A connection to port 1 is expected to fail, so retrieval throws IOException.
		System.setProperty("auctionsieve.ebay.url", "http://127.0.0.1:1");
		try {
			searchSieve(AuctionEndingTime.ANY_TIME, "lamp", "vase").retrieveAuctions();
			fail();
		} catch (IOException expected) {
		}
		SievePanel sievePanel = AuctionSieve.ui.sievePanel;
		// The same failure through the button shows an "Error!" dialog, and the URL is restored
		// only after that dialog closes.
		Gui.click(sievePanel.sieveControlPanel.getPanel(), "Get auctions!");
		Dialog error = Gui.waitForDialog("Error!");
		Gui.click(error, "OK");
		Gui.waitFor(Gui.closed(error));
		System.setProperty("auctionsieve.ebay.url", url);
		// The button being enabled again shows that the window is usable after the failure.
		Gui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Gui.button(AuctionSieve.ui.sievePanel.sieveControlPanel.getPanel(), "Get auctions!").isEnabled();
			}
		});
	}
}
