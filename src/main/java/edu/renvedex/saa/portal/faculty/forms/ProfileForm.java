/*
 * Empty class: it declares no members and does not extend ActionForm.
 */
package edu.renvedex.saa.portal.faculty.forms;

public class ProfileForm  {
}
