/*
 * Edits one search term and site, and reports real changes to a SieveChangeListener. Enter and a
 * permanent focus loss both run searchTermEntered, which compares against lastSearchTerm so an
 * unchanged term is not reported again. setFields loads a search without reporting it, and
 * getSearchGetter builds a fresh SearchGetter from what the fields hold.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.SieveChangeListener;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A search term and the eBay site it is searched on. A changed term (on Enter or focus lost) or
 * site is passed to the listener; a blank term is refused and the last one put back.
 */
public class SearchGetterPanel extends JPanel {
	private JTextField searchTermTextField = new JTextField(20);
	private JComboBox siteComboBox = new JComboBox(EbaySite.allSites);
	/**
	 * The last accepted term; a blank entry is replaced by it.
	 */
	private String lastSearchTerm = "";
	private SieveChangeListener sieveChangeListener;

	public SearchGetterPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		siteComboBox.setSelectedItem(EbaySite.defaultEbaySite);
		add(new JLabel("Search for : "));
		add(searchTermTextField);
		add(new JLabel(" on "));
		add(siteComboBox);
		searchTermTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchTermEntered();
			}
		});
		searchTermTextField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// Temporary focus losses, such as switching to another window, are ignored.
				if (!e.isTemporary()) searchTermEntered();
			}
		});
		siteComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Any site change is reported with the field's current trimmed text, even when the
				// term itself is unchanged.
				if (sieveChangeListener != null) sieveChangeListener.sieveChanged(searchTermTextField.getText().trim());
			}
		});
	}

	private void searchTermEntered() {
		// Without a listener nothing is checked or recorded, so a blank term in a panel with no
		// listener shows no message.
		if (sieveChangeListener == null) return;
		String searchTerm = searchTermTextField.getText().trim();
		if (searchTerm.length() == 0) {
			JOptionPane.showMessageDialog(AuctionSieve.ui, "Please enter a search term");
			searchTermTextField.setText(lastSearchTerm);
		} else if (!searchTerm.equals(lastSearchTerm)) {
			lastSearchTerm = searchTerm;
			sieveChangeListener.sieveChanged(searchTerm);
		}
	}

	public void setFields(SearchGetter searchGetter) {
		SieveChangeListener listener = sieveChangeListener;
		// The listener is detached while the fields are set, because setSelectedItem on the combo
		// box fires its action listener and would report a change the user never made.
		sieveChangeListener = null;
		lastSearchTerm = searchGetter.searchTerm;
		searchTermTextField.setText(searchGetter.searchTerm);
		siteComboBox.setSelectedItem(EbaySite.get(searchGetter.siteCode));
		sieveChangeListener = listener;
	}

	public SearchGetter getSearchGetter() {
		return new SearchGetter(searchTermTextField.getText().trim(), ((EbaySite) siteComboBox.getSelectedItem()).getCountryCode());
	}

	public void setSieveChangeListener(SieveChangeListener sieveChangeListener) {
		this.sieveChangeListener = sieveChangeListener;
	}
}
