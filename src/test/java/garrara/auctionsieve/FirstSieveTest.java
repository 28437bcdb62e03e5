/*
 * Starts the program with no saved sieve and walks its first-sieve dialog through each refusal,
 * then checks that a valid category sieve opens the main window and is the only sieve saved.
 */
package garrara.auctionsieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garrara.auctionsieve.sieve.SieveList;
import garrara.auctionsieve.ui.AuctionSieveUI;

import java.awt.Dialog;
import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.Test;

public class FirstSieveTest {

	/**
	 * With no saved sieve the first-sieve dialog asks for one, refuses what can't make a sieve and
	 * stays open, then the window opens on the sieve made.
	 */
	@Test
	public void firstSieveDialogRefusesWhatCantMakeASieve() throws Exception {
		Gui.cleanFiles();
		AuctionSieve.main(new String[0]);
		// Because cleanFiles left no sieve, main shows "New Sieve" instead of the window; the
		// focus wait matters, since a click made before the dialog is focused is lost.
		Dialog dialog = Gui.waitForDialog("New Sieve");
		Gui.click(dialog, "OK");
		assertEquals("Please enter a name for the sieve", Gui.closeMessage());
		assertTrue(dialog.isShowing());

		final JTextField name = Gui.find(dialog, JTextField.class, 0);
		// The fields are found by position: 0 is the name and 2 the category numbers.
		final JTextField categories = Gui.find(dialog, JTextField.class, 2);
		name.setText("Glass");
		Gui.click(dialog, "OK");
		assertEquals("Please enter a search term", Gui.closeMessage());

		Gui.click(dialog, "Search categories");
		categories.setText("13x");
		Gui.click(dialog, "OK");
		assertEquals("Please enter category numbers, separated by commas", Gui.closeMessage());
		assertTrue(dialog.isShowing());

		// "13x" was refused because it is not a comma-separated list of numbers; "1300" passes and
		// the window opens.
		categories.setText("1300");
		Gui.click(dialog, "OK");
		Gui.waitForWindow();
		assertEquals("Glass", AuctionSieve.ui.tabbedPane.getTitleAt(0));
		assertEquals("1300", AuctionSieve.ui.sievePanel.sieveControlPanel.categoryIdsTextField.getText());
		assertEquals(Arrays.asList("Glass"), SieveList.getNamesSorted());
	}
}
