package edu.renvedex.saa.admissions;

// Transforms a value before it is compared against lookups.
public interface Processor {
    /**
     * Used on input values before lookup, so lookup keys must be in processed form.
     */
    public String process(String s);
}
