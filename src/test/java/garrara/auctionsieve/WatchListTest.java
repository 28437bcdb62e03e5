/*
 * Tests the watchlist from three sides: auctions added when item links are copied to the
 * clipboard, the watchlist tab's table with its selection, refresh and remove controls, and the
 * duplicate and sorting rules of an item database and its table model. The program starts on the
 * Lamps sieve with automatic adding to the watchlist on. The first two tests use the shared
 * WatchList instance and empty it at the end, so each one starts counting from zero. The last test
 * builds its own database and leaves the shared list alone.
 */
package garrara.auctionsieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.itemdb.ClipboardWatcher;
import garrara.auctionsieve.itemdb.ItemDB;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.itemdb.WatchListTableModel;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The watchlist, filled from the clipboard, its tab, and the price history.
 */
public class WatchListTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.startOnLamps("autoAddToWatchlist=true");
	}

	/**
	 * The clipboard gets no owner, so losing the contents triggers no callback.
	 */
	private static void copy(String text) {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}

	/**
	 * Builds a condition for Gui.waitFor that holds once the watchlist has exactly count items.
	 */
	private static Callable<Boolean> watching(final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return WatchList.instance.getCount() == count;
			}
		};
	}

	@Test
	public void copiedLinksAddTheirAuctionsOnceWhileTheClipboardIsWatched() throws Exception {
		AuctionSieveOptions.instance.watchClipboard = true;
		// The watcher is told to recheck after the option changes, since it only starts or stops
		// watching when checkState is called.
		ClipboardWatcher.getInstance().checkState();
		// A link inside other text is still recognised.
		copy("have a look: " + EbaySite.US.getItemURL("2002"));
		Gui.waitFor(watching(1));
		// Copying something else in between makes the same link, with a trailing space, a new
		// clipboard entry; the sleeps give the watcher time to see each one, and the count must
		// stay at 1.
		copy("something else");
		Thread.sleep(1500);
		copy(EbaySite.US.getItemURL("2002") + " ");
		Thread.sleep(2500);
		assertEquals(1, WatchList.instance.getCount());

		AuctionSieveOptions.instance.watchClipboard = false;
		// Once watching is off, a newly copied link is ignored.
		ClipboardWatcher.getInstance().checkState();
		copy(EbaySite.US.getItemURL("2001"));
		Thread.sleep(2500);
		assertEquals(1, WatchList.instance.getCount());
		WatchList.instance.removeEbayItems(WatchList.instance.getEbayItems());
	}

	@Test
	public void theWatchlistTabSelectsRefreshesAndRemoves() throws Exception {
		EbayItem stale = EbaySite.US.getItem("2003");
		// A price of 1 and an update time of 0 give Refresh something to change; the refreshed
		// price is expected to read 25.00.
		stale.price = 1;
		stale.lastUpdated = 0;
		WatchList.instance.addEbayItems(new HashSet(Arrays.asList(stale, EbaySite.US.getItem("2001"))));
		JPanel panel = AuctionSieve.ui.watchListPanel.myPanel;
		final JTable table = Gui.find(panel, JTable.class, 0);
		Gui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return table.getRowCount() == 2;
			}
		});
		assertEquals("Brass lamp vintage", table.getValueAt(0, 3));
		// Remove stays disabled while no row is ticked; ticking column 0 updates the count label
		// and enables Refresh.
		assertFalse(Gui.button(panel, "Remove").isEnabled());
		table.setValueAt(Boolean.TRUE, 1, 0);
		assertEquals("1 item selected", Gui.find(panel, JLabel.class, 0).getText());
		assertTrue(Gui.button(panel, "Refresh").isEnabled());

		Gui.click(panel, "Refresh");
		Gui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "25.00".equals(table.getValueAt(1, 4));
			}
		});
		// The tick survives the refresh, so Remove takes out only that item, leaving one row and
		// zero selected.
		assertEquals(Boolean.TRUE, table.getValueAt(1, 0));
		Gui.click(panel, "Remove");
		Gui.waitFor(watching(1));
		Gui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return table.getRowCount() == 1;
			}
		});
		assertEquals("0 items selected", Gui.find(panel, JLabel.class, 0).getText());
		WatchList.instance.removeEbayItems(WatchList.instance.getEbayItems());
	}

	/**
	 * No auction is held twice, and a header click sorts ascending, a second one descending.
	 */
	@Test
	public void itemRulesAndSorting() throws Exception {
		// The empty body makes an anonymous subclass, giving the test its own database on
		// test.dat.
		ItemDB itemDB = new ItemDB("test.dat") {};
		itemDB.addEbayItems(new HashSet(Arrays.asList(EbaySite.US.getItem("2001"), EbaySite.US.getItem("2002"))));
		// Adding item 2001 a second time leaves the count at 2.
		itemDB.addEbayItems(Collections.singleton(EbaySite.US.getItem("2001")));
		assertEquals(2, itemDB.getCount());
		WatchListTableModel model = new WatchListTableModel(itemDB, new String[] { WatchListTableModel.CHECKBOX_COLUMN_NAME, WatchListTableModel.VIEW_COLUMN_NAME,
			WatchListTableModel.ITEM_ID_COLUMN_NAME, WatchListTableModel.TITLE_COLUMN_NAME, WatchListTableModel.PRICE_PLUS_BIN_COLUMN_NAME });
		// Column 4 is the price: the first sort puts 10.00 first, the second reverses to 40.00,
		// and sorting column 3 puts the title Brass lamp vintage first.
		model.sortByColumn(4);
		assertEquals("10.00", model.getValueAt(0, 4));
		model.sortByColumn(4);
		assertEquals("40.00", model.getValueAt(0, 4));
		model.sortByColumn(3);
		assertEquals("Brass lamp vintage", model.getValueAt(0, 3));
	}
}
