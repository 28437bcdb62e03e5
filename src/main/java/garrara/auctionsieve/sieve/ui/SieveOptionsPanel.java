/*
 * Builds the scrollable options area for one sieve, with a "Retrieval options" column that takes
 * any spare width and a fixed-width "General options" column. Edits in its controls are written
 * straight into the owning SievePanel's sieve, copied into the matching text field of the sieve
 * control panel, and saved. The retrieval column is emptied and rebuilt on every sieveChanged
 * call. It shows search fields or a category panel depending on the current sieve's type, so
 * searchGetterPanel and ebayCategoryEntryPanel always refer to the most recently built instance.
 * Building reads sievePanel.sieve and sievePanel.sieveControlPanel, so both must be set before the
 * constructor runs.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.ebay.Category;
import garrara.auctionsieve.ebay.ui.EbayCategoryEntryPanel;
import garrara.auctionsieve.itemdb.PriceHistory;
import garrara.auctionsieve.itemdb.WatchList;
import garrara.auctionsieve.sieve.AuctionEndingTime;
import garrara.auctionsieve.sieve.SearchGetter;
import garrara.auctionsieve.sieve.SieveChangeListener;
import garrara.auctionsieve.sieve.dialog.SearchGetterPanel;
import garrara.auctionsieve.sieve.dialog.SearchOptionsDialog;
import garrara.auctionsieve.ui.ASUIUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SieveOptionsPanel {
    private JScrollPane panel;
    private SievePanel sievePanel ;
    private JPanel leftPanel;
    private JPanel timeFramePanel;
    private JLabel timeFrameLabel;
    private JComboBox auctionTimeFrameComboBox;
    private JTextField sieveNameTextField;
    /**
     * Replaced by a new panel each time the retrieval column is rebuilt for a search sieve.
     */
    public SearchGetterPanel searchGetterPanel;
    private JLabel searchCountLabel;
    /**
     * Replaced by a new panel each time the retrieval column is rebuilt for a non-search sieve.
     */
    public EbayCategoryEntryPanel ebayCategoryEntryPanel;
    private JButton extraSearches;

    public SieveOptionsPanel(SievePanel sievePanel) {
        this.sievePanel = sievePanel;
        create();
    }

    private void create() {
        JPanel retrievalOptions = createRetrievalOptionsPanel();
        JPanel generalOptions = createGeneralOptionsPanel();
        JPanel wrapper = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // Both columns fill the full height. Only the retrieval column has weightx 1, so any extra
        // width goes to it and the general column keeps its preferred width.
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        wrapper.add(retrievalOptions, gridBagConstraints);
        gridBagConstraints.weightx = 0;
        wrapper.add(generalOptions, gridBagConstraints);
        panel = new JScrollPane(wrapper,
                                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    private JPanel createGeneralOptionsPanel() {
        JComponent sieveNamePanel = createSieveNamePanel();
        JPanel getAuctionFrom = createGetFromButtonsPanel();
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("General options"));
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(sieveNamePanel);
        panel.add(getAuctionFrom);
        // Glue takes up the spare height so the name row and the buttons stay at the top.
        panel.add(Box.createVerticalGlue());
        return panel;
    }

    private JComponent createSieveNamePanel() {
        JLabel sieveNameLabel = new JLabel("Sieve name : ");
        sieveNameTextField = new JTextField(15);
        // Rejects an empty name; otherwise renames and saves the sieve when focus leaves the field
        sieveNameTextField.setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input) {
                // The text is trimmed before the check, so a name of only spaces is rejected too.
                // Returning false keeps focus in the field until a name is entered.
                if (sieveNameTextField.getText().trim().length() == 0) {
                    JOptionPane.showMessageDialog(AuctionSieve.ui,
                                                  "Please enter a name for the sieve",
                                                  "Please enter a name",
                                                  JOptionPane.PLAIN_MESSAGE);
                    return false;
                }
                // The untrimmed text is stored, so leading and trailing spaces stay in the saved
                // name.
                sievePanel.sieve.name = sieveNameTextField.getText();
                sievePanel.sieve.save();
                AuctionSieve.ui.sieveNameChanged(sievePanel.sieve.name);
                return true;
            }
        });
        JPanel sieveNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        sieveNamePanel.add(sieveNameLabel);
        sieveNamePanel.add(sieveNameTextField);
        sieveNamePanel.add(Box.createHorizontalGlue());
        makeItLookRight(sieveNamePanel);
        return sieveNamePanel;
    }

    private JPanel createGetFromButtonsPanel() {
        JButton watchListButton = new JButton("Watchlist");
        watchListButton.setIcon(sievePanel.sieveControlPanel.downloadImage);
        watchListButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadItemsAsResults(WatchList.instance.getEbayItems());
            }
        });
        JButton priceHistoryButton = new JButton("Price History");
        priceHistoryButton.setIcon(sievePanel.sieveControlPanel.downloadImage);
        priceHistoryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadItemsAsResults(PriceHistory.instance.getEbayItems());
            }
        });

        JPanel getAuctionFrom = new JPanel();
        getAuctionFrom.setBorder(BorderFactory.createTitledBorder("Get auctions! from"));
        getAuctionFrom.setLayout(new BoxLayout(getAuctionFrom, BoxLayout.Y_AXIS));
        getAuctionFrom.add(watchListButton);
        getAuctionFrom.add(priceHistoryButton);
        return getAuctionFrom;
    }

    /**
     * The set is copied into a new list, so results appear in the set's iteration order, and every
     * load is tagged as ending today.
     */
    private void loadItemsAsResults(Set items) {
        sievePanel.sieveControlPanel.setResults(new ArrayList(items), AuctionEndingTime.END_TODAY);
    }

    private JPanel createRetrievalOptionsPanel() {
        // updateRetrievalOptionsPanel uses the combo box and timeFramePanel, so they must exist
        // before it is called.
        createTimeFrameComponents();

        leftPanel = new JPanel();
        leftPanel.setBorder(BorderFactory.createTitledBorder("Retrieval options"));
        BoxLayout boxLayout = new BoxLayout(leftPanel, BoxLayout.Y_AXIS);
        leftPanel.setLayout(boxLayout);
        updateRetrievalOptionsPanel();
        return leftPanel;
    }

    public void sieveChanged() {
        // The name field and the retrieval column are both refreshed from the same current sieve
        // inside one Runnable.
        ASUIUtils.doUIStuff(new Runnable() {
            public void run() {
                updateGeneralOptionsPanel();
                updateRetrievalOptionsPanel();
            }
        });
    }

    private void updateGeneralOptionsPanel() {
        sieveNameTextField.setText(sievePanel.sieve.name);
    }

    private void updateRetrievalOptionsPanel() {
        // JComboBox fires its action listener even when the selection does not change, so this
        // also passes the sieve's own time frame back to setEndingTime, unless it is null.
        auctionTimeFrameComboBox.setSelectedItem(sievePanel.sieve.lastEndingTime);
        // Every child is removed and the column is rebuilt. timeFramePanel is reused, but the
        // search or category panels are built new on every call.
        leftPanel.removeAll();
        leftPanel.add(new JLabel("Many of these options help reduce the number of pages that need to be retrieved"));
        leftPanel.add(timeFramePanel);
        // Search sieves get search fields, the others a category entry panel
        if (sievePanel.sieve.isSearchSieve()) {
            JPanel searchPanel = createSearchPanel();
            makeItLookRight(searchPanel);
            leftPanel.add(searchPanel);
            leftPanel.add(createExtraSearchesPanel());
        } else {
            ebayCategoryEntryPanel = createCategoryPanel();
            JPanel categoryPanel = ebayCategoryEntryPanel.getJPanel();
            makeItLookRight(categoryPanel);
            leftPanel.add(categoryPanel);
        }
        leftPanel.add(Box.createVerticalGlue());
        
        // Without revalidate and repaint the changed child list would not be laid out or shown.
        leftPanel.revalidate();
        leftPanel.repaint();      
    }

    private EbayCategoryEntryPanel createCategoryPanel() {
        ebayCategoryEntryPanel = new EbayCategoryEntryPanel(AuctionSieve.ui, false);
        ebayCategoryEntryPanel.setCategories(sievePanel.sieve.categories);
        ebayCategoryEntryPanel.setSieveChangeListener(new SieveChangeListener() {
            // The id string argument is ignored. The category list is read back from the panel,
            // copied to the control panel's id field as an id list, and saved.
            public void sieveChanged(String newCategoryIdList) {
                ArrayList newCategories = ebayCategoryEntryPanel.getCategories();
                sievePanel.sieve.categories = newCategories;
                sievePanel.sieveControlPanel.categoryIdsTextField.setText(Category.categoryListToIdList(newCategories));
                sievePanel.sieve.save();
            }
        });
        return ebayCategoryEntryPanel;
    }

    private void createTimeFrameComponents() {
        auctionTimeFrameComboBox = new JComboBox(AuctionEndingTime.allEndingTimes);
        auctionTimeFrameComboBox.setToolTipText("Select auction time frame");
        auctionTimeFrameComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AuctionEndingTime time = (AuctionEndingTime) auctionTimeFrameComboBox.getSelectedItem();
                // The null check skips the write to the sieve when the combo box has no selection.
                if (time != null) {
                    sievePanel.sieve.setEndingTime(time);
                }
            }
        });

        timeFrameLabel = new JLabel("Time frame : ");
        // With setLabelFor, the M mnemonic on the label moves focus to the combo box.
        timeFrameLabel.setDisplayedMnemonic(KeyEvent.VK_M);
        timeFrameLabel.setLabelFor(auctionTimeFrameComboBox);

        timeFramePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        timeFramePanel.add(timeFrameLabel);
        timeFramePanel.add(auctionTimeFrameComboBox);
        makeItLookRight(timeFramePanel);
    }

    private JPanel createExtraSearchesPanel() {
        extraSearches = new JButton("Add/edit extra searches");
        extraSearches.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                SearchOptionsDialog searchOptionsDialog = new SearchOptionsDialog();
                ArrayList newSearchGetters = searchOptionsDialog.show(AuctionSieve.ui, sievePanel.sieve.searchGetters);
                // A null result from the dialog leaves the sieve and the fields unchanged.
                if (newSearchGetters != null) {
                    sievePanel.sieve.searchGetters = newSearchGetters;
                    updateSearchCountLabel();
                    // Index 0 is the primary search, so this needs a non-empty list. Its fields
                    // and the control panel's search term are refreshed to match it.
                    SearchGetter primarySearch = (SearchGetter) sievePanel.sieve.searchGetters.get(0);
                    searchGetterPanel.setFields(primarySearch);
                    sievePanel.sieveControlPanel.searchTermTextField.setText(primarySearch.searchTerm);
                    sievePanel.sieve.save();
                }
            }
        });
        searchCountLabel = new JLabel();
        updateSearchCountLabel();
        JPanel searchesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        searchesPanel.add(extraSearches);
        searchesPanel.add(searchCountLabel);
        makeItLookRight(searchesPanel);
        return searchesPanel;
    }

    public void updateSearchCountLabel() {
        // The first search getter is the primary search, the rest are extras
        int count = sievePanel.sieve.searchGetters.size() - 1;
        // For example, 3 getters give count 2 and "Currently 2 extra searches", while 2 getters
        // give "Currently 1 extra search" without the plural ending.
        searchCountLabel.setText("    Currently " + count + " extra search" + (count == 1 ? "" : "es"));
        if (count == 0) {
            extraSearches.setText("Add extra searches");
        } else {
            extraSearches.setText("Edit extra searches");
        }
    }

    // Left-aligns the component and stops it from stretching vertically in a BoxLayout
    private void makeItLookRight(JComponent component) {
        component.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        Dimension max = component.getMaximumSize();
        // Only the height is capped, at the minimum height. The maximum width is kept, so the row
        // can still widen.
        max.height = component.getMinimumSize().height;
        component.setMaximumSize(max);
    }

    private JPanel createSearchPanel() {
        searchGetterPanel = new SearchGetterPanel();
        searchGetterPanel.setFields((SearchGetter) sievePanel.sieve.searchGetters.get(0));
        searchGetterPanel.setSieveChangeListener(new SieveChangeListener() {
            // The argument is ignored. A new primary search is built from the fields and replaces
            // index 0 in place, so the extra searches after it stay as they are.
            public void sieveChanged(String ignore) {
                SearchGetter newPrimary = searchGetterPanel.getSearchGetter();
                sievePanel.sieve.searchGetters.set(0, newPrimary);
                sievePanel.sieveControlPanel.searchTermTextField.setText(newPrimary.searchTerm);
                sievePanel.sieve.save();
            }
        });
        searchGetterPanel.setBorder(BorderFactory.createTitledBorder("Primary search"));
        return searchGetterPanel;
    }

    /**
     * Returns the scroll pane that wraps both columns, not the inner panel.
     */
    public JComponent getPanel() {
        return panel;
    }
}
