/*
 * Starts the program on one saved "Lamps" sieve and checks the window's tabs, including empty
 * watchlist and price history counts, the order of its menus, and that the sieve appears in the
 * Sieves menu and the search field.
 */
package garrara.auctionsieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import garrara.auctionsieve.sieve.SieveList;
import garrara.auctionsieve.ui.AuctionSieveUI;

import java.awt.Dialog;
import java.util.Arrays;

import javax.swing.JMenuBar;
import javax.swing.JTextField;

import org.junit.Test;

public class StartTest {

	@Test
	public void startOpensTheSavedSieve() throws Exception {
		Gui.cleanFiles();
		Gui.saveSearchSieve("Lamps", "lamp");
		Gui.startProgram();
		AuctionSieveUI ui = AuctionSieve.ui;
		assertEquals("Lamps", ui.tabbedPane.getTitleAt(0));
		assertEquals("Watchlist (0)", ui.tabbedPane.getTitleAt(1));
		assertEquals("Price History (0)", ui.tabbedPane.getTitleAt(2));
		JMenuBar menuBar = ui.getJMenuBar();
		String[] menus = new String[menuBar.getMenuCount()];
		for (int i = 0; i < menus.length; i++) menus[i] = menuBar.getMenu(i).getText();
		// The Sieves menu is at index 2, the index the other tests reach it through with
		// getMenu(2).
		assertEquals(Arrays.asList("File", "Tools", "Sieves", "Help"), Arrays.asList(menus));
		assertEquals("Lamps", menuBar.getMenu(2).getItem(0).getText());
		assertEquals("lamp", ui.sievePanel.sieveControlPanel.searchTermTextField.getText());
	}
}
