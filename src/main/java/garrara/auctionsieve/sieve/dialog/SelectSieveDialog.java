package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * File > Select Sieve...: a list of the saved sieves.
 */
public class SelectSieveDialog {

	/**
	 * The chosen sieve; null when cancelled or none was chosen.
	 */
	public Sieve showAndGetSieve() {
		JList list = new JList(SieveList.getNamesSorted().toArray());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Needs a current sieve: its name selects that row and scrolls to it.
		list.setSelectedValue(AuctionSieve.instance.currentSieve.name, true);
		int answer = JOptionPane.showConfirmDialog(AuctionSieve.ui, new JScrollPane(list), "Select Sieve",
			JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION || list.getSelectedValue() == null) return null;
		// Looked up by name, so with repeated names the first one loaded is returned.
		return SieveList.getInstance().getSieve((String) list.getSelectedValue());
	}
}
