/*
 * Panel that asks for the name of one attribute and shows itself in a modal dialog through
 * showDialog, which blocks until Cancel or an accepted OK hides the dialog and then reports which
 * button did it. The OK handler refuses a blank or whitespace-only name with an error box and
 * leaves the dialog open for another try. getAttributeName hands back the raw field text for the
 * caller to trim. The dialog field exists only after showDialog has created it, so the button
 * handlers depend on that call having been made.
 */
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

/**
 * Asks for the name of the single attribute of a new root property.
 */
public class AddRootNodeDialog extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * True only when OK closed the dialog with a valid name.
     */
    private boolean ok;

    /**
     * Created anew by every showDialog call; both button handlers hide it, so they need showDialog
     * to have run first.
     */
    private JDialog dialog;

    private JTextField nameField;

    public AddRootNodeDialog() {
        setLayout(new BorderLayout());

        JPanel namePanel = new JPanel();
        namePanel.add(new JLabel("Attribute name:"));
        // Twenty columns only sets the preferred width used by pack; longer names can still be
        // typed.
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
                // The trimmed text is tested, so "   " is refused just like "", but the untrimmed
                // text stays in the field and is what the caller gets back.
                if (getAttributeName().trim().length() == 0) {
                    JOptionPane.showMessageDialog(dialog, "Enter attribute name", "Error",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                ok = true;
                dialog.setVisible(false);
            }
        });
        southPanel.add(btnCancel);
        southPanel.add(btnOK);
        add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * @return the name as typed; the caller trims it.
     */
    public String getAttributeName() {
        return nameField.getText();
    }

    /**
     * Shows dialog.
     *
     * @param title dialog title.
     * @return true if user accepted the name.
     */
    public boolean showDialog(String title) {
        // Reset first, so a dialog closed with the window's own close button, which runs neither
        // handler, reports false even after an earlier accepted run.
        ok = false;
        // A fresh, never shown JFrame is the owner, and the third argument makes the dialog modal,
        // so setVisible(true) below blocks until a handler hides it.
        dialog = new JDialog(new JFrame(), title, true);
        int screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        dialog.getContentPane().add(this);
        dialog.pack();
        // Centres the packed dialog: on a 1920x1080 screen a 300x100 dialog gets its corner at
        // (810, 490).
        dialog.setLocation((screenWidth - dialog.getWidth()) / 2, (screenHeight - dialog.getHeight()) / 2);
        dialog.setVisible(true);
        // Runs only after the modal wait ends; disposing the owner frame also disposes the dialog
        // it owns.
        dialog.getOwner().dispose();
        return ok;
    }

}
