/*
 * Opens the joint diagram dialog over the main frame and ignores its result. The action keeps no
 * state besides the frame reference.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.edu.agh.hekate.ard.MainFrame;
import pl.edu.agh.hekate.ard.dialogs.JointDiagramDialog;

public class JointDiagramAction extends AbstractAction {

private static final long serialVersionUID = 1L;
private MainFrame mainFrame;
	
public JointDiagramAction(String name, Icon icon, MainFrame mainFrame) {
	super();
	
	this.mainFrame = mainFrame;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
	
}

@Override
public void actionPerformed(ActionEvent event) {

	JointDiagramDialog dialog= new JointDiagramDialog(this.mainFrame);
	dialog.showDialog("Joint diagram");

}

}
