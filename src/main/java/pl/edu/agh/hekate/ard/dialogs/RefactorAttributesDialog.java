/*
 * Lets the user rename attributes of the model one at a time. The list is filled from
 * model.getAttributesList() in the same order, so a selected row index is used directly as an
 * index into that model list; refreshList runs after every rename to keep the two lined up. rename
 * checks for a selection, a non-empty name and a name clash, then changes the attribute in place,
 * refreshes the list and the graphs of the view and marks the project unsaved. OK and Cancel only
 * set the flag that showDialog returns and hide the dialog.
 */
package pl.edu.agh.hekate.ard.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import pl.edu.agh.hekate.ard.ARDModel;
import pl.edu.agh.hekate.ard.ARDView;
import pl.edu.agh.hekate.ard.Attribute;

/**
 * Lists the attributes of the model and renames the chosen one. Each rename is applied to the
 * model at once, so Cancel does not undo renames already made.
 */
public class RefactorAttributesDialog extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Project model.
     */
    private ARDModel model = null;

    /**
     * Project view, refreshed and marked unsaved after every rename.
     */
    private ARDView view = null;

    /**
     * True only when OK closed the dialog.
     */
    private boolean ok;

    /**
     * Created by showDialog; rename and the button handlers use it as the parent of their message
     * boxes and as the window to hide.
     */
    private JDialog dialog;

    /**
     * Attribute names, in the order of model.getAttributesList().
     */
    private JList attributesList;

    private JTextField nameField;

    /**
     * @param model ARD model.
     * @param view ARD view.
     */
    public RefactorAttributesDialog(ARDModel model, ARDView view) {
        this.model = model;
        this.view = view;
        setLayout(new BorderLayout());

        attributesList = new JList();
        // One row at a time, so getSelectedIndex in rename always names exactly one attribute.
        attributesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Must come after the model field is set above, since the list is read from the model.
        refreshList();
        JScrollPane scrollPane = new JScrollPane(attributesList);
        scrollPane.setPreferredSize(new Dimension(250, 250));
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.setBorder(BorderFactory.createTitledBorder("Attributes"));
        listPanel.add(scrollPane);
        add(listPanel, BorderLayout.NORTH);

        JPanel renamePanel = new JPanel();
        renamePanel.add(new JLabel("New name:"));
        nameField = new JTextField(15);
        renamePanel.add(nameField);
        JButton btnRename = new JButton("Rename");
        btnRename.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rename();
            }
        });
        renamePanel.add(btnRename);
        add(renamePanel, BorderLayout.CENTER);

        JPanel southPanel = new JPanel();
        southPanel.setLayout(new FlowLayout());
        JButton btnCancel = new JButton("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok = false;
                dialog.setVisible(false);
            }
        });
        JButton btnOK = new JButton("OK");
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok = true;
                dialog.setVisible(false);
            }
        });
        southPanel.add(btnCancel);
        southPanel.add(btnOK);
        add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * Fills the list with the current attribute names of the model.
     */
    private void refreshList() {
        List<String> names = new ArrayList<String>();
        for (Attribute attribute : model.getAttributesList()) {
            // Names are listed as stored, without trimming, so a stored name with spaces shows
            // with them.
            names.add(attribute.getName());
        }
        // Replacing the list data clears the selection, which is why rename selects the same row
        // again afterwards.
        attributesList.setListData(names.toArray());
    }

    /**
     * Renames the chosen attribute to the typed name, or shows why it can not.
     */
    private void rename() {
        // -1 when no row is selected, which also covers a model with no attributes.
        int index = attributesList.getSelectedIndex();
        if (index < 0) {
            JOptionPane.showMessageDialog(dialog, "Select attribute", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Trimmed here so "  z " is stored as "z"; an all-space entry becomes empty and is refused
        // below.
        String name = nameField.getText().trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(dialog, "Enter new name", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Row index equals model index only because refreshList copies the model list in order.
        Attribute selected = model.getAttributesList().get(index);
        for (Attribute attribute : model.getAttributesList()) {
            // The chosen attribute itself is skipped, so renaming it to its current name passes;
            // stored names are trimmed before the case-sensitive comparison, so a stored " b"
            // still blocks "b".
            if (attribute != selected && attribute.getName().trim().equals(name)) {
                JOptionPane.showMessageDialog(dialog, "Attribute " + name + " already exists", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // Changes the shared attribute object in place, so every property holding it shows the new
        // name; nothing keeps the old one, which is why Cancel cannot undo.
        selected.setName(name);
        refreshList();
        // Keeps the renamed attribute selected, since the refresh cleared the selection.
        attributesList.setSelectedIndex(index);
        nameField.setText("");
        view.refreshGraphs();
        // The model changed outside the normal editing path, so the project is marked unsaved
        // here.
        view.getPersistenceManager().setStateSaved(false);
    }

    /**
     * Shows dialog.
     *
     * @param title dialog title.
     * @return true if the dialog was closed with OK.
     */
    public boolean showDialog(String title) {
        ok = false;
        dialog = new JDialog(new JFrame(), title, true);
        int screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        dialog.getContentPane().add(this);
        dialog.pack();
        dialog.setLocation((screenWidth - dialog.getWidth()) / 2, (screenHeight - dialog.getHeight()) / 2);
        dialog.setVisible(true);
        dialog.getOwner().dispose();
        return ok;
    }

}
