/*
 * Shows the highlighted word and the controls that decide when the sieve's results are refiltered.
 * The on-the-fly checkbox is stored in the shared options; turning it on refilters at once, and
 * Sieve now refilters whatever the checkbox's state. Both paths go through the main results, which
 * in turn refilter the single-word results.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieveOptions;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The highlighted word, and whether word-list and filter changes sieve the results at once or
 * only when "Sieve now" is pressed.
 */
public class HighlightedWordPanel extends JPanel {
	private SievePanel sievePanel;
	private JLabel wordLabel = new JLabel();
	public JCheckBox autoFindCheckBox = new JCheckBox("Sieve on the fly");
	public String highlightedWord;

	public HighlightedWordPanel(final SievePanel sievePanel) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.sievePanel = sievePanel;
		setOpaque(false);
		wordLabel.setFont(wordLabel.getFont().deriveFont(Font.BOLD));
		autoFindCheckBox.setOpaque(false);
		// Starts from the shared option, so every sieve panel starts with the same setting.
		autoFindCheckBox.setSelected(AuctionSieveOptions.instance.autoFind);
		autoFindCheckBox.setToolTipText("Sieve the results as soon as a word or filter changes");
		autoFindCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AuctionSieveOptions.instance.autoFind = autoFindCheckBox.isSelected();
				// Turning it off changes only the option; the results stay as they are.
				if (autoFindCheckBox.isSelected()) sievePanel.filteredResultsPanel.refilterMainResults();
			}
		});
		JButton sieveNowButton = new JButton("Sieve now");
		sieveNowButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sievePanel.filteredResultsPanel.refilterMainResults();
			}
		});
		add(new JLabel("Highlighted word:"));
		add(wordLabel);
		add(autoFindCheckBox);
		add(sieveNowButton);
	}

	public void setHighlightedWord(String word, boolean updateResults) {
		highlightedWord = word;
		// Null clears the highlight and shows (none); passing updateResults as false leaves
		// refiltering to the caller.
		wordLabel.setText(word == null ? "(none)" : word);
		if (updateResults) sievePanel.singleWordResultsPanel.refilterResults();
	}
}
