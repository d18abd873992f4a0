/*
 * Applies the layout type fixed at construction to the ARD or TPH graph, chosen by the graph type
 * string, and then refreshes that graph.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.edu.agh.hekate.ard.ARDView;
import pl.edu.agh.hekate.ard.LayoutType;

public class LayoutTypeChangeAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private ARDView view = null;
private String graphType = "";

public LayoutTypeChangeAction(String name, Icon icon, String graphType, LayoutType layoutType, ARDView view) {
	super();
	
	this.graphType = graphType;
	this.view = view;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
	// The layout type is stored under the "LayoutType" key and cast back in actionPerformed. A
	// graph type other than "ARD" or "TPH" leaves both graphs unchanged.
	this.putValue("LayoutType", layoutType);
}

@Override
public void actionPerformed(ActionEvent event) {
	
	LayoutType selected = (LayoutType) this.getValue("LayoutType");
	
	
	if(this.graphType.equals("ARD")){
		this.view.setARDLayout(selected);
		this.view.refreshARDGraph();
	}
	
	if(this.graphType.equals("TPH")){
		this.view.setTPHLayout(selected);
		this.view.refreshTPHGraph();
	}

}

}
