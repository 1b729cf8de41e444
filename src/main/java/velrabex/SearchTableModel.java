package velrabex;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The search results, kept column by column: row i holds the i-th value of every column. Column 0
 * is the DN, the others the requested attributes.
 */
public class SearchTableModel extends AbstractTableModel
{
	public void clearColumns()
	{
		columnNames.clear();
		columns.clear();
		fireTableStructureChanged();
	}

	public void addColumn(String name)
	{
		columnNames.add(name);
		columns.add(new Vector());
		// Each column fires a structure change, so addColumns fires one per name.
		fireTableStructureChanged();
	}

	public void addColumns(String[] names)
	{
		for (int i = 0; i < names.length; i++)
			addColumn(names[i]);
	}

	public void addValue(int column, Object value)
	{
		((Vector)columns.get(column)).add(value);
		// Every value fires a full data change, and the sorter resets its order on each one.
		fireTableDataChanged();
	}

	public Object getValueAt(int row, int column)
	{
		Vector values = (Vector)columns.get(column);
		// A column shorter than the others shows empty cells past its end.
		return (row < values.size()) ? values.get(row) : null;
	}

	public int getRowCount()
	{
		// The row count is column 0's length, so values past it in other columns are not shown.
		return columns.isEmpty() ? 0 : ((Vector)columns.get(0)).size();
	}

	public int getColumnCount()
	{
		return columnNames.size();
	}

	public String getColumnName(int column)
	{
		return (String)columnNames.get(column);
	}

	private Vector columnNames = new Vector();
	private Vector columns = new Vector();
}
