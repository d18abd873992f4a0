/*
 * Provides a base for editor UI tests. Before each test it creates and shows a MainFrame on the
 * event thread and keeps its model, and after each test it disposes every window. edt and run
 * execute code on the event thread and rethrow its failures in the test thread. await polls for
 * windows, buttons and popup items that appear asynchronously. Model fixtures append to the
 * model's lists directly, and show refreshes the view from them. Clicks that may open modal
 * dialogs are posted with invokeLater and followed by an empty run, so the test thread never
 * blocks inside a modal loop. Graph helpers read nodes and edges from the JGraph models and send
 * synthetic mouse events.
 */
package pl.edu.agh.hekate.ard;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Shared helper: starts the editor as main does, builds models, finds windows and drives them
 * like a user (mouse events on the JGraphs, menu items, dialog buttons).
 */
public abstract class UiTest {

    /**
     * Files a test writes or opens live here and are deleted after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * A test that hangs, for example on a modal dialog nobody closes, fails after 120 seconds
     * instead of blocking the run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(120);

    protected MainFrame frame;
    protected ARDModel model;

    /**
     * A task like Callable, so lambdas passed to edt may throw checked exceptions.
     */
    interface Call<T> {
        T call() throws Exception;
    }

    @Before
    public void startFrame() {
        // The graphs are refreshed after the frame is visible, so they are populated before any
        // test step.
        frame = edt(() -> {
            MainFrame f = new MainFrame();
            f.setVisible(true);
            view(f).refreshGraphs();
            return f;
        });
        model = frame.getModel();
    }

