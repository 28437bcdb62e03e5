/*
 * Assembles one sieve's view: a control panel on top, and below it a vertical split with the
 * options panel above a horizontal main split. The main split holds a left column (filters over
 * word lists) and a results pane (filtered results over single-word results), placed on either
 * side according to AuctionSieveOptions. Child panels read the current Sieve from the public sieve
 * field. setSieve swaps it by first saving the old sieve's options height through close, then
 * passing the new sieve to each child. The results pane can paint a background image, with a
 * scaled copy built on a separate thread once a resize has settled.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.filter.FiltersPanel;
import garrara.auctionsieve.sieve.Sieve;
import garrara.auctionsieve.ui.ASUIUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SievePanel {
    public Sieve sieve;
    public JPanel myPanel;
    public SieveControlPanel sieveControlPanel;
    public JSplitPane mainPane;
    public JSplitPane resultsPane;
    public FilteredResultsPanel filteredResultsPanel;
    public SingleWordResultsPanel singleWordResultsPanel;
    public WordListsPanel wordListsPanel;
    public JSplitPane leftPanel;
    public FiltersPanel filtersPanel;
    ImageIcon aboutImage = new ImageIcon(AuctionSieve.imagesDir + "about.jpg");
    ImageIcon iconImage = new ImageIcon(AuctionSieve.imagesDir + "icon.jpg");
    ImageIcon sieveImage;
    /**
     * These fields are shared between the painting thread and the scaling thread, so they are
     * volatile.
     */
    volatile Image bufferedImage;
    volatile boolean bufferedImageValid;
    volatile Thread bufferedImageCreator;
    /**
     * The starting value of -1 makes the first paint count as a size change.
     */
    volatile int lastWidth = -1;
    volatile int lastHeight = -1;
    private JSplitPane optionsPlusMainPane;
    public SieveOptionsPanel sieveOptionsPanel;
    /**
     * Holds the divider size while the options panel is hidden and the divider is set to 0.
     */
    private int defaultDividerSize;
    public AuctionResults auctionResults;

    public SievePanel(Sieve sieve) {
        this.sieve = sieve;
        myPanel = new JPanel(new BorderLayout());
        sieveControlPanel = new SieveControlPanel(this);
        myPanel.add(sieveControlPanel.getPanel(), BorderLayout.NORTH);
        createMainPane();
        sieveOptionsPanel = new SieveOptionsPanel(this);
        optionsPlusMainPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
        optionsPlusMainPane.setBottomComponent(mainPane);
        updateOptionsVisible(true);
        myPanel.add(optionsPlusMainPane, BorderLayout.CENTER);
    }

    public void close() {
        // When the options are hidden the top component is null, and the height saved at hide time
        // is left as it is.
        if (sieve == null || optionsPlusMainPane.getTopComponent() == null) return;
        sieve.sieveOptionsPanelHeight = optionsPlusMainPane.getDividerLocation();
        sieve.save();
    }

    /**
     * isSetup is true during construction and setSieve, where the current divider location does
     * not belong to this sieve's layout and must not be saved.
     */
    public void updateOptionsVisible(boolean isSetup) {
        JComponent optionsPanel = sieveOptionsPanel.getPanel();
        if (sieve.showSieveOptions) {
            if (optionsPlusMainPane.getTopComponent() != optionsPanel) {
                optionsPlusMainPane.setTopComponent(optionsPanel);
            }
            // A divider size of 0 means the panel was hidden earlier, so the size saved at that
            // point is restored.
            if (optionsPlusMainPane.getDividerSize() == 0) {
                optionsPlusMainPane.setDividerSize(defaultDividerSize);
            }
            optionsPlusMainPane.setDividerLocation(sieve.sieveOptionsPanelHeight);
        } else {
            if (!isSetup) {
                sieve.sieveOptionsPanelHeight = optionsPlusMainPane.getDividerLocation();
            }
            optionsPlusMainPane.remove(optionsPanel);
            int dividerSize = optionsPlusMainPane.getDividerSize();
            if (dividerSize > 0) {
                // save it and remove divider instead
                defaultDividerSize = dividerSize;
                optionsPlusMainPane.setDividerSize(0);
            }
        }
    }

    private void createMainPane() {
        mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
        mainPane.setOpaque(false);
        ASUIUtils.setDividerSize(mainPane);
        leftPanel = createLeftPanel();
        createResultsPane();
        updateResultsLocation();
    }

    public void updateResultsLocation() {
        // Both components are detached first so they can be added again to either side.
        mainPane.remove(resultsPane);
        mainPane.remove(leftPanel);

        if (AuctionSieveOptions.instance.positionResultsOnLeft) {
            mainPane.setLeftComponent(resultsPane);
            mainPane.setRightComponent(leftPanel);
            // Resize weight 1 gives extra width to the left component and 0 gives it to the right,
            // so in both layouts the results pane is the one that grows.
            mainPane.setResizeWeight(1);
        } else {
            mainPane.setLeftComponent(leftPanel);
            mainPane.setRightComponent(resultsPane);
            mainPane.setResizeWeight(0.0);
        }
        // The zero minimum size lets the divider squeeze the results pane completely.
        resultsPane.setMinimumSize(new Dimension(0, 0));
        resultsPane.setPreferredSize(new Dimension(-1, -1));
        // The left column's preferred width comes from the saved option, and resetToPreferredSizes
        // then places the divider to match.
        leftPanel.setPreferredSize(new Dimension(AuctionSieveOptions.instance.mainAndWordPaneDividerLocation, 1));
        mainPane.resetToPreferredSizes();
    }


    private JSplitPane createLeftPanel() {
        JSplitPane panel = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
        filtersPanel = new FiltersPanel(this);
        filtersPanel.setFilters(sieve.filters);

        panel.setTopComponent(filtersPanel.getPanel());
        ASUIUtils.setDividerSize(panel);
        // The filters get 30% of any extra height and the word lists get the rest.
        panel.setResizeWeight(0.3);
        int leftPaneDividerLocation = AuctionSieveOptions.instance.leftPaneDividerLocation;
        // A value of -1 means no location was saved, so the split pane's default is used.
        if (leftPaneDividerLocation != -1) {
            panel.setDividerLocation(leftPaneDividerLocation);
        }

        wordListsPanel = new WordListsPanel(this);
        panel.setBottomComponent(wordListsPanel.getPanel());

        return panel;
    }

    private void createResultsPane() {
        sieveImage = new ImageIcon(AuctionSieve.imagesDir + "background.jpg");
        resultsPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true) {
            public void paintComponent(Graphics g) {
                if (AuctionSieveOptions.instance.showBackgroundImage) {
                    int width = getWidth();
                    int height = getHeight();
                    if (width != lastWidth || height != lastHeight) {
                        // Size changed: draw the stretched image now and build a scaled copy in the background
                        bufferedImageValid = false;
                        lastWidth = width;
                        lastHeight = height;
                        // Only one scaling thread runs at a time. Resizes during its 200 ms wait
                        // only update lastWidth and lastHeight, and the thread reads those later.
                        if (bufferedImageCreator == null) {
                            bufferedImageCreator = new Thread(AuctionSieve.myThreadGroup, new Runnable() {
                                public void run() {
                                    try {
                                        // An interrupt only cuts the wait short; scaling still
                                        // goes ahead.
                                        Thread.sleep(200);
                                    } catch (InterruptedException e) {
                                    }
                                    // A thread that is no longer the current creator does nothing.
                                    if (Thread.currentThread() == bufferedImageCreator) {
                                        // Cleared first, so a resize from here on starts a new thread
                                        bufferedImageCreator = null;
                                        // The size is captured so it can be compared later with
                                        // the latest size.
                                        final int scaledWidth = lastWidth, scaledHeight = lastHeight;
                                        bufferedImage = sieveImage.getImage().getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_FAST);
                                        // getScaledInstance may produce the image lazily. Asking
                                        // for its height with an observer starts loading, and the
                                        // copy is marked usable on the first update if it still
                                        // has the latest size.
                                        bufferedImage.getHeight(new ImageObserver() {
                                            public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
                                                // The copy is usable only if the pane has not
                                                // changed size since scaling began. For example, if
                                                // it was scaled to 800x600 but the pane is now
                                                // 820x600, it stays false.
                                                bufferedImageValid = scaledWidth == lastWidth && scaledHeight == lastHeight;
                                                return true;
                                            }
                                        });
                                    }
                                }
                            });
                            bufferedImageCreator.start();
                        }
                        g.drawImage(sieveImage.getImage(), 0, 0, width, height, null);
                    } else {
                        if (bufferedImageValid) {
                            // The copy already has the pane's size, so it is drawn without
                            // scaling.
                            g.drawImage(bufferedImage, 0, 0, null);
                        } else {
                            // Until the scaled copy is ready, the original image is stretched on
                            // every paint.
                            g.drawImage(sieveImage.getImage(), 0, 0, width, height, null);
                        }
                    }
                }
                // The split pane paints after the image, so its contents appear on top of it.
                // setOpaque(false) below leaves the image visible.
                super.paintComponent(g);
            }
        };
        resultsPane.setOpaque(false);
        ASUIUtils.setDividerSize(resultsPane);
        int dividerLocation = AuctionSieveOptions.instance.mainAndSinglewWordPaneDividerLocation;

        resultsPane.setResizeWeight(0.67);
        // A value of -1 means no location was saved. The divider goes to 67% and the resulting
        // pixel value is stored back in the options.
        if (dividerLocation == -1) {
            resultsPane.setDividerLocation(0.67);
            AuctionSieveOptions.instance.mainAndSinglewWordPaneDividerLocation = resultsPane.getDividerLocation();
        } else {
            resultsPane.setDividerLocation(dividerLocation);
        }

        filteredResultsPanel = new FilteredResultsPanel(this);
        JPanel mainResultsPanel = filteredResultsPanel.getPanel();
        resultsPane.setTopComponent(mainResultsPanel);

        singleWordResultsPanel = new SingleWordResultsPanel(this);
        resultsPane.setBottomComponent(singleWordResultsPanel.getPanel());
    }

    public void setSieve(Sieve sieve) {
        // close must run first, so the outgoing sieve saves its own options height.
        close();
        this.sieve = sieve;
        wordListsPanel.setWordLists(sieve);
        sieveControlPanel.setSieve(sieve);
        filtersPanel.setFilters(sieve.filters);
        // Results from the previous sieve are dropped.
        auctionResults = null;
        filteredResultsPanel.highlightedWordPanel.setHighlightedWord(null, true);
        // Each table's sort column and direction are restored from the new sieve before the
        // results are filtered again.
        filteredResultsPanel.filteredResultsTable.sortedColumnIndex = sieve.filteredResultsSortedColumnIndex;
        filteredResultsPanel.filteredResultsTable.sortedAscending = sieve.filteredResultsSortedAscending;
        singleWordResultsPanel.singleWordResultsTable.sortedColumnIndex = sieve.singleWordResultsSortedColumnIndex;
        singleWordResultsPanel.singleWordResultsTable.sortedAscending = sieve.singleWordResultsSortedAscending;
        filteredResultsPanel.refilterMainResults();
        // isSetup is true, so the new sieve's stored height is applied instead of being
        // overwritten.
        updateOptionsVisible(true);
        // The options panel is rebuilt last, after every other child already holds the new sieve.
        sieveOptionsPanel.sieveChanged();
    }

}
