/*
 * Holds every saved sieve in memory, read from the sieves folder the first time getInstance is
 * called. Dialogs look sieves up by name, list their names and add new ones, and each sieve then
 * saves itself to the file recorded on it. All access to the list goes through synchronized
 * methods.
 */
package garrara.auctionsieve.sieve;

import garrara.auctionsieve.AuctionSieve;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Every saved sieve, loaded once from the sieves folder.
 */
public class SieveList {
	private static SieveList instance;

	private ArrayList sieves = new ArrayList();

	private SieveList() {
		File[] files = Sieve.SIEVES_DIR.listFiles();
		// A missing or unreadable folder gives null and leaves the list empty.
		if (files == null) return;
		// Sorted by path so the load order is stable; paths compare as text, so sieve10 comes
		// before sieve2.
		Arrays.sort(files);
		for (int i = 0; i < files.length; i++) {
			try {
				ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(files[i])));
				try {
					Sieve sieve = (Sieve) in.readObject();
					// The file field is transient, so it is set here; without it the next save
					// would pick a new file and leave a second copy of this sieve.
					sieve.file = files[i];
					sieves.add(sieve);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// A file that fails to read is reported and skipped, and the rest still load.
				AuctionSieve.showGenericExceptionMessage("loading the sieve file " + files[i], e);
			}
		}
	}

	public static synchronized SieveList getInstance() {
		if (instance == null) {
			instance = new SieveList();
		}
		return instance;
	}

	public synchronized ArrayList getNames() {
		ArrayList names = new ArrayList();
		for (int i = 0; i < sieves.size(); i++) {
			names.add(((Sieve) sieves.get(i)).name);
		}
		return names;
	}

	public static ArrayList<String> getNamesSorted() {
		ArrayList<String> names = getInstance().getNames();
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		return names;
	}

	/**
	 * Null when no sieve has that name.
	 */
	public synchronized Sieve getSieve(String name) {
		for (int i = 0; i < sieves.size(); i++) {
			Sieve sieve = (Sieve) sieves.get(i);
			if (sieve.name.equals(name)) return sieve;
		}
		return null;
	}

	public synchronized void addSieve(Sieve sieve) {
		sieves.add(sieve);
	}
}
