/*
 * Presents an ItemDB as table rows under a given list of column names, choosing each cell's value
 * and sort key by the column's name, not its position. It keeps its own sorted copy of the items
 * and reloads it on the Swing thread whenever the ItemDB reports a change. Check marks live in a
 * separate set that survives reloads for items still present. getCheckedItems gives the panel's
 * buttons the rows they act on.
 */
package garrara.auctionsieve.itemdb;

import garrara.auctionsieve.ebay.EbayItem;
import garrara.auctionsieve.ebay.EbaySite;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * The rows of an ItemDB, in the columns given, sorted by one column; the check box column marks
 * the rows that the buttons act on.
 */
public class WatchListTableModel extends AbstractTableModel {

	/**
	 * Names are the keys for both display and sorting.
	 */
	public static final String CHECKBOX_COLUMN_NAME = " ";
	public static final String VIEW_COLUMN_NAME = "View";
	public static final String PICTURE_COLUMN_NAME = "Picture";
	public static final String ITEM_ID_COLUMN_NAME = "Item";
	public static final String TITLE_COLUMN_NAME = "Title";
	public static final String PRICE_PLUS_BIN_COLUMN_NAME = "Price";
	public static final String FINAL_PRICE_COLUMN_NAME = "Final price";
	public static final String BIDS_COLUMN_NAME = "Bids";
	public static final String HIGH_BIDDER_COLUMN_NAME = "High bidder";
	public static final String TIME_LEFT_COLUMN_NAME = "Time left";
	public static final String ENDED_COLUMN_NAME = "Ended";
	public static final String SELLER_COLUMN_NAME = "Seller";
	public static final String LOCATION_COLUMN_NAME = "Location";
	public static final String SHIPS_TO_COLUMN_NAME = "Ships to";
	public static final String CATEGORY_COLUMN_NAME = "Category";
	public static final String EBAYSITE_COLUMN_NAME = "Site";
	public static final String LAST_UPDATED_COLUMN_NAME = "Last updated";

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy HH:mm");

	/**
	 * A model index into columnNames. Both column lists the panels pass hold Title at index 3, so
	 * new tables start sorted by title.
	 */
	public int sortedColumnModelIndex = 3;
	public boolean sortedAscending = true;

	private ItemDB itemDB;
	private String[] columnNames;
	private ArrayList rows = new ArrayList();
	private Set checkedItems = new LinkedHashSet();

