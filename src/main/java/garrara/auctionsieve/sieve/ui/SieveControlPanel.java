/*
 * Builds the control bar for one sieve and keeps its single entry field in step with the sieve's
 * stored search term or category list. The field shown depends on whether the sieve is a search
 * sieve. setSieve and updateMainGetterPanel fill the field from the sieve, and storeField goes the
 * other way: it checks the typed text and saves the sieve only when the value changed. Get
 * auctions! first stores the field and retrieves only if that succeeded. The retrieval runs on a
 * separate thread and hands its results back through setResults, which installs them on the sieve
 * panel and refilters.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.sieve.AuctionEndingTime;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.ui.ASUIUtils;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * The bar above a sieve: its primary search term or its category numbers, Get auctions! and the
 * Options toggle.
 */
public class SieveControlPanel {
	public ImageIcon downloadImage = new ImageIcon(AuctionSieve.imagesDir + "download.jpg");
	public JTextField searchTermTextField = new JTextField(25);
	public JTextField categoryIdsTextField = new JTextField(25);
	private SievePanel sievePanel;
	private JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private JLabel fieldLabel = new JLabel();
	private JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
	/**
	 * The button uses the icon created above, so downloadImage must be declared first; instance
	 * fields initialise in declaration order.
	 */
	private JButton getAuctionsButton = new JButton("Get auctions!", downloadImage);
	private JToggleButton optionsToggleButton = new JToggleButton("Options");

	/**
	 * Listeners and components are set up before the final setSieve call, which puts an entry
	 * field into fieldPanel after fieldPanel is already in the bar.
	 */
	public SieveControlPanel(SievePanel sievePanel) {
		this.sievePanel = sievePanel;
		ActionListener fieldListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				storeField();
			}
		};
		// Pressing Enter in either field stores its value without retrieving auctions.
		searchTermTextField.addActionListener(fieldListener);
		categoryIdsTextField.addActionListener(fieldListener);
		getAuctionsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A refused field, such as an empty term or no usable category numbers, stops the
				// retrieval, so the sieve is only queried with values that were stored.
				if (storeField()) retrieveAuctions();
			}
		});
		optionsToggleButton.setToolTipText("Show or hide this sieve's options");
		optionsToggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Sieve sieve = SieveControlPanel.this.sievePanel.sieve;
				sieve.showSieveOptions = optionsToggleButton.isSelected();
				SieveControlPanel.this.sievePanel.updateOptionsVisible(false);
				sieve.save();
			}
		});
		panel.add(fieldLabel);
		panel.add(fieldPanel);
		panel.add(getAuctionsButton);
		panel.add(optionsToggleButton);
		setSieve(sievePanel.sieve);
	}

	/**
	 * Stores the typed term or category numbers in the sieve; false when they are refused.
	 */
	private boolean storeField() {
		Sieve sieve = sievePanel.sieve;
		if (sieve.isSearchSieve()) {
			// The bar edits only index 0 of the sieve's getter list; any later getters are left
			// alone.
			SearchGetter primary = (SearchGetter) sieve.searchGetters.get(0);
			String term = searchTermTextField.getText().trim();
			// An empty or all-space entry is refused and the field is reset to the stored term, so
			// the sieve keeps its last accepted term.
			if (term.length() == 0) {
				JOptionPane.showMessageDialog(AuctionSieve.ui, "Please enter a search term");
				searchTermTextField.setText(primary.searchTerm);
				return false;
			}
			if (!term.equals(primary.searchTerm)) {
				// A new getter replaces the old one rather than editing it, keeping the old site
				// code; the options panel is then given the new getter so its copy matches.
				primary = new SearchGetter(term, primary.siteCode);
				sieve.searchGetters.set(0, primary);
				sieve.save();
				sievePanel.sieveOptionsPanel.searchGetterPanel.setFields(primary);
			}
			return true;
		}
		ArrayList categories;
		try {
			categories = Category.idListToCategoryList(categoryIdsTextField.getText());
		} catch (NumberFormatException e) {
			categories = new ArrayList();
		}
		if (categories.isEmpty()) {
			JOptionPane.showMessageDialog(AuctionSieve.ui, "Please enter category numbers, separated by commas");
			categoryIdsTextField.setText(Category.categoryListToIdList(sieve.categories));
			return false;
		}
		// The field is rewritten from the parsed list first, then compared with the text built
		// from the stored list, so two entries that parse to the same categories cause no save.
		categoryIdsTextField.setText(Category.categoryListToIdList(categories));
		if (!categoryIdsTextField.getText().equals(Category.categoryListToIdList(sieve.categories))) {
			sieve.categories = categories;
			sieve.save();
			sievePanel.sieveOptionsPanel.ebayCategoryEntryPanel.setCategories(categories);
		}
		return true;
	}

	private void retrieveAuctions() {
		final Sieve sieve = sievePanel.sieve;
		// The button stays disabled while the worker runs, so this bar cannot start a second
		// retrieval; the finally block re-enables it however the worker ends.
		getAuctionsButton.setEnabled(false);
		new Thread(AuctionSieve.myThreadGroup, new Runnable() {
			public void run() {
				try {
					// The sieve captured at click time is queried, and its lastEndingTime is read
					// only after retrieveAuctions has returned.
					setResults(sieve.retrieveAuctions(), sieve.lastEndingTime);
				} catch (IOException e) {
					// When this option is off, a failed retrieval shows nothing and the previous
					// results stay in place.
					if (AuctionSieveOptions.instance.displayErrorWhenRetrievalsFail) {
						AuctionSieve.showGenericExceptionMessage("retrieving auctions", e);
					}
				} finally {
					ASUIUtils.doUIStuff(new Runnable() {
						public void run() {
							getAuctionsButton.setEnabled(true);
						}
					});
				}
			}
		}).start();
	}

	public JPanel getPanel() {
		return panel;
	}

	/**
	 * updateMainGetterPanel fills the field from sievePanel.sieve, not from the argument, so the
	 * sieve panel must already hold the new sieve. revalidate and repaint are needed because the
	 * children of a panel that is already laid out have changed.
	 */
	public void setSieve(Sieve sieve) {
		fieldPanel.removeAll();
		if (sieve.isSearchSieve()) {
			fieldLabel.setText("Search for : ");
			fieldPanel.add(searchTermTextField);
		} else {
			fieldLabel.setText("Category numbers : ");
			fieldPanel.add(categoryIdsTextField);
		}
		optionsToggleButton.setSelected(sieve.showSieveOptions);
		updateMainGetterPanel();
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * Sets the field from the sieve.
	 */
	public void updateMainGetterPanel() {
		Sieve sieve = sievePanel.sieve;
		if (sieve.isSearchSieve()) {
			searchTermTextField.setText(((SearchGetter) sieve.searchGetters.get(0)).searchTerm);
		} else {
			categoryIdsTextField.setText(Category.categoryListToIdList(sieve.categories));
		}
	}

	/**
	 * The new AuctionResults replaces the old one wholesale and the main table is refiltered. Both
	 * steps run inside a Runnable given to ASUIUtils.doUIStuff, the same helper the worker thread
	 * uses to re-enable the button.
	 */
	public void setResults(final List items, final AuctionEndingTime endingTime) {
		ASUIUtils.doUIStuff(new Runnable() {
			public void run() {
				sievePanel.auctionResults = new AuctionResults(items, endingTime);
				sievePanel.filteredResultsPanel.refilterMainResults();
			}
		});
	}
}
