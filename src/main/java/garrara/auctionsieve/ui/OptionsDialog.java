/*
 * Shows every user option in one confirm dialog. On OK it copies the controls back into the shared
 * options object, applies the side effects and saves. Each control takes its option's value when
 * the dialog object is built, so the dialog shows the values current at construction. show builds
 * the layout and loops until the user cancels or the input is valid. apply copies the values, then
 * refreshes tooltips, the look and feel, the results position, the clipboard watcher and the proxy
 * setup before saving.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.itemdb.ClipboardWatcher;
import garrara.auctionsieve.net.ProxyManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * Tools > Options...: every option the user can set, applied and saved on OK.
 */
public class OptionsDialog {
	/**
	 * The field initialisers below read this field, which works because instance fields initialise
	 * in declaration order.
	 */
	private AuctionSieveOptions options = AuctionSieveOptions.instance;
	private JCheckBox autoFindCheckBox = new JCheckBox("Sieve on the fly", options.autoFind);
	private JCheckBox showToolTipsCheckBox = new JCheckBox("Show tooltips", options.showToolTips);
	private JCheckBox positionResultsOnLeftCheckBox = new JCheckBox("Results on the left", options.positionResultsOnLeft);
	private JCheckBox showBackgroundImageCheckBox = new JCheckBox("Show the background picture", options.showBackgroundImage);
	private JCheckBox showTipsOnStartupCheckBox = new JCheckBox("Show tips on startup", options.showTipsOnStartup);
	private JCheckBox autoUpdateCheckOnStartupCheckBox = new JCheckBox("Check for updates on startup", options.autoUpdateCheckOnStartup);
	private JCheckBox autoUpdateCheckForBetaCheckBox = new JCheckBox("Include beta versions in that check", options.autoUpdateCheckForBeta);
	private JCheckBox watchClipboardCheckBox = new JCheckBox("Watch the clipboard for auction links", options.watchClipboard);
	private JCheckBox autoAddToWatchlistCheckBox = new JCheckBox("Add copied auctions to the watchlist without asking", options.autoAddToWatchlist);
	private JCheckBox displayErrorWhenRetrievalsFailCheckBox = new JCheckBox("Show an error when retrieving auctions fails", options.displayErrorWhenRetrievalsFail);
	private JCheckBox scrollToCatchWordOnAddCheckBox = new JCheckBox("Scroll to a catch word when it is added", options.scrollToCatchWordOnAdd);
	/**
	 * The combo holds the site objects themselves, so apply casts the selection back to EbaySite.
	 */
	private JComboBox siteComboBox = new JComboBox(EbaySite.allSites);
	/**
	 * show fills this with the names of the installed looks and feels, because apply and
	 * setLookAndFeel match them by name.
	 */
	private JComboBox lookAndFeelComboBox = new JComboBox();
	private JCheckBox useProxyCheckBox = new JCheckBox("Use a proxy", options.useProxy);
	private JCheckBox useSocksProxyCheckBox = new JCheckBox("SOCKS proxy", options.useSocksProxy);
	private JTextField proxyHostTextField = new JTextField(options.proxyHost, 15);
	private JTextField proxyPortTextField = new JTextField(options.proxyPort, 6);
	private JTextField usernameTextField = new JTextField(options.username, 15);
	private JPasswordField passwordField = new JPasswordField(options.password, 15);

	public void show(JFrame parent) {
		JPanel checkBoxPanel = new JPanel(new GridLayout(0, 1));
		JCheckBox[] checkBoxes = { autoFindCheckBox, showToolTipsCheckBox, positionResultsOnLeftCheckBox,
			showBackgroundImageCheckBox, showTipsOnStartupCheckBox, autoUpdateCheckOnStartupCheckBox,
			autoUpdateCheckForBetaCheckBox, watchClipboardCheckBox, autoAddToWatchlistCheckBox,
			displayErrorWhenRetrievalsFailCheckBox, scrollToCatchWordOnAddCheckBox };
		for (int i = 0; i < checkBoxes.length; i++) {
			checkBoxPanel.add(checkBoxes[i]);
		}
		siteComboBox.setSelectedItem(options.getDefaultEbaySite());
		UIManager.LookAndFeelInfo[] lnfs = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < lnfs.length; i++) {
			lookAndFeelComboBox.addItem(lnfs[i].getName());
		}
		// Preselecting the current look and feel's name lets apply see an unchanged choice and
		// skip the switch.
		lookAndFeelComboBox.setSelectedItem(UIManager.getLookAndFeel().getName());
		JPanel choicesPanel = new JPanel(new GridLayout(0, 2));
		choicesPanel.add(new JLabel("Default eBay site : "));
		choicesPanel.add(siteComboBox);
		choicesPanel.add(new JLabel("Look and feel : "));
		choicesPanel.add(lookAndFeelComboBox);
		JPanel generalPanel = new JPanel(new BorderLayout());
		generalPanel.setBorder(BorderFactory.createTitledBorder("General"));
		generalPanel.add(checkBoxPanel, BorderLayout.CENTER);
		generalPanel.add(choicesPanel, BorderLayout.SOUTH);

