package pl.edu.agh.hekate.ard;

/**
 * Reads and writes the ard model and keeps track of whether it is saved.
 */
public interface PersistenceManager {

    public void open();

    public void save();

    public void saveAs();

    public boolean isStateSaved();

    public void setStateSaved(boolean stateSaved);

    public void setAutosave(boolean autosave);

    public boolean isAutosave();

    public void setView(ARDView view);
}
