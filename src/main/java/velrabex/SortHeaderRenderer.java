package velrabex;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header renderer that shows each column's name and, on the column the table is sorted by, an
 * arrow for the direction. It reads the table's client properties "sortedColumn" and "ascending"
 * that the sorters set.
 */
public class SortHeaderRenderer extends DefaultTableCellRenderer
{
	public SortHeaderRenderer()
	{
		setHorizontalAlignment(CENTER);
		setHorizontalTextPosition(LEFT);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// Selection and focus are passed as false, so a header cell is never painted as a selected
		// cell.
		super.getTableCellRendererComponent(table, value, false, false, row, column);
		// One renderer serves every column, so the arrow is cleared before each cell.
		setIcon(null);

		if (table != null)
		{
			setForeground(table.getTableHeader().getForeground());
			setBackground(table.getTableHeader().getBackground());
			setFont(table.getTableHeader().getFont());

			Object ascending = table.getClientProperty("ascending");

			// sortedColumn holds a model index, so the view column is converted first. No arrow
			// shows until "ascending" is set.
			if (new Integer(table.convertColumnIndexToModel(column)).equals(table.getClientProperty("sortedColumn"))
					&& ascending != null)
				setIcon(UIManager.getIcon(Boolean.TRUE.equals(ascending)
						? "Table.ascendingSortIcon" : "Table.descendingSortIcon"));
		}

		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
