/*
 * Creates a new root property from a single attribute name typed into a dialog. The name is
 * trimmed and registered as a model attribute, then wrapped in a one-element list to form a
 * property. That property gets its own ARD graph node before the graphs are redrawn and the model
 * is marked unsaved.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

import pl.edu.agh.hekate.ard.ARDModel;
import pl.edu.agh.hekate.ard.ARDView;
import pl.edu.agh.hekate.ard.Attribute;
import pl.edu.agh.hekate.ard.GraphNode;
import pl.edu.agh.hekate.ard.Property;
import pl.edu.agh.hekate.ard.dialogs.AddRootNodeDialog;

public class AddRootNodeAction extends AbstractAction {
private static final long serialVersionUID = 1L;
	
private ARDModel model = null;
private ARDView view = null;

public AddRootNodeAction(ARDModel model, ARDView view) {
	super();
	this.model = model;
	this.view = view;
}

@Override
public void actionPerformed(ActionEvent event) {

	AddRootNodeDialog dlg = new AddRootNodeDialog();
	if(dlg.showDialog("Add root")){
		
		List<Attribute> attributesList = new ArrayList<Attribute>();
		// Trimming keeps leading and trailing spaces out of the stored name, so " Temp " is
		// registered as "Temp".
		attributesList.add(this.model.addAttribute(dlg.getAttributeName().trim()));
		Property root = this.model.addProperty(attributesList);
		GraphNode graphNode = new GraphNode(root);
		this.view.addARDGraphNode(graphNode);
		this.view.refreshGraphs();
		this.view.getPersistenceManager().setStateSaved(false);
	}
	
}

}
