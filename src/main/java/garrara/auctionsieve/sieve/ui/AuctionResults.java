package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.sieve.AuctionEndingTime;

import java.util.List;

/**
 * The auctions last retrieved for a sieve, and the time frame they were retrieved for.
 */
public class AuctionResults {
	public List items;
	/**
	 * Lets the count name the time frame these were retrieved for, not the one chosen now.
	 */
	public AuctionEndingTime endingTime;

	public AuctionResults(List items, AuctionEndingTime endingTime) {
		this.items = items;
		this.endingTime = endingTime;
	}
}
