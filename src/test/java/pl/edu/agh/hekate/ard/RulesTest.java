/*
 * Tests the editor's model rules and dialog checks through the UiTest fixtures. Each test builds a
 * small model directly with p, hist and dep, optionally shows it, then drives the view, menus or
 * dialogs on the event thread. It then asserts on the model lists, the graph labels or the files
 * written. The cases cover dependency permission along the TPH, finalization and split, opening an
 * invalid HML file, split dialog refusals, dependency creation by selection, Prolog export and
 * rolling or unrolling nodes.
 */
package pl.edu.agh.hekate.ard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

import pl.edu.agh.hekate.ard.dialogs.AddSplitDialog;

/** The rules the jobs rest on. */
public class RulesTest extends UiTest {

    @Test
    public void dependencyAllowedFollowsTphDescendants() {
        // ab is split by history into a and b, and b depends on c.
        Property ab = p("a", "b"), a = p("a"), b = p("b"), c = p("c");
        hist(ab, a, b);
        dep(b, c);
        // The sign encodes the relation. It is negative when the first property or one of its TPH
        // descendants already depends on the second, as for ab through b, and positive for the
        // reverse pair. It is zero for unrelated pairs such as a and c, and for a property paired
        // with itself.
        assertTrue(model.isDependencyAllowed(b, c) < 0);
        assertTrue(model.isDependencyAllowed(c, b) > 0);
        assertTrue(model.isDependencyAllowed(ab, c) < 0);
        assertTrue(model.isDependencyAllowed(c, ab) > 0);
        assertEquals(0, model.isDependencyAllowed(a, c));
        assertEquals(0, model.isDependencyAllowed(b, b));
    }

    @Test
    public void finalizationAndSplitKeepHistoryAndDependencies() {
        Property x = p("x"), y = p("y"), z = p("z");
        dep(x, y);
        dep(y, z);
        // Finalizing y into new attributes m and n yields one property labelled by joining the
        // names with ", ". It takes over both of y's dependencies, x->y and y->z, while y keeps
        // its own link to x.
        Property n = model.addFinalization(y, Arrays.asList("m", "n"));
        assertEquals("m, n", n.toString());
        assertTrue(model.getAttributesList().containsAll(n.getAttributes()));
        assertEquals(Arrays.asList(n), model.getTransformDestinies(y));
        assertEquals(Arrays.asList(x), model.getIndependentProperties(n));
        assertEquals(Arrays.asList(z), model.getDependentProperties(n));
        assertEquals(Arrays.asList(x), model.getIndependentProperties(y));

        // Each new property takes one of n's two attributes, index 0 and index 1, with the inner
        // dependency m1->m2 between them.
        Property m1 = new Property(new ArrayList<Attribute>(n.getAttributes().subList(0, 1)));
        Property m2 = new Property(new ArrayList<Attribute>(n.getAttributes().subList(1, 2)));
        Dependency d = new Dependency(m1, m2);
        model.addSplit(n, Arrays.asList(m1, m2), Arrays.asList(d));
        assertEquals(Arrays.asList(m1, m2), model.getTransformDestinies(n));
        assertTrue(model.getPropertiesList().containsAll(Arrays.asList(m1, m2)));
        assertEquals(Arrays.asList(m2), model.getDependentProperties(m1));
        // n still reports x as its independent after the split, so splitting does not drop the
        // dependencies carried from finalization.
        assertEquals(Arrays.asList(x), model.getIndependentProperties(n));
    }

    @Test
    public void invalidHmlIsRefusedAndTheChooserOpensAgain() throws Exception {
        p("a");
        show();
        File bad = tmp.newFile("bad.xml");
        Files.write(bad.toPath(), "this is not HML".getBytes("UTF-8"));
        menu("Open");
        choose("Open", bad);
        assertEquals("This is not valid HML file.", message("Warning"));
        press(dialog("Warning"), "OK");
        JFileChooser again = find(dialog("Open"), JFileChooser.class);
        // The chooser reopens after the warning is dismissed. Cancelling it and then running an
        // empty task waits until the editor has finished handling the cancel.
        run(again::cancelSelection);
        run(() -> { });
        // The model, the ARD graph and the title must stay as they were before the failed open.
        assertEquals("[a]", model.getPropertiesList().toString());
        assertEquals(Arrays.asList("a"), nodes(ard()));
        assertEquals("ARD Editor", frame.getTitle());
        menu("Save");
        run(find(dialog("Save as"), JFileChooser.class)::cancelSelection);
        // Save is cancelled, so the bad file keeps its original bytes.
        assertEquals("this is not HML", read(bad));
    }

    /**
     * Presses OK with invalid input, checks the Error pane's text and dismisses it, so the split
     * dialog stays open for the next step.
     */
    private void refuse(JDialog d, String expected) {
        press(d, "OK");
        assertEquals(expected, message("Error"));
        press(dialog("Error"), "OK");
    }

