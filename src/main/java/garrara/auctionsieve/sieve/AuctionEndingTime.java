package garrara.auctionsieve.sieve;

/**
 * The time frame a sieve retrieves auctions for; hours 0 means any time.
 */
public enum AuctionEndingTime {
	END_IN_1_HOUR(1, "Ending in 1 hour"),
	END_IN_5_HOURS(5, "Ending in 5 hours"),
	END_TODAY(24, "Ending today"),
	END_IN_3_DAYS(72, "Ending in 3 days"),
	ANY_TIME(0, "Any time");

	/**
	 * One shared array of every time frame, in declaration order, as the time frame combo boxes
	 * list them.
	 */
	public static AuctionEndingTime[] allEndingTimes = values();

	public final int hours;
	private final String label;

	private AuctionEndingTime(int hours, String label) {
		this.hours = hours;
		this.label = label;
	}

	/**
	 * The label shows in the time frame combo boxes and, lowercased, in the results count.
	 */
	public String toString() {
		return label;
	}
}
