/*
 * Handles mouse input on the TPH graph panel: double-click selection, a right-click context menu,
 * Alt-drag panning and wheel zooming. A double left click marks the clicked node's property and,
 * if it has transform destinies, unrolls everything and rolls a node wrapping the first one.
 * dragStartPoint is shared between mousePressed and mouseDragged: an Alt press records it, and
 * each Alt drag pans by the distance moved since the last event. Right-click offers "Add
 * attribute" only for a node with no transform destinies.
 */
package pl.edu.agh.hekate.ard;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jgraph.JGraph;

import pl.edu.agh.hekate.ard.actions.AddAttributeAction;

/**
 * Listener for mouse events on TPH panel.
 */
public class TPHMouseListener extends MouseAdapter{
    
    private ARDModel model = null;
    private ARDView view = null;
    
    /**
     * Screen coordinates, so the reference point does not shift while the graph itself is being
     * panned.
     */
    private Point dragStartPoint = null;

    public TPHMouseListener(ARDModel model, ARDView view) {
        super();
        this.model = model;
        this.view = view;
    }
    
    public void mousePressed(MouseEvent e) {
        //DOUBLE_CLICKED
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 && !e.isAltDown()){
            Object cell = ((JGraph)e.getComponent()).getFirstCellForLocation(e.getX(), e.getY());
            if(cell != null && cell instanceof GraphNode){
                GraphNode node = (GraphNode)cell;
                // Marks downward from the clicked node's property; a double click on empty space
                // passes null instead.
                view.markAllDown(node.getProperty());
                if(e.getClickCount()==2) {
                    List<Property> destinies = model.getTransformDestinies(node.getProperty());
                    if(destinies.size()>0){
                        // Everything is unrolled before rolling, so only the first destiny of the
                        // clicked node ends up rolled.
                        view.unrollAll();
                        view.rollItem(new GraphNode(destinies.get(0)));
                    }
                }
            } else {
               view.markAllDown(null);
            } 
        }
        else if(e.isAltDown()){
            // Any press with Alt held, other than a plain double left click, starts a pan.
            this.dragStartPoint = e.getLocationOnScreen();
        }

        
        // Right-click handling runs independently of the branches above; the cell lookup is
        // skipped while the panel has no TPH nodes.
        if(e.getButton() == MouseEvent.BUTTON3){
            boolean enabled = false;
            GraphNode node = null;
            if(view.getTPHGraphNodes().size() != 0){
                Object cell = ((JGraph)e.getComponent()).getFirstCellForLocation(e.getX(), e.getY());
                if(cell != null && cell instanceof GraphNode){
                    node = (GraphNode)cell;
                    // Only a property with no transform destinies enables the menu item and gets
                    // marked.
                    if(model.getTransformDestinies(node.getProperty()).size()==0){
                        view.markAllDown(node.getProperty());
                        enabled = true;
                    }
                } else {
                    view.markAllDown(null);
                } 
            }
            JPopupMenu popup = new JPopupMenu();
            
            if(enabled){
                JMenuItem addItem = new JMenuItem("Add attribute");
                addItem.setMnemonic('A');
                // The action receives the clicked node's property.
                addItem.addActionListener(new AddAttributeAction(model,view,node.getProperty()));
                addItem.setIcon(view.getArranger().getIcon("add_attribute"));
                popup.add(addItem);
            }
            if(popup.getPopupMenuListeners().length > 0){
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    public void mouseDragged(MouseEvent e) {
        if(e.isAltDown()){
            Point dragFinishPoint = e.getLocationOnScreen();
            // Start (100,50) and current (103,48) give dx=3, dy=-2; the start then moves to the
            // current point, so each event pans only by its own step.
            int dx = (int)(dragFinishPoint.getX()-this.dragStartPoint.getX());
            int dy = (int)(dragFinishPoint.getY()-this.dragStartPoint.getY());
            if(dx!=0||dy!=0){
                view.dragTPHGraph(dx, dy);
            }
            this.dragStartPoint = dragFinishPoint;
        }  
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        // Each notch is one zoom step: rotation 3 calls zoomTPHGraph(false) three times, and
        // rotation -2 calls zoomTPHGraph(true) twice.
        int rotation = e.getWheelRotation();
        if(rotation > 0) {
            for(int i=0;i<rotation;i++) {
                view.zoomTPHGraph(false);
            }
        } else if(rotation < 0){
            for(int i=0;i<-rotation;i++) {
                view.zoomTPHGraph(true);
            }
        }
    }
    
}