	public WatchListTableModel(ItemDB itemDB, String[] columnNames) {
		this.itemDB = itemDB;
		this.columnNames = columnNames;
		itemDB.addListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The ItemDB can change on a background thread, for example during a refresh, so
				// the reload is moved to the Swing thread before it touches the rows.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						reload();
					}
				});
			}
		});
		reload();
	}

	private void reload() {
		rows = new ArrayList(itemDB.getEbayItems());
		// Check marks for items no longer in the ItemDB are dropped. The rest stay because items
		// compare by item id, so a refreshed copy of a checked auction is still checked.
		checkedItems.retainAll(rows);
		sort();
	}

	/**
	 * A click on the sorted column's header reverses the order; another column sorts ascending.
	 */
	public void sortByColumn(int modelIndex) {
		// Example: when sorted ascending by column 3, clicking column 3 gives descending and
		// clicking it again gives ascending; clicking column 5 gives ascending.
		sortedAscending = modelIndex != sortedColumnModelIndex || !sortedAscending;
		sortedColumnModelIndex = modelIndex;
		sort();
	}

	private void sort() {
		final String columnName = columnNames[sortedColumnModelIndex];
		Collections.sort(rows, new Comparator() {
			public int compare(Object o1, Object o2) {
				int order = sortKey((EbayItem) o1, columnName).compareTo(sortKey((EbayItem) o2, columnName));
				return sortedAscending ? order : -order;
			}
		});
		fireTableDataChanged();
	}

	private Comparable sortKey(EbayItem item, String columnName) {
		if (columnName.equals(CHECKBOX_COLUMN_NAME)) return Boolean.valueOf(checkedItems.contains(item));
		// Price, bids and time columns sort by their raw numbers, not their display text, so 9.00
		// comes before 10.00 and Time left follows the end time.
		if (columnName.equals(PRICE_PLUS_BIN_COLUMN_NAME) || columnName.equals(FINAL_PRICE_COLUMN_NAME)) return new Double(item.price);
		if (columnName.equals(BIDS_COLUMN_NAME)) return new Integer(item.bids);
		if (columnName.equals(TIME_LEFT_COLUMN_NAME) || columnName.equals(ENDED_COLUMN_NAME)) return new Long(item.endTime);
		if (columnName.equals(LAST_UPDATED_COLUMN_NAME)) return new Long(item.lastUpdated);
		// All other columns sort by lower-cased display text, so a title sort ignores case. Item
		// ids sort as text, so "9" comes after "10".
		return String.valueOf(getValue(item, columnName)).toLowerCase();
	}

	private Object getValue(EbayItem item, String columnName) {
		if (columnName.equals(CHECKBOX_COLUMN_NAME)) return Boolean.valueOf(checkedItems.contains(item));
		if (columnName.equals(VIEW_COLUMN_NAME)) return "View";
		if (columnName.equals(ITEM_ID_COLUMN_NAME)) return item.itemId;
		if (columnName.equals(TITLE_COLUMN_NAME)) return item.title;
		if (columnName.equals(PRICE_PLUS_BIN_COLUMN_NAME) || columnName.equals(FINAL_PRICE_COLUMN_NAME)) return String.format("%.2f", new Double(item.price));
		if (columnName.equals(BIDS_COLUMN_NAME)) return new Integer(item.bids);
		if (columnName.equals(TIME_LEFT_COLUMN_NAME)) return timeLeft(item.endTime);
		if (columnName.equals(ENDED_COLUMN_NAME)) return DATE_FORMAT.format(new Date(item.endTime));
		if (columnName.equals(SELLER_COLUMN_NAME)) return item.seller;
		if (columnName.equals(LOCATION_COLUMN_NAME)) return item.location;
		if (columnName.equals(CATEGORY_COLUMN_NAME)) return item.categoryId;
		if (columnName.equals(EBAYSITE_COLUMN_NAME)) return EbaySite.get(item.siteCode);
		if (columnName.equals(LAST_UPDATED_COLUMN_NAME)) return DATE_FORMAT.format(new Date(item.lastUpdated));
		return "";
	}

	private static String timeLeft(long endTime) {
		// Integer division rounds toward zero, so from a minute before the end to a minute after,
		// minutes is 0 and the cell shows "0h 0m". "Ended" appears only once a full minute has
		// passed.
		long minutes = (endTime - System.currentTimeMillis()) / 60000;
		if (minutes < 0) return "Ended";
		// Example: 1500 minutes gives 1500/1440 = 1 day, (1500 % 1440)/60 = 1 hour and 1500 % 60 =
		// 0 minutes, so "1d 1h 0m". 90 minutes has no day part and shows "1h 30m".
		return (minutes >= 1440 ? minutes / 1440 + "d " : "") + (minutes % 1440) / 60 + "h " + minutes % 60 + "m";
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Object getValueAt(int row, int column) {
		return getValue(getRowAt(row), columnNames[column]);
	}

	public boolean isCellEditable(int row, int column) {
		return columnNames[column].equals(CHECKBOX_COLUMN_NAME) || columnNames[column].equals(VIEW_COLUMN_NAME);
	}

	public void setValueAt(Object value, int row, int column) {
		// Only the check box stores a value; an edit in the View cell changes nothing here.
		if (!columnNames[column].equals(CHECKBOX_COLUMN_NAME)) return;
		if (Boolean.TRUE.equals(value)) {
			checkedItems.add(getRowAt(row));
		} else {
			checkedItems.remove(getRowAt(row));
		}
		// Only this cell is repainted, so rows are not re-sorted even when the table is sorted by
		// the check box column.
		fireTableCellUpdated(row, column);
	}

	public EbayItem getRowAt(int row) {
		return (EbayItem) rows.get(row);
	}

	public Set getCheckedItems() {
		// A copy, so a background refresh can iterate over it while the user changes check marks.
		return new LinkedHashSet(checkedItems);
	}
}
