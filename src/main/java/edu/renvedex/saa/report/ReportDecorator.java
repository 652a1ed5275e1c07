package edu.renvedex.saa.report;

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

import edu.renvedex.saa.portal.financials.FinancialReportDecorator;

public class ReportDecorator extends TableDecorator {

	/**
	 * Format is shared by every row and thread; DecimalFormat is not thread-safe, so each use
	 * formats with a clone. A value of 1234.5 renders as "$1,234.50".
	 */
	protected static final DecimalFormat MONEY_FORMAT = new DecimalFormat(
			"$#,###,###.00");

	/**
	 * Shared SimpleDateFormat, used through a clone as MONEY_FORMAT is; output looks like
	 * "03/07/2024 02:05PM" with a 12-hour clock.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			"MM/dd/yyyy hh:mma");

	private static final Log LOG = LogFactory
			.getLog(FinancialReportDecorator.class);

	protected PageContext context;

	public void init(PageContext context, Object decorated,
			TableModel tableModel) {

		super.init(context, decorated, tableModel);
		this.context = context;
		// The export banner is written to the page output during init, so it appears before the
		// table body is rendered.
		writeExportLinks();
	}

	// --- decorator methods ---

	public String getAmount() {

		// Rows must be DynaBeans with an "amount" property; a null amount yields null rather than
		// "$.00".
		Object rawAmount = ((DynaBean) getCurrentRowObject()).get("amount");
		return rawAmount == null ? null : ((DecimalFormat) MONEY_FORMAT.clone()).format(rawAmount);
	}

	public String getDate() {

		Object rawDate = ((DynaBean) getCurrentRowObject()).get("date");
		return rawDate == null ? null : ((DateFormat) DATE_FORMAT.clone()).format(rawDate);
	}

	// --- utility methods ---

	private void writeExportLinks() {

		// The export URL repeats the current request so every criteria parameter survives into the
		// export link.
		HttpServletRequest request = (HttpServletRequest) context.getRequest();

		// build the base url from the full request url and query string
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

		// the table may have an id set or it can be automatically added to the
		// params depending on user configuration
		// it has to be automatically added to the export as it is used by
		// ParamEncoder
		String id = tableModel.getId();
		LOG.debug("Table ID (exportLinks): " + id);

		// Parameter names are qualified by the table id, so two tables on one page get distinct
		// export parameters.
		ParamEncoder paramEncoder = new ParamEncoder(id);

		StringBuffer buffer = new StringBuffer(200);

		Iterator iterator = MediaTypeEnum.iterator();
		while (iterator.hasNext()) {
			MediaTypeEnum currentExportType = (MediaTypeEnum) iterator.next();

			// Only media types enabled in the table properties get a link; if none are enabled the
			// banner receives an empty string.
			if (!props.getAddExport(currentExportType)) {
				continue;
			}

			// add separator
			if (buffer.length() > 0) {
				buffer.append(props.getExportBannerSeparator());
			}

			String paramQual = paramEncoder.encodeParameterName(TableTagParameters.PARAMETER_EXPORTTYPE);
			// The same Href is reused across loop passes, so each anchor reflects the parameters
			// set so far, with the encoded export-type parameter overwritten by the current type.
			exportHref.addParameter(paramQual, currentExportType.getCode());
			// additional export flag parameter
			exportHref.addParameter(TableTagParameters.PARAMETER_EXPORTING, "1");

			Anchor anchor = new Anchor(exportHref, props
					.getExportLabel(currentExportType));
			buffer.append(anchor.toString());
		}

		String[] exportOptions = { buffer.toString() };
		// The banner pattern's {0} placeholder receives the concatenated anchors.
		write(MessageFormat.format(props.getExportBanner(), (Object[]) exportOptions));
	}

	private void write(String string) {

		if (string != null) {
			try {
				// An IOException is rethrown unchecked so the tag rendering fails rather than
				// silently dropping the banner.
				context.getOut().write(string);
			} catch (IOException e) {
				throw new WrappedRuntimeException(getClass(), e);
			}
		}
	}
}
