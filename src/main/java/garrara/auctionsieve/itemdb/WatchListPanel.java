/*
 * Builds a tab around a WatchListTableModel: a sortable table at the top of a vertical split, with
 * a count of checked rows and the buttons that act on them below. Remove deletes the checked items
 * from the given ItemDB. Refresh exists only when asked for and refetches the checked items on a
 * background thread. A table model listener keeps the count and the buttons' state in step with
 * the check boxes after every model change.
 */
package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.AuctionSieve;
import garrara.auctionsieve.AuctionSieveOptions;
import garrara.auctionsieve.ui.ASUIUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The Watchlist tab: the table of watched auctions above the selection count and the buttons that
 * act on the checked rows. PriceHistoryPanel is the same on the price history.
 */
public class WatchListPanel {
	private static final String[] WATCHLIST_COLUMNS = {
		WatchListTableModel.CHECKBOX_COLUMN_NAME, WatchListTableModel.VIEW_COLUMN_NAME,
		WatchListTableModel.ITEM_ID_COLUMN_NAME, WatchListTableModel.TITLE_COLUMN_NAME,
		WatchListTableModel.PRICE_PLUS_BIN_COLUMN_NAME, WatchListTableModel.BIDS_COLUMN_NAME,
		WatchListTableModel.TIME_LEFT_COLUMN_NAME, WatchListTableModel.SELLER_COLUMN_NAME,
		WatchListTableModel.LOCATION_COLUMN_NAME, WatchListTableModel.CATEGORY_COLUMN_NAME,
		WatchListTableModel.EBAYSITE_COLUMN_NAME, WatchListTableModel.LAST_UPDATED_COLUMN_NAME };

	public JPanel myPanel;
	public JSplitPane resultsPane;
	private WatchListTableModel tableModel;
	private JLabel itemsSelectedLabel = new JLabel();

	public WatchListPanel() {
		this(WatchList.instance, WATCHLIST_COLUMNS, AuctionSieveOptions.instance.watchlistAndSubresultsPaneDividerLocation, true);
	}

	/**
	 * withRefresh decides whether a Refresh button is built. A dividerLocation of -1 leaves the
	 * split pane's own placement.
	 */
	protected WatchListPanel(final ItemDB itemDB, String[] columnNames, int dividerLocation, boolean withRefresh) {
		tableModel = new WatchListTableModel(itemDB, columnNames);
		final JTable table = new JTable(tableModel, new WatchListTableColumnModel(tableModel));
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = table.getTableHeader().columnAtPoint(e.getPoint());
				// The header gives a view index, which is converted because columns may have been
				// moved in the view, while sortByColumn indexes columnNames by model index.
				if (column != -1) tableModel.sortByColumn(table.convertColumnIndexToModel(column));
			}
		});

		JButton removeButton = new JButton("Remove");
		removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				itemDB.removeEbayItems(tableModel.getCheckedItems());
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.add(removeButton);
		// The buttons whose state follows the number of checked rows.
		final JComponent[] lockableComponents;
		if (withRefresh) {
			final JButton refreshButton = new JButton("Refresh");
			refreshButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refresh(refreshButton);
				}
			});
			buttonPanel.add(refreshButton);
			lockableComponents = new JComponent[] { removeButton, refreshButton };
		} else {
			lockableComponents = new JComponent[] { removeButton };
		}
		tableModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// This runs on every model change, including the reload after a removal, which
				// drops check marks for removed rows, so the count falls to match.
				ASUIUtils.updateItemsSelected(itemsSelectedLabel, tableModel.getCheckedItems().size(), lockableComponents);
			}
		});
		// Shows the state for zero checked rows before any model event arrives, since the model
		// starts with nothing checked.
		ASUIUtils.updateItemsSelected(itemsSelectedLabel, 0, lockableComponents);

		JPanel selectionPanel = new JPanel(new GridLayout(2, 1));
		JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelPanel.add(itemsSelectedLabel);
		selectionPanel.add(labelPanel);
		selectionPanel.add(buttonPanel);

		resultsPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, new JScrollPane(table), selectionPanel);
		// A weight of 1 gives all extra height to the table when the window grows.
		resultsPane.setResizeWeight(1);
		if (dividerLocation != -1) resultsPane.setDividerLocation(dividerLocation);
		myPanel = new JPanel(new BorderLayout());
		myPanel.add(resultsPane, BorderLayout.CENTER);
	}

	private void refresh(final JButton refreshButton) {
		// The button is disabled during the fetch so a second refresh cannot start over it.
		refreshButton.setEnabled(false);
		new Thread(AuctionSieve.myThreadGroup, new Runnable() {
			public void run() {
				try {
					// Refetched items replace the old ones in WatchList.instance even if another
					// fetch failed. That change reaches this table through its ItemDB listener.
					WatchList.instance.refreshEbayItems(tableModel.getCheckedItems());
				} catch (IOException e) {
					AuctionSieve.showGenericExceptionMessage("refreshing the watchlist", e);
				} finally {
					// Runs on the UI thread whether or not the refresh failed, enabling the button
					// again only if rows are still checked.
					ASUIUtils.doUIStuff(new Runnable() {
						public void run() {
							refreshButton.setEnabled(!tableModel.getCheckedItems().isEmpty());
						}
					});
				}
			}
		}).start();
	}
}
