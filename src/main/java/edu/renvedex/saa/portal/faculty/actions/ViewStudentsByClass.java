/*
 * Declares an empty Action subclass that only inherits Action's behavior.
 */
package edu.renvedex.saa.portal.faculty.actions;

import org.apache.struts.action.Action;

public class ViewStudentsByClass extends Action 
{
}
