package velrabex;

/**
 * The sorted view of an AttributeTableModel that the entry table shows.
 */
public class AttributeTableSorter extends TableSorter
{
	public AttributeTableSorter(AttributeTableModel model)
	{
		super(model);
		data = model;
	}

	public void clearData()
	{
		// The model's change event puts this view back in the model's order.
		data.clearData();
	}

	public void addValues(String name, AttributeValue value)
	{
		data.addValues(name, value);
	}

	private AttributeTableModel data;
}
