/*
 * Lets the user split one property of an ARD graph into several new properties and wire them to
 * that property's neighbours, inside a modal dialog. The constructor builds a three-column graph:
 * independent neighbours, two empty new properties, then dependent neighbours. Beside the graph,
 * two lists move attribute names between the unassigned pool and the chosen new property. Mouse
 * and key listeners on the graph choose a new property, add dependencies by Ctrl-clicking pairs,
 * add or remove new properties and delete edges. Each such change updates the shared node, edge
 * and cell lists and then rebuilds the graph component from them. Callers run showDialog first
 * and, when it returns true, read the result through getNewProperties and getNewDependenciesList.
 */
package pl.edu.agh.hekate.ard.dialogs;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.simple.SimpleGridLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;

import pl.edu.agh.hekate.ard.ARDModel;
import pl.edu.agh.hekate.ard.Arranger;
import pl.edu.agh.hekate.ard.Attribute;
import pl.edu.agh.hekate.ard.Dependency;
import pl.edu.agh.hekate.ard.GraphNode;
import pl.edu.agh.hekate.ard.Property;

/**
 * Class responsible for ADD-SPLIT atomic transformation parameters' specification. The user distributes the attributes
 * of the selected property among new properties and connects them with dependencies.
 */
public class AddSplitDialog extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Project model.
     */
    private ARDModel model = null;

    /**
     * Arranger object.
     */
    private Arranger arranger = null;

    /**
     * Property from ARD graph selected for transformation.
     */
    private GraphNode graphNode;

    /**
     * Flag indicating if performed changes are valid and user accepted them.
     */
    private boolean ok;

    /**
     * Dialog object.
     */
    private JDialog dialog;

    /**
     * List of new attributes groups.
     */
    private List<List<String>> newAttributesNames;

    /**
     * Shows the names not yet given to any new property; the >> button moves its selected values
     * out.
     */
    private JList oldAttributesList = null;
    /**
     * Shows the attributes of the chosen new property; the << button moves its selected values
     * back to the pool.
     */
    private JList newAttributesList = null;
    /**
     * Index into newPropertiesNodes of the property last chosen by double-click. It is -1 at
     * start, after a press off the nodes and after removeSelected, and >> and << show an error
     * while it is negative.
     */
    private int newPropertyNumber = 0;
    private JPanel createSplitPanel = null;
    private JPanel graphPanel = null;
    /**
     * Live graph component, replaced by a fresh instance on every structural change, so any
     * reference to an older instance goes stale.
     */
    private JGraph graph = null;
    private JScrollPane graphScrollPane = null;
    /**
     * Independent neighbours of the split property, drawn in the left column; edges may only leave
     * them.
     */
    private List<GraphNode> ingoingPropertiesNodes = null;
    /**
     * Dependent neighbours, drawn in the right column; edges may only enter them.
     */
    private List<GraphNode> outgoingPropertiesNodes = null;
    /**
     * Nodes for the properties being created. removeSelected keeps at least one and validateSplit
     * needs two, and the list order gives newPropertyNumber its meaning.
     */
    private List<GraphNode> newPropertiesNodes = null;
    private JPanel attributesLeftPanel = null;
    private JPanel attributesRightPanel = null;
    private JScrollPane newAttributesScrollPane = null;
    private JScrollPane oldAttributesScrollPane = null;
    /**
     * Attribute names of the split property that are still unassigned; OK is refused until this
     * list is empty.
     */
    private List<String> oldAttributesNames = null;
    /**
     * Dependencies drawn by the user, each tied to its nodes through the node's first child cell,
     * compared by identity.
     */
    private List<DefaultEdge> newEdgesList = null;
    private JPanel labelPanel = null;
    /**
     * First node of a pending Ctrl-click pair, or null; every markGraphNode(null) call clears it,
     * so attribute moves and removals cancel a half-made pair.
     */
    private GraphNode independentGraphNode = null;
    /**
     * Every cell in the graph, with nodes first and user edges last. Each rebuild copies it into a
     * fresh model, so this list decides what is drawn.
     */
    private List<DefaultGraphCell> cellsList = new ArrayList<DefaultGraphCell>();

    /**
     * @param model ARD model.
     * @param arranger Arranger object.
     * @param graphNode Property from ARD graph selected for transformation.
     */
    public AddSplitDialog(ARDModel model, Arranger arranger, final GraphNode graphNode) {
        // Builds the whole panel, except the label strip, which is added later in showDialog
        // because createLabel needs the dialog to exist.
        this.model = model;
        this.arranger = arranger;
        this.graphNode = graphNode;
        setLayout(new BorderLayout());
        newAttributesNames = new ArrayList<List<String>>();
        newAttributesNames.add(new ArrayList<String>());
        newAttributesNames.add(new ArrayList<String>());
        createSplitPanel = new JPanel();
        createSplitPanel.setLayout(new BorderLayout());

        graphPanel = new JPanel();
        graphPanel.setLayout(new BorderLayout());
        JPanel graphButtonsPanel = new JPanel();
        JButton removeButton = new JButton("Remove");
        JButton cleanEdgesButton = new JButton("Clean edges");

        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeSelected();
            }
        });
        // Clean edges removes every drawn dependency at once, while Remove needs a selection.
        cleanEdgesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cleanEdges();
            }
        });
        graphButtonsPanel.add(removeButton);
        graphButtonsPanel.add(cleanEdgesButton);
        graphPanel.add(graphButtonsPanel, BorderLayout.SOUTH);
        // Only neighbours with no transform destinies in the model get a node; the others stay out
        // of the graph and so can't take part in new dependencies.
        ingoingPropertiesNodes = new ArrayList<GraphNode>();
        for (Property property : model.getIndependentProperties(graphNode.getProperty())) {
            if (model.getTransformDestinies(property).size() == 0) {
                GraphNode nodeToTransform = new GraphNode(property);
                ingoingPropertiesNodes.add(nodeToTransform);
            }
        }
        outgoingPropertiesNodes = new ArrayList<GraphNode>();
        for (Property property : model.getDependentProperties(graphNode.getProperty())) {
            if (model.getTransformDestinies(property).size() == 0) {
                GraphNode nodeToTransform = new GraphNode(property);
                outgoingPropertiesNodes.add(nodeToTransform);
            }
        }
        // Starts with two empty new properties, the least validateSplit accepts; the user fills
        // them with attributes and may add more.
        newPropertiesNodes = new ArrayList<GraphNode>();
        GraphNode node = new GraphNode(new Property(new ArrayList<Attribute>()));
        newPropertiesNodes.add(node);
        node = new GraphNode(new Property(new ArrayList<Attribute>()));
        newPropertiesNodes.add(node);
        newEdgesList = new ArrayList<DefaultEdge>();
        // Must run after the three node lists are filled, since it lays out cells from them and
        // creates graphScrollPane, which the next line adds.
        createSplitGraphScrollPane();
        graphPanel.add(graphScrollPane);
        JPanel middlePanel = new JPanel();
        attributesLeftPanel = new JPanel();
        attributesLeftPanel.setLayout(new BorderLayout());
        attributesLeftPanel.add(new JLabel("Attributes:"), BorderLayout.NORTH);
        oldAttributesList = new JList();
        // The left list starts with every attribute name of the split property.
        oldAttributesNames = graphNode.getProperty().getAttributesNames();
        oldAttributesList.setListData(oldAttributesNames.toArray());
        oldAttributesScrollPane = new JScrollPane(oldAttributesList);
        oldAttributesScrollPane.setPreferredSize(new Dimension(150, 200));
        oldAttributesScrollPane.setWheelScrollingEnabled(true);
        attributesLeftPanel.add(oldAttributesScrollPane);
        middlePanel.add(attributesLeftPanel);
        JPanel attributesButtonsPanel = new JPanel();
        attributesButtonsPanel.setLayout(new BorderLayout());
        // The two buttons move selected names between the pool on the left and the chosen new
        // property on the right.
        JButton addButton = new JButton(">>");
        JButton removeAttributesButton = new JButton("<<");
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addAttributes();
            }
        });
        removeAttributesButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeAttributes();
            }
        });
        attributesButtonsPanel.add(addButton, BorderLayout.NORTH);
        attributesButtonsPanel.add(new JLabel("   "));
        attributesButtonsPanel.add(removeAttributesButton, BorderLayout.SOUTH);
        middlePanel.add(attributesButtonsPanel);
        attributesRightPanel = new JPanel();
        attributesRightPanel.setLayout(new BorderLayout());
        attributesRightPanel.add(new JLabel("New property:"), BorderLayout.NORTH);
        newAttributesList = new JList();

        newAttributesScrollPane = new JScrollPane(newAttributesList);
        newAttributesScrollPane.setPreferredSize(new Dimension(150, 200));
        newAttributesScrollPane.setWheelScrollingEnabled(true);
        attributesRightPanel.add(newAttributesScrollPane);
        middlePanel.add(attributesRightPanel);
        // No new property is chosen at first, so the user must double-click one before >> or <<
        // does anything.
        newPropertyNumber = -1;

        JPanel southPanel = new JPanel();
        southPanel.setLayout(new FlowLayout());
        JButton btnCancel = new JButton("Cancel");
        // Cancel always closes and reports rejection; OK below closes only after validateSplit
        // passes, and otherwise the dialog stays open with an error shown.
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                ok = false;
                dialog.setVisible(false);
            }
        });
        JButton btnOK = new JButton("OK");
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (validateSplit()) {
                    ok = true;
                    dialog.setVisible(false);
                }
            }
        });
        southPanel.add(btnCancel);
        southPanel.add(btnOK);
        JPanel centerPanel = new JPanel();
        centerPanel.add(graphPanel);
        centerPanel.add(middlePanel);
        createSplitPanel.add(centerPanel);
        createSplitPanel.add(southPanel, BorderLayout.SOUTH);
        add(createSplitPanel);
        graphPanel.remove(graphScrollPane);
        graphPanel.add(graphScrollPane);
        validate();
    }

    /**
     * Shows dialog.
     *
     * @param title dialog title.
     * @return true if user accepted changes.
     */
    public boolean showDialog(String title) {
        // Resets the result, because only the OK and Cancel handlers set it while the modal dialog
        // is open.
        ok = false;
        // The dialog is modal, so setVisible(true) below blocks until a button hides it; the
        // throwaway owner frame is disposed afterwards.
        dialog = new JDialog(new JFrame(), title, true);
        int screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        dialog.getContentPane().add(this);
        // createLabel needs the panel already inside the dialog, since it adds the label strip to
        // this panel's parent and packs the dialog.
        createLabel("Label");
        dialog.pack();
        // Centers the dialog: on a 1920 by 1080 screen, an 800 by 600 dialog lands at 560, 240.
        dialog.setLocation((screenWidth - (int) dialog.getSize().getWidth()) / 2,
                (screenHeight - (int) dialog.getSize().getHeight()) / 2);
        dialog.setVisible(true);
        dialog.getOwner().dispose();
        return ok;
    }

    /**
     * @return list of new properties.
     */
    public List<Property> getNewProperties() {
        // Returns the properties of the new nodes in list order, including any added through the
        // popup; the result is meaningful once showDialog has returned true.
        List<Property> result = new ArrayList<Property>();
        for (GraphNode node : newPropertiesNodes) {
            result.add(node.getProperty());
        }
        return result;
    }

    /**
     * @return list of new dependencies.
     */
    public List<Dependency> getNewDependenciesList() {
        // Turns each drawn edge into a Dependency by matching its endpoints, by identity, with the
        // first child cell of every node. The source is looked up among ingoing and new nodes, and
        // the target among new and outgoing nodes. An edge whose two ends can't both be matched
        // this way is skipped. For an edge from independent property A to new property N1, source
        // becomes A and target N1, giving Dependency(A, N1).
        List<Dependency> result = new ArrayList<Dependency>();
        for (DefaultEdge edge : newEdgesList) {
            Property source = null;
            Property target = null;
            for (GraphNode node : ingoingPropertiesNodes) {
                if (edge.getSource() == node.getChildAt(0)) {
                    source = node.getProperty();
                }
            }
            for (GraphNode node : newPropertiesNodes) {
                if (edge.getSource() == node.getChildAt(0)) {
                    source = node.getProperty();
                }
                if (edge.getTarget() == node.getChildAt(0)) {
                    target = node.getProperty();
                }
            }
            for (GraphNode node : outgoingPropertiesNodes) {
                if (edge.getTarget() == node.getChildAt(0)) {
                    target = node.getProperty();
                }
            }
            if (source != null && target != null) {
                result.add(new Dependency(source, target));
            }
        }
        return result;
    }

    /**
     * Builds the initial graph. It runs a grid layout on a scratch graph only to learn each node's
     * size, places the three columns by hand, then inserts the cells into the graph that is shown.
     * It creates graphScrollPane but doesn't add it to any panel; the constructor does that.
     */
    private void createSplitGraphScrollPane() {

        cellsList = new ArrayList<DefaultGraphCell>();
        cellsList.addAll(ingoingPropertiesNodes);
        cellsList.addAll(newPropertiesNodes);
        cellsList.addAll(outgoingPropertiesNodes);
        DefaultGraphCell[] cells = new DefaultGraphCell[cellsList.size()];
        for (int i = 0; i < cellsList.size(); i++) {
            cells[i] = cellsList.get(i);
        }

        graph = new JGraph(new DefaultGraphModel());
        graph.getGraphLayoutCache().insert(cells);

        // The grid layout's bounds are written back to the cells through edit, so the width and
        // height read from each node below come from this pass.
        JGraphFacade facade = new JGraphFacade(graph);
        SimpleGridLayout simpleGridLayout = new SimpleGridLayout();
        simpleGridLayout.run(facade);
        Map nested = facade.createNestedMap(true, true);
        graph.getGraphLayoutCache().edit(nested);
        // Each column's height is its node heights plus a 100-pixel gap after each node, with the
        // trailing gap dropped. Two ingoing nodes 30 high give 30+100+30+100-100 = 160. With no
        // nodes the sum stays 0, which is not over 50, so nothing is subtracted.
        int maxWidthIngoing = 0;
        int maxWidthOutgoing = 0;
        int heightOfIngoing = 0;
        int heightOfOutgoing = 0;
        for (GraphNode graphNode : ingoingPropertiesNodes) {
            Rectangle2D rectangle = GraphConstants.getBounds(graphNode.getAttributes());
            if ((int) rectangle.getWidth() > maxWidthIngoing) {
                maxWidthIngoing = (int) rectangle.getWidth();
            }
            heightOfIngoing += (int) rectangle.getHeight();
            heightOfIngoing += 100;
        }
        if (heightOfIngoing > 50) {
            heightOfIngoing -= 100;
        }
        for (GraphNode graphNode : outgoingPropertiesNodes) {
            Rectangle2D rectangle = GraphConstants.getBounds(graphNode.getAttributes());
            if ((int) rectangle.getWidth() > maxWidthOutgoing) {
                maxWidthOutgoing = (int) rectangle.getWidth();
            }
            heightOfOutgoing += (int) rectangle.getHeight();
            heightOfOutgoing += 100;
        }
        if (heightOfOutgoing > 50) {
            heightOfOutgoing -= 100;
        }
        // maxHeight is the shared vertical center of all columns: at least 120, otherwise half of
        // the taller column plus 25. For the 160-high column above, (160+50)/2 = 105, so the
        // center stays 120.
        int maxHeight = 120;

        if ((heightOfIngoing + 50) / 2 > maxHeight) {
            maxHeight = (heightOfIngoing + 50) / 2;
        }

        if ((heightOfOutgoing + 50) / 2 > maxHeight) {
            maxHeight = (heightOfOutgoing + 50) / 2;
        }
        // Starts the column so it is centered on maxHeight: 120 - 160/2 = 40, so the two 30-high
        // nodes go at y 40 and 40+30+100 = 170. Every ingoing box is stretched to the widest one
        // so the column lines up.
        int firstHeightIngoing = maxHeight - (heightOfIngoing) / 2;

        for (GraphNode graphNode : ingoingPropertiesNodes) {
            Rectangle2D rectangle = new Rectangle2D.Double(50, firstHeightIngoing, maxWidthIngoing, GraphConstants
                    .getBounds(graphNode.getAttributes()).getHeight());
            GraphConstants.setBounds(graphNode.getAttributes(), rectangle);
            GraphConstants.setInset(graphNode.getAttributes(), 10);
            GraphConstants.setBorderColor(graphNode.getAttributes(), Color.LIGHT_GRAY);
            GraphConstants.setAutoSize(graphNode.getAttributes(), true);
            GraphConstants.setEditable(graphNode.getAttributes(), false);
            firstHeightIngoing += (int) GraphConstants.getBounds(graphNode.getAttributes()).getHeight();
            firstHeightIngoing += 100;
        }
        // New nodes start at maxHeight - 70, 100 pixels right of the ingoing column, as 30 by 20
        // boxes that auto-size to their content. With maxHeight 120, the two initial nodes sit at
        // y 50 and 50+20+100 = 170.
        int firstHeightNew = maxHeight - 70;

        for (GraphNode graphNode : newPropertiesNodes) {

            Rectangle2D rectangle = new Rectangle2D.Double(150 + maxWidthIngoing, firstHeightNew, 30, 20);
            GraphConstants.setBounds(graphNode.getAttributes(), rectangle);
            GraphConstants.setInset(graphNode.getAttributes(), 10);
            GraphConstants.setBorderColor(graphNode.getAttributes(), Color.BLACK);
            GraphConstants.setAutoSize(graphNode.getAttributes(), true);
            GraphConstants.setEditable(graphNode.getAttributes(), false);
            firstHeightNew += (int) GraphConstants.getBounds(graphNode.getAttributes()).getHeight();
            firstHeightNew += 100;
        }

        // The outgoing column is centered on maxHeight the same way as the ingoing one.
        int firstHeightOutgoing = maxHeight - (heightOfOutgoing) / 2;

        // outgoing column is placed to the right of the new properties column
        for (GraphNode graphNode : outgoingPropertiesNodes) {
            Rectangle2D rectangle = new Rectangle2D.Double(280 + maxWidthIngoing, firstHeightOutgoing,
                    maxWidthOutgoing, GraphConstants.getBounds(graphNode.getAttributes()).getHeight());
            GraphConstants.setBounds(graphNode.getAttributes(), rectangle);
            GraphConstants.setInset(graphNode.getAttributes(), 10);
            GraphConstants.setBorderColor(graphNode.getAttributes(), Color.LIGHT_GRAY);
            GraphConstants.setAutoSize(graphNode.getAttributes(), true);
            GraphConstants.setEditable(graphNode.getAttributes(), false);
            firstHeightOutgoing += (int) GraphConstants.getBounds(graphNode.getAttributes()).getHeight();
            firstHeightOutgoing += 100;
        }

        // Marks every cell selectable, so new properties and neighbours can be picked with a
        // click.
        for (DefaultGraphCell cell : cellsList) {
            GraphConstants.setSelectable(cell.getAttributes(), true);
        }

        DefaultGraphCell[] cells2 = new DefaultGraphCell[cellsList.size()];
        for (int i = 0; i < cellsList.size(); i++) {
            cells2[i] = cellsList.get(i);
        }

        // A second, fresh graph receives the positioned cells; the scratch graph used for sizing
        // is never shown or given listeners.
        graph = new JGraph(new DefaultGraphModel());
        graph.getGraphLayoutCache().insert(cells2);

        graph.validate();
        graph.repaint();
        graph.addMouseListener(new SplitMouseListener());
        graph.addKeyListener(new SplitKeyListener());
        graphScrollPane = new JScrollPane(graph);
        graphScrollPane.setPreferredSize(new Dimension(500, 500));
        graph.requestFocus();

    }

    /**
     * Drops all user-drawn edges at once. It removes them from cellsList, rebuilds the graph from
     * the remaining nodes, swaps the new scroll pane into graphPanel, and only then empties
     * newEdgesList. validate() is needed after the swap so the panel lays out the new component.
     */
    private void cleanEdges() {

        cellsList.removeAll(newEdgesList);
        DefaultGraphCell[] cells = new DefaultGraphCell[cellsList.size()];
        for (int i = 0; i < cellsList.size(); i++) {
            cells[i] = cellsList.get(i);
        }

        graph = new JGraph(new DefaultGraphModel());
        graph.getGraphLayoutCache().insert(cells);

        graph.validate();
        graph.repaint();
        graph.addMouseListener(new SplitMouseListener());
        graph.addKeyListener(new SplitKeyListener());
        graphPanel.remove(graphScrollPane);
        graphScrollPane = new JScrollPane(graph);
        graphScrollPane.setPreferredSize(new Dimension(500, 500));
        graphPanel.add(graphScrollPane);
        graph.requestFocus();
        validate();
        repaintGraph();

        // Emptying the list resets what getNewDependenciesList and validateSplit see; the graph
        // already shows no edges, since cellsList lost them above.
        newEdgesList = new ArrayList<DefaultEdge>();
        repaintGraph();

    }

    /**
     * Deletes the selected new properties and edges; both the Remove button and the Delete key
     * call it. Only new nodes are candidates, so selected neighbour nodes are ignored. Any edge
     * touching a removed node is removed too, so no dependency keeps a dangling end.
     */
    private void removeSelected() {
        List<GraphNode> nodesToRemove = new ArrayList<GraphNode>();
        for (GraphNode node : newPropertiesNodes) {
            if (graph.getSelectionModel().isCellSelected(node)) {
                nodesToRemove.add(node);
            }
        }
        List<DefaultEdge> edgesToRemove = new ArrayList<DefaultEdge>();
        for (DefaultEdge edge : newEdgesList) {
            if (graph.getSelectionModel().isCellSelected(edge)) {
                edgesToRemove.add(edge);
            }
            for (GraphNode nodeToRemove : nodesToRemove) {
                if ((edge.getSource() == nodeToRemove.getChildAt(0) || edge.getTarget() == nodeToRemove.getChildAt(0))
                        && !edgesToRemove.contains(edge)) {
                    edgesToRemove.add(edge);
                }

            }
        }
        // The all-removed check comes first: with two new nodes both selected, 2 - 2 = 0 and
        // nothing changes. Only after that is an empty selection reported.
        if (newPropertiesNodes.size() - nodesToRemove.size() <= 0) {
            JOptionPane.showMessageDialog(dialog, "You can not remove all new properties", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (edgesToRemove.size() == 0 && nodesToRemove.size() == 0) {
            JOptionPane.showMessageDialog(dialog, "Select node or edge to remove", "Error", JOptionPane.ERROR_MESSAGE);
            return;
        }

        newEdgesList.removeAll(edgesToRemove);

        // Attributes of removed properties go back to the unassigned pool, which is re-sorted
        // below.
        for (GraphNode nodeToRemove : nodesToRemove) {
            List<String> list = nodeToRemove.getProperty().getAttributesNames();
            oldAttributesNames.addAll(list);
        }
        newPropertiesNodes.removeAll(nodesToRemove);
        // The right list is emptied below, so no new property stays chosen.
        newPropertyNumber = -1;

        Collections.sort(oldAttributesNames);
        List<String> placeHolder = new ArrayList<String>();
        newAttributesList.setListData(placeHolder.toArray());
        attributesRightPanel.remove(newAttributesScrollPane);
        newAttributesScrollPane = new JScrollPane(newAttributesList);
        newAttributesScrollPane.setPreferredSize(new Dimension(150, 200));
        newAttributesScrollPane.setWheelScrollingEnabled(true);
        attributesRightPanel.add(newAttributesScrollPane);
        oldAttributesList.setListData(oldAttributesNames.toArray());
        attributesLeftPanel.remove(oldAttributesScrollPane);
        oldAttributesScrollPane = new JScrollPane(oldAttributesList);
        oldAttributesScrollPane.setPreferredSize(new Dimension(150, 200));
        oldAttributesScrollPane.setWheelScrollingEnabled(true);
        attributesLeftPanel.add(oldAttributesScrollPane);
        // cellsList must lose the same nodes and edges before the rebuild, or the fresh graph
        // would receive them again.
        cellsList.removeAll(nodesToRemove);
        cellsList.removeAll(edgesToRemove);

        // Clears the highlight and any pending Ctrl-click pick before the graph is rebuilt.
        markGraphNode(null);

        DefaultGraphCell[] cells = new DefaultGraphCell[cellsList.size()];
        for (int i = 0; i < cellsList.size(); i++) {
            cells[i] = cellsList.get(i);
        }

        graph = new JGraph(new DefaultGraphModel());
        graph.getGraphLayoutCache().insert(cells);
        graph.validate();
        graph.repaint();
        graph.addMouseListener(new SplitMouseListener());
        graph.addKeyListener(new SplitKeyListener());
        graphPanel.remove(graphScrollPane);
        graphScrollPane = new JScrollPane(graph);
        graphScrollPane.setPreferredSize(new Dimension(500, 500));
        graphPanel.add(graphScrollPane);
        graph.requestFocus();
        validate();
        repaintGraph();

    }

    /**
     * Replaces the hint strip above the panel. It adds to this panel's parent and packs the
     * dialog, so it may run only after showDialog has put the panel into the dialog. The previous
     * strip is removed first, so at most one is shown. An empty text shows the default 'Label'. A
     * non-empty text is replaced by the Delete hint whenever one of the user edges is selected in
     * the graph.
     */
    private void createLabel(String text) {
        if (labelPanel != null) {
            getParent().remove(labelPanel);
        }
        labelPanel = new JPanel();
        JLabel label = null;
        boolean selected = false;
        for (DefaultEdge edge : newEdgesList) {
            if (graph.getSelectionModel().isCellSelected(edge)) {
                selected = true;
                break;
            }
        }
        if (selected && text != "") {
            label = new JLabel("Press 'Delete' to remove selected edges");
        } else {
            if (text == "") {
                label = new JLabel("Label");
            } else {
                label = new JLabel(text);
            }
        }
        labelPanel.add(label);
        labelPanel.setBorder(BorderFactory.createEtchedBorder());
        getParent().add(labelPanel, BorderLayout.NORTH);
        // Packing after the swap resizes the dialog to fit the new strip; the dialog is then fixed
        // in size.
        dialog.pack();
        dialog.validate();
        dialog.setResizable(false);
    }

    /**
     * Paints every node white except toHighlight, which gets a green background. A null argument
     * paints all nodes white and also drops the pending Ctrl-click pick. Edges in cellsList are
     * skipped by the instanceof test.
     */
    private void markGraphNode(GraphNode toHighlight) {
        Map<GraphNode, Hashtable<Object, Object>> attributes = new Hashtable<GraphNode, Hashtable<Object, Object>>();
        Hashtable<Object, Object> defaultColor = new Hashtable<Object, Object>();
        GraphConstants.setBackground(defaultColor, Color.WHITE);
        GraphConstants.setGradientColor(defaultColor, Color.WHITE);
        GraphConstants.setOpaque(defaultColor, true);
        Hashtable<Object, Object> specialColor = new Hashtable<Object, Object>();
        GraphConstants.setBackground(specialColor, Color.GREEN);
        GraphConstants.setGradientColor(specialColor, Color.WHITE);
        GraphConstants.setOpaque(specialColor, true);
        if (toHighlight == null) {
            for (int i = 0; i < cellsList.size(); i++) {
                if (cellsList.get(i) instanceof GraphNode) {
                    attributes.put((GraphNode) cellsList.get(i), defaultColor);
                }
            }
            independentGraphNode = null;
        } else {
            for (int i = 0; i < cellsList.size(); i++) {
                if (cellsList.get(i) instanceof GraphNode) {
                    if (cellsList.get(i) == toHighlight) {
                        attributes.put((GraphNode) cellsList.get(i), specialColor);
                    } else {
                        attributes.put((GraphNode) cellsList.get(i), defaultColor);
                    }
                }
            }
        }
        // The edit goes through the layout cache, so the model applies the colors to the graph on
        // screen.
        graph.getGraphLayoutCache().edit(attributes, null, null, null);
        graph.repaint();
        validate();
    }

    /**
     * Moves the names selected in the left list into the chosen new property, or shows an error if
     * none is chosen. Names are trimmed before they are added and removed. The node then gets a
     * fresh Property built from the sorted names, and both lists are reloaded into new scroll
     * panes. For a property holding [b] and a selection of [a, c], the property becomes [a, b, c],
     * and a and c leave the pool.
     */
    private void addAttributes() {

        if (newPropertyNumber >= 0) {

            List<String> list = newPropertiesNodes.get(newPropertyNumber).getProperty().getAttributesNames();

            Object[] strArr = oldAttributesList.getSelectedValues();

            for (int j = 0; j < strArr.length; j++) {
                String s = (String) strArr[j];
                list.add(s.trim());
                oldAttributesNames.remove(s.trim());
            }

            Collections.sort(list);
            GraphNode node = newPropertiesNodes.get(newPropertyNumber);
            List<Attribute> attrs = new ArrayList<Attribute>();
            for (String s : list) {
                attrs.add(new Attribute(s));
            }
            node.setProperty(new Property(attrs));
            newAttributesList.setListData(list.toArray());
            attributesRightPanel.remove(newAttributesScrollPane);
            newAttributesScrollPane = new JScrollPane(newAttributesList);
            newAttributesScrollPane.setPreferredSize(new Dimension(150, 200));
            newAttributesScrollPane.setWheelScrollingEnabled(true);
            attributesRightPanel.add(newAttributesScrollPane);
            oldAttributesList.setListData(oldAttributesNames.toArray());
            attributesLeftPanel.remove(oldAttributesScrollPane);
            oldAttributesScrollPane = new JScrollPane(oldAttributesList);
            oldAttributesScrollPane.setPreferredSize(new Dimension(150, 200));
            oldAttributesScrollPane.setWheelScrollingEnabled(true);
            attributesLeftPanel.add(oldAttributesScrollPane);

            // Also clears highlights and any pending Ctrl-click pick.
            repaintGraph();
        } else {
            JOptionPane.showMessageDialog(dialog, "Select property", "Error", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Mirror of addAttributes: returns the names selected in the right list to the pool, rebuilds
     * the chosen property from what remains, and re-sorts both lists. Removing every name leaves
     * the property empty, which validateSplit later rejects.
     */
    private void removeAttributes() {
        if (newPropertyNumber >= 0) {

            List<String> list = newPropertiesNodes.get(newPropertyNumber).getProperty().getAttributesNames();
            Object[] strArr = newAttributesList.getSelectedValues();
            for (int j = 0; j < strArr.length; j++) {
                String s = (String) strArr[j];
                list.remove(s.trim());
                oldAttributesNames.add(s.trim());
            }

            Collections.sort(list);
            Collections.sort(oldAttributesNames);
            GraphNode node = newPropertiesNodes.get(newPropertyNumber);
            List<Attribute> attrs = new ArrayList<Attribute>();
            for (String s : list) {
                attrs.add(new Attribute(s));
            }
            node.setProperty(new Property(attrs));
            newAttributesList.setListData(list.toArray());
            attributesRightPanel.remove(newAttributesScrollPane);
            newAttributesScrollPane = new JScrollPane(newAttributesList);
            newAttributesScrollPane.setPreferredSize(new Dimension(150, 200));
            newAttributesScrollPane.setWheelScrollingEnabled(true);
            attributesRightPanel.add(newAttributesScrollPane);
            oldAttributesList.setListData(oldAttributesNames.toArray());
            attributesLeftPanel.remove(oldAttributesScrollPane);
            oldAttributesScrollPane = new JScrollPane(oldAttributesList);
            oldAttributesScrollPane.setPreferredSize(new Dimension(150, 200));
            oldAttributesScrollPane.setWheelScrollingEnabled(true);
            attributesLeftPanel.add(oldAttributesScrollPane);
            repaintGraph();
        } else {
            JOptionPane.showMessageDialog(dialog, "Select property", "Error", JOptionPane.ERROR_MESSAGE);
        }

    }

    /**
     * Redraws the graph without highlights; because markGraphNode(null) runs first, it also
     * cancels a pending Ctrl-click pick.
     */
    private void repaintGraph() {
        markGraphNode(null);
        graph.repaint();
        validate();
    }

    /**
     * Checks, in this order, that no attribute is left unassigned, that no new property is empty,
     * that there are at least two new properties, and that the drawn edges connect every new
     * property to the neighbours. The first failure shows its message and returns false, so OK
     * keeps the dialog open.
     */
    private boolean validateSplit() {
        if (oldAttributesNames.size() > 0) {
            JOptionPane.showMessageDialog(dialog, "Assign all attributes", "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        for (GraphNode node : newPropertiesNodes) {
            if (node.getProperty().getAttributes().size() == 0) {
                JOptionPane.showMessageDialog(dialog, "Some of new properties are empty", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        if (newPropertiesNodes.size() < 2) {
            JOptionPane.showMessageDialog(dialog, "You must create at least 2 new properties", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // Every new node must be reachable by following edges forward from the independent
        // neighbours. With ingoing A, new N1 and N2, and edges A to N1 and N1 to N2, the walk from
        // A reaches both and passes. The check is skipped when there are no ingoing nodes.
        if (ingoingPropertiesNodes.size() > 0) {
            List<GraphNode> passedNodes = new ArrayList<GraphNode>();
            for (GraphNode node : ingoingPropertiesNodes) {
                recurentConnectNode(node, passedNodes, true);
            }
            if (!passedNodes.containsAll(newPropertiesNodes)) {
                JOptionPane.showMessageDialog(dialog, "Created dependencies are not valid", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

        }
        // Likewise, every new node must be reachable by following edges backward from the
        // dependent neighbours. With outgoing B and edges N1 to N2 and N2 to B, the walk from B
        // reaches N2 and then N1.
        if (outgoingPropertiesNodes.size() > 0) {
            List<GraphNode> passedNodes = new ArrayList<GraphNode>();
            for (GraphNode node : outgoingPropertiesNodes) {
                recurentConnectNode(node, passedNodes, false);
            }
            if (!passedNodes.containsAll(newPropertiesNodes)) {
                JOptionPane.showMessageDialog(dialog, "Created dependencies are not valid", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }

        }

        return true;
    }

    /**
     * Depth-first walk over the drawn edges from node, adding each reached node to passedNodes.
     * With ingoing true it follows edges from source to target, otherwise from target to source. A
     * node already in passedNodes isn't entered again, which stops the recursion on cycles among
     * new properties. The walk may pass through nodes of any kind, since allNodes holds all three
     * lists.
     */
    private void recurentConnectNode(GraphNode node, List<GraphNode> passedNodes, boolean ingoing) {
        passedNodes.add(node);
        List<GraphNode> allNodes = new ArrayList<GraphNode>();
        allNodes.addAll(ingoingPropertiesNodes);
        allNodes.addAll(newPropertiesNodes);
        allNodes.addAll(outgoingPropertiesNodes);

        if (ingoing) {
            for (DefaultEdge edge : newEdgesList) {
                for (GraphNode others : allNodes) {
                    if (node.getChildAt(0) == edge.getSource() && others.getChildAt(0) == edge.getTarget()) {
                        if (!passedNodes.contains(others)) {
                            recurentConnectNode(others, passedNodes, ingoing);
                        }
                    }
                }
            }
        } else {
            for (DefaultEdge edge : newEdgesList) {
                for (GraphNode others : allNodes) {
                    if (node.getChildAt(0) == edge.getTarget() && others.getChildAt(0) == edge.getSource()) {
                        if (!passedNodes.contains(others)) {
                            recurentConnectNode(others, passedNodes, ingoing);
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds a directed edge from source to target unless the pair is already joined in either
     * direction, so two nodes share at most one edge. Edges attach to each node's first child
     * cell. After adding, the graph is rebuilt from cellsList, as in the other edits.
     */
    private void addNewEdge(GraphNode source, GraphNode target) {
        boolean exists = false;

        for (DefaultEdge edge : newEdgesList) {
            if (edge.getSource() == source.getChildAt(0) && edge.getTarget() == target.getChildAt(0)) {
                exists = true;
                break;
            }
            if (edge.getSource() == target.getChildAt(0) && edge.getTarget() == source.getChildAt(0)) {
                exists = true;
                break;
            }
        }

        if (!exists) {
            DefaultEdge edge = new DefaultEdge();
            edge.setSource(source.getChildAt(0));
            edge.setTarget(target.getChildAt(0));

            GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_CLASSIC);
            GraphConstants.setEndFill(edge.getAttributes(), true);
            GraphConstants.setLineColor(edge.getAttributes(), Color.BLACK);
            newEdgesList.add(edge);
            // Resetting the marks here also clears the pending pick, so the next Ctrl-click starts
            // a new pair.
            markGraphNode(null);
            // Removing and then re-adding all edges keeps each edge once and places edges after
            // all nodes in cellsList.
            cellsList.removeAll(newEdgesList);
            cellsList.addAll(newEdgesList);

            DefaultGraphCell[] cells = new DefaultGraphCell[cellsList.size()];
            for (int i = 0; i < cellsList.size(); i++) {
                cells[i] = cellsList.get(i);
            }

            // Each rebuild makes a new JGraph and model, so listeners must be attached again and
            // the old scroll pane replaced; any selection in the old graph is lost.
            graph = new JGraph(new DefaultGraphModel());
            graph.getGraphLayoutCache().insert(cells);
            graph.validate();
            graph.repaint();
            graph.addMouseListener(new SplitMouseListener());
            graph.addKeyListener(new SplitKeyListener());
            graphPanel.remove(graphScrollPane);
            graphScrollPane = new JScrollPane(graph);
            graphScrollPane.setPreferredSize(new Dimension(500, 500));
            graphPanel.add(graphScrollPane);
            graph.requestFocus();
            validate();
        }
    }

    /**
     * Popup action that adds an empty new property centered on the right-click point. The 30 by 20
     * box starts 15 left of and 10 above that point, so a click at 200, 100 gives a box at 185,
     * 90. The node is appended to both newPropertiesNodes and cellsList before the graph is
     * rebuilt.
     */
    private class AddPropertyAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        private Point point = null;

        public AddPropertyAction(Point point) {
            this.point = point;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            GraphNode droppedNode = new GraphNode(new Property(new ArrayList<Attribute>()));
            newPropertiesNodes.add(droppedNode);
            cellsList.add(droppedNode);

            DefaultGraphCell[] cells = new DefaultGraphCell[cellsList.size()];
            for (int i = 0; i < cellsList.size(); i++) {
                cells[i] = cellsList.get(i);
            }

            // The attributes are set before the insert below, so the fresh graph draws the node at
            // this place.
            Rectangle2D rectangle = new Rectangle2D.Double(point.getX() - 15, point.getY() - 10, 30, 20);
            GraphConstants.setBounds(droppedNode.getAttributes(), rectangle);
            GraphConstants.setInset(droppedNode.getAttributes(), 10);
            GraphConstants.setBorderColor(droppedNode.getAttributes(), Color.BLACK);
            GraphConstants.setAutoSize(droppedNode.getAttributes(), true);
            GraphConstants.setEditable(droppedNode.getAttributes(), false);

            graph = new JGraph(new DefaultGraphModel());
            graph.getGraphLayoutCache().insert(cells);
            graph.validate();
            graph.repaint();
            graph.addMouseListener(new SplitMouseListener());
            graph.addKeyListener(new SplitKeyListener());
            graphPanel.remove(graphScrollPane);
            graphScrollPane = new JScrollPane(graph);
            graphScrollPane.setPreferredSize(new Dimension(500, 500));
            graphPanel.add(graphScrollPane);
            graph.requestFocus();
            validate();

        }
    }

    /**
     * Handles all mouse interaction with the graph; a new instance is attached to each rebuilt
     * graph.
     */
    private class SplitMouseListener extends MouseAdapter {
        /**
         * Left button: a double-click without Ctrl on a new property chooses it for attribute
         * transfer and marks it red. If that node is already marked, the click clears its marking
         * and empties the right list instead. Ctrl on any node builds a dependency pair, and a
         * press off the nodes clears every choice. Right button on empty space opens the Add
         * property popup.
         */
        @Override
        public void mousePressed(MouseEvent e) {
            if (e.getButton() == MouseEvent.BUTTON1) {
                Object cell = graph.getFirstCellForLocation(e.getX(), e.getY());
                if (cell != null && cell instanceof GraphNode) {
                    GraphNode node = (GraphNode) cell;
                    if (newPropertiesNodes.contains(node) && e.getClickCount() == 2 && !e.isControlDown()) {
                        markGraphNode(null);
                        // Loads the node's attributes into the right list; the loop below then
                        // toggles its red border and clears the others.
                        newPropertyNumber = newPropertiesNodes.indexOf(node);
                        List<String> list = node.getProperty().getAttributesNames();
                        newAttributesList.setListData(list.toArray());
                        attributesRightPanel.remove(newAttributesScrollPane);
                        newAttributesScrollPane = new JScrollPane(newAttributesList);
                        newAttributesScrollPane.setPreferredSize(new Dimension(150, 200));
                        newAttributesScrollPane.setWheelScrollingEnabled(true);
                        attributesRightPanel.add(newAttributesScrollPane);

                        Map<GraphNode, Hashtable<Object, Object>> attributes =
                                new Hashtable<GraphNode, Hashtable<Object, Object>>();
                        Hashtable<Object, Object> defaultColor = new Hashtable<Object, Object>();
                        GraphConstants.setInset(defaultColor, 10);
                        GraphConstants.setBorderColor(defaultColor, Color.BLACK);
                        GraphConstants.setAutoSize(defaultColor, true);
                        Hashtable<Object, Object> specialColor = new Hashtable<Object, Object>();
                        GraphConstants.setInset(specialColor, 10);
                        GraphConstants.setBorderColor(specialColor, Color.RED);
                        GraphConstants.setAutoSize(specialColor, true);
                        for (GraphNode others : newPropertiesNodes) {
                            if (others != node) {
                                others.setSelected(false);
                                attributes.put(others, defaultColor);
                            } else {
                                if (node.isSelected()) {
                                    attributesRightPanel.remove(newAttributesScrollPane);
                                    newAttributesScrollPane = new JScrollPane(new JList());
                                    newAttributesScrollPane.setPreferredSize(new Dimension(150, 200));
                                    newAttributesScrollPane.setWheelScrollingEnabled(true);
                                    attributesRightPanel.add(newAttributesScrollPane);
                                    validate();
                                    others.setSelected(false);
                                    attributes.put(others, defaultColor);
                                } else {
                                    others.setSelected(true);
                                    attributes.put(others, specialColor);
                                }
                            }

                        }
                        graph.getGraphLayoutCache().edit(attributes, null, null, null);
                        graph.requestFocus();
                        validate();

                    }
                    // Ctrl first clears the marking of all new properties and empties the right
                    // list, then handles the pair.
                    if (e.isControlDown()) {
                        Map<GraphNode, Hashtable<Object, Object>> attributes =
                                new Hashtable<GraphNode, Hashtable<Object, Object>>();
                        Hashtable<Object, Object> defaultColor = new Hashtable<Object, Object>();
                        GraphConstants.setInset(defaultColor, 10);
                        GraphConstants.setBorderColor(defaultColor, Color.BLACK);
                        GraphConstants.setAutoSize(defaultColor, true);
                        for (GraphNode others : newPropertiesNodes) {
                            others.setSelected(false);
                            attributes.put(others, defaultColor);
                            attributesRightPanel.remove(newAttributesScrollPane);
                            newAttributesScrollPane = new JScrollPane(new JList());
                            newAttributesScrollPane.setPreferredSize(new Dimension(150, 200));
                            newAttributesScrollPane.setWheelScrollingEnabled(true);
                            attributesRightPanel.add(newAttributesScrollPane);
                            validate();
                        }
                        graph.getGraphLayoutCache().edit(attributes, null, null, null);
                        // The first Ctrl-click remembers the node, paints it green and clears the
                        // graph selection; the second uses the stored node, with the direction
                        // chosen as described below.
                        if (independentGraphNode == null) {
                            independentGraphNode = node;
                            markGraphNode(node);
                            graph.getSelectionModel().clearSelection();
                            createLabel("'Ctrl' + select second property");
                        } else {
                            // The direction is set by kind, not click order: ingoing to new, new
                            // to outgoing, and new to new from first to second click. Any other
                            // pair, such as a new property with itself, adds nothing.
                            if (ingoingPropertiesNodes.contains(independentGraphNode)) {
                                if (newPropertiesNodes.contains(node)) {
                                    addNewEdge(independentGraphNode, node);

                                }
                            } else {
                                if (newPropertiesNodes.contains(independentGraphNode)) {
                                    if (ingoingPropertiesNodes.contains(node)) {
                                        addNewEdge(node, independentGraphNode);
                                    } else {
                                        if (outgoingPropertiesNodes.contains(node)) {
                                            addNewEdge(independentGraphNode, node);
                                        } else {
                                            if (newPropertiesNodes.contains(node) && node != independentGraphNode) {
                                                addNewEdge(independentGraphNode, node);
                                            }
                                        }

                                    }
                                } else {
                                    if (outgoingPropertiesNodes.contains(independentGraphNode)) {
                                        if (newPropertiesNodes.contains(node)) {
                                            addNewEdge(node, independentGraphNode);

                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A press on empty space or on an edge unchooses any new property, clears
                    // highlights and the pending pick, and empties the right list.
                    newPropertyNumber = -1;
                    markGraphNode(null);
                    Map<GraphNode, Hashtable<Object, Object>> attributes =
                            new Hashtable<GraphNode, Hashtable<Object, Object>>();
                    Hashtable<Object, Object> defaultColor = new Hashtable<Object, Object>();
                    GraphConstants.setInset(defaultColor, 10);
                    GraphConstants.setBorderColor(defaultColor, Color.BLACK);
                    GraphConstants.setAutoSize(defaultColor, true);
                    for (GraphNode others : newPropertiesNodes) {
                        others.setSelected(false);
                        attributes.put(others, defaultColor);
                    }
                    attributesRightPanel.remove(newAttributesScrollPane);
                    newAttributesScrollPane = new JScrollPane(new JList());
                    newAttributesScrollPane.setPreferredSize(new Dimension(150, 200));
                    newAttributesScrollPane.setWheelScrollingEnabled(true);
                    attributesRightPanel.add(newAttributesScrollPane);
                    validate();
                    graph.getGraphLayoutCache().edit(attributes, null, null, null);
                    createLabel("'Ctrl' + click to add dependency");

                }
                graph.requestFocus();
            }
            // Right-click opens the popup only over empty space; the press point becomes the new
            // node's center.
            if (e.getButton() == MouseEvent.BUTTON3) {
                Object cell = graph.getFirstCellForLocation(e.getX(), e.getY());
                if (cell == null) {
                    JPopupMenu popup = new JPopupMenu();
                    JMenuItem addPropertyItem = new JMenuItem("Add property");
                    addPropertyItem.setMnemonic('A');
                    addPropertyItem.addActionListener(new AddPropertyAction(e.getPoint()));
                    addPropertyItem.setIcon(arranger.getIcon("add_property"));
                    popup.add(addPropertyItem);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }

        /**
         * Shows the dependency hint when the pointer enters the graph, and gives the graph focus
         * so the Delete key reaches SplitKeyListener.
         */
        @Override
        public void mouseEntered(MouseEvent e) {
            createLabel("'Ctrl' + click to add dependency");
            graph.requestFocus();
        }

        /**
         * Leaving the graph cancels a pending Ctrl-click pick and restores the default label.
         */
        @Override
        public void mouseExited(MouseEvent e) {
            independentGraphNode = null;
            createLabel("");
            markGraphNode(null);
            graph.requestFocus(false);
        }
    }

    /**
     * Delete in the graph does the same as the Remove button; it fires only while the graph has
     * focus, which the mouse handlers request.
     */
    private class SplitKeyListener extends KeyAdapter {

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                removeSelected();
            }
        }
    }

}
