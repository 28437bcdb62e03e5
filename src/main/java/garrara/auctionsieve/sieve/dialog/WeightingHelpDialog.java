/*
 * Shows a fixed help message on how catch words weight auctions, how trash words and the price
 * filter remove them, and how to sort by weight.
 */
package garrara.auctionsieve.sieve.dialog;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Help > Catch Word weighting help
 */
public class WeightingHelpDialog {

	public void show(JFrame parent) {
		// The message is modal, and its HTML text breaks at the line tags.
		JOptionPane.showMessageDialog(parent,
			"<html>Each auction's <b>Weight</b> is the number of your catch words that its title holds.<br>"
			+ "A word counts when it stands as a whole word in the title; capitals don't matter.<br>"
			+ "Auctions whose titles hold a trash word are left out of the results,<br>"
			+ "and so are the ones outside the price filter.<br><br>"
			+ "Click the Weight column's header twice to see the auctions that hold the most catch words first.</html>",
			"Catch Word weighting", JOptionPane.INFORMATION_MESSAGE);
	}
}
