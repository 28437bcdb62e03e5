/*
 * Builds a form for a new sieve and, on a valid OK, turns it into a Sieve that is added to the
 * shared list and saved. The radio buttons choose between a search term and category numbers, and
 * enableKindFields keeps only the chosen kind's fields enabled. The OK button runs getProblem
 * first and closes the option pane only when it returns null, so showAndGetNewSieve reads fields
 * that have already passed the checks.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.ebay.ui.EbayCategoryEntryPanel;
import garrara.auctionsieve.sieve.AuctionEndingTime;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.sieve.SieveList;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Asks for a new sieve: its name, and a search term or category numbers, and its time frame. What
 * can't make a sieve is refused with a message.
 */
public class NewSieveDialog {
	private JFrame parent;
	private JPanel panel = new JPanel(new GridLayout(0, 1));
	private JTextField nameTextField = new JTextField(20);
	private JRadioButton searchRadioButton = new JRadioButton("Search for : ", true);
	private JRadioButton categoryRadioButton = new JRadioButton("Search categories");
	private JTextField searchTextField = new JTextField(20);
	private EbayCategoryEntryPanel categoryEntryPanel;
	/**
	 * Offers every AuctionEndingTime; the constructor preselects END_TODAY.
	 */
	private JComboBox timeFrameComboBox = new JComboBox(AuctionEndingTime.allEndingTimes);

	protected NewSieveDialog(JFrame parent, String welcome) {
		this.parent = parent;
		categoryEntryPanel = new EbayCategoryEntryPanel(parent, false);
		// Only the first-run subclass passes a welcome line; null adds no label.
		if (welcome != null) panel.add(new JLabel(welcome));
		panel.add(row(new JLabel("Sieve name : "), nameTextField));
		ButtonGroup group = new ButtonGroup();
		group.add(searchRadioButton);
		group.add(categoryRadioButton);
		panel.add(row(searchRadioButton, searchTextField));
		panel.add(categoryRadioButton);
		panel.add(categoryEntryPanel.getJPanel());
		timeFrameComboBox.setSelectedItem(AuctionEndingTime.END_TODAY);
		panel.add(row(new JLabel("Time frame : "), timeFrameComboBox));
		ActionListener kindListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableKindFields();
			}
		};
		searchRadioButton.addActionListener(kindListener);
		categoryRadioButton.addActionListener(kindListener);
		// Called once so the fields start out matching the preselected search button.
		enableKindFields();
	}

	private static JPanel row(Component label, Component field) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		row.add(label);
		row.add(field);
		return row;
	}

	private void enableKindFields() {
		searchTextField.setEnabled(searchRadioButton.isSelected());
		// Only the direct children of the category panel are toggled; the panel itself stays
		// enabled.
		Component[] categoryComponents = categoryEntryPanel.getJPanel().getComponents();
		for (int i = 0; i < categoryComponents.length; i++) {
			categoryComponents[i].setEnabled(categoryRadioButton.isSelected());
		}
	}

	/**
	 * Why the fields can't make a sieve, or null when they can.
	 */
	private String getProblem() {
		String name = nameTextField.getText().trim();
		if (name.length() == 0) return "Please enter a name for the sieve";
		// The trimmed name is compared exactly, so a name that differs from an existing one only
		// in case passes.
		if (SieveList.getInstance().getSieve(name) != null) return "A sieve called " + name + " already exists, please choose another name";
		if (searchRadioButton.isSelected() && searchTextField.getText().trim().length() == 0) return "Please enter a search term";
		if (categoryRadioButton.isSelected()) {
			try {
				// Category text that fails to parse throws NumberFormatException, which falls
				// through to the same message as an empty list.
				if (!categoryEntryPanel.getCategories().isEmpty()) return null;
			} catch (NumberFormatException e) {
			}
			return "Please enter category numbers, separated by commas";
		}
		return null;
	}

	/**
	 * The new sieve, added to the list and saved; null when cancelled. OK with fields that can't
	 * make a sieve shows why and leaves the dialog open.
	 */
	public Sieve showAndGetNewSieve() {
		final JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String problem = getProblem();
				// With a problem the pane stays open; otherwise setting the enclosing pane's value
				// to okButton closes it, and showOptionDialog then returns okButton's index, 0.
				if (problem != null) {
					JOptionPane.showMessageDialog(panel, problem);
				} else {
					((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, okButton)).setValue(okButton);
				}
			}
		});
		Object[] buttons = { okButton, "Cancel" };
		// Cancel returns 1 and closing the window returns -1, so anything but 0 means no sieve is
		// made.
		if (JOptionPane.showOptionDialog(parent, panel, "New Sieve", JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, buttons, okButton) != 0) return null;
		Sieve sieve = new Sieve(nameTextField.getText().trim());
		if (searchRadioButton.isSelected()) {
			// A search sieve starts with one primary search on the default site, and categories
			// stays null.
			sieve.searchGetters.add(new SearchGetter(searchTextField.getText().trim(), EbaySite.defaultEbaySite.getCountryCode()));
		} else {
			// A non-null categories list is what marks a category sieve; its searchGetters list
			// stays empty.
			sieve.categories = categoryEntryPanel.getCategories();
		}
		sieve.lastEndingTime = (AuctionEndingTime) timeFrameComboBox.getSelectedItem();
		// Added before saving; save picks the first free sieveN.sieve file and records it on the
		// sieve.
		SieveList.getInstance().addSieve(sieve);
		sieve.save();
		return sieve;
	}
}
