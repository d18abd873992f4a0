/*
 * Builds and maintains two JGraph diagrams, each with its own toolbar, and places each in its own
 * panel. The ARD diagram draws the nodes held in ardGraphNodes, with an arrow for every pair the
 * model reports as an allowed dependency. The TPH diagram draws every model property, with an
 * arrow to each of its transform destinies. Each diagram is rebuilt by a create method (new graph,
 * cells, layout, shift) and then styled by a repaint method, which also swaps the graph into a new
 * scroll pane; the refresh methods run the two in that order. Rotate, distance and layout calls
 * only store settings that the next create uses, while marking, rolling and unrolling edit node
 * lists and selection flags before refreshing or repainting.
 */
package pl.edu.agh.hekate.ard;

import cds.jlow.client.graph.GraphJ;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.JGraphLayout;
import com.jgraph.layout.hierarchical.JGraphHierarchicalLayout;
import com.jgraph.layout.organic.JGraphFastOrganicLayout;
import com.jgraph.layout.tree.JGraphTreeLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

import pl.edu.agh.hekate.ard.actions.ChangeNodesDistanceAction;
import pl.edu.agh.hekate.ard.actions.LayoutTypeChangeAction;
import pl.edu.agh.hekate.ard.actions.OptimizeDiagramSizeAction;
import pl.edu.agh.hekate.ard.actions.RotateGraphAction;
import pl.edu.agh.hekate.ard.actions.ZoomGraphAction;

public class ARDViewImpl implements ARDView {

	/**
	 * Source of properties, transforms, attributes and dependencies; both create methods, the
	 * marking and rolling methods, and the Prolog export query it.
	 */
	private ARDModel model = null;
	private PersistenceManager persistenceManager = null;
	/**
	 * Holds colours, node distances and display flags. The change-distance methods write to it and
	 * the create and repaint methods read it.
	 */
	private Arranger arranger = null;
	
	private JPanel ardPanel;
	private JPanel tphPanel;
	
	private JScrollPane ardScrollPane;
	private JScrollPane tphScrollPane;
	
	/**
	 * Replaced with a new DefaultGraphModel on every create call, together with the JGraph built
	 * on it.
	 */
	private GraphModel ardGraphModel;
	private GraphModel tphGraphModel;
	
	private JGraph ardGraph;
	private JGraph tphGraph;
	
	/**
	 * Nodes the ARD diagram shows. Their order fixes the order of the first entries of ardCells,
	 * and createARDGraph depends on that to find the right port for each edge end.
	 */
	private ArrayList<GraphNode> ardGraphNodes;
	/**
	 * Replaced by a new list each time createTPHGraph runs with at least one property; the marking
	 * methods search it by property identity.
	 */
	private ArrayList<GraphNode> tphGraphNodes;
	
	/**
	 * Scales are kept here as well as on the graphs because the create methods build a new JGraph
	 * and must reapply them; zoom keeps them between 0.1 and 1.
	 */
	private double ardScale;
	private double tphScale;
	
	/**
	 * Cells of the last built graph, nodes first and edges after them; the repaint methods walk
	 * these arrays to choose each cell's style.
	 */
	private DefaultGraphCell[] ardCells = null;
	private DefaultGraphCell[] tphCells = null;
	
	/**
	 * A SwingConstants direction, cycled by the rotate methods and passed to the layout only at
	 * the next create.
	 */
	private int ardOrientation;
	private LayoutType ardLayout;
	
	private int tphOrientation;
	private LayoutType tphLayout;
	
	/**
	 * Property picked by the first of two clicks in selectProperty; the repaint draws its ARD node
	 * with the focused style until a dependency is added or the selection is cleared.
	 */
	private Property selectedProperty = null;
	
