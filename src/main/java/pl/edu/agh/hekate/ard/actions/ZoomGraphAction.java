/*
 * Zooms the ARD or TPH graph in or out, as fixed at construction, and then repaints that graph.
 */
package pl.edu.agh.hekate.ard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.edu.agh.hekate.ard.ARDView;

public class ZoomGraphAction extends AbstractAction {

private static final long serialVersionUID = 1L;

private ARDView view = null;
private String graphType = null;
private boolean zoomIn = false;

public ZoomGraphAction(String name, Icon icon, String graphType, boolean zoomIn, ARDView view) {
	super();
	
	this.graphType = graphType;
	this.zoomIn = zoomIn;
	this.view = view;
	
	this.putValue(AbstractAction.NAME, name);
	this.putValue(AbstractAction.SMALL_ICON, icon);
	this.putValue(AbstractAction.SHORT_DESCRIPTION, name);
}

@Override
public void actionPerformed(ActionEvent event) {

	if(this.graphType.equals("ARD")){
		this.view.zoomARDGraph(this.zoomIn);
		// Zoom ends with a repaint call, whereas the layout, rotation and spacing actions call the
		// refresh methods instead.
		this.view.repaintARDGraph();
	}
	
	if(this.graphType.equals("TPH")){
		this.view.zoomTPHGraph(this.zoomIn);
		this.view.repaintTPHGraph();
	}

}

}
