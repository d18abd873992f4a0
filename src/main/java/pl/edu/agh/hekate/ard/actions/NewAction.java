/*
 * Resets the editor to an empty model. It first runs the same save, discard or cancel prompt loop
 * used by the open and exit actions. It then replaces the model's attribute, property, dependency
 * and transform lists with empty ones and clears the ARD graph nodes. Finally it sets both graph
 * scales to 1, marks the state saved, restores the window title and redraws.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JOptionPane;

import pl.edu.agh.hekate.ard.ARDModel;
import pl.edu.agh.hekate.ard.ARDView;
import pl.edu.agh.hekate.ard.MainFrame;
import pl.edu.agh.hekate.ard.PersistenceManager;

public class NewAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private ARDModel model = null;
private ARDView view = null;
private PersistenceManager persistenceManager = null;
MainFrame mainFrame = null;

public NewAction(String name, Icon icon, ARDModel model, ARDView view, PersistenceManager persistenceManager, MainFrame mainFrame) {
	super();
	this.model = model;
	this.view = view;
	this.persistenceManager = persistenceManager;
	this.mainFrame = mainFrame;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);

}

@Override
public void actionPerformed(ActionEvent event) {
	
	// Yes saves and checks again; No leaves the loop and discards the changes. Cancel returns
	// before any list is cleared, so the model stays untouched.
	while(!this.persistenceManager.isStateSaved()){
		Object[] options = {"Yes", "No", "Cancel"};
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

	
	this.model.setAttributesList(new ArrayList<>());
	this.model.setPropertiesList(new ArrayList<>());
	this.model.setDependenciesList(new ArrayList<>());
	this.model.setTransformsList(new ArrayList<>());
	
	this.view.setARDGraphNodes(new ArrayList<>());
	this.view.setARDScale(1);
	this.view.setTPHScale(1);
	
	// The flag is flipped to false and then to true, so it ends as saved. The next new, open or
	// exit therefore skips the save prompt until the empty model is edited.
	this.persistenceManager.setStateSaved(false);
	this.persistenceManager.setStateSaved(true);
	
	this.mainFrame.setTitle("ARD Editor");
	
	this.view.refreshGraphs();
}

}