    @After
    public void disposeWindows() {
        // Disposing every window also closes dialogs that a failed test left open.
        run(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T edt(Call<T> c) {
        // out[0] holds the result and out[1] whatever c threw, since the lambda cannot throw them
        // itself.
        Object[] out = new Object[2];
        if (SwingUtilities.isEventDispatchThread()) {
            try {
                return c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    out[0] = c.call();
                } catch (Throwable t) {
                    out[1] = t;
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Errors, including failed assertions, are rethrown unchanged so JUnit reports them as
        // failures. Other throwables are wrapped.
        if (out[1] instanceof Error) {
            throw (Error) out[1];
        }
        if (out[1] != null) {
            throw new RuntimeException((Throwable) out[1]);
        }
        return (T) out[0];
    }

    /**
     * An empty run returns only after the event thread has processed everything queued before it.
     * The same happens when a modal dialog's nested loop picks it up, which press and choose rely
     * on.
     */
    static void run(Runnable r) {
        edt(() -> {
            r.run();
            return null;
        });
    }

    /** Polls on the EDT until c gives something other than null or false. */
    static <T> T await(String what, Call<T> c) {
        // The deadline is 10 seconds, with a 50 ms pause between polls. Each poll runs c on the
        // event thread, and Boolean.FALSE counts as not ready.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            T t = edt(c);
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static ARDViewImpl view(MainFrame f) {
        try {
            // The frame's view is a private field named "view", so it is read by reflection.
            Field field = MainFrame.class.getDeclaredField("view");
            field.setAccessible(true);
            return (ARDViewImpl) field.get(f);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected ARDViewImpl view() {
        return view(frame);
    }

    // ---- model fixtures ----

    /** A property of the named attributes, reusing model attributes of the same name. */
    protected Property p(String... names) {
        // Each name reuses the first model attribute with that name or adds a new one. For
        // example, p("a", "b") after p("a") shares attribute a.
        List<Attribute> list = new ArrayList<Attribute>();
        for (String n : names) {
            list.add(model.getAttributesList().stream().filter(a -> a.getName().equals(n)).findFirst()
                    .orElseGet(() -> model.addAttribute(n)));
        }
        return model.addProperty(list);
    }

    protected void hist(Property source, Property... destinies) {
        for (Property d : destinies) {
            // Transforms and dependencies are appended straight to the model's lists, without
            // refreshing any graph.
            model.getTransformsList().add(new Transform(source, d));
        }
    }

    protected void dep(Property independent, Property dependent) {
        model.getDependenciesList().add(new Dependency(independent, dependent));
    }

    /** Shows the model's leaves in ARD and the whole TPH. */
    protected void show() {
        run(() -> {
            // unrollAll comes first, so the refresh shows the leaf properties.
            view().unrollAll();
            view().refreshGraphs();
        });
    }

    // ---- component tree ----

    static <T> List<T> all(Component root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof JMenu) {
            for (Component c : ((JMenu) root).getMenuComponents()) {
                out.addAll(all(c, type));
            }
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                out.addAll(all(c, type));
            }
        }
        return out;
    }

    static <T> T find(Component root, Class<T> type) {
        List<T> list = edt(() -> all(root, type));
        // Returns the first match in traversal order, and fails with the type's name when there is
        // none.
        assertNotNull("no " + type.getSimpleName() + " in " + root, list.isEmpty() ? null : list.get(0));
        return list.get(0);
    }

    static AbstractButton button(Component root, String text) {
        return await("button " + text, () -> {
            for (AbstractButton b : all(root, AbstractButton.class)) {
                // A button matches by its text or, for icon-only buttons, its tooltip.
                if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
                    return b;
                }
            }
            return null;
        });
    }

    /** Clicks later (the click may open a modal dialog), then waits until the EDT is free or modal. */
    static void press(Component root, String text) {
        // The button is looked up first, polling until it exists, before the click is posted.
        AbstractButton b = button(root, text);
        SwingUtilities.invokeLater(b::doClick);
        run(() -> { });
    }

    static void type(Component root, String text) {
        // Fills the first text field under root.
        JTextField field = find(root, JTextField.class);
        run(() -> field.setText(text));
    }

    protected void menu(String text) {
        press(frame.getJMenuBar(), text);
    }

    static JDialog dialog(String title) {
        return await("dialog " + title, () -> {
            for (Window w : Window.getWindows()) {
                // Only showing dialogs count, and the title must match exactly.
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            return null;
        });
    }

    /** The message of the open option pane titled so. */
    static String message(String title) {
        JOptionPane pane = find(dialog(title), JOptionPane.class);
        // String.valueOf also covers option panes whose message is not a String.
        return edt(() -> String.valueOf(pane.getMessage()));
    }

    static void choose(String title, File file) {
        JFileChooser chooser = find(dialog(title), JFileChooser.class);
        run(() -> {
            // Approving closes the chooser and lets the caller's modal showDialog return. The
            // empty run then waits for the code that follows it, which may open another dialog.
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        run(() -> { });
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    // ---- the diagrams ----

    protected JGraph ard() {
        // The frame's first split pane holds the ARD graph on the left and the TPH on the right.
        return edt(() -> all(find(frame.getContentPane(), JSplitPane.class).getLeftComponent(), JGraph.class).get(0));
    }

    protected JGraph tph() {
        return edt(() -> all(find(frame.getContentPane(), JSplitPane.class).getRightComponent(), JGraph.class).get(0));
    }

    static List<GraphNode> cells(JGraph g) {
        return edt(() -> {
            List<GraphNode> out = new ArrayList<GraphNode>();
            GraphModel m = g.getModel();
            // Only top-level cells that are GraphNodes are kept, so edges are skipped.
            for (int i = 0; i < m.getRootCount(); i++) {
                if (m.getRootAt(i) instanceof GraphNode) {
                    out.add((GraphNode) m.getRootAt(i));
                }
            }
            return out;
        });
    }

    static GraphNode cell(JGraph g, String text) {
        for (GraphNode n : cells(g)) {
            // Nodes are matched by their property's label. The failure lists every label present.
            if (text.equals(String.valueOf(n.getProperty()))) {
                return n;
            }
        }
        throw new AssertionError("no node " + text + " in " + nodes(g));
    }

    /** The sorted labels of the graph's nodes. */
    static List<String> nodes(JGraph g) {
        List<String> out = new ArrayList<String>();
        for (GraphNode n : cells(g)) {
            out.add(String.valueOf(n.getProperty()));
        }
        out.sort(null);
        return out;
    }

    /** The labels of the highlighted nodes (marked background colour). */
    static List<String> marked(JGraph g) {
        List<String> out = new ArrayList<String>();
        for (GraphNode n : cells(g)) {
            // A highlighted node is one whose gradient colour is orange.
            if (java.awt.Color.ORANGE.equals(GraphConstants.getGradientColor(n.getAttributes()))) {
                out.add(String.valueOf(n.getProperty()));
            }
        }
        out.sort(null);
        return out;
    }

    /** Edges between nodes as "source->target", with ":label" and " dashed" when present. */
    static Set<String> edges(JGraph g) {
        return edt(() -> {
            Set<String> out = new TreeSet<String>();
            GraphModel m = g.getModel();
            for (int i = 0; i < m.getRootCount(); i++) {
                if (m.getRootAt(i) instanceof DefaultEdge) {
                    DefaultEdge e = (DefaultEdge) m.getRootAt(i);
                    // Edge ends are ports, so their parents are the nodes. Only the first extra
                    // label is included, and the TreeSet sorts the strings and drops duplicates.
                    Object s = m.getParent(m.getSource(e));
                    Object t = m.getParent(m.getTarget(e));
                    if (s instanceof GraphNode && t instanceof GraphNode) {
                        Object[] labels = GraphConstants.getExtraLabels(e.getAttributes());
                        out.add(((GraphNode) s).getProperty() + "->" + ((GraphNode) t).getProperty()
                                + (labels != null ? ":" + labels[0] : "")
                                + (GraphConstants.getDashPattern(e.getAttributes()) != null ? " dashed" : ""));
                    }
                }
            }
            return out;
        });
    }

    /** The on-screen centre of a node of the graph. */
    static Point at(JGraph g, GraphNode node) {
        return edt(() -> {
            // Cloned so the screen scaling works on a copy, not on the bounds the graph returned.
            Rectangle2D r = g.toScreen((Rectangle2D) g.getCellBounds(node).clone());
            return new Point((int) r.getCenterX(), (int) r.getCenterY());
        });
    }

    /** Presses and releases a mouse button on the node labelled text, or on empty space for null. */
    static void mouse(JGraph g, String text, int button, int modifiers, int clicks) {
        // For null, the point (3, 3) near the top-left corner is taken as empty space.
        mouse(g, text == null ? new Point(3, 3) : at(g, cell(g, text)), button, modifiers, clicks);
    }

    static void mouse(Component c, Point p, int button, int modifiers, int clicks) {
        // The button mask is set only on the press, because the button is up at release. A right
        // press is flagged as the popup trigger.
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        run(() -> {
            long now = System.currentTimeMillis();
            // Both events go straight to the component with the same timestamp, bypassing the
            // system event queue.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, modifiers | mask, p.x, p.y, clicks,
                    button == MouseEvent.BUTTON3, button));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, modifiers, p.x, p.y, clicks, false,
                    button));
        });
    }

    protected void ctrl(JGraph g, String text) {
        mouse(g, text, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK, 1);
    }

    /**
     * A double click is a single press and release carrying a click count of 2.
     */
    protected void dbl(JGraph g, String text) {
        mouse(g, text, MouseEvent.BUTTON1, 0, 2);
    }

    /** Right click on the node (or empty space for null), then the popup's item. */
    static void popup(JGraph g, String text, String item) {
        popupAt(g, text == null ? new Point(3, 3) : at(g, cell(g, text)), item);
    }

    static void popupAt(JGraph g, Point p, String item) {
        // After the right click, the item is searched in every showing window, because a popup may
        // be a separate window.
        mouse(g, p, MouseEvent.BUTTON3, 0, 1);
        JMenuItem mi = await("popup item " + item, () -> {
            for (Window w : Window.getWindows()) {
                for (JMenuItem i : all(w, JMenuItem.class)) {
                    if (i.isShowing() && item.equals(i.getText())) {
                        return i;
                    }
                }
            }
            return null;
        });
        // The popup is hidden before the click, and the click is posted later because the item may
        // open a modal dialog.
        SwingUtilities.invokeLater(() -> {
            mi.getParent().setVisible(false);
            mi.doClick();
        });
        run(() -> { });
    }
}
