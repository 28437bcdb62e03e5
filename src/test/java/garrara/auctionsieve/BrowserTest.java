/*
 * Checks that clicks in the results table, the watchlist, a Tour link and the feedback dialog open
 * the expected page or mail URL. The test xdg-open records each opened URL in opened.txt.
 * nextOpened waits for that file, reads its first line and deletes it, so each assertion uses up
 * exactly one opening. The GUI is started once for the class, and events are sent through the Gui
 * helpers.
 */
package garrara.auctionsieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.sieve.AuctionEndingTime;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Pages and mail open through BrowserLauncher, here through the recording xdg-open of
 * src/test/bin.
 */
public class BrowserTest {
	/**
	 * A relative path, so it resolves against the working directory the tests run in.
	 */
	private static final File OPENED = new File("opened.txt");

	@BeforeClass
	public static void start() throws Exception {
		Gui.startOnLamps();
	}

	private static String nextOpened() throws Exception {
		Gui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return OPENED.exists();
			}
		});
		// The short pause gives the recording script time to finish writing after the file first
		// appears.
		Thread.sleep(200);
		List<String> lines = Files.readAllLines(OPENED.toPath());
		// Deleting the file makes the next call wait for a new opening rather than reread this
		// one.
		OPENED.delete();
		return lines.get(0);
	}

	private static void mouseClick(final Component component, final int x, final int y, final int clicks) throws Exception {
		Gui.onEdt(new Runnable() {
			public void run() {
				// A synthetic MOUSE_CLICKED with the given click count is dispatched straight to
				// the component, so no real mouse is needed.
				component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, clicks, false, MouseEvent.BUTTON1));
			}
		});
	}

	@Test
	public void resultsAndTheWatchlistOpenAuctionPages() throws Exception {
		EbayItem item = EbaySite.US.getItem("2001");
		AuctionSieve.ui.sievePanel.sieveControlPanel.setResults(Collections.singletonList(item), AuctionEndingTime.END_TODAY);
		JTable results = AuctionSieve.ui.sievePanel.filteredResultsPanel.filteredResultsTable;
		// Two clicks at x 5 and half a row down land on row 0, the single item just set as
		// results.
		mouseClick(results, 5, results.getRowHeight() / 2, 2);
		assertEquals(EbaySite.US.getItemURL("2001"), nextOpened());

		WatchList.instance.addEbayItems(Collections.singleton(EbaySite.US.getItem("2003")));
		final JTable watchlist = Gui.find(AuctionSieve.ui.watchListPanel.myPanel, JTable.class, 0);
		// The edit below waits until the watchlist table shows the one added item.
		Gui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return watchlist.getRowCount() == 1;
			}
		});
		Gui.onEdt(new Runnable() {
			public void run() {
				// Starting an edit in column 1 of row 0 is the action whose page opening is
				// asserted next.
				watchlist.editCellAt(0, 1);
			}
		});
		assertEquals(EbaySite.US.getItemURL("2003"), nextOpened());
	}

	@Test
	public void helpLinksAndFeedbackOpen() throws Exception {
		Gui.click(AuctionSieve.ui.getJMenuBar(), "Tour");
		Dialog tour = Gui.waitForDialog("Tour");
		// The label at index 1 in the Tour dialog is the link clicked; a single click at (1, 1) is
		// enough.
		mouseClick(Gui.find(tour, JLabel.class, 1), 1, 1, 1);
		assertEquals("http://www.bidfilter.example/tour/", nextOpened());
		Gui.click(tour, "OK");
		Gui.waitFor(Gui.closed(tour));

		Gui.click(AuctionSieve.ui.getJMenuBar(), "Give Feedback...");
		Dialog feedback = Gui.waitForDialog("Give Feedback");
		Gui.find(feedback, JTextField.class, 0).setText("Ann");
		Gui.find(feedback, JTextArea.class, 0).setText("Nice & quick");
		Gui.click(feedback, "Send");
		String mail = nextOpened();
		// The expected text shows encode at work: spaces become %20, "&" becomes %26 and the colon
		// after Name becomes %3A.
		assertTrue(mail, mail.startsWith("mailto:help@bidfilter.example?subject=AuctionSieve%20feedback&body=Nice%20%26%20quick"));
		assertTrue(mail, mail.contains("Name%3A%20Ann"));
		// Sending also stores the typed name in the options.
		assertEquals("Ann", AuctionSieveOptions.instance.feedbackName);
	}
}
