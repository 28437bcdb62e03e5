/*
 * Keeps an ordered set of auctions in memory, loaded once from a serialized file and written back
 * whole after each add or remove. Changes run under the object's lock. changed() saves while still
 * locked, then calls the listeners from a copied list outside the lock, so a listener may call
 * back into this object. Items are equal by item id, so the set holds one entry per auction.
 */
package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A set of auctions, saved to its file on each change; no auction is held twice.
 */
public class ItemDB {
	private File file;
	private LinkedHashSet ebayItems = new LinkedHashSet();
	private ArrayList listeners = new ArrayList();

	protected ItemDB(String fileName) {
		file = new File(fileName);
		// A missing file means an empty set. A file that fails to load is reported and also leaves
		// the set empty.
		if (!file.exists()) return;
		try {
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
			try {
				ebayItems = (LinkedHashSet) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			AuctionSieve.showGenericExceptionMessage("loading " + fileName, e);
		}
	}

	/**
	 * A copy, so the caller may change it.
	 */
	public synchronized Set getEbayItems() {
		return new LinkedHashSet(ebayItems);
	}

	public synchronized int getCount() {
		return ebayItems.size();
	}

	/**
	 * An auction already held is replaced by the new one.
	 */
	public void addEbayItems(Set items) {
		synchronized (this) {
			// Removing first lets the newer copy replace an equal older one; addAll alone would
			// keep the old object, because a set ignores adding an equal element.
			ebayItems.removeAll(items);
			ebayItems.addAll(items);
		}
		changed();
	}

	public void removeEbayItems(Set items) {
		synchronized (this) {
			ebayItems.removeAll(items);
		}
		changed();
	}

	public synchronized void addListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeListeners() {
		listeners.clear();
	}

	private void changed() {
		ArrayList toTell;
		synchronized (this) {
			save();
			// The listener list is copied so notification can run without the lock and is
			// unaffected by listeners added meanwhile.
			toTell = new ArrayList(listeners);
		}
		for (int i = 0; i < toTell.size(); i++) {
			((ChangeListener) toTell.get(i)).stateChanged(new ChangeEvent(this));
		}
	}

	private void save() {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			try {
				// Each save rewrites the whole set, replacing the file's earlier contents.
				out.writeObject(ebayItems);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			AuctionSieve.showGenericExceptionMessage("saving " + file, e);
		}
	}
}
