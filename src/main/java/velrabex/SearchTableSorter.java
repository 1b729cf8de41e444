package velrabex;

/**
 * The sorted view of a SearchTableModel that the search dialog's results table shows.
 */
public class SearchTableSorter extends TableSorter
{
	public SearchTableSorter(SearchTableModel model)
	{
		super(model);
		data = model;
	}

	public void clearColumns()
	{
		data.clearColumns();
	}

	public void addColumn(String name)
	{
		data.addColumn(name);
	}

	public void addColumns(String[] names)
	{
		data.addColumns(names);
	}

	public void addValue(int column, Object value)
	{
		// Each value reaches the model, whose event resets this view to the model's order. Sort
		// only after the last value.
		data.addValue(column, value);
	}

	private SearchTableModel data;
}
