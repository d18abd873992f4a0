/*
 * Turns mouse input on the ARD graph into view and model calls: presses select, highlight, start a
 * pan or open a context menu, drags pan and the wheel zooms. The listener shares the model and
 * view it is given, and keeps one piece of state of its own, the screen point of the last Alt
 * press or drag, which mousePressed sets and mouseDragged advances. The context menu asks the
 * model whether the clicked property has TPH destinies or sources, and offers only the
 * transformations that fit. Each menu item runs an action object built from the same model, view
 * and node.
 */
package pl.edu.agh.hekate.ard;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jgraph.JGraph;

import pl.edu.agh.hekate.ard.actions.AddFinalizationAction;
import pl.edu.agh.hekate.ard.actions.AddRootNodeAction;
import pl.edu.agh.hekate.ard.actions.AddSplitAction;
import pl.edu.agh.hekate.ard.actions.RollAction;

/**
 * Listener for mouse events on ARD panel.
 */
public class ARDMouseListener extends MouseAdapter {

    private ARDModel model = null;
    private ARDView view = null;

    /**
     * Null until the first Alt press, so a drag before any Alt press pans nothing.
     */
    private Point dragStartPoint = null;

    public ARDMouseListener(ARDModel model, ARDView view) {
        super();
        this.model = model;
        this.view = view;
    }

    /**
     * Ctrl-click picks a property for a two-click dependency, a left double-click highlights the
     * property under the cursor, Alt-press records where a pan drag starts, and the right button
     * offers the transformations of the node under the cursor.
     */
    public void mousePressed(MouseEvent e) {
        // The event source must be a JGraph, since it is cast without a check; the cell found may
        // be an edge, a port or nothing, and only a GraphNode gives node a value.
        Object cell = ((JGraph) e.getComponent()).getFirstCellForLocation(e.getX(), e.getY());
        GraphNode node = null;
        if (cell != null && cell instanceof GraphNode) {
            node = (GraphNode) cell;
        }

        // The order decides overlaps: Ctrl wins over a double-click, and a double-click with Alt
        // held falls through to the pan start. With no node under the cursor the view is handed
        // null.
        if (e.getButton() == MouseEvent.BUTTON1 && e.isControlDown()) {
            view.selectProperty(node != null ? node.getProperty() : null);
        } else if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 && !e.isAltDown()) {
            view.markAllDown(node != null ? node.getProperty() : null);
        } else if (e.isAltDown()) {
            this.dragStartPoint = e.getLocationOnScreen();
        }

        // Runs apart from the branches above, so an Alt right-press both records a drag start and
        // opens the menu.
        if (e.getButton() == MouseEvent.BUTTON3) {
            JPopupMenu popup = new JPopupMenu();
            if (node != null) {
                view.markAllDown(node.getProperty());
                // Any transform destiny means the property was already transformed, so Split and
                // Finalization appear only on TPH leaves, and Split also needs two or more
                // attributes; a leaf with attributes a, b gets both.
                boolean transformed = model.getTransformDestinies(node.getProperty()).size() > 0;
                if (!transformed && node.getProperty().getAttributes().size() > 1) {
                    addItem(popup, "Split", 'S', "split", new AddSplitAction(model, view, node));
                }
                if (!transformed) {
                    addItem(popup, "Finalization", 'F', "finalization", new AddFinalizationAction(model, view, node));
                }
                // Roll needs a transform source and Unroll needs destinies; the same RollAction
                // serves both, told apart by its flag.
                if (model.getTransformSources(node.getProperty()).size() > 0) {
                    addItem(popup, "Roll", 'R', "roll", new RollAction(view, node, true));
                }
                if (transformed) {
                    addItem(popup, "Unroll", 'U', "unroll", new RollAction(view, node, false));
                }
            } else if (model.getPropertiesList().size() == 0) {
                addItem(popup, "Add root", 'A', "add_root", new AddRootNodeAction(model, view));
            }
            // An empty menu, such as after a click on empty space in a non-empty model, is not
            // shown.
            if (popup.getComponentCount() > 0) {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * The item takes its text, mnemonic and icon from here, and the action is only attached as its
     * listener; the icon comes from the view's arranger by name.
     */
    private void addItem(JPopupMenu popup, String name, char mnemonic, String icon, Action action) {
        JMenuItem item = new JMenuItem(name);
        item.setMnemonic(mnemonic);
        item.addActionListener(action);
        item.setIcon(view.getArranger().getIcon(icon));
        popup.add(item);
    }

    /**
     * Each event pans by the movement since the previous event.
     */
    public void mouseDragged(MouseEvent e) {
        // After each event the start point moves to the current point, so each pan is the step
        // since the last event; a press at (100,100) then drags to (103,98) and (110,98) pan by
        // (3,-2) and then (7,0). Zero steps are skipped.
        if (e.isAltDown() && this.dragStartPoint != null) {
            Point dragFinishPoint = e.getLocationOnScreen();
            int dx = (int) (dragFinishPoint.getX() - this.dragStartPoint.getX());
            int dy = (int) (dragFinishPoint.getY() - this.dragStartPoint.getY());
            if (dx != 0 || dy != 0) {
                view.dragARDGraph(dx, dy);
            }
            this.dragStartPoint = dragFinishPoint;
        }
    }

    /**
     * Each wheel notch is one zoom step; a positive rotation zooms out.
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        // A rotation of -2 makes two zoomARDGraph(true) calls and +1 makes one
        // zoomARDGraph(false); 0 makes none.
        int rotation = e.getWheelRotation();
        for (int i = 0; i < Math.abs(rotation); i++) {
            view.zoomARDGraph(rotation < 0);
        }
    }
}
