package pl.edu.agh.hekate.ard;

/**
 * Model of an ARD dependency: the dependent property depends on the independent one.
 * @see Property
 */
public class Dependency {

    private Property independent = null;
    private Property dependent = null;

    public Dependency(Property independent, Property dependent) {
        this.independent = independent;
        this.dependent = dependent;
    }

    public Property getIndependent() {
        return independent;
    }

    public Property getDependent() {
        return dependent;
    }
}
