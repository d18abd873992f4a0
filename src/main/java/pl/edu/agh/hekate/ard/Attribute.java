package pl.edu.agh.hekate.ard;

/**
 * Model of a single attribute, known by its name.
 */
public class Attribute {

    private String name = null;

    public Attribute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
