package velrabex;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialog that lists the entry templates and lets the user create, edit, delete, rename and copy
 * them. Templates are edited in the entry dialog in template mode, and every change is written
 * back through the preferences.
 */
public class ManageTemplatesDialog extends JDialog
{
    public ManageTemplatesDialog(MainFrame parent, boolean modal, ManageEntryDialog manageEntryDialog)
    {
        super(parent, modal);
        main = parent;
        this.manageEntryDialog = manageEntryDialog;
        initComponents();
        newTemplateInfoDialog = new NewTemplateInfoDialog(this, true);
    }

    private void initComponents()
    {
        mainPanel = new JPanel();
        listScrollPane = new JScrollPane();
        list = new JList();
        functionPanel = new JPanel();
        innerFunctionPanel = new JPanel();
        buttonPanel = new JPanel();
        closeButton = new JButton();

        setTitle("Entry templates");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        mainPanel.setLayout(new BorderLayout());

        // Every action works on one template, so only one can be selected.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(10);
        listScrollPane.setViewportView(list);

        mainPanel.add(listScrollPane, BorderLayout.CENTER);

        innerFunctionPanel.setLayout(new GridLayout(0, 1));

        addFunctionButton("New", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });
        addFunctionButton("Edit", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });
        addFunctionButton("Delete", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });
        addFunctionButton("Rename", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                renameButtonActionPerformed(evt);
            }
        });
        addFunctionButton("Copy", new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                copyButtonActionPerformed(evt);
            }
        });

        functionPanel.add(innerFunctionPanel);

        mainPanel.add(functionPanel, BorderLayout.EAST);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        closeButton.setText("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeDialog(null);
            }
        });

        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    private void addFunctionButton(String text, ActionListener listener)
    {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        innerFunctionPanel.add(button);
    }

    /**
     * Makes a template, modelled after the entry selected in the main window if the user asks for
     * it, and opens it in the entry dialog; it is saved only when that dialog is closed with OK.
     */
    private void newButtonActionPerformed(ActionEvent evt)
    {
		Entry selected = main.getSelectedEntry();
		// The option to model the template on an entry is offered only when the main window has an
		// entry selected.
		newTemplateInfoDialog.configure("", selected != null);
		newTemplateInfoDialog.setLocationRelativeTo(this);
		newTemplateInfoDialog.show();
		if (!newTemplateInfoDialog.okSelected())
			return;
		String name = newTemplateInfoDialog.getName();
		if (!validName(name, "template not created"))
			return;
		EntryTemplate template = new EntryTemplate(name);
		// The selection is checked again, so the option alone never models on a missing entry.
		if (newTemplateInfoDialog.useSelectedAsModel() && selected != null)
			main.modelTemplate(template, selected);
		// A cancelled edit drops the new template, since nothing has been added to the preferences
		// yet.
		if (!editTemplate(template))
			return;
		try
		{
			prefs.addEntryTemplate(template);
		}
		catch (Exception e)
		{
			// A failure is only reported, and the list is refreshed from the preferences either
			// way.
			MainFrame.showWarning(this, "Error updating preferences: " + e.toString());
		}
		list.setListData(prefs.getEntryTemplates());
		// Selects the new template and scrolls it into view.
		list.setSelectedValue(template, true);
    }

    private void editButtonActionPerformed(ActionEvent evt)
    {
		EntryTemplate template = (EntryTemplate)list.getSelectedValue();
		if (template == null)
		{
			MainFrame.showInfo(this, "No template was selected");
			return;
		}
		// The template is changed in place, so only saving is left. On cancel nothing was changed.
		if (editTemplate(template))
			savePreferences();
    }

    /**
     * Shows a template in the entry dialog, one row per default value with the RDN attribute's
     * rows first, and on OK turns the rows back into its attribute templates: a run of rows with
     * one name is one attribute. The first row names the RDN.
     *
     * @return true if the dialog was closed with OK.
     */
    private boolean editTemplate(EntryTemplate template)
    {
		Vector names = new Vector();
		Vector values = new Vector();
		Vector attrs = template.getAttributes();
		// Pass 0 collects the attribute named by the RDN (case ignored) and pass 1 the rest, so
		// the RDN rows come first. An attribute with no default values gives no row.
		for (int pass = 0; pass < 2; pass++)
		{
			for (int i = 0; i < attrs.size(); i++)
			{
				AttributeTemplate at = (AttributeTemplate)attrs.get(i);
				if (at.getName().equalsIgnoreCase(template.getRDN()) != (pass == 0))
					continue;
				for (int j = 0; j < at.getDefaultValues().size(); j++)
				{
					names.add(at.getName());
					values.add(at.getDefaultValues().get(j));
				}
			}
		}
		manageEntryDialog.configure("Edit template " + template.getName(), names, values,
			new Vector(names), new Vector(values), false, true, null, null);
		manageEntryDialog.setLocationRelativeTo(this);
		manageEntryDialog.show();
		if (!manageEntryDialog.okSelected())
			return false;

		Vector rowNames = manageEntryDialog.getAttributeNames();
		Vector rowValues = manageEntryDialog.getAttributeValues();
		Vector newAttrs = new Vector();
		AttributeTemplate at = null;
		// A run of equal names, compared with case, makes one attribute. A name that comes back
		// after another name starts a second one: rows cn, cn, sn, cn give three attribute
		// templates.
		for (int i = 0; i < rowNames.size(); i++)
		{
			String name = (String)rowNames.get(i);
			AttributeValue value = (AttributeValue)rowValues.get(i);
			if (at == null || !at.getName().equals(name))
			{
				// an attribute keeps its required flag
				boolean required = false;
				// The match is exact and the last one wins. A name that is not in the old template
				// is not required.
				for (int j = 0; j < attrs.size(); j++)
					if (((AttributeTemplate)attrs.get(j)).getName().equals(name))
						required = ((AttributeTemplate)attrs.get(j)).required();
				// The type follows only the first value of the run.
				at = new AttributeTemplate(name, value.isBinary() ? "Binary" : "String", required, true);
				newAttrs.add(at);
			}
			at.addValue(value);
		}
		// With no rows, the RDN is left as it was.
		if (newAttrs.size() > 0)
			template.setRDN(((AttributeTemplate)newAttrs.get(0)).getName());
		// The vector is replaced rather than changed, which keeps a copy apart from its original.
		template.setAttributes(newAttrs);
		return true;
    }

    private void deleteButtonActionPerformed(ActionEvent evt)
    {
		EntryTemplate template = (EntryTemplate)list.getSelectedValue();
		if (template == null)
		{
			MainFrame.showInfo(this, "No template was selected");
			return;
		}
		int confirm = JOptionPane.showConfirmDialog(this,
			"Are you sure you want to delete template " + template.getName() + "?",
			"Confirm delete", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Closing the confirm dialog counts as No.
		if (confirm != JOptionPane.YES_OPTION)
			return;
		try
		{
			prefs.deleteEntryTemplate(template);
		}
		catch (Exception e)
		{
			MainFrame.showWarning(this, "Error updating preferences: " + e.toString());
		}
		list.setListData(prefs.getEntryTemplates());
    }

    private void renameButtonActionPerformed(ActionEvent evt)
    {
		EntryTemplate template = (EntryTemplate)list.getSelectedValue();
		if (template == null)
		{
			MainFrame.showInfo(this, "Please select template to be renamed");
			return;
		}
		// A cancelled prompt gives null, which validName refuses without a message.
		String name = JOptionPane.showInputDialog(this, "Enter new template name:");
		// Renaming to the current name is refused as well, because validName finds the template
		// itself.
		if (!validName(name, "rename not performed"))
			return;
		// The template object sits in the preferences' vector, so renaming it here renames it
		// there.
		template.setName(name);
		list.setListData(prefs.getEntryTemplates());
		list.setSelectedValue(template, true);
		savePreferences();
    }

    /**
     * The copy is a clone under a new name. A clone shares the attribute vector, but editing
     * replaces the vector, so an edited copy no longer changes the original.
     */
    private void copyButtonActionPerformed(ActionEvent evt)
    {
		EntryTemplate template = (EntryTemplate)list.getSelectedValue();
		if (template == null)
		{
			MainFrame.showInfo(this, "Please select a template to be copied");
			return;
		}
		String name = JOptionPane.showInputDialog(this, "Enter new template name:");
		if (!validName(name, "copy not performed"))
			return;
		EntryTemplate copy = (EntryTemplate)template.clone();
		copy.setName(name);
		try
		{
			prefs.addEntryTemplate(copy);
		}
		catch (Exception e)
		{
			MainFrame.showWarning(this, "Error updating preferences: " + e.toString());
		}
		list.setListData(prefs.getEntryTemplates());
		list.setSelectedValue(copy, true);
    }

    /**
     * A name must be given (null is a cancelled prompt and says nothing), non-empty and not in use.
     */
    private boolean validName(String name, String notDone)
    {
		if (name == null)
			return false;
		if (name.equals(""))
		{
			MainFrame.showInfo(this, "Invalid name, " + notDone);
			return false;
		}
		// Names compare exactly, so a name that differs only in case counts as new. Only the empty
		// string is refused, and a blank name passes.
		for (int i = 0; i < prefs.getEntryTemplates().size(); i++)
		{
			if (((EntryTemplate)prefs.getEntryTemplates().get(i)).getName().equals(name))
			{
				MainFrame.showInfo(this, "A template with that name already exists, " + notDone);
				return false;
			}
		}
		return true;
    }

    private void savePreferences()
    {
		try
		{
			// A failed save is only reported, and the change stays in memory.
			prefs.savePreferences();
		}
		catch (Exception e)
		{
			MainFrame.showWarning(this, "Error updating preferences: " + e.toString());
		}
    }

    /** Closes the dialog */
    final void closeDialog(WindowEvent evt)
    {
        setVisible(false);
        dispose();
    }

	/**
	 * The template vector is the preferences' own, so the list shows every change made here.
	 */
	public void configure(Preferences prefs)
	{
		this.prefs = prefs;
		list.setListData(prefs.getEntryTemplates());
	}

    private JPanel mainPanel;
    private JScrollPane listScrollPane;
    private JList list;
    private JPanel functionPanel;
    private JPanel innerFunctionPanel;
    private JPanel buttonPanel;
    private JButton closeButton;

    private NewTemplateInfoDialog newTemplateInfoDialog;
    private ManageEntryDialog manageEntryDialog;
    private Preferences prefs;
    private MainFrame main;
}
