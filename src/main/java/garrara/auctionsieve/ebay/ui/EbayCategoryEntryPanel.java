/*
 * Keeps a text field of category numbers in normalised form and reports each real change to a
 * SieveChangeListener. Pressing Enter and losing focus for good both run one check. That check
 * parses the text through Category and refuses bad input, or empty input when that is not allowed,
 * by restoring lastIdList. Accepted input is rewritten as the canonical "a, b" text. setCategories
 * sets the field and its baseline without telling the listener.
 */
package garrara.auctionsieve.ebay.ui;

import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.sieve.SieveChangeListener;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A labelled field of category numbers. On Enter or focus lost a valid, changed list is passed to
 * the listener; a bad one is refused with a message and the last good text is put back.
 */
public class EbayCategoryEntryPanel {
	private JFrame parent;
	private boolean allowEmpty;
	private JPanel panel;
	private JTextField categoriesTextField = new JTextField(20);
	/**
	 * The last accepted list in canonical form. It starts empty, so an empty field first counts as
	 * unchanged.
	 */
	private String lastIdList = "";
	private SieveChangeListener sieveChangeListener;

	public EbayCategoryEntryPanel(JFrame parent, boolean allowEmpty) {
		this.parent = parent;
		this.allowEmpty = allowEmpty;
		categoriesTextField.setToolTipText("Category numbers, separated by commas");
		categoriesTextField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				categoriesEntered();
			}
		});
		categoriesTextField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				// A temporary focus loss, such as switching to another window, is ignored so
				// half-typed text is not checked yet.
				if (!e.isTemporary()) categoriesEntered();
			}
		});
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(new JLabel("Category numbers : "));
		panel.add(categoriesTextField);
	}

	private void categoriesEntered() {
		String idList;
		try {
			ArrayList categories = getCategories();
			if (categories.isEmpty() && !allowEmpty) {
				JOptionPane.showMessageDialog(parent, "Please enter at least one category number");
				categoriesTextField.setText(lastIdList);
				return;
			}
			idList = Category.categoryListToIdList(categories);
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(parent, "Category numbers must be numbers, separated by commas");
			categoriesTextField.setText(lastIdList);
			return;
		}
		// The field is rewritten even when nothing changed, so "12 34" becomes "12, 34". The
		// listener hears only of a different canonical list, so re-entering the same numbers with
		// other spacing fires nothing.
		categoriesTextField.setText(idList);
		if (!idList.equals(lastIdList)) {
			lastIdList = idList;
			if (sieveChangeListener != null) sieveChangeListener.sieveChanged(idList);
		}
	}

	public void setCategories(ArrayList categories) {
		// Sets the baseline without calling the listener, so loading categories does not count as
		// a user change.
		lastIdList = categories == null ? "" : Category.categoryListToIdList(categories);
		categoriesTextField.setText(lastIdList);
	}

	/**
	 * The categories in the field; a NumberFormatException when it holds something else.
	 */
	public ArrayList getCategories() {
		return Category.idListToCategoryList(categoriesTextField.getText());
	}

	public void setSieveChangeListener(SieveChangeListener sieveChangeListener) {
		this.sieveChangeListener = sieveChangeListener;
	}

	public JPanel getJPanel() {
		return panel;
	}
}