	/* Parent component */
	private JFrame mainFrame = null;
	
	
	/**
	 * Constructor
	 */
	public ARDViewImpl(ARDModel model, PersistenceManager persistenceManager, JFrame mainFrame) {
	
		this.model = model;
		this.persistenceManager = persistenceManager;
		this.mainFrame = mainFrame;
		
		ardGraphNodes = new ArrayList<GraphNode>();
		tphGraphNodes = new ArrayList<GraphNode>();
		
		ardPanel = new JPanel(new BorderLayout());
		tphPanel = new JPanel(new BorderLayout());
		
		// Arranger for persistent painting information
		arranger = new ArrangerImpl();
		
		// Defaults: both diagrams start as tree layouts at scale 1, the ARD laid out toward WEST
		// and the TPH toward NORTH.
		ardLayout = LayoutType.TREE_LAYOUT;
		ardOrientation = SwingConstants.WEST;
		
		tphLayout = LayoutType.TREE_LAYOUT;
		tphOrientation = SwingConstants.NORTH;
		
		ardScale = 1;
		tphScale = 1;
		
		ardCells = new DefaultGraphCell[0];
		tphCells = new DefaultGraphCell[0];
		
		// Fill the panels by its components - ARD components
		JPanel ardToolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		JToolBar ardLayoutBar = new JToolBar();
		// Each action gets the diagram tag, here "ARD", and this view, to which it calls back.
		LayoutTypeChangeAction ardTreeAction = new LayoutTypeChangeAction("Tree layout", arranger.getIcon("tree_layout"), "ARD", LayoutType.TREE_LAYOUT, this);
		LayoutTypeChangeAction ardOrganicAction = new LayoutTypeChangeAction("Organic layout", arranger.getIcon("organic_layout"), "ARD", LayoutType.ORGANIC_LAYOUT, this);
		ardLayoutBar.add(ardTreeAction);
		ardLayoutBar.add(ardOrganicAction);
		ardLayoutBar.setOrientation(SwingConstants.HORIZONTAL);
		ardLayoutBar.setName("ARD layout");
		ardToolPanel.add(ardLayoutBar);
		
		JToolBar ardRotateBar = new JToolBar();
		RotateGraphAction ardRotateRightAction = new RotateGraphAction("Rotate right", arranger.getIcon("rotate_right"), "ARD", true, this);
		ardRotateBar.add(new RotateGraphAction("Rotate left", arranger.getIcon("rotate_left"), "ARD", false, this));
		ardRotateBar.add(ardRotateRightAction);
		ardRotateBar.setOrientation(SwingConstants.HORIZONTAL);
		ardRotateBar.setName("Rotate ARD");
		ardToolPanel.add(ardRotateBar);
		
		JToolBar ardZoomBar = new JToolBar();
		ZoomGraphAction ardZoomInAction = new ZoomGraphAction("Zoom in", arranger.getIcon("zoom_in"), "ARD", true, this);
		ZoomGraphAction ardZoomOutAction = new ZoomGraphAction("Zoom out", arranger.getIcon("zoom_out"), "ARD", false, this);
		ardZoomBar.add(ardZoomInAction);
		ardZoomBar.add(ardZoomOutAction);
		ardZoomBar.setOrientation(SwingConstants.HORIZONTAL);
		ardZoomBar.setName("Zoom ARD");
		ardToolPanel.add(ardZoomBar);
		
		JToolBar ardDistanceBar = new JToolBar();
		// ARD "level distance" buttons pass "horizontal", which changeARDNodesDistance maps to the
		// arranger's horizontal distance, used as inter-rank spacing; "nodes distance" passes
		// "vertical", used as intra-rank spacing.
		ChangeNodesDistanceAction ardIncreaseLevelAction = new ChangeNodesDistanceAction("Increase level distance", arranger.getIcon("increase_horizontal_distance"), "ARD", "horizontal", true, this);
		ChangeNodesDistanceAction ardDecreaseLevelAction = new ChangeNodesDistanceAction("Decrease level distance", arranger.getIcon("decrease_horizontal_distance"), "ARD", "horizontal", false, this);
		ChangeNodesDistanceAction ardIncreaseNodesAction = new ChangeNodesDistanceAction("Increase nodes distance", arranger.getIcon("increase_vertical_distance"), "ARD", "vertical", true, this);
		ChangeNodesDistanceAction ardDecreaseNodesAction = new ChangeNodesDistanceAction("Decrease nodes distance", arranger.getIcon("decrease_vertical_distance"), "ARD", "vertical", false, this);
		ardDistanceBar.add(ardIncreaseLevelAction);
		ardDistanceBar.add(ardDecreaseLevelAction);
		ardDistanceBar.add(ardIncreaseNodesAction);
		ardDistanceBar.add(ardDecreaseNodesAction);
		ardDistanceBar.setOrientation(SwingConstants.HORIZONTAL);
		ardDistanceBar.setName("Change ARD level distance");
		ardToolPanel.add(ardDistanceBar);
		
		JToolBar ardOptimizeBar = new JToolBar();
		ardOptimizeBar.add(new OptimizeDiagramSizeAction("Optimize ARD diagram size", arranger.getIcon("optimize_graph_size"), "ARD", this));
		ardOptimizeBar.setOrientation(SwingConstants.HORIZONTAL);
		ardOptimizeBar.setName("Optimize ARD diagram size");
		ardToolPanel.add(ardOptimizeBar);
		
		ardPanel.add(ardToolPanel, BorderLayout.NORTH);
		
		// Fill the panels by its components - TPH components
		JPanel tphToolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		JToolBar tphLayoutBar = new JToolBar();
		LayoutTypeChangeAction tphTreeAction = new LayoutTypeChangeAction("Tree layout", arranger.getIcon("tree_layout"), "TPH", LayoutType.TREE_LAYOUT, this);
		LayoutTypeChangeAction tphOrganicAction = new LayoutTypeChangeAction("Organic layout", arranger.getIcon("organic_layout"), "TPH", LayoutType.ORGANIC_LAYOUT, this);
		tphLayoutBar.add(tphTreeAction);
		tphLayoutBar.add(tphOrganicAction);
		tphLayoutBar.setOrientation(SwingConstants.HORIZONTAL);
		tphLayoutBar.setName("TPH layout");
		tphToolPanel.add(tphLayoutBar);
		
		JToolBar tphRotateBar = new JToolBar();
		RotateGraphAction tphRotateRightAction = new RotateGraphAction("Rotate right", arranger.getIcon("rotate_right"), "TPH", true, this);
		tphRotateBar.add(new RotateGraphAction("Rotate left", arranger.getIcon("rotate_left"), "TPH", false, this));
		tphRotateBar.add(tphRotateRightAction);
		tphRotateBar.setOrientation(SwingConstants.HORIZONTAL);
		tphRotateBar.setName("Rotate TPH");
		tphToolPanel.add(tphRotateBar);
		
		JToolBar tphZoomBar = new JToolBar();
		ZoomGraphAction tphZoomInAction = new ZoomGraphAction("Zoom in", arranger.getIcon("zoom_in"), "TPH", true, this);
		ZoomGraphAction tphZoomOutAction = new ZoomGraphAction("Zoom out", arranger.getIcon("zoom_out"), "TPH", false, this);
		tphZoomBar.add(tphZoomInAction);
		tphZoomBar.add(tphZoomOutAction);
		tphZoomBar.setOrientation(SwingConstants.HORIZONTAL);
		tphZoomBar.setName("Zoom TPH");
		tphToolPanel.add(tphZoomBar);
		
		JToolBar tphDistanceBar = new JToolBar();
		// For TPH the mapping is the other way round: "nodes distance" passes "horizontal", used
		// as the tree layout's node distance, and "level distance" passes "vertical", used as its
		// level distance.
		ChangeNodesDistanceAction tphIncreaseNodesAction = new ChangeNodesDistanceAction("Increase nodes distance", arranger.getIcon("increase_horizontal_distance"), "TPH", "horizontal", true, this);
		ChangeNodesDistanceAction tphDecreaseNodesAction = new ChangeNodesDistanceAction("Decrease nodes distance", arranger.getIcon("decrease_horizontal_distance"), "TPH", "horizontal", false, this);
		ChangeNodesDistanceAction tphIncreaseLevelAction = new ChangeNodesDistanceAction("Increase level distance", arranger.getIcon("increase_vertical_distance"), "TPH", "vertical", true, this);
		ChangeNodesDistanceAction tphDecreaseLevelAction = new ChangeNodesDistanceAction("Decrease level distance", arranger.getIcon("decrease_vertical_distance"), "TPH", "vertical", false, this);
		tphDistanceBar.add(tphIncreaseNodesAction);
		tphDistanceBar.add(tphDecreaseNodesAction);
		tphDistanceBar.add(tphIncreaseLevelAction);
		tphDistanceBar.add(tphDecreaseLevelAction);
		tphDistanceBar.setOrientation(SwingConstants.HORIZONTAL);
		tphDistanceBar.setName("Change TPH level distance");
		tphToolPanel.add(tphDistanceBar);
		
		JToolBar tphOptimizeBar = new JToolBar();
		tphOptimizeBar.add(new OptimizeDiagramSizeAction("Optimize TPH diagram size", arranger.getIcon("optimize_graph_size"), "TPH", this));
		tphOptimizeBar.setOrientation(SwingConstants.HORIZONTAL);
		tphOptimizeBar.setName("Optimize TPH diagram size");
		tphToolPanel.add(tphOptimizeBar);
		
		tphPanel.add(tphToolPanel, BorderLayout.NORTH);
		
		// Create scroll panes
		ardScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tphScrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		// Set scrolling increment for ARD graph
		
		ardScrollPane.getHorizontalScrollBar().setUnitIncrement(60);
		ardScrollPane.getHorizontalScrollBar().setBlockIncrement(180);
		ardScrollPane.getVerticalScrollBar().setUnitIncrement(60);
		ardScrollPane.getVerticalScrollBar().setBlockIncrement(180);
		
		// Set scrolling increment for TPH graph
		
		tphScrollPane.getHorizontalScrollBar().setUnitIncrement(60);
		tphScrollPane.getHorizontalScrollBar().setBlockIncrement(180);
		tphScrollPane.getVerticalScrollBar().setUnitIncrement(60);
		tphScrollPane.getVerticalScrollBar().setBlockIncrement(180);
		
		// Create graph model
		ardGraphModel = new DefaultGraphModel();
		tphGraphModel = new DefaultGraphModel();
		
		// Create graph
		ardGraph = new JGraph(ardGraphModel);
		tphGraph = new JGraph(tphGraphModel);
		
		// Create mouse listener for ARD graph
		ARDMouseListener ardMouseListener = new ARDMouseListener(model, this);
		ardGraph.addMouseListener(ardMouseListener);
		ardGraph.addMouseMotionListener(ardMouseListener);
		ardGraph.addMouseWheelListener(ardMouseListener);
		
		// Create mouse listener for TPH graph
		TPHMouseListener tphMouseListener = new TPHMouseListener(model, this);
		tphGraph.addMouseListener(tphMouseListener);
		tphGraph.addMouseMotionListener(tphMouseListener);
		tphGraph.addMouseWheelListener(tphMouseListener);
		
		// Put graphs into scroll panes
		ardScrollPane = new JScrollPane(ardGraph);
		tphScrollPane = new JScrollPane(tphGraph);
		
		// Put ARD scroll pane into panel
		ardPanel.add(ardScrollPane, BorderLayout.CENTER);
		
		// Put TPH scroll pane into panel
		tphPanel.add(tphScrollPane, BorderLayout.CENTER);
	}
	
	
	/**
	 * Rebuilds the ARD graph from ardGraphNodes, but does not put it in the panel. repaintARDGraph
	 * must follow, because it is the step that wraps the new ardGraph in a scroll pane;
	 * refreshARDGraph does both in that order.
	 */
	public void createARDGraph() {
		
		mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		// A new model and graph are built each time, so anything that kept a reference to the old
		// ardGraph, such as the current scroll pane, still points at the old one until the
		// repaint.
		ardGraphModel = new DefaultGraphModel();
		ardGraph = new JGraph(ardGraphModel);
	
		ardGraph.setScale(ardScale);
	
		// Copy all the nodes from the arraylist
		for (int i = 0; i < ardGraphNodes.size(); i++) {
			
			// Each node is replaced at its index by a new GraphNode for the same property.
			// Removing at i and then adding at i keeps the size and order of the list, so the loop
			// bound and the index of every later node stay valid.
			GraphNode oldNode = ardGraphNodes.remove(i);
			GraphNode newNode = new GraphNode(oldNode.getProperty());
			ardGraphNodes.add(i, newNode);
		}
		
		// Nodes fill indexes 0 to n-1 of cells, and edges are appended after them, so cells.get(i)
		// is the node at ardGraphNodes index i.
		List<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();
		cells.addAll(ardGraphNodes);
		
		// Create logical edges between nodes
		for (int i = 0; i < ardGraphNodes.size(); i++) {
			// Starting j at i checks each unordered pair once, including a node with itself. With
			// three nodes that is six calls: (0,0), (0,1), (0,2), (1,1), (1,2), (2,2).
			for (int j = i; j < ardGraphNodes.size(); j++) {
				
				// Check if the dependency is allowed
				int dependencyAllowed = model.isDependencyAllowed(ardGraphNodes.get(i).getProperty(), ardGraphNodes.get(j).getProperty());
				
				// The sign of the result picks the direction: negative draws i to j, positive
				// draws j to i, and zero draws no edge. For example, -1 for the pair (0,2) gives
				// an arrow from node 0 to node 2.
				if (dependencyAllowed < 0) {
					// Create new edge		 	
					DefaultEdge edge = new DefaultEdge();
					// Child 0 of a node cell is used as its port; repaintARDGraph later casts edge
					// ends to DefaultPort and reads their parent node.
					edge.setSource(cells.get(i).getChildAt(0));
					edge.setTarget(cells.get(j).getChildAt(0));
					
					// Style edge
					GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_CLASSIC);
					GraphConstants.setEndFill(edge.getAttributes(), true);
					// Each edge gets its own EdgeRouter instance, which routes it with the spline
					// style.
					GraphConstants.setRouting(edge.getAttributes(), new EdgeRouter());
					
					cells.add(edge);
				}
				
				if (dependencyAllowed > 0) {
					// Create new edge 
					DefaultEdge edge = new DefaultEdge();
					edge.setSource(cells.get(j).getChildAt(0));
					edge.setTarget(cells.get(i).getChildAt(0));
					
					// Style edge
					GraphConstants.setLineEnd(edge.getAttributes(), GraphConstants.ARROW_CLASSIC);
					GraphConstants.setEndFill(edge.getAttributes(), true);
					GraphConstants.setRouting(edge.getAttributes(), new EdgeRouter());
					
					cells.add(edge);
				}
			}
		}
		
		ardCells = new DefaultGraphCell[cells.size()];
		
		for (int i = 0; i < cells.size(); i++) {
			ardCells[i] = cells.get(i);
		}
		
