/*
 * New-sieve dialog for the main window, without the first-run welcome line.
 */
package garrara.auctionsieve.sieve.dialog;

import javax.swing.JFrame;

/**
 * File > New Sieve...
 */
public class StandardNewSieveDialog extends NewSieveDialog {

	public StandardNewSieveDialog(JFrame parent) {
		super(parent, null);
	}
}
