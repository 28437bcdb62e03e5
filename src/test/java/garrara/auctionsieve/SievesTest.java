/*
 * Drives the sieve dialogs and menus in a window started on four saved search sieves, one of which
 * ("vases") carries a catch word, a minimum price and visible options. All tests share that
 * window, so each one switches sieves through a menu and waits on tabTitle before it reads the
 * panels. Menu items are clicked by their text through Gui.click, which also searches the items of
 * a JMenu, and dialogs are found by title once they have the focus.
 */
package garrara.auctionsieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.sieve.AuctionEndingTime;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;
import garrara.auctionsieve.sieve.ui.SievePanel;

import java.awt.Dialog;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * File > New Sieve, Select Sieve, the Sieves menu, Sieve details and the sieve options panel.
 */
public class SievesTest {

	/**
	 * Runs once for the class; vases is saved again after its edits so the program loads them.
	 */
	@BeforeClass
	public static void start() throws Exception {
		Gui.cleanFiles();
		Sieve vases = Gui.saveSearchSieve("vases", "vase");
		vases.catchWords.add("blue");
		vases.filters.minPrice = 5;
		vases.showSieveOptions = true;
		vases.save();
		Gui.saveSearchSieve("Lamps", "lamp");
		Gui.saveSearchSieve("Bowls", "bowl");
		Gui.saveSearchSieve("Cups", "cup");
		Gui.startProgram();
	}

