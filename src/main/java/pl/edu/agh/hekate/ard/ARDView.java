/*
 * The operations the listener, the menu actions, the persistence manager and the main frame call
 * to drive both diagrams of one model. Most come in ARD and TPH pairs. After option changes and at
 * startup the main frame calls refreshGraphs.
 */
package pl.edu.agh.hekate.ard;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The ARD and TPH diagrams of one model.
 * @see ARDViewImpl
 */
public interface ARDView {

    public JPanel getARDPanel();

    public JPanel getTPHPanel();

    public void refreshARDGraph();

    public void repaintARDGraph();

    public void refreshTPHGraph();

    public void repaintTPHGraph();

    public void refreshGraphs();

    public void rotateARDGraph(boolean clockwise);

    public void rotateTPHGraph(boolean clockwise);

    public void setARDLayout(LayoutType ardLayout);

    public void setTPHLayout(LayoutType tphLayout);

    /**
     * Called once per wheel notch, with true to zoom in.
     */
    public void zoomARDGraph(boolean zoomIn);

    public void zoomTPHGraph(boolean zoomIn);

    public void changeARDNodesDistance(boolean increase, boolean horizontal);

    public void changeTPHNodesDistance(boolean increase, boolean horizontal);

    public void optimizeARDSize();

    public void optimizeTPHSize();

    /**
     * Takes the pixel step from the mouse listener, which never passes a zero step.
     */
    public void dragARDGraph(int dx, int dy);

    public void dragTPHGraph(int dx, int dy);

    public void addARDGraphNode(GraphNode node);

    public void removeARDGraphNode(GraphNode node);

    public ArrayList<GraphNode> getARDGraphNodes();

    public void setARDGraphNodes(ArrayList<GraphNode> ardGraphNodes);

    public ArrayList<GraphNode> getTPHGraphNodes();

    public void setARDScale(double ardScale);

    public void setTPHScale(double tphScale);

    /**
     * The mouse listener passes null after a double-click on empty space.
     */
    public void markAllDown(Property property);

    /**
     * Gets the property under a Ctrl-click, or null on empty space.
     */
    public void selectProperty(Property property);

    public void rollItem(GraphNode node);

    public void unrollItem(GraphNode node);

    public void unrollAll();

    public PersistenceManager getPersistenceManager();

    public Arranger getArranger();

    public void exportARDToImage();

    public void exportTPHToImage();

    public void exportBothToImage();

    public void exportToProlog();
}
