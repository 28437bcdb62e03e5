package garrara.auctionsieve.ebay;

import java.io.Serializable;

/**
 * One auction, as the site answered it. Two items are equal when their item ids are.
 */
public class EbayItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String itemId;
	public String title;
	public double price;
	public int bids;
	public long endTime;
	public String categoryId;
	public String seller;
	public String location;
	public String siteCode;
	public long lastUpdated;

	/**
	 * Built from an answer line: itemId title price bids endTimeMillis categoryId seller location,
	 * tab-separated.
	 */
	public EbayItem(String line, String siteCode) {
		// A line with fewer than eight fields throws an ArrayIndexOutOfBoundsException, and a bad
		// number throws a NumberFormatException. A tab inside a value would shift every later
		// field.
		String[] fields = line.split("\t");
		itemId = fields[0];
		title = fields[1];
		price = Double.parseDouble(fields[2]);
		bids = Integer.parseInt(fields[3]);
		endTime = Long.parseLong(fields[4]);
		categoryId = fields[5];
		seller = fields[6];
		location = fields[7];
		this.siteCode = siteCode;
		// Stamped when the line is parsed, so it is the time this copy was fetched.
		lastUpdated = System.currentTimeMillis();
	}

	public boolean isEnded() {
		// An end time equal to now already counts as ended.
		return endTime <= System.currentTimeMillis();
	}

	/**
	 * True when one of the title's words equals word, ignoring case.
	 */
	public boolean hasWord(String word) {
		// The title is split on runs of anything but letters and digits, so "Nikon-D70!" holds the
		// words "Nikon" and "D70".
		String[] words = title.split("[^\\p{L}\\p{N}]+");
		for (int i = 0; i < words.length; i++) {
			if (words[i].equalsIgnoreCase(word)) return true;
		}
		return false;
	}

	/**
	 * Equality uses the item id only, so a freshly fetched copy equals the old one. ItemDB relies
	 * on this to replace an auction.
	 */
	public boolean equals(Object obj) {
		return obj instanceof EbayItem && itemId.equals(((EbayItem) obj).itemId);
	}

	public int hashCode() {
		return itemId.hashCode();
	}
}
