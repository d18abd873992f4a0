/*
 * Saves the current model through the shared persistence manager, whose saved-state flag is what
 * the new, open and exit actions check.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.edu.agh.hekate.ard.PersistenceManager;

public class SaveAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private PersistenceManager persistenceManager;

public SaveAction(String name, Icon icon, PersistenceManager persistenceManager) {
	super();
	
	this.persistenceManager = persistenceManager;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
	
}

@Override
public void actionPerformed(ActionEvent event) {

	this.persistenceManager.save();

}

}
