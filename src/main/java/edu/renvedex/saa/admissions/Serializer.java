/*
 * Interface with two abstract methods: setRecords takes a raw ArrayList, and serialize takes and
 * returns nothing.
 */
package edu.renvedex.saa.admissions;

import java.util.ArrayList;

public interface Serializer {

	public abstract void setRecords(ArrayList records);

	public abstract void serialize();

}
