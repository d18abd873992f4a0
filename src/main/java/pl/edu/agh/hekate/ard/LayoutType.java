package pl.edu.agh.hekate.ard;

/**
 * The layouts a diagram can be drawn with.
 */
public enum LayoutType {
    TREE_LAYOUT,
    ORGANIC_LAYOUT
}
