/*
 * Shows a sieve's catch words and trash words as two list panels in a vertical split, each with
 * its own entry field and Add and Remove buttons. Each DefaultListModel mirrors one of the sieve's
 * word lists, so every edit changes the sieve list and the model together. wordsChanged then saves
 * the sieve and, when autoFind is set, refilters the results. Selection is shared across both
 * lists: choosing a word clears the other list's selection and passes the word to the highlighted
 * word panel.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.ui.ASUIUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The catch words above the trash words. Catch words weight the auctions whose titles hold them;
 * trash words drop them. Selecting a word highlights it.
 */
public class WordListsPanel {
	private SievePanel sievePanel;
	private JSplitPane splitPane;
	/**
	 * These models hold copies of the words, put in by fill; they are not the sieve's own
	 * ArrayLists, so both must be edited together.
	 */
	private DefaultListModel catchWordsModel = new DefaultListModel();
	private DefaultListModel trashWordsModel = new DefaultListModel();
	/**
	 * The list holding the current selection, or null before any word is chosen; it is used to
	 * clear the other list.
	 */
	private JList selectedList;

	public WordListsPanel(SievePanel sievePanel) {
		this.sievePanel = sievePanel;
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true,
			createWordListPanel("Catch words", catchWordsModel, true),
			createWordListPanel("Trash words", trashWordsModel, false));
		ASUIUtils.setDividerSize(splitPane);
		// A resize weight of 0.5 gives each list half of any extra height. A stored location of -1
		// is skipped, which leaves the pane's default divider placement.
		splitPane.setResizeWeight(0.5);
		int dividerLocation = AuctionSieveOptions.instance.catchAndTrashPaneDividerLocation;
		if (dividerLocation != -1) splitPane.setDividerLocation(dividerLocation);
	}

	private JPanel createWordListPanel(String title, final DefaultListModel model, final boolean catchWords) {
		final JList list = new JList(model);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Events fired while a selection is still adjusting are ignored, and so are events
				// with no selected value. That includes the event fired when the other list's
				// selection is cleared, so the highlight is not reset to null.
				if (!e.getValueIsAdjusting() && list.getSelectedValue() != null) {
					if (selectedList != null && selectedList != list) selectedList.clearSelection();
					selectedList = list;
					sievePanel.filteredResultsPanel.highlightedWordPanel.setHighlightedWord((String) list.getSelectedValue(), true);
				}
			}
		});
		final JTextField wordTextField = new JTextField(10);
		ActionListener addListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String word = wordTextField.getText().trim();
				List words = catchWords ? sievePanel.sieve.catchWords : sievePanel.sieve.trashWords;
				// Blank input is ignored, and so is a word already in this list in any letter
				// case; for example "Broken" is refused when "broken" is already present. The same
				// word can still sit in both lists.
				if (word.length() == 0) return;
				for (int i = 0; i < words.size(); i++) {
					if (((String) words.get(i)).equalsIgnoreCase(word)) return;
				}
				// Appending to both keeps the model in the same order as the sieve list, so the
				// new word is at model.size() - 1 for the scroll.
				words.add(word);
				model.addElement(word);
				wordTextField.setText("");
				if (AuctionSieveOptions.instance.scrollToCatchWordOnAdd) list.ensureIndexIsVisible(model.size() - 1);
				wordsChanged();
			}
		};
		wordTextField.addActionListener(addListener);
		JButton addButton = new JButton("Add");
		addButton.addActionListener(addListener);
		JButton removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object[] selected = list.getSelectedValues();
				if (selected.length == 0) return;
				List words = catchWords ? sievePanel.sieve.catchWords : sievePanel.sieve.trashWords;
				for (int i = 0; i < selected.length; i++) {
					// List.remove(Object) and removeElement each drop the first entry equal to the
					// selected value.
					words.remove(selected[i]);
					model.removeElement(selected[i]);
				}
				wordsChanged();
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(addButton);
		buttonPanel.add(removeButton);
		JPanel entryPanel = new JPanel(new BorderLayout());
		entryPanel.add(wordTextField, BorderLayout.NORTH);
		entryPanel.add(buttonPanel, BorderLayout.SOUTH);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(title), BorderLayout.NORTH);
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		panel.add(entryPanel, BorderLayout.SOUTH);
		return panel;
	}

	private void wordsChanged() {
		sievePanel.sieve.save();
		// The sieve is saved on every edit, but the results are refiltered only when autoFind is
		// set.
		if (AuctionSieveOptions.instance.autoFind) sievePanel.filteredResultsPanel.refilterMainResults();
	}

	public JSplitPane getPanel() {
		return splitPane;
	}

	/**
	 * Both models are cleared and refilled from the given sieve, so any selection in them is lost.
	 */
	public void setWordLists(Sieve sieve) {
		fill(catchWordsModel, sieve.catchWords);
		fill(trashWordsModel, sieve.trashWords);
	}

	private static void fill(DefaultListModel model, ArrayList words) {
		model.clear();
		for (int i = 0; i < words.size(); i++) {
			model.addElement(words.get(i));
		}
	}
}
