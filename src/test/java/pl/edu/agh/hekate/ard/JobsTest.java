/*
 * UI tests, one per job, that each build a small model of properties, open the main frame and then
 * work it through menus, popup menus, mouse clicks and dialogs the way a user would. Each test
 * checks the outcome as node labels, edge labels, marked nodes, scales, window titles and the
 * contents of saved files. They rely on the inherited frame, model and tmp fields. splitAB builds
 * the model shared by several jobs; pick, assign, move and ctrlSplit drive the split dialog; and
 * shape, same and tools measure how the layout buttons move boxes on either side.
 */
package pl.edu.agh.hekate.ard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.junit.Test;

/** One test per job of JOBS.md, driven through MainFrame like a user. */
public class JobsTest extends UiTest {

    /**
     * Button texts both toolbar sides must offer; job01 looks each one up on the ARD side and on
     * the TPH side.
     */
    private static final List<String> TOOLS = Arrays.asList("Tree layout", "Organic layout", "Rotate left",
            "Rotate right", "Zoom in", "Zoom out", "Increase level distance", "Decrease level distance",
            "Increase nodes distance", "Decrease nodes distance");

    /** [a, b] split into [a] and [b], a -> b. */
    private Property splitAB() {
        // The whole [a, b] is returned so job07 can put the rolled-up property back into the ARD
        // view and job11 can compare it with what was read back.
        Property ab = p("a", "b"), a = p("a"), b = p("b");
        hist(ab, a, b);
        dep(a, b);
        return ab;
    }

    private Component panel(boolean ardSide) {
        JSplitPane split = find(frame.getContentPane(), JSplitPane.class);
        // The left component of the split pane is taken as the ARD side and the right one as the
        // TPH side.
        return edt(() -> ardSide ? split.getLeftComponent() : split.getRightComponent());
    }

    private void refuse(JDialog d, String text, String expected) {
        // Types the text, presses OK and expects an error box with exactly that message; after the
        // box is dismissed the dialog under test is still open for the next attempt.
        type(d, text);
        press(d, "OK");
        assertEquals(expected, message("Error"));
        press(dialog("Error"), "OK");
    }

    @Test
    public void job01StartShowsPanelsToolbarsAndMenus() {
        assertEquals("ARD Editor", frame.getTitle());
        for (boolean ardSide : new boolean[] {true, false}) {
            // Each side must carry five toolbars and exactly one graph.
            assertEquals(5, all(panel(ardSide), javax.swing.JToolBar.class).size());
            for (String tool : TOOLS) {
                button(panel(ardSide), tool);
            }
            assertEquals(1, all(panel(ardSide), JGraph.class).size());
        }
        List<String> items = new ArrayList<String>();
        for (JMenuItem item : all(frame.getJMenuBar(), JMenuItem.class)) {
            items.add(item.getText());
        }
        // items.toString() is the failure message, so a missing entry shows everything that was
        // found; containsAll also lets the menu bar hold extra items.
        assertTrue(items.toString(), items.containsAll(Arrays.asList("File", "New", "Open", "Save", "Save as",
                "Autosave", "Export", "Export ARD to image", "Export TPH to image", "Export both to images",
                "Export to Prolog", "Exit", "Tools", "Refactor attributes", "Set colors", "Joint diagram", "View",
                "Side by side", "One above the other", "Options", "Show grid", "Optimize graphs sizes",
                "Show finalizations and splits")));
    }

    @Test
    public void job02AddRoot() {
        popup(ard(), null, "Add root");
        JDialog d = dialog("Add root");
        // A single space trims to nothing, so it is refused like an empty name.
        refuse(d, " ", "Enter attribute name");
        type(d, "a");
        press(d, "OK");
        assertEquals(Arrays.asList("a"), nodes(ard()));
        assertEquals(Arrays.asList("a"), nodes(tph()));
        // The asterisk in the title marks unsaved changes after the new root is added.
        assertEquals("ARD Editor (*)", frame.getTitle());
    }

    @Test
    public void job03AddAttributeOnTphLeaf() {
        p("a");
        show();
        popup(tph(), "a", "Add attribute");
        JDialog d = dialog("Add attribute");
        refuse(d, "", "Enter attribute name");
        // The only attribute, a, cannot be added a second time.
        refuse(d, "a", "Attribute a already exists");
        type(d, "b");
        press(d, "OK");
        // The new attribute is added to the same property, so both sides show one box labelled "a,
        // b".
        assertEquals(Arrays.asList("a, b"), nodes(ard()));
        assertEquals(Arrays.asList("a, b"), nodes(tph()));
    }

