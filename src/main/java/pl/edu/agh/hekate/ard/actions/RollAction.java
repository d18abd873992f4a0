/*
 * Rolls or unrolls one graph node through the view. The direction is fixed by the flag given at
 * construction: true calls rollItem and false calls unrollItem.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.edu.agh.hekate.ard.ARDView;
import pl.edu.agh.hekate.ard.GraphNode;

public class RollAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private ARDView view = null;
private GraphNode graphNode = null;
private boolean roll = false;

public RollAction(ARDView view, GraphNode graphNode, boolean roll) {
	super();
	this.view = view;
	this.graphNode = graphNode;
	this.roll = roll;
}

@Override
public void actionPerformed(ActionEvent event) {
	if(this.roll){
		this.view.rollItem(this.graphNode);
	}else{
		this.view.unrollItem(this.graphNode);
	}
		
}

}
