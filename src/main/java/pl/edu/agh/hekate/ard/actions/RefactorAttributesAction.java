/*
 * Opens the attributes dialog, giving it both the model and the view. The dialog's return value is
 * ignored, so this action neither refreshes the graphs nor marks the model unsaved itself.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.edu.agh.hekate.ard.ARDModel;
import pl.edu.agh.hekate.ard.ARDView;
import pl.edu.agh.hekate.ard.dialogs.RefactorAttributesDialog;

public class RefactorAttributesAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private ARDModel model = null;
private ARDView view = null;

public RefactorAttributesAction(String name, Icon icon, ARDModel model, ARDView view) {
	super();
	this.model = model;
	this.view = view;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
}

@Override
public void actionPerformed(ActionEvent event) {
	RefactorAttributesDialog dialog = new RefactorAttributesDialog(this.model,this.view);
	dialog.showDialog("Attributes");
}

}
