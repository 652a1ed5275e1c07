/*
 * Formats report rows for display and writes a row of export links before the table. At init it
 * keeps the page context and builds one link for each export type the table enables. Each link
 * points back at the current request, or at the forwarded action if there is one. The amount and
 * date columns read the current row as a DynaBean and format it through shared, synchronized
 * formatters.
 */
package edu.renvedex.saa.portal.financials;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.decorator.TableDecorator;
import org.displaytag.exception.WrappedRuntimeException;
import org.displaytag.model.TableModel;
import org.displaytag.properties.MediaTypeEnum;
import org.displaytag.properties.TableProperties;
import org.displaytag.tags.TableTagParameters;
import org.displaytag.util.Anchor;
import org.displaytag.util.DefaultHref;
import org.displaytag.util.DefaultRequestHelper;
import org.displaytag.util.Href;
import org.displaytag.util.ParamEncoder;

public class FinancialReportDecorator extends TableDecorator {
	/**
	 * All integer digits are optional, so 1234.5 gives "$1,234.50" and 0.5 gives "$.50".
	 */
	protected static final DecimalFormat MONEY_FORMAT = new DecimalFormat(
			"$#,###,###.00");

	/**
	 * A 12-hour clock with an AM/PM marker and no space before it.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			"MM/dd/yyyy hh:mma");

	private static final Log LOG = LogFactory
			.getLog(FinancialReportDecorator.class);

	protected PageContext context;

	public void init(PageContext context, Object decorated, TableModel tableModel) {
		super.init(context, decorated, tableModel);
		this.context = context;

		// Running during init puts the export banner in the output before the table body.
		writeExportLinks();
	}

	public String getAmount() {
		// Rows come from FinancialReport.populateList, so the value is read by column name, and a
		// null column yields a null cell.
		Object o = ((DynaBean) this.getCurrentRowObject()).get("amount");
		return o == null ? null : formatMoney(o);
	}

	/** MONEY_FORMAT is shared and not thread-safe, so every amount is formatted through here. */
	protected static String formatMoney(Object o) {
		synchronized (MONEY_FORMAT) {
			return MONEY_FORMAT.format(o);
		}
	}

	public String getDate() {
		Object o = ((DynaBean) this.getCurrentRowObject()).get("date");
		synchronized (DATE_FORMAT) {
			return o == null ? null : DATE_FORMAT.format(o);
		}
	}

	private void writeExportLinks() {
		HttpServletRequest request = (HttpServletRequest) context.getRequest();
		// The full address of the current request, used as the link base when there is no forward.
		String requestURL = request.getRequestURL().toString() + "?"
				+ request.getQueryString();
		LOG.debug("Request URL: " + requestURL);
		Href exportHref = new DefaultHref(requestURL);
		// A page that a Tiles definition lays out is forwarded to the layout page: the links go to
		// the action asked for, with the request's parameters, as displaytag's own links do.
		Object action = request.getAttribute("javax.servlet.forward.request_uri");
		if (action != null) {
			exportHref = new DefaultRequestHelper(request, (HttpServletResponse) context.getResponse()).getHref();
			exportHref.setFullUrl(action.toString());
		}

		TableProperties props = tableModel.getProperties();
		String id = tableModel.getId();
		LOG.debug("Table ID (exportLinks): " + id);
		// Encoding the export parameter name with the table id keeps the links of one table from
		// driving another table on the same page.
		ParamEncoder paramEncoder = new ParamEncoder(id);
		StringBuffer buffer = new StringBuffer(200);
		Iterator iterator = MediaTypeEnum.iterator();
		// Only the media types enabled in the table properties get a link, with the configured
		// separator placed between links.
		while (iterator.hasNext()) {
			MediaTypeEnum currentExportType = (MediaTypeEnum) iterator.next();
			if (props.getAddExport(currentExportType)) {
				if (buffer.length() > 0) {
					buffer.append(props.getExportBannerSeparator());
				}
				// The same Href is reused for every type, and each addParameter call replaces the
				// previous type value. This works because the anchor text is taken at once by
				// toString, before the next iteration changes the Href.
				exportHref.addParameter(paramEncoder.encodeParameterName(TableTagParameters.PARAMETER_EXPORTTYPE),
						currentExportType.getCode());
				exportHref.addParameter(TableTagParameters.PARAMETER_EXPORTING, "1");
				Anchor anchor = new Anchor(exportHref, props
						.getExportLabel(currentExportType));
				buffer.append(anchor.toString());
			}
		}

		String[] exportOptions = new String[] { buffer.toString() };
		// The joined links fill placeholder {0} of the configured banner pattern.
		write(MessageFormat.format(props.getExportBanner(), exportOptions));
	}

	/**
	 * Shortcut for <code>context.getOut().write(string)</code>
	 *
	 * @param string
	 */
	private void write(String string) {
		if (string != null) {
			try {
				context.getOut().write(string);
			} catch (IOException e) {
				// IOException is wrapped as unchecked because init cannot throw checked
				// exceptions.
				throw new WrappedRuntimeException(this.getClass(), e);
			}
		}
	}
}
