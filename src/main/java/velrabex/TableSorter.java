package velrabex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by one column, compared as text without regard to
 * case. Rows that compare equal keep the model's order, so the values of one attribute stay in the
 * order the server gave. The sort state is kept in the table's client properties "sortedColumn"
 * and "ascending", which SortHeaderRenderer reads.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
	public TableSorter(TableModel model)
	{
		this.model = model;
		// The sorter listens to the model, so its index follows every change in the model's size.
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	/**
	 * Any change to the data puts the rows back in the model's order; the callers sort again once
	 * they have added their rows.
	 */
	public void tableChanged(TableModelEvent e)
	{
		reallocateIndexes();

		// HEADER_ROW means the columns changed. That is passed on as a structure change so the
		// table rebuilds its columns.
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	private void reallocateIndexes()
	{
		// Row i of the view is row i of the model until the next sort.
		indexes = new Integer[model.getRowCount()];

		for (int i = 0; i < indexes.length; i++)
			indexes[i] = new Integer(i);
	}

	/**
	 * Sort the rows by a column of the model and record the order in the table for the header.
	 *
	 * @param table the table showing this model.
	 * @param column the model's column to sort by.
	 * @param ascending false for the reverse order.
	 */
	public void sortByColumn(JTable table, final int column, final boolean ascending)
	{
		// Arrays.sort on objects is a stable merge sort, which keeps equal rows in model order.
		// Negating the result reverses only rows that differ, so equal rows keep that order when
		// descending too.
		Arrays.sort(indexes, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				// A null cell sorts as the empty string, which comes first when ascending.
				String s1 = text(model.getValueAt(((Integer)a).intValue(), column));
				String s2 = text(model.getValueAt(((Integer)b).intValue(), column));
				int result = s1.compareToIgnoreCase(s2);
				return ascending ? result : -result;
			}
		});

		table.putClientProperty("sortedColumn", new Integer(column));
		table.putClientProperty("ascending", Boolean.valueOf(ascending));
		fireTableDataChanged();
		// A data change does not repaint the header, so the arrow would otherwise stay stale.
		table.getTableHeader().repaint();
	}

	private static String text(Object value)
	{
		return (value == null) ? "" : value.toString();
	}

	/**
	 * A click on a column header sorts by that column; a second click on the same column reverses
	 * the order.
	 */
	public void addMouseListenerToHeaderInTable(final JTable table)
	{
		table.getTableHeader().addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// The listeners of earlier sorters stay on the header, so only the installed one
				// sorts.
				int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());

				// A view column of -1 means a click past the last column.
				if (table.getModel() != TableSorter.this || viewColumn == -1)
					return;

				int column = table.convertColumnIndexToModel(viewColumn);
				// The first click on a column sorts ascending. A click on the column already
				// sorted ascending sorts it descending.
				boolean ascending = !(new Integer(column).equals(table.getClientProperty("sortedColumn"))
						&& Boolean.TRUE.equals(table.getClientProperty("ascending")));
				sortByColumn(table, column, ascending);
			}
		});
	}

	public Object getValueAt(int row, int column)
	{
		return model.getValueAt(indexes[row].intValue(), column);
	}

	public int getRowCount()
	{
		return indexes.length;
	}

	public int getColumnCount()
	{
		return model.getColumnCount();
	}

	public String getColumnName(int column)
	{
		return model.getColumnName(column);
	}

	// row i of the view is row indexes[i] of the model
	private TableModel model;
	private Integer[] indexes;
}