    @Test
    public void job04Finalization() {
        p("x");
        show();
        popup(ard(), "x", "Finalization");
        JDialog d = dialog("Finalization");
        // Finalization refuses the name of the attribute being finalized.
        refuse(d, "x", "Attribute x already exists");
        type(d, "a, b");
        press(d, "OK");
        assertEquals(Arrays.asList("a, b"), nodes(ard()));
        // Edge labels read "source->target:kind"; F marks a finalization here, while S marks a
        // split in job05.
        assertEquals(Set.of("x->a, b:F"), edges(tph()));
    }

    /** Double-clicks new property i of the split dialog (not the neighbour x), after a click on empty space. */
    static void pick(JDialog d, int i) {
        JGraph g = find(d, JGraph.class);
        mouse(g, new Point(3, 3), MouseEvent.BUTTON1, 0, 1);
        List<GraphNode> fresh = new ArrayList<GraphNode>();
        for (GraphNode n : cells(g)) {
            // The remaining boxes are counted in the order the graph lists them, so i = 0 is the
            // first new property.
            if (!"x".equals(n.getProperty().toString())) {
                fresh.add(n);
            }
        }
        // Click count 2 makes this a double-click on the centre point of the chosen box.
        mouse(g, at(g, fresh.get(i)), MouseEvent.BUTTON1, 0, 2);
    }

    static void assign(JDialog d, int i, String... attributes) {
        pick(d, i);
        move(d, ">>", attributes);
    }

    /** Selects the attributes in the list that shows them and presses the button. */
    @SuppressWarnings("unchecked")
    static void move(JDialog d, String buttonText, String... attributes) {
        run(() -> {
            for (JList<Object> list : all(d, JList.class)) {
                List<Integer> indices = new ArrayList<Integer>();
                for (int k = 0; k < list.getModel().getSize(); k++) {
                    // An element counts when it equals one of the requested names.
                    if (Arrays.asList(attributes).contains(list.getModel().getElementAt(k))) {
                        indices.add(k);
                    }
                }
                // Only a list that holds every requested name gets selected; a list that holds
                // some but not all of them is left untouched, so the press acts on the list that
                // shows these attributes.
                if (indices.size() == attributes.length) {
                    list.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
                }
            }
        });
        press(d, buttonText);
    }

    static void ctrlSplit(JDialog d, String text) {
        JGraph g = find(d, JGraph.class);
        // A single left click with Ctrl held on the box with this label.
        mouse(g, text, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, 1);
    }

    @Test
    public void job05Split() {
        p("a", "b");
        show();
        popup(ard(), "a, b", "Split");
        JDialog d = dialog("Split");
        assign(d, 0, "a");
        assign(d, 1, "b");
        // Ctrl-clicking a and then b inside the dialog gives the dependency a->b that is checked
        // after OK.
        ctrlSplit(d, "a");
        ctrlSplit(d, "b");
        press(d, "OK");
        assertEquals(Arrays.asList("a", "b"), nodes(ard()));
        assertEquals(Set.of("a->b"), edges(ard()));
        // Both halves come from the one split, each edge marked S.
        assertEquals(Set.of("a, b->a:S", "a, b->b:S"), edges(tph()));
    }

    @Test
    public void job06DependencyByTwoCtrlClicks() {
        Property ab = p("a", "b");
        hist(ab, p("a"), p("b"));
        show();
        ctrl(ard(), "a");
        ctrl(ard(), "b");
        // Two Ctrl-clicks, first on the independent box and then on the dependent one, draw
        // exactly one dependency and mark the project unsaved.
        assertEquals(Set.of("a->b"), edges(ard()));
        assertEquals("ARD Editor (*)", frame.getTitle());
    }

    @Test
    public void job07MarkByDoubleClick() {
        Property ab = splitAB();
        run(() -> {
            // The ARD side is made to show only the rolled-up [a, b], although the model also
            // holds [a] and [b].
            view().setARDGraphNodes(new ArrayList<GraphNode>(Arrays.asList(new GraphNode(ab))));
            view().refreshGraphs();
        });
        dbl(ard(), "a, b");
        assertEquals(Arrays.asList("a, b"), marked(ard()));
        // Marking [a, b] on the ARD side marks it and both of its parts on the TPH side.
        assertEquals(Arrays.asList("a", "a, b", "b"), marked(tph()));
        dbl(ard(), null);
        // A double-click on no box clears the marks on both sides.
        assertEquals(Arrays.asList(), marked(ard()));
        assertEquals(Arrays.asList(), marked(tph()));
        dbl(tph(), "b");
        assertEquals(Arrays.asList("b"), marked(tph()));
    }

