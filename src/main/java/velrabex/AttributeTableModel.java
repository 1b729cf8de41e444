package velrabex;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of the main window's entry table: one row per attribute value, with the attribute name
 * in column 0 and the AttributeValue in column 1. Cells are not edited in place.
 */
public class AttributeTableModel extends AbstractTableModel
{
	public void clearData()
	{
		names.clear();
		values.clear();
		fireTableDataChanged();
	}

	public void addValues(String name, AttributeValue value)
	{
		names.add(name);
		values.add(value);
		// Names and values grow together, so row i always pairs names[i] with values[i]. Only the
		// new last row is announced.
		fireTableRowsInserted(names.size() - 1, names.size() - 1);
	}

	public Object getValueAt(int row, int column)
	{
		// Any column other than 0 gives the value.
		return (column == 0) ? names.get(row) : values.get(row);
	}

	public int getRowCount()
	{
		return names.size();
	}

	public int getColumnCount()
	{
		return 2;
	}

	public String getColumnName(int column)
	{
		return (column == 0) ? "Attribute" : "Value";
	}

	private Vector names = new Vector();
	private Vector values = new Vector();
}
