package edu.renvedex.saa;

import java.util.List;

/**
 * Interface for accessing data from the University.
 */
public interface University {
	/**
	 * Returns a raw List. Its element type is left to the implementation.
	 */
	List getCoursesByTermAndDepartment (String term, String department);

}
