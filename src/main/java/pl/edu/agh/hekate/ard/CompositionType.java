package pl.edu.agh.hekate.ard;

/**
 * The ways the main frame arranges the ARD and TPH panels.
 */
public enum CompositionType {
    SIDE_BY_SIDE,
    ONE_ABOVE_THE_OTHER
}