    @Test
    public void job08RollAndUnroll() {
        Property abc = p("a", "b", "c"), ab = p("a", "b"), c = p("c"), a = p("a"), b = p("b");
        hist(abc, ab, c);
        hist(ab, a, b);
        dep(a, b);
        dep(b, c);
        show();
        popup(ard(), "a", "Roll");
        // Rolling a up replaces a and b with their parent [a, b], and the dependency b->c becomes
        // "a, b->c".
        assertEquals(Arrays.asList("a, b", "c"), nodes(ard()));
        assertEquals(Set.of("a, b->c"), edges(ard()));
        popup(ard(), "a, b", "Unroll");
        assertEquals(Arrays.asList("a", "b", "c"), nodes(ard()));
        assertEquals(Set.of("a->b", "b->c"), edges(ard()));
        dbl(tph(), "a, b");
        // A double-click on [a, b] on the TPH side rolls it up on the ARD side again.
        assertEquals(Arrays.asList("a, b", "c"), nodes(ard()));
    }

    /** {dx, dy, spread}: from the root to the middle of the children, and how far apart they are. */
    private double[] shape(JGraph g, String root, String... kids) {
        // Worked case: root at (100, 0) and children at (50, 100) and (150, 100) give dx = 0, dy =
        // 100 and spread = 100.
        Point r = at(g, cell(g, root));
        double x = 0, y = 0, spread = 0;
        for (String k : kids) {
            Point p = at(g, cell(g, k));
            x += p.x / (double) kids.length;
            y += p.y / (double) kids.length;
            for (String o : kids) {
                spread = Math.max(spread, p.distance(at(g, cell(g, o))));
            }
        }
        return new double[] {x - r.x, y - r.y, spread};
    }

    private void same(double[] expected, double[] actual) {
        for (int i = 0; i < 3; i++) {
            // Allows three pixels of slack per value for rounding in the layout.
            assertEquals(Arrays.toString(actual), expected[i], actual[i], 3);
        }
    }

