/*
 * Shows a sieve's retrieved auctions once its filters and trash words have removed what they
 * reject, in a ResultsTable weighted by the catch words. refilterMainResults reads the sieve and
 * the last results from the shared SievePanel, rebuilds the count line and the table, and then
 * refilters the single-word results, so that panel follows the main list. Sorting in the table is
 * stored on the sieve and saved at once.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.sieve.Sieve;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The main results: the retrieved auctions that pass the filters and hold no trash word, weighted
 * by the catch words.
 */
public class FilteredResultsPanel {
	private SievePanel sievePanel;
	private JPanel panel;
	private JLabel countLabel = new JLabel();
	public HighlightedWordPanel highlightedWordPanel;
	public ResultsTable filteredResultsTable;

	public FilteredResultsPanel(final SievePanel sievePanel) {
		this.sievePanel = sievePanel;
		filteredResultsTable = new ResultsTable(new Runnable() {
			public void run() {
				// Each header click copies the table's sort onto the sieve and saves it, so the
				// order comes back when the sieve is loaded again.
				sievePanel.sieve.filteredResultsSortedColumnIndex = filteredResultsTable.sortedColumnIndex;
				sievePanel.sieve.filteredResultsSortedAscending = filteredResultsTable.sortedAscending;
				sievePanel.sieve.save();
			}
		});
		highlightedWordPanel = new HighlightedWordPanel(sievePanel);
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.setOpaque(false);
		JPanel countPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		countPanel.setOpaque(false);
		countPanel.add(countLabel);
		topPanel.add(countPanel, BorderLayout.NORTH);
		topPanel.add(highlightedWordPanel, BorderLayout.SOUTH);
		panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(topPanel, BorderLayout.NORTH);
		// the background picture shows below the rows
		JScrollPane scrollPane = new JScrollPane(filteredResultsTable);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		panel.add(scrollPane, BorderLayout.CENTER);
	}

	public JPanel getPanel() {
		return panel;
	}

	public void refilterMainResults() {
		Sieve sieve = sievePanel.sieve;
		AuctionResults results = sievePanel.auctionResults;
		List shown = new ArrayList();
		if (results != null) {
			for (int i = 0; i < results.items.size(); i++) {
				EbayItem item = (EbayItem) results.items.get(i);
				// An item is kept only when the filters accept it and its title holds none of the
				// trash words.
				if (sieve.filters.accepts(item) && !holdsAnyWord(item, sieve.trashWords)) shown.add(item);
			}
			// For example, 12 kept of 40 retrieved for END_TODAY reads: 12 of 40 auctions shown,
			// ending today.
			countLabel.setText(shown.size() + " of " + results.items.size() + " auctions shown, "
				+ results.endingTime.toString().toLowerCase());
		} else {
			countLabel.setText("No auctions yet: press Get auctions!");
		}
		// With no results yet the table is given an empty list.
		filteredResultsTable.setItems(shown, sieve.catchWords);
		sievePanel.singleWordResultsPanel.refilterResults();
	}

	private static boolean holdsAnyWord(EbayItem item, List words) {
		for (int i = 0; i < words.size(); i++) {
			if (item.hasWord((String) words.get(i))) return true;
		}
		return false;
	}
}
