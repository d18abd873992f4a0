package pl.edu.agh.hekate.ard.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import pl.edu.agh.hekate.ard.ARDModel;
import pl.edu.agh.hekate.ard.Attribute;

/**
 * Asks for the name of a new attribute. The name must not be empty nor already used in the model.
 */
public class AddAttributeDialog extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Project model, checked for names already in use.
     */
    private ARDModel model = null;

    /**
     * True only when OK closed the dialog with a valid name.
     */
    private boolean ok;

    private JDialog dialog;

    private JTextField nameField;

    /**
     * @param model ARD model.
     */
    public AddAttributeDialog(ARDModel model) {
        this.model = model;
        setLayout(new BorderLayout());

        JPanel namePanel = new JPanel();
        namePanel.add(new JLabel("Attribute name:"));
        nameField = new JTextField(20);
        namePanel.add(nameField);
        add(namePanel, BorderLayout.CENTER);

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
                if (validateName()) {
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
     * Shows a message and returns false if the name is empty or already used.
     */
    private boolean validateName() {
        String name = getAttributeName();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(dialog, "Enter attribute name", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        for (Attribute attribute : model.getAttributesList()) {
            if (attribute.getName().trim().equals(name)) {
                JOptionPane.showMessageDialog(dialog, "Attribute " + name + " already exists", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * @return the trimmed name.
     */
    public String getAttributeName() {
        return nameField.getText().trim();
    }

    /**
     * Shows dialog.
     *
     * @param title dialog title.
     * @return true if user accepted the name.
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
