package garrara.auctionsieve.filter;

import garrara.auctionsieve.ebay.EbayItem;

import java.io.Serializable;

/**
 * The price bounds of a sieve; 0 means no bound.
 */
public class Filters implements Serializable {
	private static final long serialVersionUID = 1L;

	public double minPrice;
	public double maxPrice;

	public boolean accepts(EbayItem item) {
		// Both bounds are inclusive. A bound of 0 is skipped, so a price is checked only against
		// bounds that are set.
		return (minPrice == 0 || item.price >= minPrice) && (maxPrice == 0 || item.price <= maxPrice);
	}
}
