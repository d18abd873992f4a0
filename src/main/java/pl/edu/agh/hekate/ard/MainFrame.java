/*
 * Builds the editor window and links one ARDModel, one PersistenceManager and one ARDViewImpl,
 * which every menu action then shares. The manager is created first without a view, the view is
 * built with the manager, and setView then gives the manager its view. The File, Tools and View
 * menus hold action objects or forward to the view. The Options check boxes write into the view's
 * arranger and refresh both graphs. The ARD and TPH panels sit in one split pane that
 * changeCompositionType reorients, and main builds and shows the window on the Swing event thread.
 */
package pl.edu.agh.hekate.ard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import pl.edu.agh.hekate.ard.actions.CloseWindowAction;
import pl.edu.agh.hekate.ard.actions.CompositionTypeChangeAction;
import pl.edu.agh.hekate.ard.actions.ExitAction;
import pl.edu.agh.hekate.ard.actions.JointDiagramAction;
import pl.edu.agh.hekate.ard.actions.NewAction;
import pl.edu.agh.hekate.ard.actions.OpenAction;
import pl.edu.agh.hekate.ard.actions.RefactorAttributesAction;
import pl.edu.agh.hekate.ard.actions.SaveAction;
import pl.edu.agh.hekate.ard.actions.SaveAsAction;
import pl.edu.agh.hekate.ard.actions.SetColorsAction;

/**
 * The main window: the ARD and TPH panels of one model, and the menus.
 */
