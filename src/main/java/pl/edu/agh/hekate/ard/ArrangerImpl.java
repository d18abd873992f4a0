/*
 * Keeps every setting in a field with a default value. Getters return the field and setters
 * overwrite it, with no check and no notice to anyone, so a caller that changes a value must
 * refresh the view itself. Only getIcon does any work: it builds an icon from a classpath resource
 * each time it is called.
 */
package pl.edu.agh.hekate.ard;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The default Arranger: the settings live for one run of the program, and the icons are PNG
 * files under /icons/ on the classpath.
 */
public class ArrangerImpl implements Arranger {
    /**
     * Both diagrams default to red marked lines, black unmarked lines, orange marked nodes and a
     * white background. Only the unmarked node fill differs, RGB (255,255,204), a pale yellow, for
     * the ARD and (204,229,255), a pale blue, for the TPH.
     */
    private Color ardMarkedLineColor = Color.RED;
    private Color ardUnmarkedLineColor = Color.BLACK;
    private Color ardMarkedBackgroundColor = Color.ORANGE;
    private Color ardUnmarkedBackgroundColor = new Color(255, 255, 204);
    private Color ardBackgroundColor = Color.WHITE;
    private Color tphMarkedLineColor = Color.RED;
    private Color tphUnmarkedLineColor = Color.BLACK;
    private Color tphMarkedBackgroundColor = Color.ORANGE;
    private Color tphUnmarkedBackgroundColor = new Color(204, 229, 255);
    private Color tphBackgroundColor = Color.WHITE;

    /**
     * ARD nodes start 100 apart horizontally and 60 vertically, TPH nodes 60 and 80. The setters
     * accept any int, including zero or negative ones.
     */
    private int ardHorizontalNodesDistance = 100;
    private int ardVerticalNodesDistance = 60;
    private int tphHorizontalNodesDistance = 60;
    private int tphVerticalNodesDistance = 80;

    /**
     * Gradients are on, the grid and size optimisation are off and the finalization and split
     * labels are shown; the main frame's Options check boxes start from these values.
     */
    private boolean gradientARDCell = true;
    private boolean gradientTPHCell = true;
    private boolean showGrid = false;
    private boolean optimizeGraphsSizes = false;
    private boolean showFinalizationsAndSplits = true;

    /**
     * The icon of the given name, for example "zoom_in" gives /icons/zoom_in.png.
     */
    public Icon getIcon(String name) {
        // The leading slash makes getResource look from the classpath root rather than this
        // class's package. A new ImageIcon is made on every call, with no cache.
        return new ImageIcon(ArrangerImpl.class.getResource("/icons/" + name + ".png"));
    }

    public Color getARDMarkedLineColor() {
        return ardMarkedLineColor;
    }

    /**
     * Like every setter here, stores the value as given, null included, and repaints nothing.
     */
    public void setARDMarkedLineColor(Color color) {
        this.ardMarkedLineColor = color;
    }

    public Color getARDUnmarkedLineColor() {
        return ardUnmarkedLineColor;
    }

    public void setARDUnmarkedLineColor(Color color) {
        this.ardUnmarkedLineColor = color;
    }

    public Color getARDMarkedBackgroundColor() {
        return ardMarkedBackgroundColor;
    }

    public void setARDMarkedBackgroundColor(Color color) {
        this.ardMarkedBackgroundColor = color;
    }

    public Color getARDUnmarkedBackgroundColor() {
        return ardUnmarkedBackgroundColor;
    }

    public void setARDUnmarkedBackgroundColor(Color color) {
        this.ardUnmarkedBackgroundColor = color;
    }

    public Color getARDBackgroundColor() {
        return ardBackgroundColor;
    }

    public void setARDBackgroundColor(Color color) {
        this.ardBackgroundColor = color;
    }

    public Color getTPHMarkedLineColor() {
        return tphMarkedLineColor;
    }

    public void setTPHMarkedLineColor(Color color) {
        this.tphMarkedLineColor = color;
    }

    public Color getTPHUnmarkedLineColor() {
        return tphUnmarkedLineColor;
    }

    public void setTPHUnmarkedLineColor(Color color) {
        this.tphUnmarkedLineColor = color;
    }

    public Color getTPHMarkedBackgroundColor() {
        return tphMarkedBackgroundColor;
    }

    public void setTPHMarkedBackgroundColor(Color color) {
        this.tphMarkedBackgroundColor = color;
    }

    public Color getTPHUnmarkedBackgroundColor() {
        return tphUnmarkedBackgroundColor;
    }

    public void setTPHUnmarkedBackgroundColor(Color color) {
        this.tphUnmarkedBackgroundColor = color;
    }

    public Color getTPHBackgroundColor() {
        return tphBackgroundColor;
    }

    public void setTPHBackgroundColor(Color color) {
        this.tphBackgroundColor = color;
    }

    public int getARDHorizontalNodesDistance() {
        return ardHorizontalNodesDistance;
    }

    public void setARDHorizontalNodesDistance(int distance) {
        this.ardHorizontalNodesDistance = distance;
    }

    public int getARDVerticalNodesDistance() {
        return ardVerticalNodesDistance;
    }

    public void setARDVerticalNodesDistance(int distance) {
        this.ardVerticalNodesDistance = distance;
    }

    public int getTPHHorizontalNodesDistance() {
        return tphHorizontalNodesDistance;
    }

    public void setTPHHorizontalNodesDistance(int distance) {
        this.tphHorizontalNodesDistance = distance;
    }

    public int getTPHVerticalNodesDistance() {
        return tphVerticalNodesDistance;
    }

    public void setTPHVerticalNodesDistance(int distance) {
        this.tphVerticalNodesDistance = distance;
    }

    public boolean isGradientARDCell() {
        return gradientARDCell;
    }

    public void setGradientARDCell(boolean gradient) {
        this.gradientARDCell = gradient;
    }

    public boolean isGradientTPHCell() {
        return gradientTPHCell;
    }

    public void setGradientTPHCell(boolean gradient) {
        this.gradientTPHCell = gradient;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isOptimizeGraphsSizes() {
        return optimizeGraphsSizes;
    }

    public void setOptimizeGraphsSizes(boolean optimizeGraphsSizes) {
        this.optimizeGraphsSizes = optimizeGraphsSizes;
    }

    public boolean isShowFinalizationsAndSplits() {
        return showFinalizationsAndSplits;
    }

    public void setShowFinalizationsAndSplits(boolean showFinalizationsAndSplits) {
        this.showFinalizationsAndSplits = showFinalizationsAndSplits;
    }
}
