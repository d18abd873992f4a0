package pl.edu.agh.hekate.ard;

import java.util.ArrayList;
import java.util.List;

/**
 * The ARD model: attributes, properties, the dependencies between properties and the transforms
 * of the TPH. No transformation removes a dependency, so the TPH keeps the history.
 */
public class ARDModel {

    private List<Attribute> attributesList = new ArrayList<Attribute>();
    private List<Property> propertiesList = new ArrayList<Property>();
    private List<Dependency> dependenciesList = new ArrayList<Dependency>();
    private List<Transform> transformsList = new ArrayList<Transform>();

    public List<Attribute> getAttributesList() {
        return attributesList;
    }

    public void setAttributesList(List<Attribute> attributesList) {
        this.attributesList = attributesList;
    }

    public List<Property> getPropertiesList() {
        return propertiesList;
    }

    public void setPropertiesList(List<Property> propertiesList) {
        this.propertiesList = propertiesList;
    }

    public List<Dependency> getDependenciesList() {
        return dependenciesList;
    }

    public void setDependenciesList(List<Dependency> dependenciesList) {
        this.dependenciesList = dependenciesList;
    }

    public List<Transform> getTransformsList() {
        return transformsList;
    }

    public void setTransformsList(List<Transform> transformsList) {
        this.transformsList = transformsList;
    }

    public Attribute addAttribute(String name) {
        Attribute attribute = new Attribute(name);
        attributesList.add(attribute);
        return attribute;
    }

    public Property addProperty(List<Attribute> attributes) {
        Property property = new Property(attributes);
        propertiesList.add(property);
        return property;
    }

    public void addAttributeToProperty(Property property, String name) {
        property.getAttributes().add(addAttribute(name));
    }

    /**
     * The properties the given one was transformed into.
     */
    public List<Property> getTransformDestinies(Property property) {
        List<Property> result = new ArrayList<Property>();
        for (Transform transform : transformsList) {
            if (transform.getSource() == property) {
                result.add(transform.getDestiny());
            }
        }
        return result;
    }

    /**
     * The properties the given one was made from.
     */
    public List<Property> getTransformSources(Property property) {
        List<Property> result = new ArrayList<Property>();
        for (Transform transform : transformsList) {
            if (transform.getDestiny() == property) {
                result.add(transform.getSource());
            }
        }
        return result;
    }

    /**
     * The properties the given one depends on.
     */
    public List<Property> getIndependentProperties(Property property) {
        List<Property> result = new ArrayList<Property>();
        for (Dependency dependency : dependenciesList) {
            if (dependency.getDependent() == property) {
                result.add(dependency.getIndependent());
            }
        }
        return result;
    }

    /**
     * The properties that depend on the given one.
     */
    public List<Property> getDependentProperties(Property property) {
        List<Property> result = new ArrayList<Property>();
        for (Dependency dependency : dependenciesList) {
            if (dependency.getIndependent() == property) {
                result.add(dependency.getDependent());
            }
        }
        return result;
    }

    /**
     * Finalization: a new property of new attributes with the given names replaces the old one,
     * which keeps a transform to it. The new property takes every dependency of the old one.
     */
    public Property addFinalization(Property property, List<String> newAttributesNames) {
        List<Attribute> attributes = new ArrayList<Attribute>();
        for (String name : newAttributesNames) {
            attributes.add(addAttribute(name));
        }
        Property newProperty = addProperty(attributes);
        transformsList.add(new Transform(property, newProperty));
        for (Property independent : getIndependentProperties(property)) {
            dependenciesList.add(new Dependency(independent, newProperty));
        }
        for (Property dependent : getDependentProperties(property)) {
            dependenciesList.add(new Dependency(newProperty, dependent));
        }
        return newProperty;
    }

    /**
     * Split: the new properties join the model, each with a transform from the old one, and so do
     * the new dependencies.
     */
    public void addSplit(Property property, List<Property> newProperties, List<Dependency> newDependencies) {
        for (Property newProperty : newProperties) {
            propertiesList.add(newProperty);
            transformsList.add(new Transform(property, newProperty));
        }
        dependenciesList.addAll(newDependencies);
    }

    /**
     * Negative when a dependency runs from a, or a TPH descendant of a, to b or a TPH descendant
     * of b; positive for the reverse; 0 for none and for a == b.
     */
    public int isDependencyAllowed(Property a, Property b) {
        if (a == b) {
            return 0;
        }
        List<Property> aDown = getDescendants(a);
        List<Property> bDown = getDescendants(b);
        for (Dependency dependency : dependenciesList) {
            if (aDown.contains(dependency.getIndependent()) && bDown.contains(dependency.getDependent())) {
                return -1;
            }
        }
        for (Dependency dependency : dependenciesList) {
            if (bDown.contains(dependency.getIndependent()) && aDown.contains(dependency.getDependent())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * The property and every property below it in the TPH.
     */
    private List<Property> getDescendants(Property property) {
        List<Property> result = new ArrayList<Property>();
        result.add(property);
        for (int i = 0; i < result.size(); i++) {
            for (Property destiny : getTransformDestinies(result.get(i))) {
                if (!result.contains(destiny)) {
                    result.add(destiny);
                }
            }
        }
        return result;
    }
}
