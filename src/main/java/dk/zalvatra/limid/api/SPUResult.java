/*
 * Collects SPURecords in insertion order and lays them out as a table whose rows are decision
 * nodes and whose columns are records.
 */
package dk.zalvatra.limid.api;

import java.util.ArrayList;
import java.util.Vector;

public class SPUResult {

    private ArrayList<SPURecord> records = new ArrayList<SPURecord>();
    private NodeList decisionNodes;

    public SPUResult(NodeList decNodes) {
        decisionNodes = decNodes;
    }

    public void addRecord(SPURecord record) {
        records.add(record);
    }

    public SPURecord getRecord(int index) {
        return records.get(index);
    }

    public int getSize() {
        return records.size();
    }

    public SPURecord[] getAllRecords() {
        SPURecord[] array = new SPURecord[this.getSize()];
        return records.toArray(array);
    }

    /**
     * The first column labels the decision, followed by one column per record, numbered from 1.
     */
    public Vector<String> getColumnNames() {
        Vector<String> names = new Vector<String>();

        names.add("Decision");

        for (int i = 0; i < records.size(); i++) {
            names.add("Iteration " + (i + 1));
        }

        return names;
    }

    /**
     * Each row starts with the decision node itself, followed by that decision's value from every
     * record. With 2 decisions and 3 records it returns 2 rows of 4 entries. Every record's array
     * must cover every decision index.
     */
    public Vector<Vector<Object>> getRows() {
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();

        for (int i = 0; i < decisionNodes.size(); i++) {
            Vector<Object> aRow = new Vector<Object>();
            aRow.add(decisionNodes.get(i));
            for (int j = 0; j < records.size(); j++) {
                aRow.add(new Double((records.get(j)).getDecisionValue(i)));
            }
            rows.add(aRow);
        }

        return rows;
    }
}
