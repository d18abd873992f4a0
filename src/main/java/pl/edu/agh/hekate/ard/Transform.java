package pl.edu.agh.hekate.ard;

/**
 * Model for defining Transform property between source and destiny properties
 * @see Property
 */
public class Transform {

    private Property source = null;
    private Property destiny = null;

    public Transform(Property source, Property destiny) {
        this.source = source;
        this.destiny = destiny;
    }
    
    public Property getSource() {
        return source;
    }

    public void setSource(Property source) {
        this.source = source;
    }

    public Property getDestiny() {
        return destiny;
    }

    public void setDestiny(Property destiny) {
        this.destiny = destiny;
    }
}
