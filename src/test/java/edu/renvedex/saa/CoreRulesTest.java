package edu.renvedex.saa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.junit.Test;

import edu.renvedex.saa.courses.CourseGrade;

/** Rules of the core model that the grade, intent and flag pages rest on. */
public class CoreRulesTest {

    /** A missing grade (NR) may always be given; a submitted one only within a day. */
    @Test
    public void gradeIsAssignableWhenMissingOrSubmittedWithinADay() {
        CourseGrade cg = new CourseGrade();
        cg.setGrade("NR");
        // Three days old is past the one-day window, so only the NR grade makes it assignable.
        cg.setTimeGradeSubmitted(new Timestamp(System.currentTimeMillis() - 3L * 24 * 3600 * 1000));
        assertTrue(cg.isAssignable());
        cg.setGrade("A");
        // With the same three-day-old time and a real grade, assignment is refused.
        assertFalse(cg.isAssignable());
        // One hour old is within the day.
        cg.setTimeGradeSubmitted(new Timestamp(System.currentTimeMillis() - 3600 * 1000));
        assertTrue(cg.isAssignable());

        assertFalse(cg.isWithdrawn());
        // A lower-case w counts as withdrawn.
        cg.setCode2("w");
        assertTrue(cg.isWithdrawn());
    }

    /** The terms offered for an intent, summer split into two sessions, the year turning after fall. */
    @Test
    public void intentsCoverTheNextTermsWithBothSummerSessions() {
        // From SP09 this gives five entries: the term itself, summer as sessions 1 and 2, fall,
        // and then winter of the next year.
        ArrayList intents = TermIntent.generateNextIntents(3, "SP09", true);
        String[] expected = {"SP09/1", "ST09/1", "ST09/2", "FA09/1", "WI10/1"};
        assertEquals(expected.length, intents.size());
        for (int i = 0; i < expected.length; i++) {
            TermIntent ti = (TermIntent) intents.get(i);
            assertEquals(expected[i], ti.getTerm() + "/" + ti.getSession());
            assertTrue(ti.isDefault());
        }
    }

    /** A student's flags keep their order; only the set ones are saved, a later flag of the same name replaces it. */
    @Test
    public void flagSetReturnsSetOrUnsetFlagsByName() {
        FlagSet fs = new FlagSet();
        fs.setFlag(flag("ADDR", true));
        fs.setFlag(flag("PHONE", false));
        fs.setFlag(flag("EMAIL", true));
        // This replaces the earlier ADDR, so ADDR ends up unset and the count stays 3.
        fs.setFlag(flag("ADDR", false));

        assertFalse(fs.hasFlag("ADDR"));
        assertTrue(fs.hasFlag("EMAIL"));
        assertFalse(fs.hasFlag("NONE"));
        assertEquals(3, fs.getFlags().size());
        ArrayList set = (ArrayList) fs.getFlags(Boolean.TRUE);
        assertEquals(1, set.size());
        assertEquals("EMAIL", ((IFlag) set.get(0)).getName());
        ArrayList unset = (ArrayList) fs.getFlags(Boolean.FALSE);
        // Unset flags keep their first-insertion order: ADDR still comes before PHONE although it
        // was replaced last.
        assertEquals("ADDR", ((IFlag) unset.get(0)).getName());
        assertEquals("PHONE", ((IFlag) unset.get(1)).getName());
    }

    private static ReleaseFlag flag(String name, boolean setting) {
        ReleaseFlag f = new ReleaseFlag();
        f.setName(name);
        f.setSetting(setting);
        return f;
    }
}
