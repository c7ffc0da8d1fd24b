package dk.zalvatra.limid.gui;

/**
 * This is an interface that each command to implement in an application
 * that has a history of commands an it should be possible to undo and
 * redo these commands
 */
public interface Command {

    /**
     * Execute the command
     */
    void execute();

    /**
     * Undo the command
     */
    void undo();

    /**
     * Get the name of the command
     * @return the name of this command
     */
    @Override
    String toString();
}
