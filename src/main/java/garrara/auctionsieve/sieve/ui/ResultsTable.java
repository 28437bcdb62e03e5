/*
 * Shows a list of auctions in five columns, with a weight per auction counted from the catch
 * words. setItems copies the list, counts each item's weight into a map and sorts, and the model
 * reads rows and weights when painting. Sorting and the Weight and Bids cells share sortKey, so
 * the order matches the values shown or, for Price and Ends, the values behind their text.
 */
package garrara.auctionsieve.sieve.ui;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.itemdb.ViewJTextField;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A table of auctions with their catch-word weights. A header click sorts it (the same column
 * again reverses the order) and then runs the sort listener; a double-click opens the auction.
 */
public class ResultsTable extends JTable {
	private static final String[] COLUMN_NAMES = { "Weight", "Title", "Price", "Bids", "Ends" };
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE dd MMM HH:mm");

	/**
	 * Starts sorted by title, ascending.
	 */
	public int sortedColumnIndex = 1;
	public boolean sortedAscending = true;

	private List rows = new ArrayList();
	private HashMap weights = new HashMap();
	private ViewJTextField viewer = new ViewJTextField();
	private AbstractTableModel model = new AbstractTableModel() {
		public int getRowCount() {
			return rows.size();
		}

		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}

		public String getColumnName(int column) {
			return COLUMN_NAMES[column];
		}

		public Class getColumnClass(int column) {
			// Weight and Bids are declared Integer so JTable renders them as numbers; the other
			// columns are text.
			return column == 0 || column == 3 ? Integer.class : Object.class;
		}

		public Object getValueAt(int row, int column) {
			EbayItem item = (EbayItem) rows.get(row);
			if (column == 1) return item.title;
			// Price is shown as text with two decimals but sorted by its Double value.
			if (column == 2) return String.format("%.2f", new Double(item.price));
			if (column == 4) return DATE_FORMAT.format(new Date(item.endTime));
			// Columns 0 and 3 show their sort keys directly: the weight and the bid count.
			return sortKey(item, column);
		}
	};

	public ResultsTable(final Runnable sortListener) {
		setModel(model);
		getColumnModel().getColumn(0).setPreferredWidth(50);
		getColumnModel().getColumn(1).setPreferredWidth(400);
		getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Converted to the model index so a dragged column still sorts its own field; -1
				// means no column was hit.
				int column = convertColumnIndexToModel(getTableHeader().columnAtPoint(e.getPoint()));
				if (column == -1) return;
				// A new column starts ascending and a repeat click flips the order: from Title
				// ascending, clicking Weight gives ascending, and clicking it again gives
				// descending.
				sortedAscending = column != sortedColumnIndex || !sortedAscending;
				sortedColumnIndex = column;
				sort();
				sortListener.run();
			}
		});
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				if (e.getClickCount() == 2 && row != -1) viewer.addEbayItemToBeViewed((EbayItem) rows.get(row));
			}
		});
	}

	/**
	 * Shows the items, each weighted by how many of the catch words its title holds.
	 */
	public void setItems(List items, List catchWords) {
		// Copied so sorting never reorders the caller's list.
		rows = new ArrayList(items);
		weights.clear();
		for (int i = 0; i < rows.size(); i++) {
			EbayItem item = (EbayItem) rows.get(i);
			int weight = 0;
			for (int j = 0; j < catchWords.size(); j++) {
				if (item.hasWord((String) catchWords.get(j))) weight++;
			}
			weights.put(item, new Integer(weight));
		}
		sort();
	}

	private void sort() {
		Collections.sort(rows, new Comparator() {
			public int compare(Object o1, Object o2) {
				// Title keys are lowercased, so the title sort ignores case.
				int order = sortKey((EbayItem) o1, sortedColumnIndex).compareTo(sortKey((EbayItem) o2, sortedColumnIndex));
				return sortedAscending ? order : -order;
			}
		});
		model.fireTableDataChanged();
	}

	private Comparable sortKey(EbayItem item, int column) {
		switch (column) {
			case 0: return (Integer) weights.get(item);
			case 1: return item.title.toLowerCase();
			case 2: return new Double(item.price);
			case 3: return new Integer(item.bids);
			// Column 4, Ends, sorts by the end time as a number.
			default: return new Long(item.endTime);
		}
	}
}
