/*
 * Shows a settings panel for the Arranger's graph colours, with two small sample graphs labelled
 * ARD and TPH side by side and colour buttons under each. The constructor copies every colour and
 * gradient flag from the Arranger into temp fields, builds both samples, and wires buttons that
 * change only those temp fields and then call repaintGraphs to restyle the samples. OK copies the
 * temp values back through saveColors, Reset reloads them from the Arranger, and Cancel leaves the
 * Arranger untouched. showDialog wraps the panel in a modal dialog and returns true only when the
 * user closed it with OK.
 */
package pl.edu.agh.hekate.ard.dialogs;

import cds.jlow.client.graph.GraphJ;

import com.jgraph.layout.JGraphFacade;
import com.jgraph.layout.tree.JGraphTreeLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.GraphConstants;

import pl.edu.agh.hekate.ard.Arranger;
import pl.edu.agh.hekate.ard.Attribute;
import pl.edu.agh.hekate.ard.GraphNode;
import pl.edu.agh.hekate.ard.Property;

/**
 * Keeps the edited values and the sample cells as fields so that every listener and repaintGraphs
 * work on the same state, and one instance can be shown again by later showDialog calls.
 */
public class SetColorsDialog extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Source of the starting values and, through saveColors, the only place edited values are
	 * written back to.
	 */
	private Arranger arranger;

	/**
	 * Working copies of the Arranger's colours: each chooser and checkbox writes here,
	 * repaintGraphs reads from here, and the Arranger sees them only when saveColors runs.
	 */
	private Color tempARDMarkedLineColor;
	private Color tempARDUnmarkedLineColor;
	private Color tempARDMarkedBackgroundColor;
	private Color tempARDUnmarkedBackgroundColor;
	private Color tempARDBackgroundColor;
	private Color tempTPHMarkedLineColor;
	private Color tempTPHUnmarkedLineColor;
	private Color tempTPHMarkedBackgroundColor;
	private Color tempTPHUnmarkedBackgroundColor;
	private Color tempTPHBackgroundColor;
	/**
	 * Gradient flags chosen for each sample; repaintGraphs uses them to pick between a flat fill
	 * and a white-to-colour gradient for the nodes.
	 */
	private boolean tempIsGradientARDCell;
	private boolean tempIsGradientTPHCell;

	// nodes in ARDGraph
	private GraphNode firstARDMarkedNode;
	/**
	 * Kept as fields because repaintGraphs uses these exact objects as keys in the attribute map
	 * it passes to the graph layout cache.
	 */
	private GraphNode secondARDMarkedNode;
	private GraphNode unmarkedARDNode;

	// edges in ARDGraph
	private DefaultEdge markedARDEdge;
	private DefaultEdge unmarkedARDEdge;

	// nodes in TPHGraph
	private GraphNode firstTPHMarkedNode;
	private GraphNode secondTPHMarkedNode;
	private GraphNode unmarkedTPHNode;

	// edges in TPHGraph
	private DefaultEdge markedTPHEdge;
	private DefaultEdge unmarkedTPHEdge;

	/**
	 * Sample graphs that preview the temp colours; each is built once in the constructor and then
	 * only restyled.
	 */
	private JGraph ARDGraph;
	private JGraph TPHGraph;

	/**
	 * Kept as fields so resetColors can bring the ticks back in line with the reloaded flags.
	 */
	private JCheckBox ARDGradientCheckBox;
	private JCheckBox TPHGradientCheckBox;

	/**
	 * Result of the last showDialog call; only the OK handler sets it to true, so closing the
	 * window any other way leaves it false.
	 */
	private boolean ok;
	/**
	 * Null until showDialog runs; listeners use it as the parent of colour choosers and hide it to
	 * end the modal wait.
	 */
	private JDialog dialog;

	/**
	 * Builds both samples and all controls in one pass; repaintGraphs runs last because it needs
	 * both graphs and every edge and node field to be assigned.
	 */
	public SetColorsDialog(Arranger arranger) {
		this.arranger = arranger;
		tempARDMarkedLineColor = arranger.getARDMarkedLineColor();
		tempARDUnmarkedLineColor = arranger.getARDUnmarkedLineColor();
		tempARDMarkedBackgroundColor = arranger.getARDMarkedBackgroundColor();
		tempARDUnmarkedBackgroundColor = arranger
				.getARDUnmarkedBackgroundColor();
		tempARDBackgroundColor = arranger.getARDBackgroundColor();
		tempTPHMarkedLineColor = arranger.getTPHMarkedLineColor();
		tempTPHUnmarkedLineColor = arranger.getTPHUnmarkedLineColor();
		tempTPHMarkedBackgroundColor = arranger.getTPHMarkedBackgroundColor();
		tempTPHUnmarkedBackgroundColor = arranger
				.getTPHUnmarkedBackgroundColor();
		tempTPHBackgroundColor = arranger.getTPHBackgroundColor();
		tempIsGradientARDCell = arranger.isGradientARDCell();
		tempIsGradientTPHCell = arranger.isGradientTPHCell();
		// The graphs panel goes in the centre and the Reset/Cancel/OK row in the south of this
		// BorderLayout.
		setLayout(new BorderLayout());

		// tworze /panel/ do przechowywania ARDGraph, TPHGraph
		JPanel graphsPanel = new JPanel();
		graphsPanel.setLayout(new BorderLayout());

		// listy atrybutow wspolne dla ARDGraph i TPHGraph
		List attributes1 = new ArrayList();
		// Each list holds a single attribute, and the same lists back the properties of both
		// samples, so matching nodes in the ARD and TPH graphs show the same label.
		List attributes2 = new ArrayList();
		List attributes3 = new ArrayList();

		// uklad drzewa wspolny dla ARDGraph i TPHGraph
		JGraphTreeLayout layout;

		// ARDGraph
		{
			// tworze /panel/ do przechowywania ARDGraph i do ustawienia
			// kolorow
			JPanel ARDPanel = new JPanel();
			ARDPanel.setLayout(new BorderLayout());
			// Both sample panels ask for 400 by 450 pixels, so together they make the dialog about
			// 800 pixels wide before the button row is added.
			ARDPanel.setPreferredSize(new Dimension(400, 450));

			// utworzenie listy /ardGraphCellsList/ (przechowuje 2
			// zaznaczone i 1 nie zaznaczony node oraz krawedzie laczace te nody)
			List ardGraphCellsList = new ArrayList();

			// Declared final so they could be captured by the anonymous listeners below, although
			// only the lists use them.
			final Attribute attribute1 = new Attribute("Marked property 1");
			attributes1.add(attribute1);

			final Attribute attribute2 = new Attribute("Marked property 2");
			attributes2.add(attribute2);

			final Attribute attribute3 = new Attribute("Unmarked property");
			attributes3.add(attribute3);

			// 2 zaznaczone nody
			final Property property1 = new Property(attributes1);
			final Property property2 = new Property(attributes2);
			firstARDMarkedNode = new GraphNode(property1);
			secondARDMarkedNode = new GraphNode(property2);

			// 1 nie zaznaczony node
			final Property property3 = new Property(attributes3);
			unmarkedARDNode = new GraphNode(property3);

			// The TPH nodes get no inset or autosize here; for both samples these values come from
			// the maps repaintGraphs writes.
			GraphConstants.setInset(firstARDMarkedNode.getAttributes(), 10);
			GraphConstants.setAutoSize(firstARDMarkedNode.getAttributes(), true);
			GraphConstants.setInset(secondARDMarkedNode.getAttributes(), 10);
			GraphConstants
					.setAutoSize(secondARDMarkedNode.getAttributes(), true);
			GraphConstants.setInset(unmarkedARDNode.getAttributes(), 10);
			GraphConstants.setAutoSize(unmarkedARDNode.getAttributes(), true);

			// dodaje do listy /ardGraphCellsList/ zaznaczone i niezaznaczone nody
			ardGraphCellsList.add(firstARDMarkedNode);
			ardGraphCellsList.add(secondARDMarkedNode);
			ardGraphCellsList.add(unmarkedARDNode);

			// tworze krawedz laczaca 2 zaznaczone node zaznaczona
			markedARDEdge = new DefaultEdge();
			// Each edge joins the first child of its end nodes rather than the nodes themselves,
			// so every GraphNode must have at least one child or getChildAt(0) fails.
			markedARDEdge.setSource(firstARDMarkedNode.getChildAt(0));
			markedARDEdge.setTarget(secondARDMarkedNode.getChildAt(0));
			ardGraphCellsList.add(markedARDEdge);

			// tworze krawedz laczaca 1 zaznaczone node z 1 nie zaznaczonym
			// niezaznaczona
			unmarkedARDEdge = new DefaultEdge();
			// This edge starts at the same node as the marked edge, so the first marked node is
			// the shared parent of the other two in the tree layout.
			unmarkedARDEdge.setSource(firstARDMarkedNode.getChildAt(0));
			unmarkedARDEdge.setTarget(unmarkedARDNode.getChildAt(0));
			ardGraphCellsList.add(unmarkedARDEdge);

			// /graphCells/ zawiera graphcells wszystkich graf
			final DefaultGraphCell graphCells[] = new DefaultGraphCell[ardGraphCellsList
					.size()];
			// The list is copied into a typed array because the insert, layout and move calls
			// below take cell arrays; the array order matters, since index 0 is used as the layout
			// root.
			for (int i = 0; i < ardGraphCellsList.size(); i++)
				graphCells[i] = (DefaultGraphCell) ardGraphCellsList.get(i);

			// tworze ARDGraph zawierajacy wszystkie graphcells
			ARDGraph = new JGraph(new DefaultGraphModel());
			// Inserting through the layout cache creates views for the cells, which the facade and
			// the later edit calls need.
			ARDGraph.getGraphLayoutCache().insert(graphCells);

			// ustawiam w postaci drzewa
			Object[] roots = new Object[] { graphCells[0] };
			// Only the first marked node is passed as a root, so the tree layout places the other
			// two as its children.
			JGraphFacade graphFacade = new JGraphFacade(ARDGraph, roots);
			// The layout object is created and tuned here and reused unchanged for the TPH sample,
			// so both samples share these spacing and orientation settings; moving this block
			// after the TPH block would leave layout unassigned there.
			layout = new JGraphTreeLayout();
			layout.setAlignment(SwingConstants.CENTER);
			layout.setOrientation(SwingConstants.WEST);
			layout.setLevelDistance(150);
			layout.setNodeDistance(100);
			layout.run(graphFacade);

			// The layout only computes positions inside the facade; createNestedMap turns them
			// into per-cell attribute maps, and the edit call applies them to the visible graph.
			Map nested = graphFacade.createNestedMap(true, true);
			ARDGraph.getGraphLayoutCache().edit(nested);

			// tymczasowo uniemozliwiam zaznaczenie elementów.
			for (int i = 0; i < graphCells.length; i++)
				GraphConstants.setSelectable(graphCells[i].getAttributes(),
						false);

			// przemieszczam komponent w lewy górny róg
			GraphJ.move(ARDGraph, graphCells, 50, 100);

			// The graph fills the centre, so it takes whatever space the 400 by 450 panel has left
			// above the button rows.
			ARDPanel.add(ARDGraph, BorderLayout.CENTER);

			// tworze panel dla przycisków sterowania i ustawiam go w
			// poludniowej czesci
			// /ARDPanel/
			JPanel colorsButtonPanel = new JPanel();
			colorsButtonPanel.setLayout(new BorderLayout());

			// przyciski linii
			JPanel lineColorButtonsPanel = new JPanel();

			JButton ARDMarkedLineColor = new JButton("Marked line color");
			// Each colour button follows the same pattern: open a chooser seeded with the current
			// temp colour, store the pick, and restyle both samples.
			ARDMarkedLineColor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color color = JColorChooser.showDialog(dialog,
							"Marked ARD line color chooser",
							tempARDMarkedLineColor);
					// JColorChooser.showDialog returns null when the chooser is cancelled or
					// closed, and this check keeps the previous colour in that case.
					if (color != null) {
						tempARDMarkedLineColor = color;
						repaintGraphs();
					}
				}
			});
			lineColorButtonsPanel.add(ARDMarkedLineColor);

			JButton ARDUnmarkedLineColor = new JButton("Unmarked line color");
			ARDUnmarkedLineColor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color color = JColorChooser.showDialog(dialog,
							"Unmarked ARD line color chooser",
							tempARDUnmarkedLineColor);
					if (color != null) {
						tempARDUnmarkedLineColor = color;
						repaintGraphs();
					}
				}
			});
			lineColorButtonsPanel.add(ARDUnmarkedLineColor);
			colorsButtonPanel.add(lineColorButtonsPanel, BorderLayout.NORTH);

			JPanel backgroundColorButtonsPanel = new JPanel();
			JButton ARDMarkedBackgroundColor = new JButton(
					"Marked property background");
			ARDMarkedBackgroundColor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color color = JColorChooser.showDialog(dialog,
							"Marked ARD background color chooser",
							tempARDMarkedBackgroundColor);
					if (color != null) {
						tempARDMarkedBackgroundColor = color;
						repaintGraphs();
					}
				}
			});
			backgroundColorButtonsPanel.add(ARDMarkedBackgroundColor);

			JButton ARDUnmarkedBackgroundColor = new JButton(
					"Unmarked property background");
			ARDUnmarkedBackgroundColor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color color = JColorChooser.showDialog(dialog,
							"Unmarked ARD background color chooser",
							tempARDUnmarkedBackgroundColor);
					if (color != null) {
						tempARDUnmarkedBackgroundColor = color;
						repaintGraphs();
					}
				}
			});
			backgroundColorButtonsPanel.add(ARDUnmarkedBackgroundColor);
			colorsButtonPanel.add(backgroundColorButtonsPanel, BorderLayout.CENTER);

			JPanel globalColorsPanel = new JPanel();
			JButton ARDBackgroundColor = new JButton(
					"ARD background");
			ARDBackgroundColor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color color = JColorChooser.showDialog(dialog,
							"ARD background color chooser",
							tempARDBackgroundColor);
					if (color != null) {
						tempARDBackgroundColor = color;
						repaintGraphs();
					}
				}
			});
			globalColorsPanel.add(ARDBackgroundColor);
			// The label of spaces only adds a gap between the background button and the checkbox.
			globalColorsPanel.add(new JLabel("        "));
			ARDGradientCheckBox = new JCheckBox("Use gradient");
			// Starts from the Arranger's flag, which matches tempIsGradientARDCell as the
			// constructor set it.
			ARDGradientCheckBox.setSelected(arranger.isGradientARDCell());
			ARDGradientCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The flag is read from the event's checkbox, so it always matches the tick
					// the user now sees.
					tempIsGradientARDCell = ((JCheckBox) e.getSource())
							.isSelected();
					repaintGraphs();
				}
			});
			globalColorsPanel.add(ARDGradientCheckBox, BorderLayout.SOUTH);
			colorsButtonPanel.add(globalColorsPanel, BorderLayout.SOUTH);
			ARDPanel.add(colorsButtonPanel, BorderLayout.SOUTH);
			ARDPanel
					.setBorder(BorderFactory.createTitledBorder("ARD "));
			// The ARD sample sits on the west side and the TPH sample on the east side of the
			// graphs panel.
			graphsPanel.add(ARDPanel, BorderLayout.WEST);
		}

		// TPHGraph
		{
			// tworze /panel/ do przechowywania TPHGraph i do ustawienia
			// kolorow
			JPanel TPHPanel = new JPanel();
			TPHPanel.setLayout(new BorderLayout());
			TPHPanel.setPreferredSize(new Dimension(400, 450));

			// utworzenie listy /tphGraphCellsList/ (przechowuje 2
			// zaznaczone i 1 nie zaznaczony node oraz krawedzie laczace te nody)
			List tphGraphCellsList = new ArrayList();

			// 2 zaznaczone nody
			firstTPHMarkedNode = new GraphNode(new Property(attributes1));
			// New Property and GraphNode objects are made for this sample, since a cell can sit in
			// only one graph model, but they share the ARD sample's attribute lists.
			secondTPHMarkedNode = new GraphNode(new Property(attributes2));

			// 1 nie zaznaczony node
			unmarkedTPHNode = new GraphNode(new Property(attributes3));

			// dodaje do listy /tphGraphCellsList/ zaznaczone i niezaznaczone nody
			tphGraphCellsList.add(firstTPHMarkedNode);
			tphGraphCellsList.add(secondTPHMarkedNode);
			tphGraphCellsList.add(unmarkedTPHNode);

			// tworze krawedz laczaca 2 zaznaczone node zaznaczona
			markedTPHEdge = new DefaultEdge();
			markedTPHEdge.setSource(firstTPHMarkedNode.getChildAt(0));
			markedTPHEdge.setTarget(secondTPHMarkedNode.getChildAt(0));
			tphGraphCellsList.add(markedTPHEdge);

			// tworze krawedz laczaca 1 zaznaczone node z 1 nie zaznaczonym
			// niezaznaczona
			unmarkedTPHEdge = new DefaultEdge();
			unmarkedTPHEdge.setSource(firstTPHMarkedNode.getChildAt(0));
			unmarkedTPHEdge.setTarget(unmarkedTPHNode.getChildAt(0));
			tphGraphCellsList.add(unmarkedTPHEdge);

			// /graphCells/ zawiera graphcells wszystkich graf
			final DefaultGraphCell graphCells[] = new DefaultGraphCell[tphGraphCellsList
					.size()];
			for (int i = 0; i < tphGraphCellsList.size(); i++)
				graphCells[i] = (DefaultGraphCell) tphGraphCellsList.get(i);

			// tworze TPHGraph zawierajacy wszystkie graphcells
			TPHGraph = new JGraph(new DefaultGraphModel());
			// Same insert-then-layout order as the ARD sample, with cell index 0 again used as the
			// tree root.
			TPHGraph.getGraphLayoutCache().insert(graphCells);

			// ustawiam w postaci drzewa
			Object[] roots = new Object[] { graphCells[0] };
			JGraphFacade graphFacade = new JGraphFacade(TPHGraph, roots);

			// Runs the layout object configured in the ARD block, so changing spacing or
			// orientation there changes both samples.
			layout.run(graphFacade);

			Map nested = graphFacade.createNestedMap(true, true);
			TPHGraph.getGraphLayoutCache().edit(nested);

			// uniemozliwiam zaznaczenie elementów.
			for (int i = 0; i < graphCells.length; i++)
				GraphConstants.setSelectable(graphCells[i].getAttributes(),
						false);

			// przemieszczam komponent w lewy górny róg
			GraphJ.move(TPHGraph, graphCells, 50, 100);

			TPHPanel.add(TPHGraph, BorderLayout.CENTER);

			// tworze panel dla przycisków sterowania i ustawiam go w
			// poludniowej czesci
			// /TPHPanel/
			JPanel colorButtonsPanel = new JPanel();
			colorButtonsPanel.setLayout(new BorderLayout());

			// przyciski linii
			JPanel lineButtonsPanel = new JPanel();
			JButton TPHMarkedLineColor = new JButton("Marked line color");
			TPHMarkedLineColor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color color = JColorChooser.showDialog(dialog,
							"Marked TPH line color chooser",
							tempTPHMarkedLineColor);
					if (color != null) {
						tempTPHMarkedLineColor = color;
						repaintGraphs();
					}
				}
			});
			lineButtonsPanel.add(TPHMarkedLineColor);

			JButton TPHUnmarkedLineColor = new JButton("Unmarked line color");
			TPHUnmarkedLineColor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color color = JColorChooser.showDialog(dialog,
							"Unmarked TPH line color chooser",
							tempTPHUnmarkedLineColor);
					if (color != null) {
						tempTPHUnmarkedLineColor = color;
						repaintGraphs();
					}
				}
			});
			lineButtonsPanel.add(TPHUnmarkedLineColor);

			colorButtonsPanel.add(lineButtonsPanel, BorderLayout.NORTH);

			// przyciski tla
			JPanel backgroundButtonsPanel = new JPanel();
			JButton TPHMarkedBackgroundColor = new JButton(
					"Marked property background");
			TPHMarkedBackgroundColor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color color = JColorChooser.showDialog(dialog,
							"Marked TPH background color chooser",
							tempTPHMarkedBackgroundColor);
					if (color != null) {
						tempTPHMarkedBackgroundColor = color;
						repaintGraphs();
					}
				}
			});
			backgroundButtonsPanel.add(TPHMarkedBackgroundColor);

			JButton TPHUnmarkedBackgroundColor = new JButton(
					"Unmarked property background");
			TPHUnmarkedBackgroundColor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color color = JColorChooser.showDialog(dialog,
							"Unmarked TPH background color chooser",
							tempTPHUnmarkedBackgroundColor);
					if (color != null) {
						tempTPHUnmarkedBackgroundColor = color;
						repaintGraphs();
					}
				}
			});
			backgroundButtonsPanel.add(TPHUnmarkedBackgroundColor);
			colorButtonsPanel.add(backgroundButtonsPanel, BorderLayout.CENTER);

			JPanel globalButtonsPanel = new JPanel();
			JButton TPHBackgroundColor = new JButton(
					"TPH background");
			TPHBackgroundColor.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Color color = JColorChooser.showDialog(dialog,
							"TPH background color chooser",
							tempTPHBackgroundColor);
					if (color != null) {
						tempTPHBackgroundColor = color;
						repaintGraphs();
					}
				}
			});
			globalButtonsPanel.add(TPHBackgroundColor);
			globalButtonsPanel.add(new JLabel("        "));
			TPHGradientCheckBox = new JCheckBox("Use gradient");
			// Like the ARD checkbox, this starts from the Arranger value and writes only the temp
			// flag when clicked.
			TPHGradientCheckBox.setSelected(arranger.isGradientTPHCell());
			TPHGradientCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					tempIsGradientTPHCell = ((JCheckBox) e.getSource())
							.isSelected();
					repaintGraphs();
				}
			});
			globalButtonsPanel.add(TPHGradientCheckBox, BorderLayout.SOUTH);

			colorButtonsPanel.add(globalButtonsPanel, BorderLayout.SOUTH);
			TPHPanel.add(colorButtonsPanel, BorderLayout.SOUTH);
			TPHPanel
					.setBorder(BorderFactory.createTitledBorder("TPH "));
			graphsPanel.add(TPHPanel, BorderLayout.EAST);
		}

		// Added without a constraint, so the graphs panel goes in the centre of this panel's
		// BorderLayout.
		add(graphsPanel);

		// tworze panel z przyciskami reset/anuluj/potwierdz
		JPanel buttonsPanel = new JPanel();

		// przyciski standardowe
		JButton resetButton = new JButton("Reset");
		// Reset restores the Arranger's current values; it does not close the dialog.
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				resetColors();
			}
		});
		buttonsPanel.add(resetButton);
		JButton cancelButton = new JButton("Cancel");
		// Cancel only hides the dialog and leaves the temp fields as they are, so the Arranger
		// keeps its old values because saveColors is never called.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok = false;
				dialog.setVisible(false);
			}
		});
		buttonsPanel.add(cancelButton);
		JButton okButton = new JButton("OK");
		// saveColors runs before the dialog is hidden, so the Arranger already has the new values
		// when showDialog returns true.
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveColors();
				ok = true;
				dialog.setVisible(false);
			}
		});
		buttonsPanel.add(okButton);

		// dodaje do panelu
		add(buttonsPanel, BorderLayout.SOUTH);

		// Applies the starting colours; until this runs the samples show only default cell
		// attributes and the graph backgrounds are unset.
		repaintGraphs();

	} // zamyka konstruktor

	/**
	 * Builds one attribute map per sample, keyed by cell, from the temp fields and applies each
	 * with a single layout cache edit; calling it again replaces the keys it sets on each cell.
	 */
	private void repaintGraphs() {
		// ustawianie kolorów dla ARDGraph
		ARDGraph.setBackground(tempARDBackgroundColor);
		
		// potem natomiast trzeba ustawic /Map/ /attributeMap/ dla poszczegolnych graphcells
		Map ardGraphEdit = new Hashtable();

		// Each map gets a new Hashtable so the attributes of one cell are never changed through
		// another cell's entry by mistake.
		Hashtable markedEdgeAttributes = new Hashtable();
		// Arrow ends are set on every repaint together with the colour, so both edges keep a
		// filled classic arrow whatever colour is picked.
		GraphConstants.setLineEnd(markedEdgeAttributes, GraphConstants.ARROW_CLASSIC);
		GraphConstants.setEndFill(markedEdgeAttributes, true);

		GraphConstants.setLineColor(markedEdgeAttributes, tempARDMarkedLineColor);
		ardGraphEdit.put(markedARDEdge, markedEdgeAttributes);

		Hashtable unmarkedEdgeAttributes = new Hashtable();
		GraphConstants.setLineEnd(unmarkedEdgeAttributes,GraphConstants.ARROW_CLASSIC);
		GraphConstants.setEndFill(unmarkedEdgeAttributes, true);

		GraphConstants.setLineColor(unmarkedEdgeAttributes, tempARDUnmarkedLineColor);
		ardGraphEdit.put(unmarkedARDEdge, unmarkedEdgeAttributes);

		// filling for border and gradient
		
		Hashtable markedNodeAttributes = new Hashtable();
		// Without a gradient the gradient colour equals the background, so the node looks flat;
		// with a gradient the background is white and the chosen colour becomes the gradient
		// colour.
		if ( !tempIsGradientARDCell ) {
			GraphConstants.setGradientColor(markedNodeAttributes, tempARDMarkedBackgroundColor);
			GraphConstants.setBackground(markedNodeAttributes,tempARDMarkedBackgroundColor);
			GraphConstants.setInset(markedNodeAttributes, 10);
			// Node borders take the matching line colour, so one chooser sets both the edge colour
			// and the outline of the nodes of the same kind.
			GraphConstants.setBorderColor(markedNodeAttributes,
					tempARDMarkedLineColor);
			GraphConstants.setAutoSize(markedNodeAttributes, true);
			GraphConstants.setOpaque(markedNodeAttributes, true);
		} else {
			GraphConstants.setBackground(markedNodeAttributes, Color.WHITE);
			GraphConstants.setGradientColor(markedNodeAttributes, tempARDMarkedBackgroundColor);
			GraphConstants.setOpaque(markedNodeAttributes, true);
			GraphConstants.setInset(markedNodeAttributes, 10);
			GraphConstants.setBorderColor(markedNodeAttributes, tempARDMarkedLineColor);
			GraphConstants.setAutoSize(markedNodeAttributes, true);
		}
		// Both marked nodes get the same Hashtable as their attributes, so they always look the
		// same.
		ardGraphEdit.put(firstARDMarkedNode, markedNodeAttributes);
		ardGraphEdit.put(secondARDMarkedNode, markedNodeAttributes);

		Hashtable unmarkedNodeAttributes = new Hashtable();
		if ( !tempIsGradientARDCell ) {
			GraphConstants.setGradientColor(unmarkedNodeAttributes, tempARDUnmarkedBackgroundColor);
			GraphConstants.setBackground(unmarkedNodeAttributes,tempARDUnmarkedBackgroundColor);
			GraphConstants.setInset(unmarkedNodeAttributes, 10);
			GraphConstants.setBorderColor(unmarkedNodeAttributes,
					tempARDUnmarkedLineColor);
			GraphConstants.setAutoSize(unmarkedNodeAttributes, true);
			GraphConstants.setOpaque(unmarkedNodeAttributes, true);
		} else {
			GraphConstants.setBackground(unmarkedNodeAttributes, Color.WHITE);
			GraphConstants.setGradientColor(unmarkedNodeAttributes, tempARDUnmarkedBackgroundColor);
			GraphConstants.setOpaque(unmarkedNodeAttributes, true);
			GraphConstants.setInset(unmarkedNodeAttributes, 10);
			GraphConstants.setBorderColor(unmarkedNodeAttributes, tempARDUnmarkedLineColor);
			GraphConstants.setAutoSize(unmarkedNodeAttributes, true);
		}
		ardGraphEdit.put(unmarkedARDNode, unmarkedNodeAttributes);
		// The three nulls pass no connection set, parent map or undo edits, so only the attributes
		// change and the layout stays as the constructor left it.
		ARDGraph.getGraphLayoutCache().edit(ardGraphEdit, null, null, null);

		// ustawianie kolorów dla TPHGraph
		TPHGraph.setBackground(tempTPHBackgroundColor);

		// potem natomiast trzeba ustawic /Map/ /attributeMap/ dla poszczegolnych graphcells
		Map tphGraphEdit = new Hashtable();
		
		// The TPH part repeats the ARD steps exactly, using the TPH temp fields and cells, so any
		// change to one half usually has to be made in the other half too.
		Hashtable markedTphEdgeAttributes = new Hashtable();
		GraphConstants.setLineEnd(markedTphEdgeAttributes, GraphConstants.ARROW_CLASSIC);
		GraphConstants.setEndFill(markedTphEdgeAttributes, true);

		GraphConstants.setLineColor(markedTphEdgeAttributes, tempTPHMarkedLineColor);
		tphGraphEdit.put(markedTPHEdge, markedTphEdgeAttributes);

		Hashtable unmarkedTphEdgeAttributes = new Hashtable();
		GraphConstants.setLineEnd(unmarkedTphEdgeAttributes,GraphConstants.ARROW_CLASSIC);
		GraphConstants.setEndFill(unmarkedTphEdgeAttributes, true);

		GraphConstants.setLineColor(unmarkedTphEdgeAttributes, tempTPHUnmarkedLineColor);
		tphGraphEdit.put(unmarkedTPHEdge, unmarkedTphEdgeAttributes);

		// filling for border and gradient
		
		Hashtable markedTphNodeAttributes = new Hashtable();
		if ( !tempIsGradientTPHCell ) {
			GraphConstants.setGradientColor(markedTphNodeAttributes, tempTPHMarkedBackgroundColor);
			GraphConstants.setBackground(markedTphNodeAttributes,tempTPHMarkedBackgroundColor);
			GraphConstants.setInset(markedTphNodeAttributes, 10);
			GraphConstants.setBorderColor(markedTphNodeAttributes,
					tempTPHMarkedLineColor);
			GraphConstants.setAutoSize(markedTphNodeAttributes, true);
			GraphConstants.setOpaque(markedTphNodeAttributes, true);
		} else {
			GraphConstants.setBackground(markedTphNodeAttributes, Color.WHITE);
			GraphConstants.setGradientColor(markedTphNodeAttributes, tempTPHMarkedBackgroundColor);
			GraphConstants.setOpaque(markedTphNodeAttributes, true);
			GraphConstants.setInset(markedTphNodeAttributes, 10);
			GraphConstants.setBorderColor(markedTphNodeAttributes, tempTPHMarkedLineColor);
			GraphConstants.setAutoSize(markedTphNodeAttributes, true);
		}
		tphGraphEdit.put(firstTPHMarkedNode, markedTphNodeAttributes);
		tphGraphEdit.put(secondTPHMarkedNode, markedTphNodeAttributes);

		Hashtable unmarkedTphNodeAttributes = new Hashtable();
		if ( !tempIsGradientTPHCell ) {
			GraphConstants.setGradientColor(unmarkedTphNodeAttributes, tempTPHUnmarkedBackgroundColor);
			GraphConstants.setBackground(unmarkedTphNodeAttributes,tempTPHUnmarkedBackgroundColor);
			GraphConstants.setInset(unmarkedTphNodeAttributes, 10);
			GraphConstants.setBorderColor(unmarkedTphNodeAttributes,
					tempTPHUnmarkedLineColor);
			GraphConstants.setAutoSize(unmarkedTphNodeAttributes, true);
			GraphConstants.setOpaque(unmarkedTphNodeAttributes, true);
		} else {
			GraphConstants.setBackground(unmarkedTphNodeAttributes, Color.WHITE);
			GraphConstants.setGradientColor(unmarkedTphNodeAttributes, tempTPHUnmarkedBackgroundColor);
			GraphConstants.setOpaque(unmarkedTphNodeAttributes, true);
			GraphConstants.setInset(unmarkedTphNodeAttributes, 10);
			GraphConstants.setBorderColor(unmarkedTphNodeAttributes, tempTPHUnmarkedLineColor);
			GraphConstants.setAutoSize(unmarkedTphNodeAttributes, true);
		}
		tphGraphEdit.put(unmarkedTPHNode, unmarkedTphNodeAttributes);
		TPHGraph.getGraphLayoutCache().edit(tphGraphEdit, null, null, null);
		
		// Explicit repaints make sure the new graph backgrounds show even where the edit does not
		// repaint the whole component.
		ARDGraph.repaint();
		TPHGraph.repaint();
	}

	/**
	 * Throws away unsaved edits by copying the Arranger's values back into every temp field, then
	 * makes the controls and samples match them.
	 */
	private void resetColors() {
		this.tempARDMarkedLineColor = arranger.getARDMarkedLineColor();
		this.tempARDUnmarkedLineColor = arranger.getARDUnmarkedLineColor();
		this.tempARDMarkedBackgroundColor = arranger
				.getARDMarkedBackgroundColor();
		this.tempARDUnmarkedBackgroundColor = arranger
				.getARDUnmarkedBackgroundColor();
		this.tempARDBackgroundColor = arranger
				.getARDBackgroundColor();
		this.tempTPHMarkedLineColor = arranger.getTPHMarkedLineColor();
		this.tempTPHUnmarkedLineColor = arranger.getTPHUnmarkedLineColor();
		this.tempTPHMarkedBackgroundColor = arranger
				.getTPHMarkedBackgroundColor();
		this.tempTPHUnmarkedBackgroundColor = arranger
				.getTPHUnmarkedBackgroundColor();
		this.tempTPHBackgroundColor = arranger
				.getTPHBackgroundColor();
		this.tempIsGradientARDCell = arranger.isGradientARDCell();
		this.tempIsGradientTPHCell = arranger.isGradientTPHCell();
		// setSelected does not fire the checkboxes' ActionListeners, so the temp flags are
		// assigned directly above and only the visible ticks are updated here.
		this.ARDGradientCheckBox.setSelected(tempIsGradientARDCell);
		this.TPHGradientCheckBox.setSelected(tempIsGradientTPHCell);
		validate();
		repaintGraphs();
	}

	/**
	 * Writes all ten colours and both gradient flags to the Arranger; called only from the OK
	 * handler.
	 */
	private void saveColors() {
		this.arranger.setARDMarkedLineColor(this.tempARDMarkedLineColor);
		this.arranger.setARDUnmarkedLineColor(this.tempARDUnmarkedLineColor);
		this.arranger.setARDMarkedBackgroundColor(this.tempARDMarkedBackgroundColor);
		this.arranger.setARDUnmarkedBackgroundColor(
				this.tempARDUnmarkedBackgroundColor);
		this.arranger.setARDBackgroundColor(
				this.tempARDBackgroundColor);
		this.arranger.setTPHMarkedLineColor(
				this.tempTPHMarkedLineColor);
		this.arranger
				.setTPHUnmarkedLineColor(this.tempTPHUnmarkedLineColor);
		this.arranger
				.setTPHMarkedBackgroundColor(this.tempTPHMarkedBackgroundColor);
		this.arranger.setTPHUnmarkedBackgroundColor(
				this.tempTPHUnmarkedBackgroundColor);
		this.arranger.setTPHBackgroundColor(
				this.tempTPHBackgroundColor);
		this.arranger.setGradientARDCell(tempIsGradientARDCell);
		this.arranger.setGradientTPHCell(tempIsGradientTPHCell);
	}

	/**
	 * Blocks until the modal dialog is hidden and returns true only if OK was pressed.
	 */
	public boolean showDialog(String title) {
		// Cleared first so a result from an earlier showDialog call cannot leak into this one.
		ok = false;
		// Each call creates a new hidden JFrame as owner and a new dialog, and disposes both once
		// the dialog closes. The panel itself is reused.
		dialog = new JDialog(new JFrame(), title, true);

		int SCREEN_WIDTH = (int) Toolkit.getDefaultToolkit().getScreenSize()
				.getWidth();
		int SCREEN_HEIGHT = (int) Toolkit.getDefaultToolkit().getScreenSize()
				.getHeight();

		// The panel is added before pack so the dialog size comes from the panel's preferred size.
		dialog.getContentPane().add(this);
		dialog.pack();
		// Centres the packed dialog; for example a 1920 by 1080 screen and an 820 by 540 dialog
		// give (1920/2 - 820/2, 1080/2 - 540/2) = (550, 270).
		dialog.setLocation((SCREEN_WIDTH / 2 - dialog.getWidth() / 2),
				(SCREEN_HEIGHT / 2 - dialog.getHeight() / 2));

		// blokuje mozliwosc zmiany rozmiaru okna
		dialog.setResizable(false);
		// The dialog is modal, so this call returns only after a button handler hides it or the
		// user closes the window.
		dialog.setVisible(true);
		// Disposing the owner frame also disposes the dialog it owns, releasing both windows
		// before the next call makes new ones.
		dialog.getOwner().dispose();
		return ok;
	}

}
