package pl.edu.agh.hekate.ard;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The default Arranger: the settings live for one run of the program, and the icons are PNG
 * files under /icons/ on the classpath.
 */
public class ArrangerImpl implements Arranger {
    private Color aRDMarkedLineColor = Color.RED;
    private Color aRDUnmarkedLineColor = Color.BLACK;
    private Color aRDMarkedBackgroundColor = Color.ORANGE;
    private Color aRDUnmarkedBackgroundColor = new Color(255, 255, 204);
    private Color aRDBackgroundColor = Color.WHITE;
    private Color tPHMarkedLineColor = Color.RED;
    private Color tPHUnmarkedLineColor = Color.BLACK;
    private Color tPHMarkedBackgroundColor = Color.ORANGE;
    private Color tPHUnmarkedBackgroundColor = new Color(204, 229, 255);
    private Color tPHBackgroundColor = Color.WHITE;

    private int aRDHorizontalNodesDistance = 100;
    private int aRDVerticalNodesDistance = 60;
    private int tPHHorizontalNodesDistance = 60;
    private int tPHVerticalNodesDistance = 80;

    private boolean gradientARDCell = true;
    private boolean gradientTPHCell = true;
    private boolean showGrid = false;
    private boolean optimizeGraphsSizes = false;
    private boolean showFinalizationsAndSplits = true;

    /**
     * The icon of the given name, for example "zoom_in" gives /icons/zoom_in.png.
     */
    public Icon getIcon(String name) {
        return new ImageIcon(ArrangerImpl.class.getResource("/icons/" + name + ".png"));
    }

    public Color getARDMarkedLineColor() {
        return aRDMarkedLineColor;
    }

    public void setARDMarkedLineColor(Color color) {
        this.aRDMarkedLineColor = color;
    }

    public Color getARDUnmarkedLineColor() {
        return aRDUnmarkedLineColor;
    }

    public void setARDUnmarkedLineColor(Color color) {
        this.aRDUnmarkedLineColor = color;
    }

    public Color getARDMarkedBackgroundColor() {
        return aRDMarkedBackgroundColor;
    }

    public void setARDMarkedBackgroundColor(Color color) {
        this.aRDMarkedBackgroundColor = color;
    }

    public Color getARDUnmarkedBackgroundColor() {
        return aRDUnmarkedBackgroundColor;
    }

    public void setARDUnmarkedBackgroundColor(Color color) {
        this.aRDUnmarkedBackgroundColor = color;
    }

    public Color getARDBackgroundColor() {
        return aRDBackgroundColor;
    }

    public void setARDBackgroundColor(Color color) {
        this.aRDBackgroundColor = color;
    }

    public Color getTPHMarkedLineColor() {
        return tPHMarkedLineColor;
    }

    public void setTPHMarkedLineColor(Color color) {
        this.tPHMarkedLineColor = color;
    }

    public Color getTPHUnmarkedLineColor() {
        return tPHUnmarkedLineColor;
    }

    public void setTPHUnmarkedLineColor(Color color) {
        this.tPHUnmarkedLineColor = color;
    }

    public Color getTPHMarkedBackgroundColor() {
        return tPHMarkedBackgroundColor;
    }

    public void setTPHMarkedBackgroundColor(Color color) {
        this.tPHMarkedBackgroundColor = color;
    }

    public Color getTPHUnmarkedBackgroundColor() {
        return tPHUnmarkedBackgroundColor;
    }

    public void setTPHUnmarkedBackgroundColor(Color color) {
        this.tPHUnmarkedBackgroundColor = color;
    }

    public Color getTPHBackgroundColor() {
        return tPHBackgroundColor;
    }

    public void setTPHBackgroundColor(Color color) {
        this.tPHBackgroundColor = color;
    }

    public int getARDHorizontalNodesDistance() {
        return aRDHorizontalNodesDistance;
    }

    public void setARDHorizontalNodesDistance(int distance) {
        this.aRDHorizontalNodesDistance = distance;
    }

    public int getARDVerticalNodesDistance() {
        return aRDVerticalNodesDistance;
    }

    public void setARDVerticalNodesDistance(int distance) {
        this.aRDVerticalNodesDistance = distance;
    }

    public int getTPHHorizontalNodesDistance() {
        return tPHHorizontalNodesDistance;
    }

    public void setTPHHorizontalNodesDistance(int distance) {
        this.tPHHorizontalNodesDistance = distance;
    }

    public int getTPHVerticalNodesDistance() {
        return tPHVerticalNodesDistance;
    }

    public void setTPHVerticalNodesDistance(int distance) {
        this.tPHVerticalNodesDistance = distance;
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
