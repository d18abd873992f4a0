/*
 * Passes a save-as request to the persistence manager. The action keeps only that reference, plus
 * the name and icon used for its label and tooltip.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.edu.agh.hekate.ard.PersistenceManager;

public class SaveAsAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private PersistenceManager persistenceManager;

public SaveAsAction(String name, Icon icon, PersistenceManager persistenceManager) {
	super();
	
	this.persistenceManager = persistenceManager;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
	
}

@Override
public void actionPerformed(ActionEvent event) {

	this.persistenceManager.saveAs();

}

}
