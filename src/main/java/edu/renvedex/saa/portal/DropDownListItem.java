/*
 * An item that supplies a stored value plus separate text for display.
 */
package edu.renvedex.saa.portal;

public interface DropDownListItem {

    public String getValue();
    public String getDisplayValue();

}
