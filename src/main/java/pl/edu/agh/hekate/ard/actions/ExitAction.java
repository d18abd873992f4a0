/*
 * Quits the application after dealing with unsaved changes. While the model reads as unsaved, it
 * offers Yes (save), No (quit without saving) and Cancel (stay). If the model was already saved on
 * entry, a second yes/no prompt confirms the quit. Otherwise the answer to the save prompt counts
 * as the confirmation and the app exits directly.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import pl.edu.agh.hekate.ard.MainFrame;
import pl.edu.agh.hekate.ard.PersistenceManager;

public class ExitAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private PersistenceManager persistenceManager = null;
private MainFrame mainFrame = null;

public ExitAction(String name, Icon icon, PersistenceManager persistenceManager, MainFrame mainFrame) {
	super();
	this.persistenceManager = persistenceManager;
	this.mainFrame = mainFrame;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
}

@Override
public void actionPerformed(ActionEvent event) {

	// Stays true only when the save loop never runs, that is, when the model was saved on entry.
	boolean confirmedOnce = true;
	
	while(!this.persistenceManager.isStateSaved()){
		
		confirmedOnce = false;
		
		Object[] options = {"Yes", "No", "Cancel"};
	       int n = JOptionPane.showOptionDialog(this.mainFrame,
	    		   "The model have been modified. Save changes?",
	           "Warning",
	           JOptionPane.YES_NO_CANCEL_OPTION,
	           JOptionPane.QUESTION_MESSAGE,
	           null,
	           options,
	           options[2]);
	       // Index 0 saves, and then the loop tests the saved state again, so the prompt returns
	       // if the model still reads unsaved. Closing the dialog returns -1, which matches no
	       // branch and also repeats the prompt.
	       if(n == 0)
	    	   this.persistenceManager.save();
	       if(n == 1)
	    	   break;
	       if(n == 2)
	    	   return;
	}
	
	
	
	
	if(confirmedOnce){
		Object[] options = {"Yes", "No"};
	       int n = JOptionPane.showOptionDialog(this.mainFrame,
	    		   "Are you sure you want to quit?",
	           "Warning",
	           JOptionPane.YES_NO_OPTION,
	           JOptionPane.QUESTION_MESSAGE,
	           null,
	           options,
	           options[1]);
		// Closing this dialog returns -1, which matches neither branch, so nothing happens and the
		// application keeps running.
		if(n == 0){
			this.mainFrame.dispose();
			System.exit(0);
		}
		if (n == 1)
			return;
	}else{
		this.mainFrame.dispose();
		System.exit(0);
	}
	
}

}
