/*
 * Holds one institution row: a code and a name, both fixed at construction and read-only.
 */
package edu.renvedex.saa;

public class Institutions {
    String inscod;
    String inst;

    public String getInscod() {
        return inscod;
    }
    public String getInst() {
        return inst;
    }

    public Institutions(String inscod, String inst) {
        this.inscod = inscod;
        this.inst = inst;
    }

}
