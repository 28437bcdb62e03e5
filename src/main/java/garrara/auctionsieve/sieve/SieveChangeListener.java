/*
 * Receives the search term whenever a search panel's term or site changes.
 */
package garrara.auctionsieve.sieve;

public interface SieveChangeListener {
	void sieveChanged(String newValue);
}
