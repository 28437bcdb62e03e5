package garrara.auctionsieve;

import static org.junit.Assert.assertEquals;

import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class SieveRulesTest {

	/**
	 * Each sieve is saved to a file of its own, a rename keeps that file, and the names are
	 * sorted ignoring case.
	 */
	@Test
	public void oneFileASieveAndSortedNames() throws Exception {
		Gui.cleanFiles();
		Gui.saveSearchSieve("beta", "b");
		Sieve renamed = Gui.saveSearchSieve("gamma", "g");
		Gui.saveSearchSieve("Alpha", "a");
		renamed.name = "Delta";
		renamed.save();
		// A second save of the renamed sieve must reuse its file rather than add one.
		renamed.save();
		// Three sieves make three files, so renaming "gamma" to "Delta" left no old file behind.
		assertEquals(3, new File("sieves").list().length);
		// Sorting ignores case, so "beta" comes before "Delta".
		assertEquals(Arrays.asList("Alpha", "beta", "Delta"), SieveList.getNamesSorted());
		assertEquals("g", ((garrara.auctionsieve.sieve.SearchGetter) SieveList.getInstance().getSieve("Delta").searchGetters.get(0)).searchTerm);
	}
}
