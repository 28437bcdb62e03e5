package garrara.auctionsieve.ebay;

import garrara.auctionsieve.sieve.AuctionEndingTime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One of the eBay country sites. Requests go to the base URL of the site service, which the
 * auctionsieve.ebay.url setting replaces (the stand-in server in stubs/ebay, for example).
 */
public class EbaySite {

	public static final EbaySite US = new EbaySite("US", "United States", "http://www.ebay.com");
	public static final EbaySite UK = new EbaySite("UK", "United Kingdom", "http://www.ebay.co.uk");
	public static final EbaySite CA = new EbaySite("CA", "Canada", "http://www.ebay.ca");
	public static final EbaySite AU = new EbaySite("AU", "Australia", "http://www.ebay.com.au");
	public static final EbaySite DE = new EbaySite("DE", "Germany", "http://www.ebay.de");

	/**
	 * get searches the sites in this order.
	 */
	public static final EbaySite[] allSites = { US, UK, CA, AU, DE };

	/**
	 * ClipboardWatcher fetches copied links from this site.
	 */
	public static EbaySite defaultEbaySite = US;

	/**
	 * This matches links that getItemURL makes under any base URL. The site part may be empty, and
	 * only the id is captured.
	 */
	private static final Pattern ITEM_LINK = Pattern.compile("/item\\?site=\\w*&id=(\\w+)");

	private String countryCode;
	private String name;
	private String address;

	private EbaySite(String countryCode, String name, String address) {
		this.countryCode = countryCode;
		this.name = name;
		this.address = address;
	}

	/**
	 * An unknown or empty country code gives the US site.
	 */
	public static EbaySite get(String countryCode) {
		for (int i = 0; i < allSites.length; i++) {
			// The match is exact and case-sensitive. A null code matches nothing and so gives US.
			if (allSites[i].countryCode.equals(countryCode)) return allSites[i];
		}
		return US;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String toString() {
		return name;
	}

	/**
	 * The auctions that hold every word of searchTerm (null: any) in one of the categories (null
	 * or empty: any), ending within the time frame.
	 */
	public List search(String searchTerm, List categories, AuctionEndingTime time) throws IOException {
		// A null list sends an empty categories parameter, and so does an empty list. The hours
		// come from the chosen time frame.
		String url = getBaseURL() + "/search?site=" + countryCode
			+ "&q=" + (searchTerm == null ? "" : URLEncoder.encode(searchTerm, "UTF-8"))
			+ "&categories=" + (categories == null ? "" : URLEncoder.encode(Category.categoryListToIdList(categories), "UTF-8"))
			+ "&hours=" + time.hours;
		return read(url);
	}

	public EbayItem getItem(String itemId) throws IOException {
		List items = read(getBaseURL() + "/item?site=" + countryCode + "&id=" + URLEncoder.encode(itemId, "UTF-8"));
		// An answer with no item lines becomes an IOException, so callers need to catch only one
		// exception type.
		if (items.isEmpty()) throw new IOException("No auction " + itemId + " on the " + name + " site");
		return (EbayItem) items.get(0);
	}

	/**
	 * The page that the browser opens for the item.
	 */
	public String getItemURL(String itemId) {
		return getBaseURL() + "/item?site=" + countryCode + "&id=" + itemId;
	}

	/**
	 * The item id in a link of the form getItemURL makes, or null when the text holds none.
	 */
	public static String getItemId(String text) {
		if (text == null) return null;
		Matcher matcher = ITEM_LINK.matcher(text);
		return matcher.find() ? matcher.group(1) : null;
	}

	private String getBaseURL() {
		// The property is read on each call, so a change applies to the next request. It replaces
		// the address of every site; only the site parameter tells the sites apart.
		return System.getProperty("auctionsieve.ebay.url", address);
	}

	private List read(String url) throws IOException {
		List items = new ArrayList();
		// The answer is always decoded as UTF-8.
		BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream(), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				// Blank lines are skipped. Any other line that fails to parse throws out of read,
				// and then no items are returned at all.
				if (line.trim().length() > 0) items.add(new EbayItem(line, countryCode));
			}
		} finally {
			// The stream is closed even when a line fails to parse.
			in.close();
		}
		return items;
	}
}
