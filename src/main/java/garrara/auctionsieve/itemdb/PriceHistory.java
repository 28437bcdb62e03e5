package garrara.auctionsieve.itemdb;

/**
 * The ended auctions, kept for their final prices.
 */
public class PriceHistory extends ItemDB {

	public static PriceHistory instance = new PriceHistory();

	private PriceHistory() {
		// The relative name resolves against the working directory.
		super("pricehistory.dat");
	}
}
