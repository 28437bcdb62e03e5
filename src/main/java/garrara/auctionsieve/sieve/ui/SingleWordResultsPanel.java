/*
 * Lists the auctions from the sieve panel's current results that pass the sieve's filters and
 * contain the word highlighted in the filtered results panel. refilterResults reads this shared
 * state afresh on each call. The table's sort callback writes the chosen column and direction back
 * into the sieve and saves it.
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
 * The auctions that pass the filters and hold the highlighted word, trash words or not, so it
 * shows what a word would catch or drop.
 */
public class SingleWordResultsPanel {
	private SievePanel sievePanel;
	private JPanel panel;
	private JLabel wordLabel = new JLabel();
	public ResultsTable singleWordResultsTable;

	public SingleWordResultsPanel(final SievePanel sievePanel) {
		this.sievePanel = sievePanel;
		singleWordResultsTable = new ResultsTable(new Runnable() {
			public void run() {
				sievePanel.sieve.singleWordResultsSortedColumnIndex = singleWordResultsTable.sortedColumnIndex;
				sievePanel.sieve.singleWordResultsSortedAscending = singleWordResultsTable.sortedAscending;
				sievePanel.sieve.save();
			}
		});
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelPanel.setOpaque(false);
		labelPanel.add(wordLabel);
		panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		panel.add(labelPanel, BorderLayout.NORTH);
		JScrollPane scrollPane = new JScrollPane(singleWordResultsTable);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		panel.add(scrollPane, BorderLayout.CENTER);
	}

	public JPanel getPanel() {
		return panel;
	}

	public void refilterResults() {
		Sieve sieve = sievePanel.sieve;
		AuctionResults results = sievePanel.auctionResults;
		String word = sievePanel.filteredResultsPanel.highlightedWordPanel.highlightedWord;
		List shown = new ArrayList();
		// With no results yet or no highlighted word the list stays empty, so the table is cleared
		// rather than left showing an earlier word's auctions.
		if (results != null && word != null) {
			for (int i = 0; i < results.items.size(); i++) {
				EbayItem item = (EbayItem) results.items.get(i);
				// Only filters.accepts and hasWord decide; trash words are not consulted here.
				if (sieve.filters.accepts(item) && item.hasWord(word)) shown.add(item);
			}
		}
		// Example: a word found in 1 item gives "1 auction holds" followed by the quoted word, and
		// one found in 3 items gives "3 auctions hold".
		wordLabel.setText(word == null ? "Select a catch or trash word to see the auctions that hold it"
			: shown.size() + (shown.size() == 1 ? " auction holds \"" : " auctions hold \"") + word + "\"");
		singleWordResultsTable.setItems(shown, sieve.catchWords);
	}
}
