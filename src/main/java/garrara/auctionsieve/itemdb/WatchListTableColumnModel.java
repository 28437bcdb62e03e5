package garrara.auctionsieve.itemdb;

import garrara.ui.FastJLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The watch list table column model holds all definitions and other information
 * to define and show the columns in the watch list table. For that, it contacts
 * the WatchListTableModel.
 */
public class WatchListTableColumnModel extends DefaultTableColumnModel
{

	private WatchListTableModel watchListTableModel;

	/**
	 * Maintain a reference to the checkbox column so that when it's checkboxes
	 * are handled it can be identified.
	 */
	public TableColumn checkboxColumn;
	/** Similar to checkboxColumn. */
	public TableColumn viewColumn;
	/** Similar to checkboxColumn. */
	public TableColumn titleColumn;
	/** Similar to checkboxColumn. */
	public TableColumn pictureColumn;

	private static HashMap preferredColumnWidths = new HashMap();
	/*
	 * WatchListTableColumnModel constructor.
	 */
	public WatchListTableColumnModel(WatchListTableModel watchListTableModel)
		{
		this.watchListTableModel = watchListTableModel;

		setColumns();
		}

	/**
	 * Tell the super class what each column's properties are.
	 */
	private void setColumns()
		{
		for(int i = 0; i < watchListTableModel.getColumnCount(); i++)
			{
			// TableColumn(i) binds the column to model index i, so the view order starts out the
			// same as the model order.
			TableColumn column = new TableColumn(i);
			String columnName = watchListTableModel.getColumnName(i);
			column.setHeaderValue(columnName);
			addColumn(column);

			if (columnName.equals(WatchListTableModel.CHECKBOX_COLUMN_NAME))
				{
				// The checkbox helpers below read this.checkboxColumn, so it must be assigned
				// before they are called.
				this.checkboxColumn = column;
				addCheckboxColumnCellRenderer();
				addCheckboxColumnCellEditor();
				}
			else if (columnName.equals(WatchListTableModel.LAST_UPDATED_COLUMN_NAME))
				{
				setLastUpdatedColumnCellRenderer(column);
				}
			else if (columnName.equals(WatchListTableModel.TITLE_COLUMN_NAME))
				{
				this.titleColumn = column;
				}
			else if (columnName.equals(WatchListTableModel.PICTURE_COLUMN_NAME))
				{
				this.pictureColumn = column;
				}
			else if (columnName.equals(WatchListTableModel.VIEW_COLUMN_NAME))
				{
				this.viewColumn = column;
				setViewColumnCellEditor(column);
				setViewColumnCellRenderer(column);
				}

			// Every column name the model reports must have an entry in preferredColumnWidths. A
			// missing name returns null, and the cast and intValue() then throw a
			// NullPointerException while the table is being built.
			column.setPreferredWidth(((Integer) preferredColumnWidths.get(columnName)).intValue());
			} /* for */
		}

	/**
	 * Get column header's associated model index for the column selected by the
	 * user.
	 * 
	 * @return model index of the selected sort column
	 */
	public int getSortColumnModelIndex()
		{
		// This reads the model's field directly, so it always reflects the model's latest sort
		// state.
		return (watchListTableModel.sortedColumnModelIndex);
		}
	/**
	 * Get the sort order for the column selected by the user.
	 * 
	 * @return true if the sort is ascending
	 */
	public boolean getSortedAscending()
		{
		return (watchListTableModel.sortedAscending);
		}

	/**
	 * Add cell renderer for the 'selected' column, so it displays as a nice
	 * center-justified checkbox.
	 */
	private void addCheckboxColumnCellRenderer()
		{
		final JCheckBox checkBox = new JCheckBox();
		checkBox.setBackground(Color.white);
		checkBox.setHorizontalAlignment(JLabel.CENTER);

		// One checkbox is shared by every cell. This renderer only sets its state and returns it,
		// so the state must be set on every call.
		TableCellRenderer checkboxRenderer = new TableCellRenderer()
			{
			  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			  {
				// A null value shows as unchecked. Any value other than a Boolean would throw a
				// ClassCastException.
				checkBox.setSelected(value != null && ((Boolean) value).booleanValue());
				return (checkBox);
			  }
			}; /* checkboxRenderer */
		checkboxColumn.setCellRenderer(checkboxRenderer);
		} /* addCheckboxColumnCellRenderer */

