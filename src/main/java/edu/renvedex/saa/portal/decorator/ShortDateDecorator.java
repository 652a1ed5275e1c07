/*
 * Formats a table column's Date value as two-digit month/day/year text, for example 03/07/24, with
 * one SimpleDateFormat held per decorator instance.
 */
package edu.renvedex.saa.portal.decorator;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.displaytag.decorator.ColumnDecorator;
import org.displaytag.exception.DecoratorException;

public class ShortDateDecorator  implements ColumnDecorator {
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy");
	@Override
	public String decorate(Object o) throws DecoratorException {
		Date d = (Date) o;
		return sdf.format(d);
	}

}
