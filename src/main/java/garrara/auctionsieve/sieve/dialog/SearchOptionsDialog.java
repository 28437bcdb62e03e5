/*
 * Lets the user list, add and remove the extra searches of a sieve, and returns the edited list.
 * Entries from index 1 onward go into a list model; Add copies the panel's search into the model,
 * and Remove takes out the selected entries. On OK a new list is built with the original primary
 * first, so the caller's list is not changed by the dialog.
 */
package garrara.auctionsieve.sieve.dialog;

import garrara.auctionsieve.ebay.EbaySite;
import garrara.auctionsieve.sieve.SearchGetter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Edits a sieve's extra searches, the ones after the primary search; their auctions are retrieved
 * and merged with the primary search's.
 */
public class SearchOptionsDialog {

	/**
	 * A new list with the same primary search at 0; null when cancelled.
	 */
	public ArrayList show(JFrame parent, ArrayList searchGetters) {
		final DefaultListModel model = new DefaultListModel();
		// Starts at 1 so the primary search is never shown or removed; the list must hold at least
		// the primary, since get(0) below needs it.
		for (int i = 1; i < searchGetters.size(); i++) {
			model.addElement(searchGetters.get(i));
		}
		final JList list = new JList(model);
		list.setVisibleRowCount(6);
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				SearchGetter searchGetter = (SearchGetter) value;
				// Each row reads as the term followed by the site's text in brackets.
				String text = searchGetter.searchTerm + " (" + EbaySite.get(searchGetter.siteCode) + ")";
				return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
			}
		});
		// No listener is set, so this panel only holds the fields; blank terms are checked by Add
		// instead.
		final SearchGetterPanel searchGetterPanel = new SearchGetterPanel();
		JButton addButton = new JButton("Add");
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SearchGetter searchGetter = searchGetterPanel.getSearchGetter();
				// A blank term is ignored; after adding, the term is cleared and the chosen site
				// is kept for the next entry.
				if (searchGetter.searchTerm.length() > 0) {
					model.addElement(searchGetter);
					searchGetterPanel.setFields(new SearchGetter("", searchGetter.siteCode));
				}
			}
		});
		JButton removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] selected = list.getSelectedValues();
				for (int i = 0; i < selected.length; i++) {
					// SearchGetter does not override equals, so removeElement takes out the
					// selected object itself, even when two searches share the same term and site.
					model.removeElement(selected[i]);
				}
			}
		});
		JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		addPanel.add(searchGetterPanel);
		addPanel.add(addButton);
		addPanel.add(removeButton);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel("Extra searches, retrieved with the primary search:"), BorderLayout.NORTH);
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		panel.add(addPanel, BorderLayout.SOUTH);

		if (JOptionPane.showConfirmDialog(parent, panel, "Extra searches", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) return null;
		ArrayList newSearchGetters = new ArrayList();
		// The primary search is carried over as the same object.
		newSearchGetters.add(searchGetters.get(0));
		for (int i = 0; i < model.size(); i++) {
			newSearchGetters.add(model.get(i));
		}
		return newSearchGetters;
	}
}