    private void tools(boolean ardSide, String optimize, String root, String... kids) {
        Component panel = panel(ardSide);
        Supplier<JGraph> g = ardSide ? this::ard : this::tph;
        double[] start = shape(g.get(), root, kids);
        // Children mostly beside the root means a horizontal tree; otherwise it grows vertically.
        boolean horizontal = Math.abs(start[0]) > Math.abs(start[1]);
        press(panel, "Rotate right");
        double[] turned = shape(g.get(), root, kids);
        // A quarter turn must swap which axis dominates the root-to-children offset.
        assertEquals(!horizontal, Math.abs(turned[0]) > Math.abs(turned[1]));
        press(panel, "Rotate left");
        same(start, shape(g.get(), root, kids));
        press(panel, "Increase level distance");
        double[] s = shape(g.get(), root, kids);
        // One larger level step adds 20 pixels, within three, to the root-to-children distance.
        assertEquals(Point2D.distance(0, 0, start[0], start[1]) + 20, Point2D.distance(0, 0, s[0], s[1]), 3);
        press(panel, "Decrease level distance");
        same(start, shape(g.get(), root, kids));
        press(panel, "Increase nodes distance");
        assertTrue(shape(g.get(), root, kids)[2] > start[2] + 10);
        press(panel, "Decrease nodes distance");
        same(start, shape(g.get(), root, kids));
        press(panel, "Organic layout");
        double[] organic = shape(g.get(), root, kids);
        // Organic layout must move the middle of the children by more than 10 pixels, counting x
        // and y changes together.
        assertTrue(Arrays.toString(organic), Math.abs(organic[0] - start[0]) + Math.abs(organic[1] - start[1]) > 10);
        press(panel, "Tree layout");
        same(start, shape(g.get(), root, kids));

        press(panel, "Zoom out");
        // One zoom step is 0.1, so zoom out gives 0.9 and zoom in brings back 1.0.
        assertEquals(0.9, g.get().getScale(), 1e-9);
        press(panel, "Zoom in");
        assertEquals(1.0, g.get().getScale(), 1e-9);
        for (int rotation : new int[] {2, -2}) {
            JGraph graph = g.get();
            run(() -> graph.dispatchEvent(new MouseWheelEvent(graph, MouseEvent.MOUSE_WHEEL,
                    System.currentTimeMillis(), 0, 60, 60, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation)));
            // The scale carries over between turns: two wheel steps out take 1.0 to 0.8, two steps
            // in take it back to 1.0.
            assertEquals(rotation > 0 ? 0.8 : 1.0, graph.getScale(), 1e-9);
        }

        JGraph graph = g.get();
        JScrollBar bar = edt(() -> ((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, graph))
                .getHorizontalScrollBar());
        int end = edt(() -> {
            bar.setValue(bar.getMaximum());
            return bar.getValue();
        });
        // The scroll bar must be able to move more than 10 pixels, or the pan check below would
        // prove nothing.
        assertTrue("nothing to pan", end > 10);
        run(() -> {
            long now = System.currentTimeMillis();
            // Alt held with the left button turns the drag into a pan.
            int alt = InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
            graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, now, alt, 100, 40, 1, false, 1));
            graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_DRAGGED, now, alt, 110, 40, 1, false, 1));
            graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_RELEASED, now, 0, 110, 40, 1, false, 1));
        });
        // A drag of 10 pixels to the right must move the view back 10 pixels from its far end.
        assertEquals(end - 10, (int) edt(bar::getValue));

        press(panel, optimize);
        // Whichever optimize button is pressed, the scale must end up away from 1.0.
        assertNotEquals(1.0, g.get().getScale(), 0.01);
    }

    @Test
    public void job09DiagramTools() {
        Property abc = p("a", "b", "c"), a = p("a"), b = p("b"), c = p("c");
        hist(abc, a, b, c);
        dep(a, b);
        dep(a, c);
        // A small window keeps the diagrams larger than their views, so there is room to scroll
        // and pan.
        run(() -> frame.setSize(440, 400));
        show();
        tools(true, "Optimize ARD diagram size", "a", "b", "c");
        tools(false, "Optimize TPH diagram size", "a, b, c", "a", "b", "c");
    }

    @Test
    public void job10SaveAndSaveAs() throws Exception {
        p("a");
        show();
        run(() -> view().getPersistenceManager().setStateSaved(false));
        assertEquals("ARD Editor (*)", frame.getTitle());
        menu("Save as");
        choose("Save as", new File(tmp.getRoot(), "m"));
        // The file name given without an extension is saved with ".xml" added.
        File file = new File(tmp.getRoot(), "m.xml");
        assertTrue(read(file).contains("<attr name=\"a\""));
        assertEquals("ARD Editor - m.xml", frame.getTitle());
        p("b");
        run(() -> view().getPersistenceManager().setStateSaved(false));
        menu("Save");
        assertTrue(read(file).contains("<attr name=\"b\""));
        assertEquals("ARD Editor - m.xml", frame.getTitle());
        File dir = tmp.newFolder("d.xml");
        run(() -> view().getPersistenceManager().setStateSaved(false));
        menu("Save as");
        choose("Save as", dir);
        assertTrue(message("Error").startsWith("I can't save file"));
        press(dialog("Error"), "OK");
        // Saving onto a folder named d.xml fails, yet the title takes the new name, with the
        // asterisk since nothing was saved.
        assertEquals("ARD Editor - d.xml (*)", frame.getTitle());
        assertFalse(view().getPersistenceManager().isStateSaved());
    }

    @Test
    public void job11OpenReadsBackWhatSaveWrote() throws Exception {
        Property ab = splitAB();
        // A name with a quote, a less-than sign and an ampersand checks that these characters
        // survive the save and are read back unchanged.
        p("c\"<&");
        show();
        menu("Save as");
        choose("Save as", new File(tmp.getRoot(), "rt.xml"));
        String xml = read(new File(tmp.getRoot(), "rt.xml"));
        assertTrue(xml, xml.contains("<attr name=\"b\" id=\"att_2\" type=\"tpe_1\"/>"));
        // The expected text includes the CRLF line break and the indentation written by Save.
        assertTrue(xml, xml.contains("<property id=\"prp_3\">\r\n            <attref ref=\"att_2\"/>"));
        assertTrue(xml, xml.contains("<hist src=\"prp_1\" dst=\"prp_3\"/>"));
        assertTrue(xml, xml.contains("<dep independent=\"prp_2\" dependent=\"prp_3\"/>"));
        menu("New");
        assertTrue(model.getPropertiesList().isEmpty());
        menu("Open");
        choose("Open", new File(tmp.getRoot(), "rt.xml"));
        assertEquals("ARD Editor - rt.xml", frame.getTitle());
        List<String> names = new ArrayList<String>();
        for (Attribute at : model.getAttributesList()) {
            names.add(at.getName());
        }
        assertEquals(Arrays.asList("a", "b", "c\"<&"), names);
        // Properties come back in the order they were saved: the whole, its two parts, then the
        // odd name.
        assertEquals("[a, b, a, b, c\"<&]", model.getPropertiesList().toString());
        Property opened = model.getPropertiesList().get(0);
        // The identity test shows a property holds the same attribute object as the model's list,
        // not an equal copy.
        assertTrue(model.getAttributesList().get(1) == opened.getAttributes().get(1));
        assertEquals("[a, b]", model.getTransformDestinies(opened).toString());
        assertEquals("[a]", model.getIndependentProperties(model.getPropertiesList().get(2)).toString());
        assertEquals(Arrays.asList("a", "b", "c\"<&"), nodes(ard()));
        assertEquals(Set.of("a->b"), edges(ard()));
        assertEquals(Set.of("a, b->a:S", "a, b->b:S"), edges(tph()));
        assertEquals(ab.toString(), opened.toString());
    }

    @Test
    public void job12NewAsksFirst() {
        p("a");
        show();
        run(() -> view().getPersistenceManager().setStateSaved(false));
        menu("New");
        assertTrue(message("Warning").contains("Save changes?"));
        // Cancel leaves the model as it was; the No below discards it without saving.
        press(dialog("Warning"), "Cancel");
        assertEquals(Arrays.asList("a"), nodes(ard()));
        menu("New");
        press(dialog("Warning"), "No");
        assertTrue(model.getPropertiesList().isEmpty() && model.getAttributesList().isEmpty());
        assertEquals(Arrays.asList(), nodes(ard()));
        assertEquals(Arrays.asList(), nodes(tph()));
        assertEquals("ARD Editor", frame.getTitle());
    }

    @Test
    public void job13Autosave() throws Exception {
        menu("Autosave");
        // Turning autosave on first asks for a file and writes it at once, before any attribute
        // exists.
        choose("Save as", new File(tmp.getRoot(), "auto"));
        JCheckBoxMenuItem box = (JCheckBoxMenuItem) button(frame.getJMenuBar(), "Autosave");
        assertTrue(box.isSelected());
        File file = new File(tmp.getRoot(), "auto.xml");
        assertFalse(read(file).contains("<attr "));
        popup(ard(), null, "Add root");
        JDialog d = dialog("Add root");
        type(d, "a");
        press(d, "OK");
        // The new root reaches the file without any Save, and the title shows no asterisk.
        assertTrue(read(file).contains("<attr name=\"a\""));
        assertEquals("ARD Editor - auto.xml", frame.getTitle());
    }

    @Test
    public void job14CloseAndExitAsk() {
        run(() -> view().getPersistenceManager().setStateSaved(false));
        // Posted to the event queue instead of sent straight away, so the test thread is not
        // blocked by the modal warning that follows.
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertTrue(message("Warning").contains("Save changes?"));
        press(dialog("Warning"), "Cancel");
        assertTrue(frame.isDisplayable());
        // With the state marked saved, Exit asks whether to quit rather than whether to save.
        run(() -> view().getPersistenceManager().setStateSaved(true));
        menu("Exit");
        assertEquals("Are you sure you want to quit?", message("Warning"));
        press(dialog("Warning"), "No");
        assertTrue(frame.isDisplayable());
    }

    private void image(File file) throws Exception {
        BufferedImage image = ImageIO.read(file);
        // Width above 100 pixels is taken as proof that a diagram, not an empty image, was
        // written.
        assertTrue(file + " is no diagram", image != null && image.getWidth() > 100);
    }

    @Test
    public void job15ExportImages() throws Exception {
        splitAB();
        show();
        menu("Export ARD to image");
        // "ard" without an extension gets ".png"; the combined export below writes two files with
        // _ARD and _TPH suffixes.
        choose("Export to image", new File(tmp.getRoot(), "ard"));
        image(new File(tmp.getRoot(), "ard.png"));
        menu("Export TPH to image");
        choose("Export to image", new File(tmp.getRoot(), "tph.png"));
        image(new File(tmp.getRoot(), "tph.png"));
        menu("Export both to images");
        choose("Export to image", new File(tmp.getRoot(), "both.png"));
        image(new File(tmp.getRoot(), "both_ARD.png"));
        image(new File(tmp.getRoot(), "both_TPH.png"));
    }

    private void color(JDialog d, String button, Color color) {
        press(d, button);
        JDialog chooser = dialog(button + " color chooser");
        JColorChooser c = find(chooser, JColorChooser.class);
        run(() -> c.setColor(color));
        press(chooser, "OK");
    }

    @Test
    public void job16SetColors() {
        splitAB();
        show();
        menu("Set colors");
        JDialog d = dialog("Set colors");
        color(d, "ARD background", Color.BLUE);
        color(d, "TPH background", Color.GREEN);
        // Before OK, the new colour already shows on a graph inside the Set colors dialog.
        assertTrue(all(d, JGraph.class).stream().anyMatch(g -> Color.BLUE.equals(g.getBackground())));
        press(d, "OK");
        assertEquals(Color.BLUE, ard().getBackground());
        assertEquals(Color.GREEN, tph().getBackground());
        menu("Set colors");
        d = dialog("Set colors");
        color(d, "ARD background", Color.RED);
        press(d, "Cancel");
        run(() -> view().refreshGraphs());
        // After Cancel and a refresh, the ARD background is still the blue accepted earlier.
        assertEquals(Color.BLUE, ard().getBackground());
    }

    @Test
    public void job17RefactorAttributes() throws Exception {
        splitAB();
        show();
        menu("Refactor attributes");
        JDialog d = dialog("Attributes");
        JList<?> list = find(d, JList.class);
        // Row 0 is a, the first attribute of the model.
        run(() -> list.setSelectedIndex(0));
        type(d, "b");
        press(d, "Rename");
        assertEquals("Attribute b already exists", message("Error"));
        press(dialog("Error"), "OK");
        type(d, "z");
        press(d, "Rename");
        press(d, "OK");
        assertEquals(Arrays.asList("b", "z"), nodes(ard()));
        // The TPH labels follow the renamed attribute: [a, b] is now "z, b".
        assertEquals(Set.of("z, b->z:S", "z, b->b:S"), edges(tph()));
        menu("Save as");
        choose("Save as", new File(tmp.getRoot(), "r.xml"));
        String xml = read(new File(tmp.getRoot(), "r.xml"));
        // The saved file holds the new name only.
        assertTrue(xml.contains("<attr name=\"z\"") && !xml.contains("<attr name=\"a\""));
    }

    @Test
    public void job18JointDiagram() {
        Property all = p("a", "b", "temperature"), temperature = p("temperature"), a = p("a"), b = p("b");
        hist(all, temperature, a, b);
        dep(a, b);
        show();
        menu("Joint diagram");
        JDialog d = dialog("Joint diagram");
        JGraph g = find(d, JGraph.class);
        assertEquals(Arrays.asList("a", "a, b, temperature", "b", "temperature"), nodes(g));
        // Transform edges carry the "dashed" marker; the single dependency a->b does not.
        assertEquals(Set.of("a, b, temperature->a dashed", "a, b, temperature->b dashed",
                "a, b, temperature->temperature dashed", "a->b"), edges(g));
        List<GraphNode> boxes = cells(g);
        for (GraphNode one : boxes) {
            for (GraphNode other : boxes) {
                // No two boxes may overlap after the hierarchical layout.
                assertTrue(one == other || !edt(() -> g.getCellBounds(one).intersects(g.getCellBounds(other))));
            }
        }
        press(d, "Close");
    }

    @Test
    public void job19Composition() {
        JSplitPane split = find(frame.getContentPane(), JSplitPane.class);
        menu("One above the other");
        // The view menu only changes the orientation of the one split pane.
        assertEquals(JSplitPane.VERTICAL_SPLIT, split.getOrientation());
        menu("Side by side");
        assertEquals(JSplitPane.HORIZONTAL_SPLIT, split.getOrientation());
    }

    @Test
    public void job20Options() {
        splitAB();
        show();
        menu("Show grid");
        assertTrue(ard().isGridVisible() && tph().isGridVisible());
        menu("Show grid");
        assertFalse(ard().isGridVisible() || tph().isGridVisible());
        menu("Show finalizations and splits");
        // With this option switched, the TPH edges lose their ":S" kind markers.
        assertEquals(Set.of("a, b->a", "a, b->b"), edges(tph()));
        menu("Optimize graphs sizes");
        // One menu item changes the scale of both graphs.
        assertNotEquals(1.0, ard().getScale(), 0.01);
        assertNotEquals(1.0, tph().getScale(), 0.01);
    }
}
