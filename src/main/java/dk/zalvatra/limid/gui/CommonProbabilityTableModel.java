package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DefaultProbabilityPotential;

import java.util.ArrayList;

import javax.swing.table.TableModel;

/**
 * This is an interface for table model which
 * displays probability tables. This makes the model a general interface for using in the
 * <code>ProbabilityTablePanel</code>
 */
public interface CommonProbabilityTableModel extends TableModel {
    
    /**
     * This computes the sum of a a row in the table
     * @param row the row for which the sum should be computed
     * @return the sum of the rows. Is intended as a measure of correctness
     */
    public double getRowSum(int row);
    
    /**
     * This obtains the table which is displayed
     * @return A DefaultProbabilityPotential (which is a TabularFunction) that is used for the
     * representation of the table
     */
    public DefaultProbabilityPotential getProbabilityTable();
    
    /**
     * Gives the table in the form of a TabularFunction
     * @return a list of TabularFunction describing the potential
     */
    public ArrayList getAllPotentials();
}