		// The cells must be in the layout cache before the facade is created, because the facade
		// reads the graph as it stands.
		ardGraph.getGraphLayoutCache().insert(ardCells);
		
		// Set some parameters in graph
		JGraphLayout selectedLayout = null;
		JGraphFacade facade = new JGraphFacade(ardGraph);
		
		facade.setIgnoresUnconnectedCells(true);
		facade.setDirected(true);
		facade.setEdgePromotion(false);
		// This later call overrides the earlier true, so nodes without edges are included in the
		// layout.
		facade.setIgnoresUnconnectedCells(false);
		facade.setOrdered(true);
		
		// Create selected layout
		if (ardLayout == LayoutType.TREE_LAYOUT) {
			
			// Tree layout for the ARD uses the hierarchical algorithm, with the stored
			// orientation. Inter-rank spacing comes from the arranger's horizontal distance and
			// spacing within a rank from its vertical distance.
			JGraphHierarchicalLayout layout = new JGraphHierarchicalLayout();
			layout.setOrientation(ardOrientation);
			layout.setFineTuning(true);
			layout.setFixRoots(false);
			layout.setInterRankCellSpacing(arranger.getARDHorizontalNodesDistance());
			layout.setIntraCellSpacing(arranger.getARDVerticalNodesDistance());
			
			selectedLayout = layout;
		}

		if (ardLayout == LayoutType.ORGANIC_LAYOUT) {
			
			JGraphFastOrganicLayout layout = new JGraphFastOrganicLayout();
			// The organic layout takes only the vertical distance, as its force constant;
			// orientation and the horizontal distance are ignored here.
			layout.setForceConstant(arranger.getARDVerticalNodesDistance());
			
			selectedLayout = layout;
		}
		
		// Layout graph
		selectedLayout.run(facade);
		
		// Obtain a map of the new attributes
		Map map = facade.createNestedMap(true, true);
		
		// Apply new attributes
		ardGraph.getGraphLayoutCache().edit(map);
		
		// Move cells so they are paint in a screen 
		double dx = 50 , dy = 50;
		// All cells are shifted by 50 in x and y after the layout, so nodes placed at the layout
		// origin are drawn away from the graph's top-left edge.
		GraphJ.move(ardGraph, ardCells, dx, dy);
	
		// Set initial attributes for Arranger
		ardGraph.setGridEnabled(arranger.isShowGrid());
		ardGraph.setGridVisible(arranger.isShowGrid());
		
		// Add mouse listener to graph
		ARDMouseListener listener = new ARDMouseListener(model, this);
		ardGraph.addMouseListener(listener);
		ardGraph.addMouseMotionListener(listener);
		ardGraph.addMouseWheelListener(listener);
		
		mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	
	/**
	 * Styles the current ARD cells from their selection flags and the arranger's colours, then
	 * puts ardGraph into a new scroll pane. It works on whatever ardCells and ardGraph the last
	 * create left, so it is also safe to call on its own to update colours after marking changes.
	 */
	public void repaintARDGraph() {
		
		mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		// Remove scroll pane
		ardPanel.remove(ardScrollPane);
		
		// Set background color
		ardGraph.setBackground(arranger.getARDBackgroundColor());
		
		// Style unmarked node
		Map map = new Hashtable();
		// With the gradient option on, background is white and the gradient colour is the
		// arranger's colour; with it off, both are the arranger's colour, so the node looks flat.
		Hashtable unmarkedCellStyle = new Hashtable();
		GraphConstants.setInset(unmarkedCellStyle, 10);
		GraphConstants.setBorderColor(unmarkedCellStyle, arranger.getARDUnmarkedLineColor());
		GraphConstants.setAutoSize(unmarkedCellStyle, true);
		GraphConstants.setOpaque(unmarkedCellStyle, true);
		GraphConstants.setSelectable(unmarkedCellStyle, true);
		GraphConstants.setEditable(unmarkedCellStyle, false);
		GraphConstants.setGradientColor(unmarkedCellStyle, arranger.getARDUnmarkedBackgroundColor());
		if (arranger.isGradientARDCell() == true) {
			GraphConstants.setBackground(unmarkedCellStyle, Color.WHITE);
		} else {
			GraphConstants.setBackground(unmarkedCellStyle, arranger.getARDUnmarkedBackgroundColor());
		}
		
		// Style marked node
		Hashtable markedCellStyle = new Hashtable();
		GraphConstants.setGradientColor(markedCellStyle, arranger.getARDMarkedBackgroundColor());
		GraphConstants.setOpaque(markedCellStyle, true);
		GraphConstants.setInset(markedCellStyle, 10);
		GraphConstants.setBorderColor(markedCellStyle, arranger.getARDMarkedLineColor());
		GraphConstants.setAutoSize(markedCellStyle, true);
		GraphConstants.setSelectable(markedCellStyle, true);
		GraphConstants.setEditable(markedCellStyle, false);
		if (arranger.isGradientARDCell() == true) {
			GraphConstants.setBackground(markedCellStyle, Color.WHITE);
		} else {
			GraphConstants.setBackground(markedCellStyle, arranger.getARDMarkedBackgroundColor());
		}
		
		// Style for focused node
		Hashtable focusedCellStyle = new Hashtable();
		// Focused style sets only background, gradient and opacity; it marks the node of the
		// property chosen by the first click in selectProperty.
		GraphConstants.setBackground(focusedCellStyle, Color.GREEN);
		GraphConstants.setGradientColor(focusedCellStyle, arranger.getARDUnmarkedBackgroundColor());
		GraphConstants.setOpaque(focusedCellStyle, true);
		
		// Change the appearance of cells in graph
		for (int i = 0; i < ardCells.length; i++) {
			
			if (ardCells[i] instanceof GraphNode) {
				
				// Check if the node is marked or unmarked
				GraphNode node = (GraphNode) ardCells[i];
				
				if (node.isSelected()) {
					map.put(node, markedCellStyle);
				} else {
					map.put(node, unmarkedCellStyle);
				}
				
				// A second put for the same node replaces its marked or unmarked entry, so the
				// focused style wins. The comparison is by reference to the Property object.
				if (node.getProperty() == selectedProperty) {
					map.put(node, focusedCellStyle);
				}
			}
		}	
		
		// Style unmarked edges
		Hashtable unmarkedEdgeStyle = new Hashtable();
		GraphConstants.setLineColor(unmarkedEdgeStyle, arranger.getARDUnmarkedLineColor());
		
		// Style marked edges
		Hashtable markedEdgeStyle = new Hashtable();
		GraphConstants.setLineColor(markedEdgeStyle, arranger.getARDMarkedLineColor());
		
		// Change the appearance of cells in graph
		for (int i = 0; i < ardCells.length; i++) {

			// Edges get a second pass so that all node entries are in the map before edge styles
			// are added; the two passes do not depend on each other's results.
			if (ardCells[i] instanceof DefaultEdge) {
				
				// Check if the edge is marked or unmarked
				DefaultEdge edge = (DefaultEdge) ardCells[i];
				
				DefaultGraphCell sourceParent = (DefaultGraphCell) ((DefaultPort) edge.getSource()).getParent(); 
				DefaultGraphCell targetParent = (DefaultGraphCell) ((DefaultPort) edge.getTarget()).getParent();
			
				if ((sourceParent instanceof GraphNode) && (targetParent instanceof GraphNode)) {
					// An edge is drawn in the marked colour only when both its source and its
					// target nodes are selected; one selected end leaves it unmarked.
					if (((GraphNode) sourceParent).isSelected() && ((GraphNode) targetParent).isSelected()) {
						map.put(edge, markedEdgeStyle);
					} else {
						map.put(edge, unmarkedEdgeStyle);
					}
				} 
			}
		}	
		
		// Set initial attributes for Arranger
		ardGraph.setGridEnabled(arranger.isShowGrid());
		ardGraph.setGridVisible(arranger.isShowGrid());
		
		// Reload cells from map
		ardGraph.getGraphLayoutCache().edit(map, null, null, null);
		
		// Reload graph into scroll pane
		ardGraph.repaint();
		
		// Set new scroll pane to the panel
		ardScrollPane = new JScrollPane(ardGraph);
		ardPanel.add(ardScrollPane, BorderLayout.CENTER);
		ardPanel.validate();
		
		// Set minimum size of ARD graph
		ardGraph.setMinimumSize(new Dimension(ardGraph.getWidth() + arranger.getARDHorizontalNodesDistance(), ardGraph.getHeight()));
		
		// If necessary optimize size of the graph
		if (arranger.isOptimizeGraphsSizes()) {
			optimizeARDSize();
		}

		mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	
	/**
	 * Order matters: createARDGraph builds a graph that is not shown, and repaintARDGraph puts it
	 * into the panel.
	 */
	public void refreshARDGraph() {
		// Create graph
		createARDGraph();
		
		// Paint graph
		repaintARDGraph();
	}
	
	
	/**
	 * Clockwise goes WEST, NORTH, EAST, SOUTH and back to WEST; counterclockwise goes the reverse
	 * way. Any other stored value is left as it is. The change is seen only after the next
	 * createARDGraph, and only by the tree layout.
	 */
	public void rotateARDGraph(boolean clockwise) {
		
		if (clockwise) {		
			// Clockwise rotation
			if (ardOrientation == SwingConstants.WEST) {
				ardOrientation = SwingConstants.NORTH;
			} else if (ardOrientation == SwingConstants.NORTH) {
				ardOrientation = SwingConstants.EAST;
			} else if (ardOrientation == SwingConstants.EAST) {
				ardOrientation = SwingConstants.SOUTH;
			} else if (ardOrientation == SwingConstants.SOUTH) {
				ardOrientation = SwingConstants.WEST;
			}
		} else {
			// Counterclockwise rotation
			if (ardOrientation == SwingConstants.NORTH) {
				ardOrientation = SwingConstants.WEST;
			} else if (ardOrientation == SwingConstants.EAST) {
				ardOrientation = SwingConstants.NORTH;
			} else if (ardOrientation == SwingConstants.SOUTH) {
				ardOrientation = SwingConstants.EAST;
			} else if (ardOrientation == SwingConstants.WEST) {
				ardOrientation = SwingConstants.SOUTH;
			}
		}
	}
	
	
	/**
	 * Appends without checking for duplicates; the node appears only after the next
	 * createARDGraph.
	 */
	@Override
	public void addARDGraphNode(GraphNode node) {
		ardGraphNodes.add(node);
	}
	
	
	/**
	 * Removes by equals; the graph is not rebuilt here.
	 */
	@Override
	public void removeARDGraphNode(GraphNode node) {
		ardGraphNodes.remove(node);
	}
	
	
	/**
	 * Stored only; createARDGraph reads it, and only TREE_LAYOUT and ORGANIC_LAYOUT pick a layout
	 * there.
	 */
	public void setARDLayout(LayoutType ardLayout) {
		this.ardLayout = ardLayout;
	}

	
	/**
	 * Rebuilds the TPH graph from all model properties and their transform destinies, then lays it
	 * out from the first property as root. Like the ARD version, it leaves the new graph out of
	 * the panel until repaintTPHGraph runs.
	 */
	public void createTPHGraph() {
	
		mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		tphGraphModel = new DefaultGraphModel();
		tphGraph = new JGraph(tphGraphModel);
		
		tphGraph.setScale(tphScale);
		
		// With no properties, the new empty graph only gets grid settings and a listener.
		if (model.getPropertiesList().size() > 0) {
		
			tphCells = null;
			
			// Handle only one property
			if (model.getPropertiesList().size() == 1) {
				// A single property becomes three cells: the node, a plain cell with one port, and
				// an edge between them drawn in the TPH background colour.
				tphCells = new DefaultGraphCell[3];
				
				// Get the single property
				Property property = model.getPropertiesList().get(0);
				
				// Create TPH graph nodes
				tphGraphNodes = new ArrayList<GraphNode>();
				
				GraphNode node = new GraphNode(property);
				GraphConstants.setBounds(node.getAttributes(), new Rectangle2D.Double());
				tphGraphNodes.add(node);
				tphCells[0] = node;
					
				// Style node
				GraphConstants.setGradientColor(tphCells[0].getAttributes(), Color.black);
				GraphConstants.setInset(tphCells[0].getAttributes(), 10);
				GraphConstants.setBorderColor(tphCells[0].getAttributes(), Color.black);
				GraphConstants.setAutoSize(tphCells[0].getAttributes(), true);
					
				// Add dummy cell, joined by an edge painted in the background color
				tphCells[1] = new DefaultGraphCell();
				tphCells[1].addPort();
					
				// Add edge
				DefaultEdge edge = new DefaultEdge();
				edge.setSource(tphCells[0].getChildAt(0));
				edge.setTarget(tphCells[1].getChildAt(0));
				GraphConstants.setLineColor(edge.getAttributes(), arranger.getTPHBackgroundColor());
				tphCells[2] = edge;
				
			} else {	
				List<DefaultGraphCell> cells = new ArrayList<DefaultGraphCell>();
				List<Property> propertiesList = model.getPropertiesList();
				// Create TPH graph nodes
				tphGraphNodes = new ArrayList<GraphNode>();
										
				// Nodes are added to cells and to tphGraphNodes in the same order, so an index in
				// one list is the same node's index in the other.
				for (Property property : propertiesList) {
					GraphNode node = new GraphNode(property);
					cells.add(node);
					tphGraphNodes.add(node);
				}
				
				for (GraphNode node : tphGraphNodes) {
					
					// For each node, every other node whose property is among its transform
					// destinies gets an edge from this node. This takes n squared contains checks
					// for n properties.
					List<Property> transformDestinies = model.getTransformDestinies(node.getProperty());
	
					for (GraphNode node1 : tphGraphNodes) {
						if (transformDestinies.contains(node1.getProperty())) {
	
							// Create new edge
							DefaultEdge edge = new DefaultEdge();
							// indexOf finds the node's position in tphGraphNodes, which is also
							// its position in cells; child 0 is taken as the port.
							edge.setSource(cells.get(tphGraphNodes.indexOf(node)).getChildAt(0));
							edge.setTarget(cells.get(tphGraphNodes.indexOf(node1)).getChildAt(0));
								
							if (arranger.isShowFinalizationsAndSplits()) {
									
								Object[] edgeLabels = new Object[1];
									
								// Label "F" is used when the source has exactly one transform
								// destiny and "S" when it has more. For example, a property with
								// destinies A and B puts "S" on both of its edges.
								if (transformDestinies.size() == 1) {
									edgeLabels[0] = "F";
								} else {
									edgeLabels[0] = "S";
								}
									
								Point2D[] positions = new Point2D[] {new Point2D.Double(500, -10)};
								GraphConstants.setExtraLabelPositions(edge.getAttributes(), positions);
								GraphConstants.setExtraLabels(edge.getAttributes(), edgeLabels);
							}
								
							cells.add(edge);
						}
					}
				}
					
				tphCells = new DefaultGraphCell[cells.size()];
					
				for (int i = 0; i < cells.size(); i++) {
					tphCells[i] = cells.get(i);
				}
				
				// Because nodes were added before any edge, indexes 0 to n-1 of tphCells are nodes
				// and the rest are edges; the two loops use that split.
				for (int i = 0; i < tphGraphNodes.size(); i++) {
					// Set some properties of all nodes
					GraphConstants.setGradientColor(tphCells[i].getAttributes(), Color.black);
					GraphConstants.setInset(tphCells[i].getAttributes(), 10);
					GraphConstants.setBorderColor(tphCells[i].getAttributes(), Color.black);
					GraphConstants.setAutoSize(tphCells[i].getAttributes(), true);
					GraphConstants.setBounds(tphCells[i].getAttributes(), new Rectangle2D.Double());
				}
					
				// Set some properties of all edges
				for (int i = tphGraphNodes.size(); i < tphCells.length; i++) {
					GraphConstants.setLineColor(tphCells[i].getAttributes(), Color.BLACK);
					GraphConstants.setLineEnd(tphCells[i].getAttributes(), GraphConstants.ARROW_CLASSIC);
					GraphConstants.setEndFill(tphCells[i].getAttributes(), true);
				}
			}
				
			// Cells must be inserted before the facade is created, because the facade reads the
			// graph's current cells.
			tphGraph.getGraphLayoutCache().insert(tphCells);
			
			// Create root
			Object[] roots = new Object[1];
			// The root is tphCells[0], the node of the first property in the model's list, so the
			// tree grows from that property.
			roots[0] = tphCells[0];
			
			// Set properties for layout
			JGraphLayout selectedLayout = null;
			JGraphFacade facade = new JGraphFacade(tphGraph, roots); 
			
			// Create selected layout
			if (tphLayout == LayoutType.TREE_LAYOUT) {
				
				JGraphTreeLayout layout = new JGraphTreeLayout();
				layout.setOrientation(tphOrientation);
				
				// SOUTH orientation aligns nodes to the bottom, and every other orientation aligns
				// them to the top.
				if (tphOrientation == SwingConstants.SOUTH) {
					layout.setAlignment(SwingConstants.BOTTOM); 
				} else {
					layout.setAlignment(SwingConstants.TOP); 
				}

				// Level distance comes from the vertical setting and node distance from the
				// horizontal one.
				layout.setLevelDistance(arranger.getTPHVerticalNodesDistance());
				layout.setNodeDistance(arranger.getTPHHorizontalNodesDistance());
				
				selectedLayout = layout;
			}
	
			if (tphLayout == LayoutType.ORGANIC_LAYOUT) {
				
				JGraphFastOrganicLayout layout = new JGraphFastOrganicLayout();
				// As in the ARD, the organic layout uses only the vertical distance, as its force
				// constant.
				layout.setForceConstant(arranger.getTPHVerticalNodesDistance());
				
				selectedLayout = layout;
			}
			
			// Layout graph
			selectedLayout.run(facade);
			
			// Obtain a map of the new attributes
			Map map = facade.createNestedMap(true, true);
			
			// Apply new attributes
			tphGraph.getGraphLayoutCache().edit(map);
			
			// Set that no cell is selectable
			for (int i = 0; i < tphCells.length; i++) {
				GraphConstants.setSelectable(tphCells[i].getAttributes(), false);
			}	
			
			// Move cells so they are paint in a screen 
			double dx = 50, dy = 50;
			// Same 50-pixel shift as in the ARD, applied after the layout.
			GraphJ.move(tphGraph, tphCells, dx, dy);	
		}
		
		// Set initial attributes for Arranger
		tphGraph.setGridEnabled(arranger.isShowGrid());
		tphGraph.setGridVisible(arranger.isShowGrid());
		
		// Add mouse listener to graph
		TPHMouseListener listener = new TPHMouseListener(model, this);
		tphGraph.addMouseListener(listener);
		tphGraph.addMouseMotionListener(listener);
		tphGraph.addMouseWheelListener(listener);
		
		mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	
	/**
	 * Same steps as repaintARDGraph for the TPH cells, but with no focused style.
	 */
	@SuppressWarnings("unchecked")
	public void repaintTPHGraph() {
		
		mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		// Remove old scroll pane
		tphPanel.remove(tphScrollPane);
		
		// Set background color
		tphGraph.setBackground(arranger.getTPHBackgroundColor());
		
		Map map = new Hashtable();
		
		// Style marked cell
		Hashtable markedStyle = new Hashtable();
		
		// The two branches differ only in background: the arranger's colour when the gradient
		// option is off, and white, with that colour as gradient, when it is on.
		if (arranger.isGradientTPHCell() == false) {
			GraphConstants.setGradientColor(markedStyle, arranger.getTPHMarkedBackgroundColor());
			GraphConstants.setBackground(markedStyle, arranger.getTPHMarkedBackgroundColor());
			GraphConstants.setInset(markedStyle, 10);
			GraphConstants.setBorderColor(markedStyle, arranger.getTPHMarkedLineColor());
			GraphConstants.setAutoSize(markedStyle, true);
			GraphConstants.setOpaque(markedStyle, true);
			GraphConstants.setSelectable(markedStyle, true);
			GraphConstants.setEditable(markedStyle, false);
		} else {
			GraphConstants.setBackground(markedStyle, Color.WHITE);
			GraphConstants.setGradientColor(markedStyle, arranger.getTPHMarkedBackgroundColor());
			GraphConstants.setOpaque(markedStyle, true);
			GraphConstants.setInset(markedStyle, 10);
			GraphConstants.setBorderColor(markedStyle, arranger.getTPHMarkedLineColor());
			GraphConstants.setAutoSize(markedStyle, true);
			GraphConstants.setSelectable(markedStyle, true);
			GraphConstants.setEditable(markedStyle, false);
		}
		
		// Style unmarked cell
		Hashtable unmarkedStyle = new Hashtable();
		
		if (arranger.isGradientTPHCell() == false) {
			GraphConstants.setGradientColor(unmarkedStyle, arranger.getTPHUnmarkedBackgroundColor());
			GraphConstants.setBackground(unmarkedStyle, arranger.getTPHUnmarkedBackgroundColor());
			GraphConstants.setInset(unmarkedStyle, 10);
			GraphConstants.setBorderColor(unmarkedStyle, arranger.getTPHUnmarkedLineColor());
			GraphConstants.setAutoSize(unmarkedStyle, true);
			GraphConstants.setOpaque(unmarkedStyle, true);
			GraphConstants.setSelectable(unmarkedStyle, true);
			GraphConstants.setEditable(unmarkedStyle, false);
		} else {
			GraphConstants.setBackground(unmarkedStyle, Color.WHITE);
			GraphConstants.setGradientColor(unmarkedStyle, arranger.getTPHUnmarkedBackgroundColor());
			GraphConstants.setOpaque(unmarkedStyle, true);
			GraphConstants.setInset(unmarkedStyle, 10);
			GraphConstants.setBorderColor(unmarkedStyle, arranger.getTPHUnmarkedLineColor());
			GraphConstants.setAutoSize(unmarkedStyle, true);
			GraphConstants.setSelectable(unmarkedStyle, true);
			GraphConstants.setEditable(unmarkedStyle, false);
		}
		
		// Change the appearance of cells in graph
		for (int i = 0; i < tphCells.length; i++) {
			
			if (tphCells[i] instanceof GraphNode) {
				
				// Check if the node is marked or unmarked
				GraphNode node = (GraphNode) tphCells[i];
				
				// A node takes the marked style when its selected flag is set, for example by
				// markAllDown through recurentMarkDownTPH.
				if (node.isSelected()) {
					map.put(node, markedStyle);
				} else {
					map.put(node, unmarkedStyle);
				}
			}
		}	
			
		// Style marked edge
		Hashtable markedEdgeStyle = new Hashtable();
		GraphConstants.setLineColor(markedEdgeStyle, arranger.getTPHMarkedLineColor());
		
		// Style unmarked edge
		Hashtable unmarkedEdgeStyle = new Hashtable();
		GraphConstants.setLineColor(unmarkedEdgeStyle, arranger.getTPHUnmarkedLineColor());
		
		// Change the appearance of cells in graph
		for (int i = 0; i < tphCells.length; i++) {
			
			if (tphCells[i] instanceof DefaultEdge) {
				
				// Check if the edge is marked or unmarked
				DefaultEdge edge = (DefaultEdge) tphCells[i];

				DefaultGraphCell sourceParent = (DefaultGraphCell) ((DefaultPort) edge.getSource()).getParent();
		        DefaultGraphCell targetParent = (DefaultGraphCell) ((DefaultPort) edge.getTarget()).getParent();

				if ((sourceParent instanceof GraphNode) && (targetParent instanceof GraphNode)) {
					// As in the ARD, only edges whose two end nodes are both selected get the
					// marked line colour.
					if (((GraphNode) sourceParent).isSelected() && ((GraphNode) targetParent).isSelected()) {
						map.put(edge, markedEdgeStyle);
					} else {
						map.put(edge, unmarkedEdgeStyle);
					}
				} 
			}
		}	
		
		// Set initial attributes for Arranger
		tphGraph.setGridEnabled(arranger.isShowGrid());
		tphGraph.setGridVisible(arranger.isShowGrid());
		
		// Reload cells from map
		tphGraph.getGraphLayoutCache().edit(map, null, null, null);
		
		// Reload graph into scroll pane
		tphGraph.repaint();
		
		tphScrollPane = new JScrollPane(tphGraph);
		
		tphPanel.add(tphScrollPane, BorderLayout.CENTER);
		tphPanel.validate();
		
		// If necessary optimize size of the graph
		if (arranger.isOptimizeGraphsSizes()) {
			optimizeTPHSize();
		}

		mainFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	
	/**
	 * The TPH counterpart of refreshARDGraph; create must come first so that repaint wraps the new
	 * graph.
	 */
	public void refreshTPHGraph() {
	
		// Create graph
		createTPHGraph();
		
		// Paint graph
		repaintTPHGraph();
	}
	
	
	/**
	 * Same rotation cycle as rotateARDGraph; the value reaches the layout only through the tree
	 * layout at the next createTPHGraph.
	 */
	public void rotateTPHGraph(boolean clockwise) {
		
		if (clockwise) {
			// Clockwise rotation
			if (tphOrientation == SwingConstants.WEST) {
				tphOrientation = SwingConstants.NORTH;
			} else if (tphOrientation == SwingConstants.NORTH) {
				tphOrientation = SwingConstants.EAST;
			} else if (tphOrientation == SwingConstants.EAST) {
				tphOrientation = SwingConstants.SOUTH;
			} else if (tphOrientation == SwingConstants.SOUTH) {
				tphOrientation = SwingConstants.WEST;
			}
		} else {
			// Counterclockwise rotation
			if (tphOrientation == SwingConstants.NORTH) {
				tphOrientation = SwingConstants.WEST;
			} else if (tphOrientation == SwingConstants.EAST) {
				tphOrientation = SwingConstants.NORTH;
			} else if (tphOrientation == SwingConstants.SOUTH) {
				tphOrientation = SwingConstants.EAST;
			} else if (tphOrientation == SwingConstants.WEST) {
				tphOrientation = SwingConstants.SOUTH;
			}
		}
	}
	
	
	public void setTPHLayout(LayoutType tphLayout) {
		this.tphLayout = tphLayout;
	}
	
	
	/**
	 * Rebuilds and repaints the ARD and then the TPH, each with its own wait cursor.
	 */
	public void refreshGraphs() {
		 
		refreshARDGraph();
		refreshTPHGraph();
	}
	
	
	/**
	 * Steps the scale by 0.1 and clamps it to the range 0.1 to 1, then applies it at once. For
	 * example, 0.95 zoomed in gives 1.05, which is clamped to 1. Because 0.1 is not exact in
	 * binary, repeated steps may not land on round values.
	 */
	public void zoomARDGraph(boolean zoomIn) {

		if (zoomIn) {
			ardScale += 0.1;
		} else {
			ardScale -= 0.1;
		}
		
		if (ardScale > 1) {
			ardScale = 1;
		}
		
		if (ardScale < 0.1) {
			ardScale = 0.1;
		}
		
		ardGraph.setScale(ardScale);
	}
	
	
	/**
	 * Same stepping and clamping as zoomARDGraph, applied to the TPH scale.
	 */
	public void zoomTPHGraph(boolean zoomIn) {
		
		if (zoomIn) {
			tphScale += 0.1;
		} else {
			tphScale -= 0.1;
		}
		
		if (tphScale > 1) {
			tphScale = 1;
		}
		
		if (tphScale < 0.1) {
			tphScale = 0.1;
		}
		
		tphGraph.setScale(tphScale);
	}
	
	
	/**
	 * Steps the chosen arranger distance by 20, with a floor of 40 and no upper limit. For
	 * example, 50 decreased gives 30, which is raised to 40. The new value is used only at the
	 * next createARDGraph.
	 */
	public void changeARDNodesDistance(boolean increase, boolean horizontal) {
		
		if (horizontal) {
			int ardHorizontalNodesDistance = arranger.getARDHorizontalNodesDistance();
			
			if (increase) {
				ardHorizontalNodesDistance += 20;
			} else {
				ardHorizontalNodesDistance -= 20;
			}
			
			if (ardHorizontalNodesDistance < 40) {
				ardHorizontalNodesDistance = 40;
			}
			
			arranger.setARDHorizontalNodesDistance(ardHorizontalNodesDistance);
		} else {
			int ardVerticalNodesDistance = arranger.getARDVerticalNodesDistance();
			
			if (increase) {
				ardVerticalNodesDistance += 20;
			} else {
				ardVerticalNodesDistance -= 20;
			}
			
			if (ardVerticalNodesDistance < 40) {
				ardVerticalNodesDistance = 40;
			}
			
			arranger.setARDVerticalNodesDistance(ardVerticalNodesDistance);
		}
	}
	
	
	/**
	 * Same rule as the ARD version, applied to the TPH distances, which createTPHGraph reads at
	 * its next run.
	 */
	public void changeTPHNodesDistance(boolean increase, boolean horizontal) {
		
		if (horizontal) {
			int tphHorizontalNodesDistance = arranger.getTPHHorizontalNodesDistance();
			
			if (increase) {
				tphHorizontalNodesDistance += 20;
			} else {
				tphHorizontalNodesDistance -= 20;
			}
			
			if (tphHorizontalNodesDistance < 40) {
				tphHorizontalNodesDistance = 40;
			}
			
			arranger.setTPHHorizontalNodesDistance(tphHorizontalNodesDistance);
		} else {
			int tphVerticalNodesDistance = arranger.getTPHVerticalNodesDistance();
			
			if (increase) {
				tphVerticalNodesDistance += 20;
			} else {
				tphVerticalNodesDistance -= 20;
			}
			
			if (tphVerticalNodesDistance < 40) {
				tphVerticalNodesDistance = 40;
			}
			
			arranger.setTPHVerticalNodesDistance(tphVerticalNodesDistance);
		}
	}
	
	
	public JPanel getARDPanel() {
		return ardPanel;
	}
	
	
	public JPanel getTPHPanel() {
		return tphPanel;
	}
	
	
	/**
	 * Returns the list itself, so changes made by callers affect what the next createARDGraph
	 * draws.
	 */
	public ArrayList<GraphNode> getARDGraphNodes() {
		return ardGraphNodes;
	}


	/**
	 * Stores the given list itself rather than a copy.
	 */
	public void setARDGraphNodes(ArrayList<GraphNode> ardGraphNodes) {
		this.ardGraphNodes = ardGraphNodes;
	}
	
	
	public ArrayList<GraphNode> getTPHGraphNodes() {
		return tphGraphNodes;
	}
	
	
	public PersistenceManager getPersistenceManager() {
		return persistenceManager;
	}


	/**
	 * Stored only; createARDGraph applies it to the next graph it builds.
	 */
	public void setARDScale(double ardScale) {
		this.ardScale = ardScale;	
	}
	
	
	public void setTPHScale(double tphScale) {
		this.tphScale = tphScale;	
	}
	
	
	/**
	 * Moving the mouse by dx, dy moves the view the opposite way, so the content follows the
	 * pointer. JScrollBar keeps the value within its range.
	 */
	public void dragARDGraph(int dx, int dy) {
		ardScrollPane.getHorizontalScrollBar().setValue(ardScrollPane.getHorizontalScrollBar().getValue() - dx);
		ardScrollPane.getVerticalScrollBar().setValue(ardScrollPane.getVerticalScrollBar().getValue() - dy);
	}
	
	
	public void dragTPHGraph(int dx, int dy) {
		tphScrollPane.getHorizontalScrollBar().setValue(tphScrollPane.getHorizontalScrollBar().getValue() - dx);
		tphScrollPane.getVerticalScrollBar().setValue(tphScrollPane.getVerticalScrollBar().getValue() - dy);
	}
	
	
	/**
	 * Marks the nodes of the specified property and all its decendent TPH nodes
	 * @param property
	 */
	public void markAllDown(Property property) {
		
		// Unselect all nodes
		for (GraphNode node : ardGraphNodes) {
			node.setSelected(false);
		}
		
		for (GraphNode node : tphGraphNodes) {
			node.setSelected(false);
		}
		
		// Select current ARD node
		for (GraphNode node : ardGraphNodes) {
			// Properties are matched by reference. Only the first matching ARD node is handled.
			// With a null property, as roll and unroll pass, nothing matches unless some node has
			// a null property, so the call just clears every mark and repaints.
			if (node.getProperty() == property) {
				
				// Mark node as selected
				node.setSelected(true);
				
				// Mark decendent nodes in TPH as well
				recurentMarkDownTPH(node.getProperty());
				
				break;
			}
		}
		
		// Select current TPH node
		for (GraphNode node : tphGraphNodes) {
			// The same property is also looked up among TPH nodes. Marking again from there
			// re-marks nodes the ARD pass already reached, which changes nothing.
			if (node.getProperty() == property) {
				
				// Mark node as selected
				node.setSelected(true);
				
				// Mark decendent nodes in TPH as well
				recurentMarkDownTPH(node.getProperty());
				
				break;
			}
		}
		
		// Repaint both graphs
		repaintARDGraph();
		repaintTPHGraph();
	}
	
	
	/**
	 * Marks every TPH node for the property and then descends into the model's transform destinies
	 * for each match. Along the way it marks any ARD node holding one of the reached properties. A
	 * property reached by two paths is visited once per path.
	 */
	private void recurentMarkDownTPH(Property property) {
		
		for (GraphNode node : tphGraphNodes) {
			if (node.getProperty() == property) {
				
				// Mark node as selected
				node.setSelected(true);
				
				// Call recurent for destiny properties
				for (Property destiny : model.getTransformDestinies(property)) {
					// The descent happens only when a TPH node matched, so a property missing from
					// the TPH list stops that branch.
					recurentMarkDownTPH(destiny);
				}
			}
		}
		
		// Mark ARD node as selected
		for (GraphNode node : ardGraphNodes) {
			// All ARD nodes with this property are marked, not just the first, because this loop
			// does not break.
			if (node.getProperty() == property) {
				
				// Mark node as selected
				node.setSelected(true);
			}
		}
	}
	
	
	/**
	 * Folds a node back into the property it was transformed from: the first transform source of
	 * the node's property. The nodes of that source's destinies, and of all their descendants,
	 * leave the ARD list, and a node for the source is added if none exists. A property with no
	 * transform source leaves everything unchanged.
	 */
	public void rollItem(GraphNode node) {
		
		List<Property> transformSources = model.getTransformSources(node.getProperty());
		
		if (transformSources.size() > 0) {
			
			// Only the first source is used. For example, if the sources are [P, Q], only P's
			// destinies are hidden and only P is shown.
			Property property = transformSources.get(0);
			List<Property> transformDestinies = model.getTransformDestinies(property);
			
			// Remove all nodes that corresponds to destiny properties and its children
			ArrayList<GraphNode> hiddenNodes = new ArrayList<GraphNode>();
	
			// Worked example: P transforms into A and B, and A into C. With C and B on screen, the
			// collection gathers B and C (and A if present); after removal, P is added.
			for (Property destiny  : transformDestinies) {
				recurentHideDownARD(hiddenNodes, destiny);
			}
			
			// removeAll compares by equals, so every collected node is removed at once.
			ardGraphNodes.removeAll(hiddenNodes);
			
			// Refresh ARD view 
			boolean nodeExist = false;
			
			for (GraphNode existingNode : ardGraphNodes) {		
				if (existingNode.getProperty() == property) {
					nodeExist = true;
				}
			}
			
			if (nodeExist == false) {
				// Add node to the list
				GraphNode newNode = new GraphNode(property);
				GraphConstants.setBounds(newNode.getAttributes(), new Rectangle2D.Double());
				ardGraphNodes.add(newNode);
			}
	
			// The rebuild happens before the call to markAllDown, which clears all marks and
			// repaints both diagrams.
			refreshARDGraph();
			
			// Mark all decendent nodes in TPH
			markAllDown(null);
		}
	}
	
	
	/**
	 * Collects the ARD nodes of the property and of all its transform destinies
	 * @param hiddenNodes
	 * @param property
	 */
	private void recurentHideDownARD(List<GraphNode> hiddenNodes, Property property) {
		
		// Add current node as hidden
		for (GraphNode node : ardGraphNodes) {
			// Only the first ARD node for a property is collected.
			if (node.getProperty() == property) {
				hiddenNodes.add(node);
				break;
			}
		}
		
		// Recurently add all children nodes as hidden
		for (Property destiny : model.getTransformDestinies(property)) {
			// The descent continues even when the property itself has no node on screen, so
			// descendants that are shown are still found.
			recurentHideDownARD(hiddenNodes, destiny);
		}
	}
	
	
	/**
	 * Replaces the node with new nodes for each of its property's transform destinies, appended at
	 * the end of the list. No check is made for destinies that already have a node, and a property
	 * with no destinies leaves the diagram with no node for it.
	 */
	public void unrollItem(GraphNode node) {
		
		// Get transform destinies
		List<Property> transformDestinies = model.getTransformDestinies(node.getProperty());
		
		// Remove selected node
		ardGraphNodes.remove(node);
		
		// Add all transform destinies to view
		for (Property property : transformDestinies) {
			
			// Add node to the list
			GraphNode newNode = new GraphNode(property);
			// Zero-size bounds are set on the new node, as in rollItem.
			GraphConstants.setBounds(newNode.getAttributes(), new Rectangle2D.Double());
			ardGraphNodes.add(newNode);
		}
		
		refreshARDGraph();
			
		// Mark all decendent nodes in TPH
		markAllDown(null);
	}
	
	
	/**
	 * Resets the ARD to one node for each property that has no transform destinies, in model
	 * order, then rebuilds and clears all marks.
	 */
	public void unrollAll() {
	
		ardGraphNodes = new ArrayList<GraphNode>();
		
		for (Property property : model.getPropertiesList()) {
			// If it is root property add it to ARD view
			if (model.getTransformDestinies(property).size() == 0) {

				// Add node to the list
				GraphNode node = new GraphNode(property);
				GraphConstants.setBounds(node.getAttributes(), new Rectangle2D.Double());
				ardGraphNodes.add(node);
			}
		}
		
		refreshARDGraph();
		
		// Mark all decendent nodes in TPH
		markAllDown(null);
	}


	/**
	 * Resets the node lists but does not rebuild or repaint either graph; a refresh call is needed
	 * before the change is drawn.
	 */
	public void clearGraphs() {
		
		// Remove old TPH nodes
		List removeList = new ArrayList();
		
		for (GraphNode node : tphGraphNodes) {
			removeList.add(node);
		}
		
		tphGraphNodes.removeAll(removeList);
		
		// Remove all nodes from ARD
		ardGraphNodes.removeAll(ardGraphNodes);
		
		// ARD is refilled with nodes for properties that have no transform destinies, the same
		// choice unrollAll makes.
		for (Property property : model.getPropertiesList()) {
			// If it is root property add it to ARD view
			if (model.getTransformDestinies(property).size() == 0) {
				ardGraphNodes.add(new GraphNode(property));
			}
		}
	}


	public Arranger getArranger() {
		return arranger;
	}


	public JGraph getARDGraph() {
		return ardGraph;
	}


	public void setARDGraph(JGraph ardGraph) {
		this.ardGraph = ardGraph;
	}


	public JGraph getTPHGraph() {
		return tphGraph;
	}


	public void setTPHGraph(JGraph tphGraph) {
		this.tphGraph = tphGraph;
	}


	/**
	 * Writes the ARD as a PNG at double scale with a 50-pixel border. The graph's own scale is
	 * restored right after the image is taken.
	 */
	public void exportARDToImage() {
		
		// Open dialog for user to select the file target
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Export to image");
		
		if (fileChooser.showDialog(null, "Export") == JFileChooser.APPROVE_OPTION) {
			
			String outputFile = fileChooser.getSelectedFile().getAbsolutePath();
			
			// The suffix check is case-sensitive, so "diagram.PNG" becomes "diagram.PNG.png".
			if (!outputFile.endsWith(".png")) {
				outputFile = outputFile + ".png";
			}

			fileChooser.setVisible(false);
			fileChooser.invalidate();
			
			File file = new File(outputFile);
			
			try (OutputStream os = new FileOutputStream(file)) {
				
				Color background = arranger.getARDBackgroundColor();
				double scale = ardGraph.getScale();
				// Rendering at scale 2 gives a sharper image than the on-screen zoom would.
				ardGraph.setScale(2);
				
				BufferedImage image = ardGraph.getImage(background, 50);
				
				ardGraph.setScale(scale);
				
				// Empty diagram
				if (image == null) {
					// No image is returned for an empty diagram, so a 10 by 10 image filled with
					// the background colour is written instead.
					image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
					Graphics2D graphics2 = (Graphics2D) image.getGraphics();
					graphics2.setColor(arranger.getARDBackgroundColor());
					graphics2.fill(new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
				}
				
				// The try-with-resources statement closes the stream even if the write throws; the
				// explicit close before it covers only the normal path.
				ImageIO.write(image, "png", os);
				
				os.flush();
				os.close();
			} catch (FileNotFoundException e) {
				// FileNotFoundException must be caught before IOException because it is a
				// subclass; both print the trace and show a dialog.
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "I can't save image: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "I can't save image: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}


	/**
	 * Same steps as exportARDToImage, using the TPH graph and its background colour.
	 */
	public void exportTPHToImage() {

		// Open dialog for user to select the file target
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Export to image");
		
		if (fileChooser.showDialog(null, "Export") == JFileChooser.APPROVE_OPTION) {
			
			String outputFile = fileChooser.getSelectedFile().getAbsolutePath();

			if (!outputFile.endsWith(".png")) {
				outputFile = outputFile + ".png";
			}
	
			fileChooser.setVisible(false);
			fileChooser.invalidate();

			File file = new File(outputFile);
			
			try (OutputStream os = new FileOutputStream(file)) {
				
				Color background = arranger.getTPHBackgroundColor();
				double scale = tphGraph.getScale();
				tphGraph.setScale(2);
				
				BufferedImage image = tphGraph.getImage(background, 50);
				
				tphGraph.setScale(scale);
				
				// Empty diagram
				if (image == null) {
					image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
					Graphics2D graphics2 = (Graphics2D) image.getGraphics();
					graphics2.setColor(arranger.getTPHBackgroundColor());
					graphics2.fill(new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
				}
				
				ImageIO.write(image, "png", os);
				
				os.flush();
				os.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "I can't save image: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "I can't save image: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}


	/**
	 * Writes two PNGs next to each other, named from the chosen path. The ARD file is written and
	 * closed before the TPH file is opened.
	 */
	public void exportBothToImage() {

		// Open dialog for user to select the file target
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Export to image");
		
		if (fileChooser.showDialog(null, "Export") == JFileChooser.APPROVE_OPTION) {
			
			String outputFile = fileChooser.getSelectedFile().getAbsolutePath();
			String ardOutputFile = "";
			String tphOutputFile = "";
			
			// Example: "out.png" gives "out_ARD.png" and "out_TPH.png", and "out" gives the same
			// two names. lastIndexOf is safe here because endsWith has already shown that ".png"
			// is the suffix.
			if (outputFile.endsWith(".png")) {
				ardOutputFile = outputFile.substring(0, outputFile.lastIndexOf(".png")) + "_ARD.png";
				tphOutputFile = outputFile.substring(0, outputFile.lastIndexOf(".png")) + "_TPH.png";
			} else {
				ardOutputFile = outputFile + "_ARD.png";
				tphOutputFile = outputFile + "_TPH.png";
			}
			
			File file1 = new File(ardOutputFile);
			File file2 = new File(tphOutputFile);
			
			OutputStream os1;
			OutputStream os2;
			
			try {
				os1 = new FileOutputStream(file1);
				
				Color background = arranger.getARDBackgroundColor();
				double scale = ardGraph.getScale();
				ardGraph.setScale(2);
				
				BufferedImage image1 = ardGraph.getImage(background, 50);
				
				ardGraph.setScale(scale);
				
				// Empty diagram
				if (image1 == null) {
					image1 = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
					Graphics2D graphics2 = (Graphics2D) image1.getGraphics();
					graphics2.setColor(arranger.getARDBackgroundColor());
					graphics2.fill(new Rectangle2D.Double(0, 0, image1.getWidth(), image1.getHeight()));
				}
				
				ImageIO.write(image1, "png", os1);
				
				os1.flush();
				os1.close();
				
				// A failure from this point leaves the ARD file already written, and the shared
				// catch blocks report it.
				os2 = new FileOutputStream(file2);
				
				background = arranger.getTPHBackgroundColor();
				scale = tphGraph.getScale();
				tphGraph.setScale(2);
				
				BufferedImage image2 = tphGraph.getImage(background, 50);
				
				tphGraph.setScale(scale);
				
				// Empty diagram
				if (image2 == null) {
					image2 = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
					Graphics2D graphics2 = (Graphics2D) image2.getGraphics();
					graphics2.setColor(arranger.getTPHBackgroundColor());
					graphics2.fill(new Rectangle2D.Double(0, 0, image2.getWidth(), image2.getHeight()));
				}
				
				ImageIO.write(image2, "png", os2);
				
				os2.flush();
				os2.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "I can't save image: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			} catch (IOException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "I can't save image: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}


	/**
	 * Writes the model as Prolog facts (attributes, properties, dependencies and transforms), each
	 * group headed by a dynamic declaration and separated by blank lines. The path is used exactly
	 * as chosen, with no extension added.
	 */
	public void exportToProlog() {

		// Open dialog for user to select the file target
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Export to image");
		
		if (fileChooser.showDialog(null, "Export") == JFileChooser.APPROVE_OPTION) {
			
			String outputFile = fileChooser.getSelectedFile().getAbsolutePath();
			
			fileChooser.setVisible(false);
			fileChooser.invalidate();
			
			File file = new File(outputFile);
			
			try (OutputStream os = new FileOutputStream(file)) {

				BufferedOutputStream bos =       
				    new BufferedOutputStream(os);
				
				// "8859_1" is Java's alias for ISO-8859-1, and every line ends in CRLF.
				OutputStreamWriter osw = 
				    new OutputStreamWriter(bos, "8859_1");
				
				// Write all attributes
				osw.write(":- dynamic ard_att/1.\r\n");
				osw.write("\r\n");
				
				for (Attribute attribute : model.getAttributesList()) {
					// Names whose first character is unchanged by toUpperCase are quoted, so
					// Prolog does not read them as variables. "Temp" becomes 'Temp' and "time"
					// stays time; names starting with a digit or underscore are quoted too. A name
					// that is empty after trimming makes charAt(0) throw, which ends the export
					// through the catch below.
					String attribArg = "";
					
					// If first letter is uppercase then attribute is variable
					if (attribute.getName().trim().toUpperCase().charAt(0) == attribute.getName().trim().charAt(0)) {
						attribArg += "'";
					}
					
					attribArg += attribute.getName().trim();
				
					if (attribute.getName().trim().toUpperCase().charAt(0) == attribute.getName().trim().charAt(0)) {
						attribArg += "'";
					}
					
					osw.write("ard_att(" + attribArg + ").\r\n");
				}
				
				osw.write("\r\n");
				
				// Write all properties
				osw.write(":- dynamic ard_property/1.\r\n");
				osw.write("\r\n");
				
				List<String> properties = new ArrayList<String>(); 
				
				for (Property property : model.getPropertiesList()) {
					// A property becomes a list of its attribute names quoted by the same rule,
					// for example [time, 'Temp']; an empty attribute list gives [].
					String propLine = "[";
					
					for (Attribute attribute : property.getAttributes()) {
						String attrib = attribute.getName().trim();

						// If first letter is uppercase then attribute is variable
						if (attrib.toUpperCase().charAt(0) == attrib.charAt(0)) {
							propLine += "'";
						}
						
						propLine += attrib;
						
						if (attrib.toUpperCase().charAt(0) == attrib.charAt(0)) {
							propLine += "'";
						}
						
						// The separator is left off after the last attribute, which is found by
						// comparing references with the list's final element.
						if (attribute != property.getAttributes().get(property.getAttributes().size() - 1)) {
							propLine += ", ";
						}
					}
					
					propLine += "]";
					
					properties.add(propLine);
				}
				
				for (String propLine : properties) {
					osw.write("ard_property(" + propLine + ").\r\n");
				}
				
				osw.write("\r\n");
				
				// Write all dependencies
				osw.write(":- dynamic ard_depend/2.\r\n");
				osw.write("\r\n");
				
				for (Dependency dependency : model.getDependenciesList()) {
					String dependencyLine = "";
					
					// The properties list was built in model order, so the model's indexOf picks
					// the same property's list text. A dependency is written as
					// ard_depend(independent, dependent).
					dependencyLine += properties.get(model.getPropertiesList().indexOf(dependency.getIndependent()));
					dependencyLine += ", ";
					dependencyLine += properties.get(model.getPropertiesList().indexOf(dependency.getDependent()));
					
					osw.write("ard_depend(" + dependencyLine + ").\r\n");
				}
				
				osw.write("\r\n");
				
				// Write all transforms
				osw.write(":- dynamic ard_hist/2.\r\n");
				osw.write("\r\n");
				
				// Transforms are written as ard_hist(source, destiny), using the same list text.
				for (Transform transform : model.getTransformsList()) {
					String transformLine = "";
					
					transformLine += properties.get(model.getPropertiesList().indexOf(transform.getSource()));
					transformLine += ", ";
					transformLine += properties.get(model.getPropertiesList().indexOf(transform.getDestiny()));
					
					osw.write("ard_hist(" + transformLine + ").\r\n");
				}
				
				osw.flush();
				osw.close();
				
			} catch (Exception e) {
				// Any exception, including encoding or index errors, is printed and shown in a
				// dialog.
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "I can't export to Prolog: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}


	/**
	 * Two-click linking. The first accepted property is stored and drawn as focused; the second
	 * one tries to add a dependency from the first to it. Null clears the focus. Properties with
	 * other than exactly one attribute, or whose attribute name starts with a character changed by
	 * toLowerCase, are ignored.
	 */
	public void selectProperty(Property property) {
		// Unselect property
		if (property == null) {
			selectedProperty = null;
			repaintARDGraph();
			return;
		}
		
		// Currently only single attribute properties can connect
		if (property.getAttributes().size() != 1) {
			return;
		}
				
		// Is it a constant
		if (property.getAttributesNames().get(0).toLowerCase().charAt(0) != property.getAttributesNames().get(0).charAt(0)) {
			// For example, "Temp" is rejected because lowercasing changes "T", while "temp" and
			// "_x" are accepted.
			return;
		}
		
		// No property selected yet
		if (selectedProperty == null) {
			selectedProperty = property;
		} else {
			// Try to add extra dependency
			if (addExtraDependency(selectedProperty, property)) {
				// On success, the focus is cleared and both diagrams are rebuilt. If the
				// dependency already exists, the first property stays selected.
				selectedProperty = null;
				refreshGraphs();
			} 
		}
		
		repaintARDGraph();
	}
	
	
	/**
	 * Fits the whole ARD into the visible pane. The unscaled graph size plus a 50-pixel margin is
	 * compared with the pane's size, and the smaller of the two ratios becomes the new scale. For
	 * example, a 600 by 400 pane and a 1200 by 400 graph at scale 1 give width ratio 600/1250 =
	 * 0.48 and height ratio 400/450 ≈ 0.89, so the scale becomes 0.48.
	 */
	public void optimizeARDSize() {
		
		// Get current ARD panel size
		double panelHeight = ardScrollPane.getHeight();
		double panelWidth = ardScrollPane.getWidth();
		
		// Get current ARD graph size without current scale
		double graphHeight = ardGraph.getPreferredSize().getHeight() / ardScale;
		// Dividing by ardScale undoes the current zoom, because the preferred size is measured at
		// the current scale.
		double graphWidth = ardGraph.getPreferredSize().getWidth() / ardScale;
		
		// Add white boundary
		double whiteBoundary = 50;
		
		// Calculate height and width rate
		double heightRate = panelHeight / (graphHeight + whiteBoundary);
		double widthRate = panelWidth / (graphWidth + whiteBoundary);
		
		// Unlike zoom, this result is not clamped, so it can exceed 1 for small graphs. Before the
		// pane has been laid out its size is 0, which gives a scale of 0.
		double newScale = heightRate;
		
		// Choose lower rate
		if (widthRate < heightRate) {
			newScale = widthRate;
		}
		
		// Set new scale to graph
		ardGraph.setScale(newScale);
		ardScale = newScale;
		
		ardGraph.repaint();
		
		// Set new scroll pane to the panel
		ardPanel.remove(ardScrollPane);
		// As in the repaint, the graph is put into a new scroll pane so the pane picks up the new
		// scaled size.
		ardScrollPane = new JScrollPane(ardGraph);
		ardPanel.add(ardScrollPane, BorderLayout.CENTER);
		ardPanel.validate();
		
		// Set minimum size of ARD graph
		ardGraph.setMinimumSize(new Dimension(ardGraph.getWidth() + arranger.getARDHorizontalNodesDistance(), ardGraph.getHeight()));
	}
	
	
	/**
	 * Same fitting rule as optimizeARDSize, applied to the TPH pane, graph and scale.
	 */
	public void optimizeTPHSize() {
		
		// Get current TPH panel size
		double panelHeight = tphScrollPane.getHeight();
		double panelWidth = tphScrollPane.getWidth();
		
		// Get current TPH graph size without current scale
		double graphHeight = tphGraph.getPreferredSize().getHeight() / tphScale;
		double graphWidth = tphGraph.getPreferredSize().getWidth() / tphScale;
		
		// Add white boundary
		double whiteBoundary = 50;
		
		// Calculate height and width rate
		double heightRate = panelHeight / (graphHeight + whiteBoundary);
		double widthRate = panelWidth / (graphWidth + whiteBoundary);
		
		double newScale = heightRate;
		
		// Choose lower rate
		if (widthRate < heightRate) {
			newScale = widthRate;
		}
		
		// Set new scale to graph
		tphGraph.setScale(newScale);
		tphScale = newScale;
		
		tphGraph.repaint();
		
		// Set new scroll pane to the panel
		tphPanel.remove(tphScrollPane);
		tphScrollPane = new JScrollPane(tphGraph);
		tphPanel.add(tphScrollPane, BorderLayout.CENTER);
		tphPanel.validate();
		
		// Set minimum size of TPH graph
		tphGraph.setMinimumSize(new Dimension(tphGraph.getWidth() + arranger.getTPHHorizontalNodesDistance(), tphGraph.getHeight()));
	}
	
	
	/**
	 * Adds a dependency from independent to dependent unless one with the same two properties,
	 * compared by reference, is already in the list. It returns whether it added one.
	 */
	private boolean addExtraDependency(Property independent, Property dependent) {

		// Add direct connection

		List<Dependency> dependencies = model.getDependenciesList();
		
		// Search if the dependency already exists
		for (Dependency dependency : dependencies) {
			// Only the same direction counts as a duplicate; an existing dependency from dependent
			// to independent does not block the new one.
			if ((dependency.getIndependent() == independent) && (dependency.getDependent() == dependent)) {
				return false;
			}
		}

		// Create new dependency
		dependencies.add(new Dependency(independent, dependent));
		
		// The dependency is appended to the list the model returned, and the persistence manager
		// is told the state is no longer saved.
		persistenceManager.setStateSaved(false);
		
		return true;
	}
	
	
	/**
	 * Class for routing the edges
	 */
	private class EdgeRouter extends DefaultEdge.LoopRouting {
		
		private static final long serialVersionUID = 1L;

		/**
		 * ARD dependency edges use this router: it keeps LoopRouting's routing and reports the
		 * spline style, so the edges are drawn as curves.
		 */
		public int getEdgeStyle() {
			return GraphConstants.STYLE_SPLINE;
		}
	}
}
