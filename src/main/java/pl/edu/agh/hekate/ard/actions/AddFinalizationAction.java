/*
 * Replaces one ARD graph node with a finalization of its property. The dialog collects new
 * attribute names, and the model builds a new property from the old one and those names. The view
 * then swaps the old node for a node that wraps the new property. Finally it redraws the graphs
 * and marks the model unsaved.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import pl.edu.agh.hekate.ard.ARDModel;
import pl.edu.agh.hekate.ard.ARDView;
import pl.edu.agh.hekate.ard.GraphNode;
import pl.edu.agh.hekate.ard.Property;
import pl.edu.agh.hekate.ard.dialogs.AddFinalizationDialog;

public class AddFinalizationAction  extends AbstractAction {

private static final long serialVersionUID = 1L;

private ARDModel model = null;
private ARDView view = null;
private GraphNode graphNode = null;


public AddFinalizationAction(ARDModel model, ARDView view,
		GraphNode graphNode) {
	super();
	this.model = model;
	this.view = view;
	this.graphNode = graphNode;
}


@Override
public void actionPerformed(ActionEvent event) {


	AddFinalizationDialog dlg = new AddFinalizationDialog(this.model, this.graphNode);
	if(dlg.showDialog("Finalization")){
		
		List<String> newAttributesNames = dlg.getNewAttributesNames();
		Property newProperty = this.model.addFinalization(this.graphNode.getProperty(), newAttributesNames);
		// The old node leaves the ARD graph and a node for the returned property takes its place,
		// so the finalized property appears where the original one was.
		this.view.removeARDGraphNode(this.graphNode);
		this.view.addARDGraphNode(new GraphNode(newProperty));
		this.view.refreshGraphs();
		this.view.refreshARDGraph();
		this.view.getPersistenceManager().setStateSaved(false);

	}else{
		// Here only the cancelled path calls markAllDown.
		this.view.markAllDown(null);
	}
	

}

}
