package dk.zalvatra.limid.gui;

import java.util.LinkedList;

import javax.swing.JMenuItem;

/**
 * Linear undo/redo history of at most 10 commands. pointer indexes the last executed command, and
 * -1 means there is nothing to undo.
 */
public class CommandHistory {

    /**
     * List of generated commands.
     */
    private LinkedList<Command> commands;
    /**
     * Pointer to latest executet command.
     */
    private int pointer;
    /**
     * Reference to the menuitem for undo.
     */
    private JMenuItem unDoMenu;
    /**
     * Reference to the menuitem for redo.
     */
    private JMenuItem reDoMenu;

    /**
     * Creates a new instance of CommandHistory
     * @param unDo undo menu item
     * @param reDo redo menu item
     */
    public CommandHistory(JMenuItem unDo, JMenuItem reDo) {
        this.commands = new LinkedList<>();
        this.unDoMenu = unDo;
        this.reDoMenu = reDo;
        this.pointer = -1;
    }

    /**
     * Adds a new command to the command history, and paste it to the undo menu item
     * @param com the new command to add
     */
    public void addCommand(Command com) {
        if (this.hasNext()) {
            // i is not incremented because each remove shifts the later commands down. This
            // discards the redo branch.
            for (int i = this.pointer + 1; i < this.commands.size();) {
                this.commands.remove(i);
            }
            this.reDoMenu.setEnabled(false);
        }
        // The command runs before it is recorded, so an exception from execute leaves the history
        // unchanged.
        com.execute();
        this.commands.add(com);
        // Only the 10 newest commands are kept. For example, with 11 the oldest is dropped and
        // pointer becomes 9.
        if (this.commands.size() > 10) {
            this.commands.removeFirst();
        }
        this.pointer = this.commands.size() - 1;
        this.unDoMenu.setText("Undo " + com);
        this.unDoMenu.setEnabled(true);
    }

    /**
     * Is there any previous commands for undoing?
     * @return true if there is at least one command that can be undoed
     */
    public boolean hasPrevious() {
        if (this.pointer > -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Is there any commands that can be redoed
     * @return true if there is at least one command that can be redoed
     */
    public boolean hasNext() {
        if (this.pointer < this.commands.size() - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Undo last command and update the undo and redo menu item
     */
    public void unDo() {
        if (this.hasPrevious()) {
            Command com = this.commands.get(this.pointer);
            com.undo();
            // pointer moves back only after undo returns, so a throwing undo leaves the history
            // position unchanged.
            this.pointer--;
            this.reDoMenu.setText("Redo " + com);
            this.reDoMenu.setEnabled(true);
            if (this.hasPrevious()) {
                com = this.commands.get(this.pointer);
                this.unDoMenu.setText("Undo " + com);
                this.unDoMenu.setEnabled(true);
            } else {
                this.unDoMenu.setEnabled(false);
            }
        }
    }


    /**
     * Redo next command and update the undo and redo menu item
     */
    public void reDo() {
        if (this.hasNext()) {
            Command com = this.commands.get(this.pointer + 1);
            com.execute();
            this.pointer++;
            this.unDoMenu.setText("Undo " + com);
            this.unDoMenu.setEnabled(true);
            if (this.hasNext()) {
                com = this.commands.get(this.pointer + 1);
                this.reDoMenu.setText("Redo " + com);
                this.reDoMenu.setEnabled(true);
            } else {
                this.reDoMenu.setEnabled(false);
            }
        }
    }
}
