package edu.renvedex.saa.admissions;

import java.util.ArrayList;

public interface Record {
    // Each implementation holds the fields of one input row
    // as key, val pairs after mapping and translation.
    public String get(String s);

    public void set(String s, String s2);

    // an ArrayList must be returned even if
    // no warnings or errors are used

    public ArrayList getErrors();

    public ArrayList getWarnings();

    public void addWarning(String s);

    public void addError(String s);

    // checks the record, e.g. for mandatory fields,
    // adding any problems as warnings or errors.
    public void validate();

    /**
     * The sheet row index, used to copy the original row into the error output.
     */
    public void setRowIndex(int rowIndex);
    
    public int getRowIndex();

}