public class MainFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private ARDModel model = null;
    private PersistenceManager persistenceManager = null;
    private ARDViewImpl view = null;

    /**
     * Kept as a field so changeCompositionType can reorient it later.
     */
    private JSplitPane splitPane = null;

    public MainFrame() {
        super("ARD Editor");
        model = new ARDModel();
        // The view does not exist yet, so the manager gets null for it until setView runs below.
        persistenceManager = new PersistenceManagerImpl(model, null, this);
        view = new ARDViewImpl(model, persistenceManager, this);
        persistenceManager.setView(view);
        Arranger arranger = view.getArranger();

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, view.getARDPanel(), view.getTPHPanel());
        // Extra space on resize goes half to each panel; HORIZONTAL_SPLIT starts the panels side
        // by side.
        splitPane.setResizeWeight(0.5);
        getContentPane().add(splitPane, BorderLayout.CENTER);

        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        fileMenu.add(new NewAction("New", arranger.getIcon("new"), model, view, persistenceManager, this));
        fileMenu.add(new OpenAction("Open", arranger.getIcon("open"), view, persistenceManager));
        fileMenu.add(new SaveAction("Save", arranger.getIcon("save"), persistenceManager));
        fileMenu.add(new SaveAsAction("Save as", arranger.getIcon("save_as"), persistenceManager));
        // The listener pushes the box's state to the manager and then reads it back, so the box
        // shows the setting the manager actually holds even if it refused the change.
        final JCheckBoxMenuItem autosaveItem = new JCheckBoxMenuItem("Autosave");
        autosaveItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                persistenceManager.setAutosave(autosaveItem.isSelected());
                autosaveItem.setSelected(persistenceManager.isAutosave());
            }
        });
        fileMenu.add(autosaveItem);
        fileMenu.addSeparator();
        JMenu exportMenu = new JMenu("Export");
        // JMenu.add returns the item it added, so the listener is attached in the same statement;
        // each export item only forwards to the view.
        exportMenu.add(new JMenuItem("Export ARD to image", arranger.getIcon("export_image"))).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view.exportARDToImage();
            }
        });
        exportMenu.add(new JMenuItem("Export TPH to image", arranger.getIcon("export_image"))).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view.exportTPHToImage();
            }
        });
        exportMenu.add(new JMenuItem("Export both to images", arranger.getIcon("export_image"))).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view.exportBothToImage();
            }
        });
        exportMenu.add(new JMenuItem("Export to Prolog", arranger.getIcon("export_prolog"))).addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                view.exportToProlog();
            }
        });
        fileMenu.add(exportMenu);
        fileMenu.addSeparator();
        // Kept in a variable because closing the window reuses the same action.
        ExitAction exitAction = new ExitAction("Exit", arranger.getIcon("exit"), persistenceManager, this);
        fileMenu.add(exitAction);
        menuBar.add(fileMenu);

        JMenu toolsMenu = new JMenu("Tools");
        toolsMenu.setMnemonic('T');
        toolsMenu.add(new RefactorAttributesAction("Refactor attributes", arranger.getIcon("refactor_attributes"), model, view));
        toolsMenu.add(new SetColorsAction("Set colors", arranger.getIcon("set_colors"), view));
        toolsMenu.add(new JointDiagramAction("Joint diagram", arranger.getIcon("joint_diagram"), this));
        menuBar.add(toolsMenu);

        JMenu viewMenu = new JMenu("View");
        viewMenu.setMnemonic('V');
        viewMenu.add(new CompositionTypeChangeAction("Side by side", arranger.getIcon("composition"), CompositionType.SIDE_BY_SIDE, this));
        viewMenu.add(new CompositionTypeChangeAction("One above the other", arranger.getIcon("composition"), CompositionType.ONE_ABOVE_THE_OTHER, this));
        menuBar.add(viewMenu);

        JMenu optionsMenu = new JMenu("Options");
        optionsMenu.setMnemonic('O');
        // The boxes start from the arranger's values. One shared listener writes all three back
        // whenever any box is toggled and then refreshes both graphs.
        final JCheckBoxMenuItem gridItem = new JCheckBoxMenuItem("Show grid", arranger.isShowGrid());
        final JCheckBoxMenuItem optimizeItem = new JCheckBoxMenuItem("Optimize graphs sizes", arranger.isOptimizeGraphsSizes());
        final JCheckBoxMenuItem labelsItem = new JCheckBoxMenuItem("Show finalizations and splits", arranger.isShowFinalizationsAndSplits());
        ActionListener optionsListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Arranger arranger = view.getArranger();
                arranger.setShowGrid(gridItem.isSelected());
                arranger.setOptimizeGraphsSizes(optimizeItem.isSelected());
                arranger.setShowFinalizationsAndSplits(labelsItem.isSelected());
                view.refreshGraphs();
            }
        };
        for (JMenuItem item : new JMenuItem[] {gridItem, optimizeItem, labelsItem}) {
            item.addActionListener(optionsListener);
            optionsMenu.add(item);
        }
        menuBar.add(optionsMenu);

        setJMenuBar(menuBar);

        // Closing the window asks like Exit does.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE, Swing neither hides nor disposes the frame, so the close
        // button does only what this listener does.
        addWindowListener(new CloseWindowAction(exitAction));

        // The null passed to setLocationRelativeTo centres the window on the screen.
        setSize(1200, 750);
        setLocationRelativeTo(null);
    }

    /**
     * Puts the ARD and TPH panels side by side or one above the other.
     */
    public void changeCompositionType(CompositionType compositionType) {
        // Any value but SIDE_BY_SIDE, null included, gives the vertical split. The divider then
        // returns to the middle, and revalidate lays the pane out again.
        if (compositionType == CompositionType.SIDE_BY_SIDE) {
            splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        } else {
            splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        }
        splitPane.setDividerLocation(0.5);
        splitPane.revalidate();
    }

    public ARDModel getModel() {
        return model;
    }

    public static void main(String[] args) {
        // The frame is built and shown on the event thread, and refreshGraphs runs only after
        // setVisible. main can read the private view field because it belongs to the same class.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MainFrame mainFrame = new MainFrame();
                mainFrame.setVisible(true);
                mainFrame.view.refreshGraphs();
            }
        });
    }
}
