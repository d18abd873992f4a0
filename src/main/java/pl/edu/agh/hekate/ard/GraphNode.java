package pl.edu.agh.hekate.ard;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;

/**
 * Graph cell showing one property. Its only child is the port every edge is attached to.
 */
public class GraphNode extends DefaultGraphCell {

    private static final long serialVersionUID = 1L;

    private boolean selected = false;

    public GraphNode(Property property) {
        super(property);
        add(new DefaultPort());
    }

    public Property getProperty() {
        return (Property) getUserObject();
    }

    /**
     * The label follows the property.
     */
    public void setProperty(Property property) {
        setUserObject(property);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
