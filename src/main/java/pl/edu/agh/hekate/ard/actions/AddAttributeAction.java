/*
 * Opens an attribute dialog for one property and, when the user confirms, adds the entered name to
 * that property in the model, redraws the graphs and marks the model unsaved.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.edu.agh.hekate.ard.ARDModel;
import pl.edu.agh.hekate.ard.ARDView;
import pl.edu.agh.hekate.ard.Property;
import pl.edu.agh.hekate.ard.dialogs.AddAttributeDialog;

public class AddAttributeAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private ARDModel model = null;
private ARDView view = null;
private Property property = null;

public AddAttributeAction(ARDModel model, ARDView view, Property property) {
	super();
	this.model = model;
	this.view = view;
	this.property = property;
}

@Override
public void actionPerformed(ActionEvent event) {

	AddAttributeDialog dlg = new AddAttributeDialog(this.model);
	if(dlg.showDialog("Add attribute")){
		
		String attributeName = dlg.getAttributeName();
		this.model.addAttributeToProperty(this.property, attributeName);
		this.view.refreshGraphs();
		this.view.getPersistenceManager().setStateSaved(false);
	}
	// This runs on both the confirmed and the cancelled path, unlike the finalization and split
	// actions, which call markAllDown only on cancel.
	this.view.markAllDown(null);
}

}
