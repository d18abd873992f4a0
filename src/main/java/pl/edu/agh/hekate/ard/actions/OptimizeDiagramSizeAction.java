/*
 * Asks the view to optimize the size of the ARD or TPH diagram, chosen by the graph type string.
 * Unlike the zoom, layout and rotate actions, it makes no separate refresh or repaint call here,
 * and an unknown graph type does nothing.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.edu.agh.hekate.ard.ARDView;

public class OptimizeDiagramSizeAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private ARDView view = null;
private String graphType = null;

public OptimizeDiagramSizeAction(String name, Icon icon, String graphType, ARDView view) {
	super();
	
	this.graphType = graphType;
	this.view = view;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
}

@Override
public void actionPerformed(ActionEvent event) {
	
	if(this.graphType.equals("ARD"))
		this.view.optimizeARDSize();
	
	if(this.graphType.equals("TPH"))
		this.view.optimizeTPHSize();
}

}