	/**
	 * Add a cell editor for the checkbox column, using its own centered
	 * checkbox separate from the one used by the renderer.
	 */
	private void addCheckboxColumnCellEditor()
		{
		// The editor gets its own checkbox, so toggling a cell while editing leaves the renderer's
		// shared component alone.
		JCheckBox checkbox = new JCheckBox();
		checkbox.setBackground(Color.white);
		checkbox.setHorizontalAlignment(JLabel.CENTER);
		DefaultCellEditor editor = new DefaultCellEditor(checkbox);
		checkboxColumn.setCellEditor(editor);
		} /* addCheckboxColumnCellEditor */

	private void setLastUpdatedColumnCellRenderer(TableColumn column)
		{
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(JLabel.RIGHT);
		column.setCellRenderer(renderer);
		} /* setLastUpdatedColumnCellRenderer */

	/**
	 * The View column cell renderer.
	 */
	private void setViewColumnCellRenderer(TableColumn column)
		{
		// The text field is only used to borrow its font, so the label matches text-field text.
		final JTextField jtextField = new JTextField();
		final FastJLabel viewJLabel = new FastJLabel();
		viewJLabel.setFont(jtextField.getFont());
		viewJLabel.setToolTipText("Click here to open your browser for the full auction details");
		viewJLabel.setText("View");
		viewJLabel.setBackground(Color.white);
		viewJLabel.setForeground(Color.blue);
		viewJLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		viewJLabel.setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 1));

		// The same "View" label is returned for every row, whatever the value or selection state.
		TableCellRenderer cellRenderer = new TableCellRenderer()
			{
			  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			  {
				return (viewJLabel);
			  }
			}; /* cellRenderer */
		column.setCellRenderer(cellRenderer);
		} /* setViewColumnCellRenderer */

	/**
	 * Add a cell editor to the View column that, on a single click, hands the
	 * clicked row's item to the view field.
	 */
	private void setViewColumnCellEditor(TableColumn column)
		{
		final ViewJTextField viewTextField = new ViewJTextField();
		DefaultCellEditor cellEditor = new DefaultCellEditor(viewTextField)
			{
			  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
			  {
				// This runs each time editing starts on a View cell. The row index from JTable is
				// passed to the model as it is.
				viewTextField.addEbayItemToBeViewed(watchListTableModel.getRowAt(row));
				return (viewTextField);
			  }
			}; /* cellEditor */
		// With a count of 1, a single click starts editing, which is what hands the row's item
		// over in getTableCellEditorComponent.
		cellEditor.setClickCountToStart(1);
		column.setCellEditor(cellEditor);
		} /* setViewColumnCellEditor */

	/**
	 * This runs once, when the class loads, so the shared width map is filled before any
	 * constructor reads it. A new column name needs a line here as well.
	 */
	static
		{
		preferredColumnWidths.put(WatchListTableModel.BIDS_COLUMN_NAME, new Integer(20));
		preferredColumnWidths.put(WatchListTableModel.CATEGORY_COLUMN_NAME, new Integer(10));
		preferredColumnWidths.put(WatchListTableModel.CHECKBOX_COLUMN_NAME, new Integer(10));
		preferredColumnWidths.put(WatchListTableModel.EBAYSITE_COLUMN_NAME, new Integer(20));
		preferredColumnWidths.put(WatchListTableModel.HIGH_BIDDER_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.ITEM_ID_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.LAST_UPDATED_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.LOCATION_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.PICTURE_COLUMN_NAME, new Integer(95));
		preferredColumnWidths.put(WatchListTableModel.PRICE_PLUS_BIN_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.FINAL_PRICE_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.SELLER_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.SHIPS_TO_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.TIME_LEFT_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.ENDED_COLUMN_NAME, new Integer(80));
		preferredColumnWidths.put(WatchListTableModel.TITLE_COLUMN_NAME, new Integer(500));
		preferredColumnWidths.put(WatchListTableModel.VIEW_COLUMN_NAME, new Integer(55));
		}
	} /* WatchListTableColumnModel */
