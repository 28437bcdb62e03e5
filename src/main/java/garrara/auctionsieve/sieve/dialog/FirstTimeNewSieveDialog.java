package garrara.auctionsieve.sieve.dialog;

/**
 * The new sieve dialog of a first run, before the main window exists.
 */
public class FirstTimeNewSieveDialog extends NewSieveDialog {

	/**
	 * Null parent, since no main window exists yet; the welcome text heads the dialog.
	 */
	public FirstTimeNewSieveDialog() {
		super(null, "Welcome to AuctionSieve! To start, create a sieve: a search that you can sieve with words and filters.");
	}
}
