/*
 * Rotates the ARD or TPH graph in the direction chosen at construction, then refreshes that graph.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.edu.agh.hekate.ard.ARDView;

public class RotateGraphAction extends AbstractAction {
private static final long serialVersionUID = 1L;
private ARDView view = null;
private String graphType = "";
/**
 * This flag is passed unchanged to the view's rotate call for whichever graph is selected.
 */
private boolean rotateRight = false;

public RotateGraphAction(String name, Icon icon, String graphType, boolean rotateRight, ARDView view) {
	super();
	
	this.graphType = graphType;
	this.rotateRight = rotateRight;
	this.view = view;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
}

@Override
public void actionPerformed(ActionEvent event) {

	// The two checks are separate ifs, but a single string can match at most one of them.
	if(this.graphType.equals("ARD")){
		this.view.rotateARDGraph(this.rotateRight);
		this.view.refreshARDGraph();
	}
	
	if(this.graphType.equals("TPH")){
		this.view.rotateTPHGraph(this.rotateRight);
		this.view.refreshTPHGraph();
	}

}

}
