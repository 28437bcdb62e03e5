package garrara.auctionsieve.sieve;

import garrara.auctionsieve.ebay.EbaySite;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * One search of a sieve: a search term on one eBay site.
 */
public class SearchGetter implements Serializable {
	private static final long serialVersionUID = 1L;

	public String searchTerm;
	/**
	 * A country code, turned into a site by EbaySite.get on every retrieval.
	 */
	public String siteCode;

	public SearchGetter(String searchTerm, String siteCode) {
		this.searchTerm = searchTerm;
		this.siteCode = siteCode;
	}

	/**
	 * Searches only by the term, with no categories.
	 */
	public List getAuctions(AuctionEndingTime time) throws IOException {
		return EbaySite.get(siteCode).search(searchTerm, null, time);
	}
}
