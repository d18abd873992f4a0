/*
 * The painting settings shared by both diagrams, together with the icon lookup. The ARD and TPH
 * each have a colour for marked and for unmarked lines and node backgrounds, a diagram background,
 * a gradient flag and horizontal and vertical node distances. The grid, size optimisation and
 * label flags are global. The main frame's Options check boxes write the three flags and then ask
 * the view to refresh, so a setter alone does not change what is drawn.
 */
package pl.edu.agh.hekate.ard;

import java.awt.Color;

import javax.swing.Icon;

/**
 * Persistent painting information of both diagrams: icons, colours, node distances and options.
 */
public interface Arranger {

    /**
     * Takes a bare name such as "split" or "export_image", which menus and popups pass as it
     * stands.
     */
    public Icon getIcon(String name);

    public Color getARDMarkedLineColor();
    public void setARDMarkedLineColor(Color color);
    public Color getARDUnmarkedLineColor();
    public void setARDUnmarkedLineColor(Color color);
    public Color getARDMarkedBackgroundColor();
    public void setARDMarkedBackgroundColor(Color color);
    public Color getARDUnmarkedBackgroundColor();
    public void setARDUnmarkedBackgroundColor(Color color);
    public Color getARDBackgroundColor();
    public void setARDBackgroundColor(Color color);

    public Color getTPHMarkedLineColor();
    public void setTPHMarkedLineColor(Color color);
    public Color getTPHUnmarkedLineColor();
    public void setTPHUnmarkedLineColor(Color color);
    public Color getTPHMarkedBackgroundColor();
    public void setTPHMarkedBackgroundColor(Color color);
    public Color getTPHUnmarkedBackgroundColor();
    public void setTPHUnmarkedBackgroundColor(Color color);
    public Color getTPHBackgroundColor();
    public void setTPHBackgroundColor(Color color);

    public boolean isGradientARDCell();
    public void setGradientARDCell(boolean gradient);
    public boolean isGradientTPHCell();
    public void setGradientTPHCell(boolean gradient);

    /**
     * Plain ints, read and written as they are.
     */
    public int getARDHorizontalNodesDistance();
    public void setARDHorizontalNodesDistance(int distance);
    public int getARDVerticalNodesDistance();
    public void setARDVerticalNodesDistance(int distance);
    public int getTPHHorizontalNodesDistance();
    public void setTPHHorizontalNodesDistance(int distance);
    public int getTPHVerticalNodesDistance();
    public void setTPHVerticalNodesDistance(int distance);

    public boolean isShowGrid();
    public void setShowGrid(boolean showGrid);
    public boolean isOptimizeGraphsSizes();
    public void setOptimizeGraphsSizes(boolean optimizeGraphsSizes);
    /**
     * Controls whether the finalization and split labels are drawn.
     */
    public boolean isShowFinalizationsAndSplits();
    public void setShowFinalizationsAndSplits(boolean showFinalizationsAndSplits);
}
