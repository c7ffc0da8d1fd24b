package dk.zalvatra.limid.api;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Class of a node for describing utilities associated with decisions. Implemented
 * as a collection of utiliy tables covering various alternative formulations,
 * such as cumulative rewards, durations, Hence, can be used for value in use approaches.
 */
public class TimeUtilityNode extends Node {
    
    /**
     * The names of the quantities represented by the utility tables.
     * The default names are: Utility and Time. This may easily be modified
     * by setNames(String[]).
     */
    public static String[] names = {"Utility", "Time" };
    
    /**
     * This is the quantity which by default is used as reward.
     */
    public static int REWARD = 0;
    
    /**
     * This is the quantity which by default is used as time.
     */
    public static int TIME = 1;
    
    /**
     * This is the quantity which by default is used as duration.
     */
    public static int DURATION = 1;
    
    /**
     * This is the quantity which by default is used as ouput (per time unit).
     */
    public static int OUTPUT = 1;
    
    /**
     * Is used for naming the nodes by default
     */
    static int counter = 0;
    
    /**
     * One table per entry in names, addressed by the REWARD, TIME, DURATION and OUTPUT indices.
     * Each redefinition appends one more table at the end.
     */
    protected ArrayList<Potential> itemTables;
    
    protected Potential reDefinedUtilities;
    
    /** Creates a new instance of TimeUtilityNode
     * @param ld the limid that this node is member of
     */
    public TimeUtilityNode(final LimidDomain ld) throws MLPDuplicateNodeNameException {
        super(ld);
        // The list gets exactly names.length slots, all holding the inherited table, before
        // createInitialTable runs. createTable only replaces existing slots, so it depends on this
        // size. Changing names later does not resize an existing node.
        itemTables = new ArrayList<Potential>();
        for (int i = 0; i < names.length; i++) {
            itemTables.add(table);
        }
        createInitialTable();
        // Advances once per constructed node, so the default names set by setDefaultName follow
        // construction order.
        counter++;
    }
    
    public Color getColor() {
        return(getHomeDomain().utilityNodeColor);
    }
    
    /**
     * Rebuilds every existing slot over the current parents, all set to zero. The inherited table
     * then aliases slot 0, whatever REWARD is set to.
     */
    public void createTable() throws MLPOperationNotAllowedException {
        NodeList nodes = new NodeList(getParents());
        int stop = itemTables.size();
        for (int i = 0; i < stop; i++) {
            PotentialTable tab = new PotentialTable(nodes);
            tab.setIdenticalValues(0);
            itemTables.set(i,tab);
        }
        table = itemTables.get(0);
    }
    
    /**
     * Gives the time table in the form of a TabularFunction
     * @return a TabularFunction describing time
     */  
    public Potential getTimeTable() {
        // TIME, DURATION and OUTPUT all default to 1, so these three getters return the same table
        // unless the static indices are changed.
        return itemTables.get(TIME);
    }

    /**
     * Gives the duration table in the form of a TabularFunction
     * @return a TabularFunction describing duration
     */  
    public Potential getDurationTable() {
        return itemTables.get(DURATION);
    }

     /**
     * Gives the output table in the form of a TabularFunction
     * @return a TabularFunction describing output
     */  
    public Potential getOutputTable() {
        return itemTables.get(OUTPUT);
    }
    
    /**
     * Sets the default name, i.e. U0, U1, U2, .....
     */
    protected void setDefaultName() {
        name = "U" + counter;
    }
    
    /**
     * Gives the table in the form of a TabularFunction
     * @param i the utility to be represented
     * @return a TabularFunction describing the utility
     */  
    public Potential getItemTable(int i) {
        return(itemTables.get(i));
    }
    
    /**
     * Returns the subtype of the object. Defaults to nothing (i.e. "") so this method should
     * be overridden
     * @return a String describing the sub type (e.g. chance)
     */
    protected String getSubtype() {return("");}
    
    /** Returns the type of this node, i.e. utility
     * @return the type "utility"
     */
    public String getType() {
        return("utility");
    }
    
    /** Writes a node to stream in the Hugin net file format
     * @param stream the stream to write to
     * @throws IOException on write errors to the stream
     */
    public void toNet(OutputStreamWriter stream) throws IOException {
        stream.write("utility " + getName());
        stream.write("\n");
        stream.write("{\n");
        if (label != null) {
            stream.write("    label = \"" + getLabel());
            stream.write("\";\n");
        }
        stream.write("    position = (" + (int) getPosition().getX());
        stream.write(" " + (int) getPosition().getY());
        stream.write(");\n");
        stream.write("}\n\n");
    }
    
    /**
     * Returns null instead of throwing when building or copying the node raises an MLPException.
     */
    protected Object clone() throws CloneNotSupportedException {
        try {
            TimeUtilityNode newNode = new TimeUtilityNode(getHomeDomain());
            newNode.copyNode(this);
            return(newNode);
        } catch (MLPException ex) {
            return(null);
        }
    }
    
