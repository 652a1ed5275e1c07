/*
 * A row whose values are fetched by column position.
 */
package edu.renvedex.saa.portal;

public interface RowListItem {

    public String getValue(int columnPos);

}
