/*
 * Sieves the two lamps that the "Lamps" sieve retrieves for END_TODAY, using word lists, the price
 * filter, the highlighted word and column sorting, all in one shared window. The items are passed
 * straight to setResults in the class setup, so no button is pressed, and each test starts from
 * whatever earlier tests left in the sieve's lists and filter. Changes run on the event thread
 * through onEdt, so each action is handled before the asserts read a table.
 */
package garrara.auctionsieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.filter.Filters;
import garrara.auctionsieve.sieve.AuctionEndingTime;
import garrara.auctionsieve.sieve.ui.ResultsTable;
import garrara.auctionsieve.sieve.ui.SievePanel;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Word lists, the price filter, the highlighted word and sorting, on auctions retrieved from the
 * stand-in server.
 */
public class SievingTest {
	private static SievePanel sievePanel;

	@BeforeClass
	public static void start() throws Exception {
		Gui.startOnLamps();
		sievePanel = AuctionSieve.ui.sievePanel;
		// Retrieval runs on the test thread against the server started by startOnLamps.
		final List items = sievePanel.sieve.retrieveAuctions();
		sievePanel.sieveControlPanel.setResults(items, AuctionEndingTime.END_TODAY);
	}

	/**
	 * Writes "column0 column1;" for each row; column 1 is the title, and column 0 went from 0 to 2
	 * for the brass lamp once "brass" and "vintage" were both catch words.
	 */
	private static String rows(JTable table) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < table.getRowCount(); i++) rows.append(table.getValueAt(i, 0)).append(' ').append(table.getValueAt(i, 1)).append(';');
		return rows.toString();
	}

	/**
	 * Typing the text and posting the action event acts like pressing Enter, and the method waits
	 * until the event thread has handled it.
	 */
	private static void enter(final JTextField field, final String text) throws Exception {
		Gui.onEdt(new Runnable() {
			public void run() {
				field.setText(text);
				field.postActionEvent();
			}
		});
	}

	private static JTextField wordField(int list) {
		return Gui.find(sievePanel.wordListsPanel.getPanel(), JTextField.class, list);
	}

	@Test
	public void wordListsWeightAndDropAuctionsAtOnceOrOnSieveNow() throws Exception {
		JTable results = sievePanel.filteredResultsPanel.filteredResultsTable;
		assertEquals("0 Brass lamp vintage;0 Glass lamp broken;", rows(results));
		enter(wordField(0), "brass");
		// " BRASS " is taken as a duplicate of "brass" and the blank entry is dropped, so the
		// catch list ends as [brass, vintage].
		enter(wordField(0), " BRASS ");
		enter(wordField(0), " ");
		enter(wordField(0), "vintage");
		assertEquals(Arrays.asList("brass", "vintage"), sievePanel.sieve.catchWords);
		assertEquals("2 Brass lamp vintage;0 Glass lamp broken;", rows(results));

		// The trash word drops "Glass lamp broken" at once while auto find is on.
		enter(wordField(1), "broken");
		assertEquals("2 Brass lamp vintage;", rows(results));

		Gui.onEdt(new Runnable() {
			public void run() {
				sievePanel.filteredResultsPanel.highlightedWordPanel.autoFindCheckBox.doClick();
			}
		});
		assertFalse(AuctionSieveOptions.instance.autoFind);
		// With auto find off, the trash word "vintage" leaves the table unchanged until Sieve now
		// applies it and empties the table.
		enter(wordField(1), "vintage");
		assertEquals("2 Brass lamp vintage;", rows(results));
		Gui.onEdt(new Runnable() {
			public void run() {
				Gui.button(sievePanel.filteredResultsPanel.getPanel(), "Sieve now").doClick();
			}
		});
		assertEquals("", rows(results));

		// selecting a word shows the auctions holding it, trash words not applied
		final JList trashList = Gui.find(sievePanel.wordListsPanel.getPanel(), JList.class, 1);
		Gui.onEdt(new Runnable() {
			public void run() {
				// Index 0 of the trash list is "broken", the first trash word entered; removing it
				// leaves the catch list unchanged.
				trashList.setSelectedIndex(0);
				Gui.button(sievePanel.wordListsPanel.getPanel(), "Remove").doClick();
			}
		});
		assertEquals("broken", sievePanel.filteredResultsPanel.highlightedWordPanel.highlightedWord);
		assertEquals("0 Glass lamp broken;", rows(sievePanel.singleWordResultsPanel.singleWordResultsTable));
		assertEquals(Arrays.asList("brass", "vintage"), sievePanel.sieve.catchWords);

		// a word of one list, then of the other, then the first again is highlighted
		final JList catchList = Gui.find(sievePanel.wordListsPanel.getPanel(), JList.class, 0);
		Gui.onEdt(new Runnable() {
			public void run() {
				catchList.setSelectedIndex(0);
				trashList.setSelectedIndex(1);
				catchList.setSelectedIndex(0);
			}
		});
		assertEquals("brass", sievePanel.filteredResultsPanel.highlightedWordPanel.highlightedWord);
	}

	@Test
	public void priceFilterRefusesANonNumber() throws Exception {
		final JTextField minPrice = Gui.find(sievePanel.filtersPanel.getPanel(), JTextField.class, 0);
		minPrice.setText("cheap");
		Gui.later(new Runnable() {
			public void run() {
				minPrice.postActionEvent();
			}
		});
		// The refused text is cleared from the field. A minimum of 20 keeps the 40.00 lamp and
		// drops the 10.00 one, and an empty field removes the bound again.
		assertEquals("Please enter a price, such as 12.50", Gui.closeMessage());
		assertEquals("", minPrice.getText());
		enter(minPrice, "20");
		assertEquals(20.0, sievePanel.sieve.filters.minPrice, 0);
		assertEquals(1, sievePanel.filteredResultsPanel.filteredResultsTable.getRowCount());
		enter(minPrice, "");
		assertEquals(2, sievePanel.filteredResultsPanel.filteredResultsTable.getRowCount());
	}

	@Test
	public void headerClicksSortAndTheSieveKeepsTheSort() throws Exception {
		final ResultsTable table = sievePanel.filteredResultsPanel.filteredResultsTable;
		Gui.onEdt(new Runnable() {
			public void run() {
				// The three items are shown by title ignoring case, so the order is a, b, C. The
				// first click on column 2 orders them by price ascending (C 1.0, b 3.0, a 10.0),
				// and the second reverses it; the sieve records the column and direction.
				table.setItems(Arrays.asList(item("1", "b", 3.0), item("2", "a", 10.0), item("3", "C", 1.0)), Arrays.asList());
			}
		});
		assertEquals("0 a;0 b;0 C;", rows(table));
		clickHeader(table, 2);
		assertEquals("0 C;0 b;0 a;", rows(table));
		clickHeader(table, 2);
		assertEquals("0 a;0 b;0 C;", rows(table));
		assertEquals(2, sievePanel.sieve.filteredResultsSortedColumnIndex);
		assertFalse(sievePanel.sieve.filteredResultsSortedAscending);
	}

	/**
	 * Dispatches a single left MOUSE_CLICKED event 2 pixels inside the corner of the header cell,
	 * on the event thread.
	 */
	private static void clickHeader(final JTable table, final int column) throws Exception {
		Gui.onEdt(new Runnable() {
			public void run() {
				Point point = table.getTableHeader().getHeaderRect(column).getLocation();
				point.translate(2, 2);
				table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, point.x, point.y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/**
	 * Builds an item from a line in the same tab-separated layout that Gui.startServer writes,
	 * with "US" as the site.
	 */
	private static EbayItem item(String id, String title, double price) {
		return new EbayItem(id + "\t" + title + "\t" + price + "\t0\t0\t1\ts\tl", "US");
	}

	/**
	 * Whole words of the title, ignoring case; price bounds are inclusive and 0 is no bound.
	 */
	@Test
	public void wordAndPriceRules() {
		// Hyphens and parentheses split words, so "lamp" and "vintage" match; "amp" is only part
		// of a word, and "brass lamp" fails because it is two words.
		EbayItem item = item("1", "Brass-lamp (VINTAGE) lamps", 20);
		assertTrue(item.hasWord("lamp"));
		assertTrue(item.hasWord("vintage"));
		assertFalse(item.hasWord("amp"));
		assertFalse(item.hasWord("brass lamp"));
		// A new Filters has both bounds at 0 and accepts the item; price 20 passes at min = max =
		// 20 but fails at a minimum of 20.01 or a maximum of 19.99.
		Filters filters = new Filters();
		assertTrue(filters.accepts(item));
		filters.minPrice = 20;
		filters.maxPrice = 20;
		assertTrue(filters.accepts(item));
		filters.minPrice = 20.01;
		assertFalse(filters.accepts(item));
		filters.minPrice = 0;
		filters.maxPrice = 19.99;
		assertFalse(filters.accepts(item));
	}
}
