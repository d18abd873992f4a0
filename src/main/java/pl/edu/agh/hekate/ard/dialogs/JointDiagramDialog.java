/*
 * Builds a read-only picture of the whole model: one box per property, a gray dashed arrow for
 * each transform and a black filled arrow for each dependency, all laid out by a hierarchical
 * layout. Everything is built once in the constructor from the model of the given main frame, so
 * model changes made while the dialog is open do not appear in it. Edges find their end boxes
 * through a map from property to node, and any edge whose end is not a listed property is dropped.
 * showDialog wraps the panel in a modal dialog and returns only once the dialog is hidden.
 */
package pl.edu.agh.hekate.ard.dialogs;

import cds.jlow.client.graph.GraphJ;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.hierarchical.JGraphHierarchicalLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;

import pl.edu.agh.hekate.ard.ARDModel;
import pl.edu.agh.hekate.ard.Dependency;
import pl.edu.agh.hekate.ard.GraphNode;
import pl.edu.agh.hekate.ard.MainFrame;
import pl.edu.agh.hekate.ard.Property;
import pl.edu.agh.hekate.ard.Transform;

/**
 * Read-only diagram of every property of the model, joining the TPH transforms (gray, dashed) and
 * the ARD dependencies (black, arrow) in one graph.
 */
public class JointDiagramDialog extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * True only when Close closed the dialog.
     */
    private boolean ok;

    private JDialog dialog;

    private JGraph graph;

    /**
     * @param mainFrame main frame, source of the model.
     */
    public JointDiagramDialog(MainFrame mainFrame) {
        ARDModel model = mainFrame.getModel();
        setLayout(new BorderLayout());

        List<DefaultGraphCell> cellsList = new ArrayList<DefaultGraphCell>();
        // Filled from the property list before any edge is made, so both edge loops can look up
        // the box of each end by its property.
        Map<Property, GraphNode> nodes = new HashMap<Property, GraphNode>();

        for (Property property : model.getPropertiesList()) {
            GraphNode node = new GraphNode(property);
            // An empty rectangle plus auto-size lets each box grow to fit its label; its position
            // comes from the layout further down.
            GraphConstants.setBounds(node.getAttributes(), new Rectangle2D.Double());
            GraphConstants.setAutoSize(node.getAttributes(), true);
            GraphConstants.setInset(node.getAttributes(), 10);
            GraphConstants.setBorderColor(node.getAttributes(), Color.BLACK);
            GraphConstants.setBackground(node.getAttributes(), Color.WHITE);
            GraphConstants.setOpaque(node.getAttributes(), true);
            // Boxes can be neither edited nor selected, so the user can only look at the diagram.
            GraphConstants.setEditable(node.getAttributes(), false);
            GraphConstants.setSelectable(node.getAttributes(), false);
            nodes.put(property, node);
            cellsList.add(node);
        }

        // TPH transforms: gray dashed lines
        for (Transform transform : model.getTransformsList()) {
            GraphNode source = nodes.get(transform.getSource());
            GraphNode target = nodes.get(transform.getDestiny());
            // A transform whose source or destiny is not among the model's properties is skipped
            // instead of being drawn with a loose end.
            if (source == null || target == null) {
                continue;
            }
            DefaultEdge edge = new DefaultEdge();
            // Both ends are joined to the first child of each box, not to the box itself; the
            // dependency loop does the same, so both kinds of edge attach the same way.
            edge.setSource(source.getChildAt(0));
            edge.setTarget(target.getChildAt(0));
            GraphConstants.setLineColor(edge.getAttributes(), Color.GRAY);
            // Five pixels drawn, then five left blank, is what sets transforms apart from the
            // solid dependency lines.
            GraphConstants.setDashPattern(edge.getAttributes(), new float[] { 5, 5 });
            GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_SIMPLE);
            GraphConstants.setSelectable(edge.getAttributes(), false);
            cellsList.add(edge);
        }

        // ARD dependencies: black lines with a filled arrow
        for (Dependency dependency : model.getDependenciesList()) {
            GraphNode source = nodes.get(dependency.getIndependent());
            GraphNode target = nodes.get(dependency.getDependent());
            // Same rule as for transforms: a dependency with an end outside the property list is
            // not drawn.
            if (source == null || target == null) {
                continue;
            }
            DefaultEdge edge = new DefaultEdge();
            edge.setSource(source.getChildAt(0));
            edge.setTarget(target.getChildAt(0));
            GraphConstants.setLineColor(edge.getAttributes(), Color.BLACK);
            GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_CLASSIC);
            GraphConstants.setEndFill(edge.getAttributes(), true);
            GraphConstants.setSelectable(edge.getAttributes(), false);
            cellsList.add(edge);
        }

        // Cells keep their order: property boxes first, then transform edges, then dependency
        // edges.
        DefaultGraphCell[] cells = cellsList.toArray(new DefaultGraphCell[cellsList.size()]);

        graph = new JGraph(new DefaultGraphModel());
        graph.setEditable(false);
        // Cells stay movable for the layout; the graph itself refuses moves.
        graph.setMoveable(false);
        // The cells must be in the graph before the layout runs, because the facade below reads
        // them from the graph.
        graph.getGraphLayoutCache().insert(cells);

        // An empty model gives an empty diagram; the layout is not run on zero cells.
        if (cells.length > 0) {
            JGraphFacade facade = new JGraphFacade(graph);
            facade.setDirected(true);
            // Boxes with no edge at all are laid out too, so a property with neither transform nor
            // dependency still gets its own place.
            facade.setIgnoresUnconnectedCells(false);
            new JGraphHierarchicalLayout().run(facade);
            // The layout only computes positions inside the facade; this nested map writes them
            // back into the graph's cells.
            graph.getGraphLayoutCache().edit(facade.createNestedMap(true, true));
            // Called with every cell and an offset of 50, 50 only after the layout has placed
            // them.
            GraphJ.move(graph, cells, 50, 50);
        }

        JScrollPane scrollPane = new JScrollPane(graph);
        // Preferred size that pack uses for the diagram area; a larger diagram scrolls inside it.
        scrollPane.setPreferredSize(new Dimension(600, 500));
        add(scrollPane, BorderLayout.CENTER);

        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(new JLabel("Gray dashed line: TPH transform.   Black arrow: ARD dependency."),
                BorderLayout.CENTER);
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new FlowLayout());
        JButton btnClose = new JButton("Close");
        btnClose.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The only place that sets ok to true, so showDialog returns false when the window
                // is closed any other way.
                ok = true;
                dialog.setVisible(false);
            }
        });
        buttonsPanel.add(btnClose);
        southPanel.add(buttonsPanel, BorderLayout.EAST);
        add(southPanel, BorderLayout.SOUTH);
    }

    /**
     * Shows dialog.
     *
     * @param title dialog title.
     * @return true if the dialog was closed with Close.
     */
    public boolean showDialog(String title) {
        // Same modal pattern as the other dialogs: reset the flag, block in setVisible(true), then
        // dispose the owner frame together with the dialog.
        ok = false;
        dialog = new JDialog(new JFrame(), title, true);
        int screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
        int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
        dialog.getContentPane().add(this);
        dialog.pack();
        dialog.setLocation((screenWidth - dialog.getWidth()) / 2, (screenHeight - dialog.getHeight()) / 2);
        dialog.setVisible(true);
        dialog.getOwner().dispose();
        return ok;
    }

}
