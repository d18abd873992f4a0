/*
 * Routes the window-closing event to the exit action, so closing the window goes through the same
 * save and confirm prompts as the exit command.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CloseWindowAction extends WindowAdapter {

private ExitAction exitAction = null;

public CloseWindowAction(ExitAction exitAction) {
	super();
	this.exitAction = exitAction;
}

@Override
public void windowClosing(WindowEvent e) {
	
	this.exitAction.actionPerformed(null);
	
}

}
