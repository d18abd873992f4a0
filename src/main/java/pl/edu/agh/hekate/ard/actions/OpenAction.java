/*
 * Loads a model through the persistence manager after the save prompt loop, then redraws both
 * graphs. Yes saves and asks again if the state still reads unsaved, No goes on without saving,
 * and Cancel returns before anything is opened.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import pl.edu.agh.hekate.ard.ARDView;
import pl.edu.agh.hekate.ard.PersistenceManager;

public class OpenAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private ARDView view = null;
private PersistenceManager persistenceManager = null;

public OpenAction(String name, Icon icon, ARDView view, PersistenceManager persistenceManager) {
	super();
	this.view = view;
	this.persistenceManager = persistenceManager;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
}

@Override
public void actionPerformed(ActionEvent event) {
	
	while(!this.persistenceManager.isStateSaved()){
		Object[] options = {"Yes", "No", "Cancel"};
	       // A null parent makes JOptionPane use its default frame rather than the main window,
	       // unlike the exit prompt, which passes the main frame.
	       int n = JOptionPane.showOptionDialog(null,
	    		   "The model have been modified. Save changes?",
	           "Warning",
	           JOptionPane.YES_NO_CANCEL_OPTION,
	           JOptionPane.QUESTION_MESSAGE,
	           null,
	           options,
	           options[2]);
	       if(n == 0)
	    	   this.persistenceManager.save();
	       if(n == 1)
	    	   break;
	       if(n == 2)
	    	   return;
	}

	this.persistenceManager.open();
	this.view.refreshGraphs();

}

}