    @Test
    public void splitDialogRefusals() {
        Property x = p("x"), ab = p("a", "b");
        dep(x, ab);
        // showDialog is modal, so it is started with invokeLater to keep the test thread free. Its
        // result goes into a one-element array that the lambda can write.
        AddSplitDialog split = edt(() -> new AddSplitDialog(model, view().getArranger(), new GraphNode(ab)));
        boolean[] ok = new boolean[1];
        SwingUtilities.invokeLater(() -> ok[0] = split.showDialog("Split"));
        JDialog d = dialog("Split");
        refuse(d, "Assign all attributes");
        // Putting both attributes into property 0 leaves the other new property empty.
        JobsTest.assign(d, 0, "a", "b");
        refuse(d, "Some of new properties are empty");
        // After property 1 is removed, ">>" finds no selected property and reports it.
        JobsTest.pick(d, 1);
        press(d, "Remove");
        press(d, ">>");
        assertEquals("Select property", message("Error"));
        press(dialog("Error"), "OK");
        refuse(d, "You must create at least 2 new properties");
        // A right click on empty space at (450, 450) adds a second property back.
        popupAt(find(d, org.jgraph.JGraph.class), new java.awt.Point(450, 450), "Add property");
        JobsTest.pick(d, 0);
        JobsTest.move(d, "<<", "b");
        JobsTest.assign(d, 1, "b");
        // Two non-empty properties without linking dependencies are still refused.
        refuse(d, "Created dependencies are not valid");
        // Ctrl-clicks are made in pairs. Only x->a and a->b end up in the dialog's new dependency
        // list, as asserted below.
        JobsTest.ctrlSplit(d, "a");
        JobsTest.ctrlSplit(d, "a");
        JobsTest.ctrlSplit(d, "x");
        JobsTest.ctrlSplit(d, "a");
        JobsTest.ctrlSplit(d, "a");
        JobsTest.ctrlSplit(d, "b");
        press(d, "OK");
        assertTrue(ok[0]);
        List<String> deps = new ArrayList<String>();
        for (Dependency dep : split.getNewDependenciesList()) {
            deps.add(dep.getIndependent() + "->" + dep.getDependent());
        }
        assertEquals(Arrays.asList("x->a", "a->b"), deps);
    }

    @Test
    public void selectPropertyRefusesMultiAttributeUppercaseAndDuplicates() {
        // In turn, selections link the first property as independent and the next as dependent. cd
        // (two attributes) and B (uppercase) are skipped, and repeating a then e adds no second
        // copy, so only a->e remains.
        Property all = p("a", "B", "c", "d", "e"), a = p("a"), upper = p("B"), cd = p("c", "d"), e = p("e");
        hist(all, a, upper, cd, e);
        show();
        ARDViewImpl v = view();
        run(() -> {
            v.selectProperty(cd);
            v.selectProperty(a);
            v.selectProperty(upper);
            v.selectProperty(cd);
            v.selectProperty(e);
            v.selectProperty(a);
            v.selectProperty(e);
        });
        assertEquals(1, model.getDependenciesList().size());
        Dependency d = model.getDependenciesList().get(0);
        assertEquals("a->e", d.getIndependent() + "->" + d.getDependent());
    }

    @Test
    public void prologExportQuotesUppercaseNames() throws Exception {
        Property ab = p("a", "B"), a = p("a"), b = p("B");
        hist(ab, a, b);
        dep(a, b);
        show();
        menu("Export to Prolog");
        File file = new File(tmp.getRoot(), "m.pl");
        // The Prolog export's file chooser is titled "Export to image".
        choose("Export to image", file);
        String pl = read(file);
        // Uppercase names are written in single quotes, and each fact ends with CRLF.
        assertTrue(pl, pl.contains("ard_att(a).\r\nard_att('B').\r\n"));
        assertTrue(pl, pl.contains("ard_property([a, 'B']).\r\nard_property([a]).\r\nard_property(['B']).\r\n"));
        assertTrue(pl, pl.contains("ard_depend([a], ['B']).\r\n"));
        assertTrue(pl, pl.contains("ard_hist([a, 'B'], [a]).\r\nard_hist([a, 'B'], ['B']).\r\n"));
    }

    /**
     * Labels of the nodes in the ARD view, sorted so the checks do not depend on the view's
     * ordering.
     */
    private List<String> shown() {
        List<String> out = new ArrayList<String>();
        for (GraphNode n : view().getARDGraphNodes()) {
            out.add(n.getProperty().toString());
        }
        out.sort(null);
        return out;
    }

    /**
     * Rolls or unrolls the first shown node with the given label. The AssertionError is rethrown
     * unwrapped by edt, so a missing node fails the test directly.
     */
    private void roll(boolean roll, String text) {
        run(() -> {
            for (GraphNode n : view().getARDGraphNodes()) {
                if (n.getProperty().toString().equals(text)) {
                    if (roll) {
                        view().rollItem(n);
                    } else {
                        view().unrollItem(n);
                    }
                    return;
                }
            }
            throw new AssertionError("not shown: " + text);
        });
    }

    @Test
    public void rollAndUnrollNodeSets() {
        // The TPH is "a, b, c" -> "a, b", c, and "a, b" -> a, b. show starts at the leaves.
        Property abc = p("a", "b", "c"), ab = p("a", "b"), c = p("c");
        hist(abc, ab, c);
        hist(ab, p("a"), p("b"));
        show();
        assertEquals(Arrays.asList("a", "b", "c"), shown());
        // Rolling leaf c replaces the whole level with its parent "a, b, c". Rolling that root
        // changes nothing.
        roll(true, "c");
        assertEquals(Arrays.asList("a, b, c"), shown());
        roll(true, "a, b, c");
        assertEquals(Arrays.asList("a, b, c"), shown());
        // Unrolling goes down one level only: "a, b, c" shows "a, b" and c, not the leaves.
        roll(false, "a, b, c");
        assertEquals(Arrays.asList("a, b", "c"), shown());
        roll(false, "a, b");
        assertEquals(Arrays.asList("a", "b", "c"), shown());
        // Rolling a collapses it and its sibling b into "a, b" but leaves c alone.
        roll(true, "a");
        assertEquals(Arrays.asList("a, b", "c"), shown());
        run(() -> view().unrollAll());
        assertEquals(Arrays.asList("a", "b", "c"), shown());
    }
}