	/**
	 * Builds a condition for Gui.waitFor, which polls it every 50 ms for up to 15 seconds and then
	 * flushes the event thread.
	 */
	private static Callable<Boolean> tabTitle(final String title) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// the Sieves menu titles the tab before its own thread has switched the panels
				return title.equals(AuctionSieve.ui.tabbedPane.getTitleAt(0)) && AuctionSieve.myThreadGroup.activeCount() == 0;
			}
		};
	}

	/**
	 * Clicks a menu-bar item by its text and returns the dialog it opens once that dialog is
	 * focused.
	 */
	private static Dialog menu(String item, String dialogTitle) throws Exception {
		Gui.click(AuctionSieve.ui.getJMenuBar(), item);
		return Gui.waitForDialog(dialogTitle);
	}

	@Test
	public void newSieveRefusesATakenNameThenMakesACategorySieve() throws Exception {
		Dialog dialog = menu("New Sieve...", "New Sieve");
		Gui.find(dialog, JTextField.class, 0).setText("Lamps");
		Gui.find(dialog, JTextField.class, 1).setText("lamp");
		Gui.click(dialog, "OK");
		// A name that is already taken is refused and the dialog stays open; field 0 is the name,
		// 1 the search term and 2 the categories.
		assertEquals("A sieve called Lamps already exists, please choose another name", Gui.closeMessage());

		Gui.find(dialog, JTextField.class, 0).setText("Glass");
		// In category mode the search field is not used, and the ids keep the order they were
		// typed in.
		Gui.click(dialog, "Search categories");
		Gui.find(dialog, JTextField.class, 2).setText("1300, 1200");
		Gui.click(dialog, "OK");
		Gui.waitFor(tabTitle("Glass"));
		Sieve glass = AuctionSieve.instance.currentSieve;
		assertFalse(glass.isSearchSieve());
		assertEquals("1300, 1200", Category.categoryListToIdList(glass.categories));
		// button throws AssertionError when no item has that text, so this checks that "Glass" is
		// listed in the Sieves menu, which now has five items.
		Gui.button(AuctionSieve.ui.getJMenuBar().getMenu(2), "Glass");
		assertEquals(5, AuctionSieve.ui.getJMenuBar().getMenu(2).getItemCount());

		// the category numbers of the options panel refuse a non-number and put the list back
		final JTextField categories = Gui.find(AuctionSieve.ui.sievePanel.sieveOptionsPanel.ebayCategoryEntryPanel.getJPanel(), JTextField.class, 0);
		// The action event is posted later because the refusal opens a modal message that would
		// block a waiting thread.
		categories.setText("12x");
		Gui.later(new Runnable() {
			public void run() {
				categories.postActionEvent();
			}
		});
		assertEquals("Category numbers must be numbers, separated by commas", Gui.closeMessage());
		// After the refusal, the field shows the sieve's categories again.
		assertEquals("1300, 1200", categories.getText());
	}

	@Test
	public void selectSieveAndTheSievesMenuSwitchSieves() throws Exception {
		Dialog dialog = menu("Select Sieve...", "Select Sieve");
		// Select Sieve picks the sieve by its value in the list; the saved catch word and the
		// minimum price 5 then appear in their panels, the price as "5.0".
		Gui.find(dialog, JList.class, 0).setSelectedValue("vases", false);
		Gui.click(dialog, "OK");
		Gui.waitFor(tabTitle("vases"));
		SievePanel sievePanel = AuctionSieve.ui.sievePanel;
		assertEquals("vase", sievePanel.sieveControlPanel.searchTermTextField.getText());
		JList catchWords = Gui.find(sievePanel.wordListsPanel.getPanel(), JList.class, 0);
		assertEquals("blue", catchWords.getModel().getElementAt(0));
		assertEquals("5.0", Gui.find(sievePanel.filtersPanel.getPanel(), JTextField.class, 0).getText());

		// Items of the Sieves menu switch sieves at once, without a dialog.
		Gui.click(AuctionSieve.ui.getJMenuBar().getMenu(2), "Lamps");
		Gui.waitFor(tabTitle("Lamps"));
		assertEquals("lamp", AuctionSieve.ui.sievePanel.sieveControlPanel.searchTermTextField.getText());
	}

	@Test
	public void detailsRenameTheSieveInItsOwnFile() throws Exception {
		Gui.click(AuctionSieve.ui.getJMenuBar().getMenu(2), "Bowls");
		Gui.waitFor(tabTitle("Bowls"));
		// The file count is taken before the rename, to show that the rename reuses the sieve's
		// file instead of adding one.
		int files = new File("sieves").list().length;
		Dialog dialog = menu("Properties for Bowls...", "Sieve details");
		JTextField name = Gui.find(dialog, JTextField.class, 0);
		// A blank name is refused as in the first-sieve dialog, and the dialog stays up.
		name.setText(" ");
		Gui.click(dialog, "OK");
		assertEquals("Please enter a name for the sieve", Gui.closeMessage());
		assertTrue(dialog.isShowing());
		name.setText("Bowl finds");
		// Field 1 is the search term, changed in the same edit as the name.
		Gui.find(dialog, JTextField.class, 1).setText("wooden bowl");
		Gui.click(dialog, "OK");
		Gui.waitFor(tabTitle("Bowl finds"));
		assertEquals("wooden bowl", AuctionSieve.ui.sievePanel.sieveControlPanel.searchTermTextField.getText());
		assertTrue(SieveList.getNamesSorted().contains("Bowl finds"));
		assertEquals(files, new File("sieves").list().length);
	}

	@Test
	public void optionsPanelKeepsTheSieveAndTheBarInStep() throws Exception {
		Gui.click(AuctionSieve.ui.getJMenuBar().getMenu(2), "Cups");
		Gui.waitFor(tabTitle("Cups"));
		final SievePanel sievePanel = AuctionSieve.ui.sievePanel;
		// The Options button shows the options panel and records showSieveOptions on the sieve.
		Gui.click(sievePanel.sieveControlPanel.getPanel(), "Options");
		Gui.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sievePanel.sieveOptionsPanel.getPanel().isShowing();
			}
		});
		assertTrue(sievePanel.sieve.showSieveOptions);

		final JTextField primary = Gui.find(sievePanel.sieveOptionsPanel.searchGetterPanel, JTextField.class, 0);
		// The steps run in one event-thread task so that each action event is handled before the
		// asserts. The control panel's term "glass", entered last, overwrites both the options
		// panel's primary field and the first SearchGetter.
		Gui.onEdt(new Runnable() {
			public void run() {
				primary.setText("green vase");
				primary.postActionEvent();
				Gui.find(sievePanel.sieveOptionsPanel.getPanel(), JComboBox.class, 0).setSelectedItem(AuctionEndingTime.END_IN_1_HOUR);
				sievePanel.sieveControlPanel.searchTermTextField.setText("glass");
				sievePanel.sieveControlPanel.searchTermTextField.postActionEvent();
			}
		});
		assertEquals(AuctionEndingTime.END_IN_1_HOUR, sievePanel.sieve.lastEndingTime);
		assertEquals("glass", primary.getText());
		assertEquals("glass", ((SearchGetter) sievePanel.sieve.searchGetters.get(0)).searchTerm);

		// Adding an extra search appends a second SearchGetter after the primary one, and the
		// button then reads "Edit extra searches".
		Gui.click(sievePanel.sieveOptionsPanel.getPanel(), "Add extra searches");
		Dialog dialog = Gui.waitForDialog("Extra searches");
		Gui.find(dialog, JTextField.class, 0).setText("bowl");
		Gui.click(dialog, "Add");
		Gui.click(dialog, "OK");
		Gui.waitFor(Gui.closed(dialog));
		assertEquals(2, sievePanel.sieve.searchGetters.size());
		assertEquals("bowl", ((SearchGetter) sievePanel.sieve.searchGetters.get(1)).searchTerm);
		Gui.button(sievePanel.sieveOptionsPanel.getPanel(), "Edit extra searches");

		// a switch through the Sieves menu lays out the new sieve's retrieval fields
		Gui.click(AuctionSieve.ui.getJMenuBar().getMenu(2), "vases");
		Gui.waitFor(tabTitle("vases"));
		// After the switch, the new sieve's primary field is showing and has a non-zero width.
		JTextField vase = Gui.find(sievePanel.sieveOptionsPanel.searchGetterPanel, JTextField.class, 0);
		assertTrue(vase.isShowing() && vase.getWidth() > 0);
	}
}