		JPanel proxyPanel = new JPanel(new GridLayout(0, 2));
		proxyPanel.setBorder(BorderFactory.createTitledBorder("Proxy"));
		proxyPanel.add(useProxyCheckBox);
		proxyPanel.add(useSocksProxyCheckBox);
		proxyPanel.add(new JLabel("Host : "));
		proxyPanel.add(proxyHostTextField);
		proxyPanel.add(new JLabel("Port : "));
		proxyPanel.add(proxyPortTextField);
		proxyPanel.add(new JLabel("Username : "));
		proxyPanel.add(usernameTextField);
		proxyPanel.add(new JLabel("Password : "));
		proxyPanel.add(passwordField);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(generalPanel, BorderLayout.CENTER);
		panel.add(proxyPanel, BorderLayout.SOUTH);

		// Cancel or closing the dialog leaves every option untouched. OK with a bad port shows the
		// same panel again with the user's entries kept.
		while (JOptionPane.showConfirmDialog(parent, panel, "Options", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			String port = proxyPortTextField.getText().trim();
			try {
				// An empty port is accepted and stored as an empty string. A non-empty one must
				// parse as an int, so "8080" passes and "80a" is refused.
				if (port.length() > 0) Integer.parseInt(port);
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(parent, "The proxy port must be a number");
				continue;
			}
			apply();
			return;
		}
	}

	private void apply() {
		// All values are copied before any side effect, so the calls further down see the new
		// settings.
		options.autoFind = autoFindCheckBox.isSelected();
		options.showToolTips = showToolTipsCheckBox.isSelected();
		options.positionResultsOnLeft = positionResultsOnLeftCheckBox.isSelected();
		options.showBackgroundImage = showBackgroundImageCheckBox.isSelected();
		options.showTipsOnStartup = showTipsOnStartupCheckBox.isSelected();
		options.autoUpdateCheckOnStartup = autoUpdateCheckOnStartupCheckBox.isSelected();
		options.autoUpdateCheckForBeta = autoUpdateCheckForBetaCheckBox.isSelected();
		options.watchClipboard = watchClipboardCheckBox.isSelected();
		options.autoAddToWatchlist = autoAddToWatchlistCheckBox.isSelected();
		options.displayErrorWhenRetrievalsFail = displayErrorWhenRetrievalsFailCheckBox.isSelected();
		options.scrollToCatchWordOnAdd = scrollToCatchWordOnAddCheckBox.isSelected();
		options.useProxy = useProxyCheckBox.isSelected();
		options.useSocksProxy = useSocksProxyCheckBox.isSelected();
		options.proxyHost = proxyHostTextField.getText().trim();
		options.proxyPort = proxyPortTextField.getText().trim();
		options.username = usernameTextField.getText().trim();
		// getPassword returns a char array, which is turned into the stored String here; unlike
		// the other text fields, it is not trimmed.
		options.password = new String(passwordField.getPassword());
		options.setDefaultEbaySite((EbaySite) siteComboBox.getSelectedItem());

		// The shared ToolTipManager switches tooltips on or off for the whole program.
		ToolTipManager.sharedInstance().setEnabled(options.showToolTips);
		String lookAndFeel = (String) lookAndFeelComboBox.getSelectedItem();
		// Switching only when the name changed avoids rebuilding every component's UI when nothing
		// changed.
		if (!lookAndFeel.equals(UIManager.getLookAndFeel().getName())) setLookAndFeel(lookAndFeel);
		AuctionSieve.ui.sievePanel.updateResultsLocation();
		AuctionSieve.ui.repaint();
		ClipboardWatcher.getInstance().checkState();
		// This runs after the proxy fields have been stored in options.
		ProxyManager.initialise();
		// Saving comes last, after every change has been applied.
		options.save();
	}

	private void setLookAndFeel(String name) {
		// The name is looked up among the installed looks and feels; a name that is not found
		// changes nothing.
		UIManager.LookAndFeelInfo[] lnfs = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < lnfs.length; i++) {
			if (!lnfs[i].getName().equals(name)) continue;
			try {
				UIManager.setLookAndFeel(lnfs[i].getClassName());
			} catch (Exception e) {
				// On failure a message is shown and options.lookAndFeel keeps its old name.
				AuctionSieve.showGenericExceptionMessage("changing the look and feel", e);
				return;
			}
			options.lookAndFeel = name;
			// The main frame's component tree is updated so existing components take on the new
			// look; options.lookAndFeel has been set only because setLookAndFeel succeeded.
			SwingUtilities.updateComponentTreeUI(AuctionSieve.ui);
			if ("Metal".equals(name)) AuctionSieve.ui.lnfChangedToMetal();
			return;
		}
	}
}
