/*
 * Opens the color dialog on the view's arranger and refreshes the graphs only when the dialog
 * reports confirmation, so cancelling causes no redraw.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.edu.agh.hekate.ard.ARDView;
import pl.edu.agh.hekate.ard.dialogs.SetColorsDialog;

public class SetColorsAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private ARDView view = null;

public SetColorsAction(String name, Icon icon, ARDView view) {
	super();
	this.view = view;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
}

@Override
public void actionPerformed(ActionEvent event) {
	SetColorsDialog setColorsDialog = new SetColorsDialog(this.view.getArranger());
	if(setColorsDialog.showDialog("Set colors"))
		this.view.refreshGraphs();
}

}
