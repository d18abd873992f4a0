/*
 * A Swing action that widens or narrows node spacing in one of two graphs, then refreshes that
 * graph. The graph, the direction and which spacing to change are all fixed at construction.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.edu.agh.hekate.ard.ARDView;

public class ChangeNodesDistanceAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private ARDView view = null;
/**
 * Only "ARD" and "TPH" select a graph. Any other value makes actionPerformed do nothing.
 */
private String graphType = null;
private boolean increaseDistance = false;
/**
 * "horizontal" passes true as the view's direction flag. Every other value, including this empty
 * default, passes false.
 */
private String distanceType = "";

public ChangeNodesDistanceAction(String name, Icon icon, String graphType, String distanceType, boolean increaseDistance, ARDView view) {
	super();
	
	this.graphType = graphType;
	this.increaseDistance = increaseDistance;
	this.distanceType = distanceType;
	this.view = view;
	
	// The same name serves as both the label and the tooltip text.
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
}

@Override
public void actionPerformed(ActionEvent event) {

	if(this.graphType.equals("ARD")){
		if(this.distanceType.equals("horizontal"))
			this.view.changeARDNodesDistance(this.increaseDistance, true);
		else
			this.view.changeARDNodesDistance(this.increaseDistance, false);
		this.view.refreshARDGraph();
	}
	
	if(this.graphType.equals("TPH")){
		if(this.distanceType.equals("horizontal"))
			this.view.changeTPHNodesDistance(this.increaseDistance, true);
		else
			this.view.changeTPHNodesDistance(this.increaseDistance, false);
		this.view.refreshTPHGraph();
	}

}

}
