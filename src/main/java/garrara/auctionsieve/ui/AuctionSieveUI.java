/*
 * Main application frame. It sizes itself from saved options or from the screen, lays out the
 * Sieve, Watchlist and Price History tabs with the menu bar, and writes sizes and divider
 * positions back to the options when quitting. createIt must run before the other methods, because
 * the panels and the menu are built there. Sieve changes reach the frame through updateUI. That
 * method records the name in the options, renames the first tab, relabels the menu and then loads
 * the sieve into the sieve panel.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.itemdb.PriceHistory;
import garrara.auctionsieve.itemdb.PriceHistoryPanel;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.itemdb.WatchListPanel;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.ui.SievePanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.ToolTipManager;

public class AuctionSieveUI extends JFrame {
	
	public JTabbedPane tabbedPane;
	AuctionSieveMenu auctionSieveMenu;
	public SievePanel sievePanel;
	public PriceHistoryPanel priceHistoryPanel;
	public WatchListPanel watchListPanel;

	public AuctionSieveUI() {
		super("AuctionSieve");
	}
	
	public void createIt() {
		AuctionSieveOptions options = AuctionSieveOptions.instance;

		// Tooltips stay visible for seven seconds and are switched on or off from the saved
		// option.
		ToolTipManager.sharedInstance().setDismissDelay(7000);
		ToolTipManager.sharedInstance().setEnabled(options.showToolTips);

		// no saved size yet: fill the screen, minus the screen insets
		if (options.width == -1) {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Insets insets;
			try {
				// Any failure here, including an Error, falls back to a 40-pixel bottom inset.
				insets = Toolkit.getDefaultToolkit().getScreenInsets(getGraphicsConfiguration());
			} catch (Throwable t) {
				// fall back to guessed insets
				insets = new Insets(0, 0, 40, 0);
			}
			options.x = insets.left;
			options.y = insets.top;
			options.width = screenSize.width - (insets.left + insets.right);
			options.height = screenSize.height - (insets.top + insets.bottom);
		}
		setBounds(options.x, options.y, options.width, options.height);

		// create ui after positions are found
		createUI();

		// pack() changes the bounds, so restore them
		pack();
		setBounds(options.x, options.y, options.width, options.height);
		
		setIconImage(AuctionSieve.iconImage.getImage());
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window goes through the same quit path as the Quit menu item.
				doQuit();
			}
		});
	}

	public void doQuit() {
		// Positions are saved on the calling thread while the components still exist. Shutdown and
		// System.exit run on a new thread, so this method returns without waiting for them.
		saveUIPositions();
		Runnable r = new Runnable() {
			public void run() {
				AuctionSieve.instance.shutdown();
				System.exit(0);
			}
		};
		Thread t = new Thread(r);
		t.start();
	}
	
    public void saveUIPositions() {
        // The sieve panel is closed before its geometry is read.
        sievePanel.close();

   		// persist various user options, like size and position of windows, common options, etc
    	AuctionSieveOptions options = AuctionSieveOptions.instance;
		options.x = getX();
		options.y = getY();
		options.width = getWidth();
		options.height = getHeight();
		options.catchAndTrashPaneDividerLocation = sievePanel.wordListsPanel.getPanel().getDividerLocation();
		options.mainAndSinglewWordPaneDividerLocation = sievePanel.resultsPane.getDividerLocation();
		// This entry stores the left panel's width, not a divider location.
		options.mainAndWordPaneDividerLocation = sievePanel.leftPanel.getWidth();
		options.leftPaneDividerLocation = sievePanel.leftPanel.getDividerLocation();
		options.watchlistAndSubresultsPaneDividerLocation = watchListPanel.resultsPane.getDividerLocation();
		options.pricehistoryAndSubresultsPaneDividerLocation = priceHistoryPanel.resultsPane.getDividerLocation();
		options.save();
    }

    private void createUI() {
		// lay out the sieve, watchlist and price history tabs
		Container contentPane = getContentPane();
		// A 1x1 grid makes the tabbed pane fill the whole content pane.
		contentPane.setLayout(new GridLayout(1, 1));

		sievePanel = new SievePanel(AuctionSieve.instance.currentSieve);
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Sieve", sievePanel.myPanel);
		watchListPanel = new WatchListPanel();
		// The counts in the tab titles reflect the lists as they are when the window is built.
		tabbedPane.addTab("Watchlist (" + WatchList.instance.getCount() + ")", watchListPanel.myPanel);
		priceHistoryPanel = new PriceHistoryPanel();
		tabbedPane.addTab("Price History (" + PriceHistory.instance.getCount() + ")", priceHistoryPanel.myPanel);
		contentPane.add(tabbedPane);

		// The window opens on the Watchlist tab when that list has entries.
		if (WatchList.instance.getCount() > 0) {
			tabbedPane.setSelectedIndex(1);
		}

		// The menu is created last, and it must exist before sieveNameChanged is called.
		auctionSieveMenu = new AuctionSieveMenu();
		setJMenuBar(auctionSieveMenu.getMenuBar());
	}

	public void lnfChangedToMetal() {
		// Each pane's divider is halved only if the look and feel option is already "Metal".
		// Calling this twice halves the dividers twice.
		ASUIUtils.setDividerSize(sievePanel.mainPane);
		ASUIUtils.setDividerSize(sievePanel.resultsPane);
		ASUIUtils.setDividerSize(sievePanel.wordListsPanel.getPanel());
		ASUIUtils.setDividerSize(sievePanel.leftPanel);
	}

	public void optionsUpdated() {
		// Only the auto-find checkbox is resynced from the options.
		sievePanel.filteredResultsPanel.highlightedWordPanel.autoFindCheckBox.setSelected(AuctionSieveOptions.instance.autoFind);
	}

	public void updateUI(Sieve newSieve) {
		// The name is updated before the sieve panel receives the new sieve.
		sieveNameChanged(newSieve.name);
		sievePanel.setSieve(newSieve);
	}

	public void sieveNameChanged(String lastSieveUsedName) {
		AuctionSieveOptions.instance.lastSieveUsedName = lastSieveUsedName;
		// Tab 0 starts out titled "Sieve" and from here on shows the current sieve's name. The
		// name stored in the options is written out by the next save.
		tabbedPane.setTitleAt(0, lastSieveUsedName);
		auctionSieveMenu.sieveNameChanged(lastSieveUsedName);
	}
}
