package edu.renvedex.saa.portal.admin;

import edu.renvedex.saa.Student;
import edu.renvedex.saa.portal.financials.FinancialReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class for student status reports; provides helpers that build
 * parenthesized, comma-separated lists of student IDs.
 */
public abstract class StatusReport extends FinancialReport {

    protected static final Log LOG = LogFactory.getLog(StatusReport.class);

    public static final int MAX_IN_SIZE = 1000;

    protected List list = null;
    protected int fullListSize = -1;

    protected ArrayList students = null;

    protected static final int EMPNO_TYPE = 1;
    protected static final int IDNUM_TYPE = 2;
    
    public StatusReport(
        int pageSize,
        int pageNum,
        String sortCriterion,
        boolean descending,
        Date startDate,
        Date endDate,
        String schoolTerm,
        String searchTerm)
    {
        super(pageSize, pageNum, sortCriterion, descending,
              startDate, endDate, schoolTerm, searchTerm);
    }

    /**
     * Generates a list of the IDs of the given type in the input collection, which
     * may contain Student objects, id number Strings or Integers.  See getUcId.
     */
    protected static String getIdList(Collection ucIds, boolean includeQuote, int type) {
        boolean blnNotFirst = false;

        StringBuffer sb = new StringBuffer();
        sb.append("(");
        Iterator it = ucIds.iterator();
        String ucId = null;
        while(it.hasNext()) {
            ucId = getUcId(it.next(), type);
            if(ucId != null) {
                if(blnNotFirst) sb.append(",");
                if(includeQuote) {
                    sb.append("'");
                    // Doubling embedded quotes keeps each id a single SQL string literal.
                    sb.append(ucId.trim().toUpperCase().replace("'", "''"));
                    sb.append("'");
                } else {
                    sb.append(ucId.trim().toUpperCase());
                }
                // Set only after an id is written, so a skipped first entry does not produce a
                // leading comma.
                blnNotFirst = true;
            }
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * Generates a list of the UC-defined ID numbers in the input collection, which
     * may contain Student objects, id number Strings or Integers.  See getUcId.
     */
    protected static String getUcIdList(Collection ucIds) {
        return getUcIdList(ucIds, true);
    }

    /**
     * Generates a list of the UC-defined ID numbers in the input collection, which
     * may contain Student objects, id number Strings or Integers.  See getUcId.
     */
    protected static String getUcIdList(Collection ucIds, boolean includeQuote) {
        return getIdList(ucIds, includeQuote, EMPNO_TYPE);
    }

    
    /**
     * Generates a list of the campus (idnum) ID numbers in the input collection, which
     * may contain Student objects, id number Strings or Integers.  See getUcId.
     */
    protected static String getIdnumList(Collection ucIds) {
        // Campus ids default to unquoted, unlike getUcIdList, which quotes by default.
        return getIdnumList(ucIds, false);
    }

    /**
     * Generates a list of the campus (idnum) ID numbers in the input collection, which
     * may contain Student objects, id number Strings or Integers.  See getUcId.
     */
    protected static String getIdnumList(Collection ucIds, boolean includeQuote) {
        return getIdList(ucIds, includeQuote, IDNUM_TYPE);
    }
    
    /**
     * Strings pass through unchanged and Integers become their decimal text. Students give getUcId
     * for EMPNO_TYPE or getID for IDNUM_TYPE. Anything else, a null, or an unknown type gives
     * null, which getIdList skips.
     */
    protected static String getUcId(Object obj, int type) {
        String ucId = null;
        if(obj != null) {
            if(obj instanceof String) {
                ucId = (String) obj;
            }
            else if(obj instanceof Integer) {
                Integer id = (Integer)obj;
                ucId = String.valueOf(id.intValue());
            }
            else if(obj instanceof Student) {
              Student student = (Student) obj;
              if (type == EMPNO_TYPE) {
                ucId = student.getUcId();
              } else if (type == IDNUM_TYPE) {
                ucId = String.valueOf(student.getID());
                }
            }
        }
        return ucId;
    }

}