    /**
     * Gives all utility tables of this node
     * @return the list of tables
     */
    public ArrayList<Potential> getAllPotentials() {
        // Returns the node's own list, so changes made by the caller change the node.
        return(itemTables);
    }
    
    /** Writes a draggable item to stream in the Xml net file format.
     * The name and label are written.
     * @param blanks this string will be prepended to each line of the file.
     * This is used for formating purposes.
     * @param stream the stream to write to
     * @throws IOException on write errors to the stream
     */
    public void toStream(String blanks, OutputStreamWriter stream) throws IOException {
        super.toStream(blanks, stream);
        stream.write(blanks + "</VAR>\n");
    }
    
    /** Assigns labels to the utilities of all nodes of this kind
     * @param quantityNames the new list of names, replacing the old one
     */
    public static void setNames(final String[] quantityNames) {
        // names is static, so this relabels the quantities of every node. It does not change how
        // many tables existing nodes hold.
        names = quantityNames;
    }
    
    /**
     * Present value is reward * exp(-interest * time / basis). For example, interest 0.05, time 2
     * and basis 1 give a factor of exp(-0.1) ≈ 0.905, so a reward of 100 becomes about 90.5. The
     * time table must have at least as many entries as the reward table.
     */
    public void reDefineUtilityToPresentValue(float interest, float basis) {
        double[] rewards = getItemTable(REWARD).getData();
        double[] time = getItemTable(TIME).getData();
        
        double[] newRewards = new double[rewards.length];
        
        for (int i = 0; i < rewards.length; i++) {
            newRewards[i] = rewards[i]*Math.exp(-interest*time[i]/basis);
        }
        
        try {
            // Copying the REWARD table keeps its variables and layout; setData then replaces only
            // the values.
            reDefinedUtilities = new PotentialTable(getItemTable(REWARD));
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
        
        reDefinedUtilities.setData(newRewards);
        
        // Each call appends one name and one table, and resetUtilities removes one, so calls
        // should be paired.
        addRedefinedTable();
    }
    
    /**
     * Extends the static names shared by all nodes, but adds the table only to this node.
     */
    private void addRedefinedTable() {
        String[] redefinedNames = new String[names.length + 1];
        for (int i = 0; i < names.length; i++) {
            redefinedNames[i] = names[i];
        }
        redefinedNames[names.length] =  "Redefined";
        setNames(redefinedNames);
        itemTables.add(reDefinedUtilities);
    }
    
    /**
     * Drops the last name and the last table. If names is empty, the array size is -1 and a
     * NegativeArraySizeException is thrown.
     */
    private void removeRedefinedTable() {
        String[] redefinedNames = new String[names.length - 1];
        for (int i = 0; i < redefinedNames.length; i++) {
            redefinedNames[i] = names[i];
        }
        setNames(redefinedNames);
        itemTables.remove(itemTables.size()-1);
    }

    /**
     * For example, reward 10, g = 2 and duration 3 give 10 - 2*3 = 4.
     */
    public void reDefineUtilityRelativeToDuration(float g) {
        double[] rewards = getItemTable(REWARD).getData();
        double[] duration = getItemTable(DURATION).getData();
        
        double[] newRewards = new double[rewards.length];
        
        for (int i = 0; i < rewards.length; i++) {
            newRewards[i] = rewards[i]-g*duration[i];
        }
        
        try {
            reDefinedUtilities = new PotentialTable(getItemTable(REWARD));
        } catch (MLPOperationNotAllowedException ex) {
           throw new MLPImpossibleException(ex);
        }
        
        reDefinedUtilities.setData(newRewards);
        
        addRedefinedTable();
    }
    
    public void reDefineUtilityRelativeToOutput(float g) {
        double[] rewards = getItemTable(REWARD).getData();
        double[] output = getItemTable(OUTPUT).getData();
        
        double[] newRewards = new double[rewards.length];
        
        for (int i = 0; i < rewards.length; i++) {
            newRewards[i] = rewards[i]-g*output[i];
        }
        
        try {
            reDefinedUtilities = new PotentialTable(getItemTable(REWARD));
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
        
        reDefinedUtilities.setData(newRewards);
        
        addRedefinedTable();
    }

    /**
     * Moves the static reward index for all nodes. getTable and every redefinition read rewards
     * from it.
     */
    public static void getUtilitiesFrom(int n) {
        REWARD = n;
    }

    public void resetUtilities() {
        removeRedefinedTable();
        reDefinedUtilities = null;
    }
    
    /**
     * A redefined table, when present, takes precedence over the reward table.
     */
    public Potential getTable() {
        if (reDefinedUtilities == null) {
            return getItemTable(REWARD);
        }
        else {
            return reDefinedUtilities;
        }
    }
}
