package pl.edu.agh.hekate.ard;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a property: a group of attributes. Its text is the label of its graph node.
 */
public class Property {

    private List<Attribute> attributes = null;

    public Property(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * The live list of the property's attributes.
     */
    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * A new list of the attribute names on every call, free for the caller to change.
     */
    public List<String> getAttributesNames() {
        List<String> names = new ArrayList<String>();
        for (Attribute attribute : attributes) {
            names.add(attribute.getName());
        }
        return names;
    }

    public String toString() {
        return String.join(", ", getAttributesNames());
    }
}
