/*
 * Switches the main frame's composition type to the value fixed when the action was built.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.edu.agh.hekate.ard.CompositionType;
import pl.edu.agh.hekate.ard.MainFrame;

public class CompositionTypeChangeAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private MainFrame mainFrame;

public CompositionTypeChangeAction(String name, Icon icon, CompositionType compositionAttribute, MainFrame mainFrame) {
	super();
	
	this.mainFrame = mainFrame;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
	// The type is kept in the action's own key-value table under "CompositionType" and read back
	// with a cast when the action fires, so both key strings must match.
	this.putValue("CompositionType", compositionAttribute);
}

@Override
public void actionPerformed(ActionEvent event) {
	
	CompositionType selected = (CompositionType) this.getValue("CompositionType");
	this.mainFrame.changeCompositionType(selected);

}

}
