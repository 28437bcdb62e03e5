package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.filter.Filters;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A saved search: how its auctions are retrieved, and the words and filters that sieve them. Each
 * sieve is saved to its own file in the sieves folder, which stays the same across renames.
 */
public class Sieve implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A relative path, so the folder is found under the working directory.
	 */
	static final File SIEVES_DIR = new File("sieves");

	public String name;

	/**
	 * The primary search is at 0, the extra searches after it.
	 */
	public ArrayList searchGetters = new ArrayList();

	/**
	 * Null for a search sieve.
	 */
	public ArrayList categories;

	public ArrayList catchWords = new ArrayList();
	public ArrayList trashWords = new ArrayList();
	public Filters filters = new Filters();
	/**
	 * setEndingTime saves the sieve when this changes.
	 */
	public AuctionEndingTime lastEndingTime = AuctionEndingTime.END_TODAY;
	public boolean showSieveOptions;
	public int sieveOptionsPanelHeight;
	public int filteredResultsSortedColumnIndex;
	public boolean filteredResultsSortedAscending;
	public int singleWordResultsSortedColumnIndex;
	public boolean singleWordResultsSortedAscending;

	/**
	 * Not stored in the file: set by SieveList on load, or chosen on the first save.
	 */
	transient File file;

	public Sieve(String name) {
		this.name = name;
		AuctionSieveOptions options = AuctionSieveOptions.getInstance();
		showSieveOptions = options.showSieveOptions;
		sieveOptionsPanelHeight = options.sieveOptionsPanelHeight;
		filteredResultsSortedColumnIndex = options.filteredResultsSortedColumnIndex;
		filteredResultsSortedAscending = options.filteredResultsSortedAscending;
		singleWordResultsSortedColumnIndex = options.singleWordResultsSortedColumnIndex;
		singleWordResultsSortedAscending = options.singleWordResultsSortedAscending;
	}

	public boolean isSearchSieve() {
		return categories == null;
	}

	public void setEndingTime(AuctionEndingTime time) {
		// Saves only on a real change, so picking the same time frame again writes nothing.
		if (time != lastEndingTime) {
			lastEndingTime = time;
			save();
		}
	}

	/**
	 * Synchronized so two saves of this sieve don't write its file at once.
	 */
	public synchronized void save() {
		try {
			if (file == null) {
				SIEVES_DIR.mkdirs();
				// The first save takes the lowest free number: with sieve1 and sieve3 present,
				// this sieve becomes sieve2.
				int n = 1;
				while (new File(SIEVES_DIR, "sieve" + n + ".sieve").exists()) n++;
				file = new File(SIEVES_DIR, "sieve" + n + ".sieve");
			}
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			try {
				out.writeObject(this);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Failures are shown, not thrown.
			AuctionSieve.showGenericExceptionMessage("saving the sieve " + name, e);
		}
	}

	/**
	 * Every search of a search sieve, or the default site's search of the categories, merged with
	 * no auction twice. Throws only when every retrieval failed.
	 */
	public List retrieveAuctions() throws IOException {
		// Keeps the order auctions were first seen in, and drops repeats by EbayItem's equality.
		LinkedHashSet items = new LinkedHashSet();
		if (!isSearchSieve()) {
			// A category sieve makes one retrieval, so its failure is thrown as it is.
			items.addAll(EbaySite.defaultEbaySite.search(null, categories, lastEndingTime));
			return new ArrayList(items);
		}
		IOException failure = null;
		int failed = 0;
		for (int i = 0; i < searchGetters.size(); i++) {
			try {
				List auctions = ((SearchGetter) searchGetters.get(i)).getAuctions(lastEndingTime);
				for (int j = 0; j < auctions.size(); j++) {
					items.add((EbayItem) auctions.get(j));
				}
			} catch (IOException e) {
				// Only the last failure is kept to be thrown.
				failure = e;
				failed++;
			}
		}
		// Partial failures are dropped. With no searches at all, failed stays 0 and the result is
		// an empty list.
		if (failed > 0 && failed == searchGetters.size()) throw failure;
		return new ArrayList(items);
	}
}
