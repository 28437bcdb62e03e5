/*
 * Shows a modal dialog with one tip at a time from the static tips array, using the options'
 * tipNumber as a running counter. Each call to showNextTip displays the tip at tipNumber modulo
 * the tip count and then advances the counter, so the next dialog or Next press carries on from
 * there. The startup checkbox writes straight into the options object.
 */
package garrara.auctionsieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shows the next tip; each tip shown moves the options' tipNumber on.
 */
public class TipOfTheDayDialog {

	/**
	 * Tips are chosen by index, so adding, removing or reordering entries changes which tip a
	 * stored tipNumber points at.
	 */
	public static String[] tips = {
		"Add catch words to weight the auctions whose titles hold them; the heaviest are the best matches.",
		"Trash words drop every auction whose title holds them, such as \"broken\" or \"replica\".",
		"Click a catch or trash word to see, below the results, every auction that holds it.",
		"Untick \"Sieve on the fly\" to make several changes, then press \"Sieve now\".",
		"Copy an auction's link and AuctionSieve adds the auction to your watchlist.",
		"Watched auctions that have ended move to the Price History when you quit, with their final prices.",
		"A sieve can retrieve several searches at once: open Options and add extra searches.",
		"Click a column header to sort the results; click it again to reverse the order."
	};

	private JTextArea tipTextArea = new JTextArea(4, 40);

	public void show() {
		final AuctionSieveOptions options = AuctionSieveOptions.instance;
		final JDialog dialog = new JDialog(AuctionSieve.ui, "Tip of the Day", true);
		tipTextArea.setEditable(false);
		tipTextArea.setLineWrap(true);
		tipTextArea.setWrapStyleWord(true);
		// The first tip is set before pack, so the dialog is sized with text in place.
		showNextTip();

		final JCheckBox showTipsCheckBox = new JCheckBox("Show tips on startup", options.showTipsOnStartup);
		showTipsCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				options.showTipsOnStartup = showTipsCheckBox.isSelected();
			}
		});
		JButton nextButton = new JButton("Next");
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNextTip();
			}
		});
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(showTipsCheckBox);
		buttonPanel.add(nextButton);
		buttonPanel.add(closeButton);
		dialog.getContentPane().add(tipTextArea, BorderLayout.CENTER);
		dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(AuctionSieve.ui);
		// The dialog is modal, so setVisible blocks until Close disposes it or the window is
		// closed.
		dialog.setVisible(true);
	}

	private void showNextTip() {
		AuctionSieveOptions options = AuctionSieveOptions.instance;
		// Example: with 8 tips and tipNumber 9, the index is 9 % 8 = 1, so the second tip is shown
		// and tipNumber becomes 10.
		tipTextArea.setText(tips[options.tipNumber % tips.length]);
		options.tipNumber++;
	}
}
