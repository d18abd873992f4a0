/*
 * Splits one ARD graph node into several. The dialog returns new properties and dependencies, and
 * each attribute in those properties is swapped for the model attribute with the same trimmed
 * name. The model then records the split from the old property. The view drops the old node, adds
 * one node per new property, redraws and marks the model unsaved.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;

import pl.edu.agh.hekate.ard.ARDModel;
import pl.edu.agh.hekate.ard.ARDView;
import pl.edu.agh.hekate.ard.Attribute;
import pl.edu.agh.hekate.ard.GraphNode;
import pl.edu.agh.hekate.ard.Property;
import pl.edu.agh.hekate.ard.dialogs.AddSplitDialog;

public class AddSplitAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private ARDModel model = null;
private ARDView view = null;
private GraphNode graphNode = null;

public AddSplitAction(ARDModel model, ARDView view, GraphNode graphNode) {
	super();
	this.model = model;
	this.view = view;
	this.graphNode = graphNode;
}


@Override
public void actionPerformed(ActionEvent event) {

	AddSplitDialog dlg = new AddSplitDialog(this.model, this.view.getArranger(),this.graphNode);
	if(dlg.showDialog("Split")){
		
		List<Property> newPropertiesList = dlg.getNewProperties();
		// replace split attributes with the model's attributes of the same name
		for (Property property : newPropertiesList) {
			for (Attribute attribute : property.getAttributes()) {
				for (Attribute modelAttribute : this.model.getAttributesList()) {
					// Both names are trimmed before comparing, so a split attribute "Temp "
					// matches a model attribute "Temp". An attribute with no match keeps its own
					// object.
					if(attribute.getName().trim().equals(modelAttribute.getName().trim())){
						// set() replaces an element without adding or removing one, so the list
						// keeps its size while the outer loop walks it.
						property.getAttributes().set(property.getAttributes().indexOf(attribute), modelAttribute);
					}
				}
			}
		}
		
		List newDependenciesList = dlg.getNewDependenciesList();
		this.model.addSplit(this.graphNode.getProperty(), newPropertiesList, newDependenciesList);
		this.view.removeARDGraphNode(this.graphNode);
		// Adds one new graph node per returned property, in the order the dialog gave them.
		for (Property property : newPropertiesList) {
			this.view.addARDGraphNode(new GraphNode(property));
		}
		this.view.refreshGraphs();
		this.view.refreshARDGraph();
		this.view.getPersistenceManager().setStateSaved(false);

	}else{
		this.view.markAllDown(null);
	}
	

}

}
