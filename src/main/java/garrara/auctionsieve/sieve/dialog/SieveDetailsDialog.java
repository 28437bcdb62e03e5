/*
 * Edits a sieve's name and its primary search term or category numbers, then saves the sieve in
 * place. One text field serves both kinds: it holds the primary term for a search sieve and the
 * comma-separated numbers for a category sieve. The OK button validates first and closes the pane
 * only when nothing is wrong; the file recorded on the sieve is kept, so a rename rewrites the
 * same file.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.Sieve;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * File > Sieve details...: the sieve's name, and its primary search term or its category numbers.
 */
public class SieveDetailsDialog {
	private JFrame parent;

	public SieveDetailsDialog(JFrame parent) {
		this.parent = parent;
	}

	/**
	 * OK with an empty name, search term or category list shows why and leaves the dialog open.
	 */
	public void show(final Sieve sieve) {
		final JTextField nameTextField = new JTextField(sieve.name, 20);
		final JTextField searchTextField = new JTextField(20);
		final JPanel panel = new JPanel(new GridLayout(0, 2));
		panel.add(new JLabel("Sieve name : "));
		panel.add(nameTextField);
		if (sieve.isSearchSieve()) {
			// A search sieve must hold its primary search at index 0.
			searchTextField.setText(((SearchGetter) sieve.searchGetters.get(0)).searchTerm);
			panel.add(new JLabel("Search for : "));
		} else {
			searchTextField.setText(Category.categoryListToIdList(sieve.categories));
			panel.add(new JLabel("Category numbers : "));
		}
		panel.add(searchTextField);
		final JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String problem = null;
				if (nameTextField.getText().trim().length() == 0) {
					problem = "Please enter a name for the sieve";
				} else if (sieve.isSearchSieve() && searchTextField.getText().trim().length() == 0) {
					problem = "Please enter a search term";
				} else if (!sieve.isSearchSieve() && getCategories(searchTextField).isEmpty()) {
					problem = "Please enter category numbers, separated by commas";
				}
				if (problem != null) {
					JOptionPane.showMessageDialog(panel, problem);
				} else {
					((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, okButton)).setValue(okButton);
				}
			}
		});
		Object[] buttons = { okButton, "Cancel" };
		// Only OK returns index 0; Cancel gives 1 and closing the window -1, both of which leave
		// the sieve untouched.
		if (JOptionPane.showOptionDialog(parent, panel, "Sieve details", JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, buttons, okButton) != 0) return;
		sieve.name = nameTextField.getText().trim();
		if (sieve.isSearchSieve()) {
			SearchGetter primary = (SearchGetter) sieve.searchGetters.get(0);
			// The primary is replaced rather than edited, keeping its site code.
			sieve.searchGetters.set(0, new SearchGetter(searchTextField.getText().trim(), primary.siteCode));
		} else {
			sieve.categories = getCategories(searchTextField);
		}
		// Writes back to the sieve's existing file, whatever the new name.
		sieve.save();
	}

	/**
	 * The numbers in the field; none when it holds something else.
	 */
	private static ArrayList getCategories(JTextField field) {
		try {
			return Category.idListToCategoryList(field.getText());
		} catch (NumberFormatException e) {
			return new ArrayList();
		}
	}
}
