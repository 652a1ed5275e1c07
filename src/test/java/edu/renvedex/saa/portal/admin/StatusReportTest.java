package edu.renvedex.saa.portal.admin;

import static org.junit.Assert.assertEquals;

import edu.renvedex.saa.Student;

import java.util.Arrays;

import org.junit.Test;

/**
 * The id lists the admin reports put in their IN (...) clauses.
 */
public class StatusReportTest {

    /** Entries that give no id are left out without a stray comma; quotes stay inside the literal. */
    @Test
    public void idListsSkipUnknownEntriesAndQuoteSafely() {
        Student student = new Student();
        student.setID("3001", false);
        student.setUcId("800000001");
        // The plain Object gives no id and leaves no comma; the Integer gives its own value, 42.
        assertEquals("(3001,42)", StatusReport.getIdnumList(Arrays.asList(new Object(), student, Integer.valueOf(42))));
        // The null is skipped; "o'brien" is upper-cased and its quote doubled, giving 'O''BRIEN'.
        assertEquals("('800000001','O''BRIEN')", StatusReport.getUcIdList(Arrays.asList(null, student, "o'brien")));
    }
}
