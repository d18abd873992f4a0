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

import pl.edu.agh.hekate.ard.ARDModel;
import pl.edu.agh.hekate.ard.Attribute;
import pl.edu.agh.hekate.ard.GraphNode;

/**
 * Class responsible for FINALIZATION atomic transformation parameters' specification. Shows the
 * attributes of the finalized property and takes the names of the new attributes, separated by
 * commas.
 */
public class AddFinalizationDialog extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Project model, checked for names already in use.
     */
    private ARDModel model = null;

    /**
     * True only when OK closed the dialog with valid names.
     */
    private boolean ok;

    private JDialog dialog;

    private JTextField namesField;

    /**
     * @param model ARD model.
     * @param graphNode Property from ARD graph selected for transformation.
     */
    public AddFinalizationDialog(ARDModel model, GraphNode graphNode) {
        this.model = model;
        setLayout(new BorderLayout());

        JList oldAttributesList = new JList(graphNode.getProperty().getAttributesNames().toArray());
        JScrollPane oldAttributesScrollPane = new JScrollPane(oldAttributesList);
        oldAttributesScrollPane.setPreferredSize(new Dimension(250, 150));
        JPanel oldPanel = new JPanel(new BorderLayout());
        oldPanel.setBorder(BorderFactory.createTitledBorder("Property attributes"));
        oldPanel.add(oldAttributesScrollPane);
        add(oldPanel, BorderLayout.NORTH);

        JPanel namesPanel = new JPanel(new BorderLayout());
        namesPanel.add(new JLabel("New attributes (separated by commas):"), BorderLayout.NORTH);
        namesField = new JTextField(25);
        namesPanel.add(namesField, BorderLayout.CENTER);
        add(namesPanel, BorderLayout.CENTER);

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
                if (validateNames()) {
                    ok = true;
                    dialog.setVisible(false);
                }
            }
        });
        southPanel.add(btnCancel);
        southPanel.add(btnOK);
        add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * Shows a message and returns false if there is no name or a name is already used.
     */
    private boolean validateNames() {
        List<String> names = getNewAttributesNames();
        if (names.size() == 0) {
            JOptionPane.showMessageDialog(dialog, "Enter new attributes names", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        for (String name : names) {
            for (Attribute attribute : model.getAttributesList()) {
                if (attribute.getName().trim().equals(name)) {
                    JOptionPane.showMessageDialog(dialog, "Attribute " + name + " already exists", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return the names typed in the field, split at commas and trimmed, without empty pieces.
     */
    public List<String> getNewAttributesNames() {
        List<String> result = new ArrayList<String>();
        for (String piece : namesField.getText().split(",")) {
            String name = piece.trim();
            if (name.length() > 0) {
                result.add(name);
            }
        }
        return result;
    }

    /**
     * Shows dialog.
     *
     * @param title dialog title.
     * @return true if user accepted the names.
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
