package edu.renvedex.sis.admit;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Random;

/**************************************************************************************
*
*    Program Name: edu.renvedex.sis.admit.IDPWGenerator
*    ------------
*
*    This class provides methods for auto-generating unique IDs and passwords using our own algorithm
*    and using a collision checker which has different ways of operating for different types of applications.
*
*************************************************************************************/

public class IDPWGenerator {
    protected static org.apache.log4j.Logger log = org.apache.log4j.Logger
            .getLogger(IDPWGenerator.class);

    private static boolean blnDebug = true;

    private static Random random;

    public static void setDebug(boolean bln) {
        blnDebug = bln;
    }

    // shared random generator, created once when the class is loaded
    static {
        random = new SecureRandom();

    }

    // generate password using version 3 methods
    public static String generatePW(Connection con) {
        return generatePWv3(con);
    }

    // call the generatePW method and display 'count' number of random passwords
    public static void generatePW(int count) {
        generatePWv3(count);
    }

    // modified from version 2 generatePWv2: mixes upper case, lower case and digits
    public static String generatePWv3(Connection con) {
        log.info("Generated PW (v3):");
        // These sets leave out i, l, o, 0 and 1. Each letter set has 23 characters and the digit
        // set has 8.
        String alpha = "abcdefghjkmnpqrstuvwxyz";
        String alphaUpper = "ABCDEFGHJKMNPQRSTUVWXYZ";
        String digit = "23456789";
        String nonAlpha = "!@#$%&*?";
        int passwordLength = 7; 
        int[] pwChar = { 0, 1, 2, 3, 4, 5, 6 };

        StringBuffer password = new StringBuffer();
        new Random();

        // The shuffled pwChar order does not affect which pattern is written below.
        shuffleNumbers(pwChar);
        
        // special character, currently not used in the password
        int nonAlpha1 = (int) Math.floor(random.nextFloat() * nonAlpha.length());

        // randomly choose characters from each array of characters
        int char1 = (int) Math.floor(random.nextFloat() * alpha.length());
        // nextFloat() returns a value in [0, 1), so each index stays below the length of the set
        // it is taken from. For example, 0.99 * 23 floors to 22, the last letter.
        int char2 = (int) Math.floor(random.nextFloat() * alpha.length());
        int char3 = (int) Math.floor(random.nextFloat() * alpha.length());
        int char4 = (int) Math.floor(random.nextFloat() * alpha.length());
        int digit1 = (int) Math.floor(random.nextFloat() * digit.length());
        int digit2 = (int) Math.floor(random.nextFloat() * digit.length());
        int digit3 = (int) Math.floor(random.nextFloat() * digit.length());
        // Append the chosen chars to the password in a fixed pattern
        for(int i=0; i<passwordLength; i++) {
                switch (i) {
                    case 0: // alphaUpper
                        password.append(alphaUpper.charAt(char1));
                        break;
                    case 1: 
                        password.append(alpha.charAt(char2));
                        break;
                    case 2: // digit
                        password.append(digit.charAt(digit1));
                        break;
                    case 3: // digit
                        password.append(digit.charAt(digit2));
                        break;
                    case 4: // digit
                        password.append(digit.charAt(digit3));
                        break;
                    case 5: // lower alpha
                        password.append(alpha.charAt(char3));
                        break;
                    case 6: // lower alpha
                        password.append(alpha.charAt(char2)); // used same char2 as in char 1 location - do not use char4
                        break;
                }
        }
            // check to see if there is at least 1 upper case letter and 1 lower case letter
            boolean upperCaseBoolean = false;  
            boolean lowerCaseBoolean = false;  
            for (int k = 0; k < password.length(); k++) {
                 if (Character.isUpperCase(password.charAt(k))) {
                    upperCaseBoolean = true;
                 }
                 if (Character.isLowerCase(password.charAt(k))) {
                    lowerCaseBoolean = true;
                 }

            }
            // If either case is missing, the method starts over with a fresh draw. It does not
            // repair the current value.
            if (!(upperCaseBoolean && lowerCaseBoolean)) {
                return generatePWv3(con);
            }
            // three letters in a row are not allowed - try again
            int counts = 0;
            // counts goes back to zero at every non-letter, so only an unbroken run of three or
            // more letters causes a retry.
            for (int k=0; k < password.length(); k++) {
                if (Character.isLetter(password.charAt(k))) {
                    counts++;
                } else {
                    counts = 0;
                }
                if (counts >= 3) {
                   return generatePWv3(con);
                }
            }
            
            // A null connection skips the existence check, which lets the count-based display
            // methods work without a database.
            if(con != null) 
            {
                    try {
                        Statement passWdStmt = con.createStatement();
                        int passCount;
                        try {
                            // The candidate is upper-cased before the comparison, so the match ignores
                            // case.
                            ResultSet passwd = passWdStmt.executeQuery("select count(*) from ucsfreg.user where translate(pwd) = " + "'" + password.toString().toUpperCase() + "'");
                            passwd.next();
                            passCount = passwd.getInt(1);
                        } finally {
                            passWdStmt.close();
                        }
                        // When the password already exists, a new one is drawn through generatePW.
                        // Each collision adds one level of recursion.
                        if(passCount>0)
                        {
                                log.info("Collision! Generating another password.");

                                // We have a collision.
                                // Solution?  Generate another PW.
                                return generatePW (con);
                        }
                        else                        
                        {
                                log.info("Return value : password generated");
                                return password.toString();
                        } 
                    } catch(Exception e) {
                 // On any database error this returns null, not a password. The message is printed
                 // only while blnDebug is set.
                 if(blnDebug)
                        System.err.println("(IDPWGenerator.java) " + e.getMessage());

                        return null;
                }
            } 
            else 
            {
                return password.toString();
            }
    }

    /**
     * similar to the previous one but without using a supplied connection and not checking anything
     * spits out a bunch of random passwords for testing
     * */
    public static void generatePWv3(int count) {
        for (int i = 0; i < count; i++) {
            System.out.println(generatePWv3(null));
        }       
    }
    
    /**
     * This is an in-place Fisher-Yates shuffle. Position i swaps with a random position from i to
     * the end, so every order is equally likely. It draws from Math.random, not the shared
     * SecureRandom.
     */
    private static void shuffleNumbers(int[] pwChar) {
        for (int i = 0; i < pwChar.length - 1; i++) {
            int offset = (int) (Math.random() * (pwChar.length - i));
            int save = pwChar[i];
            pwChar[i] = pwChar[i + offset];
            pwChar[i + offset] = save;
        }
    }
   
    /**
     * old generatePW method (version 2): three lower case letters followed by three digits
     */
    public static String generatePWv2(Connection con) {
        log.info("Generated PW (v2):");

        String alpha = "abcdefghjkmnpqrstuvwxyz";
        String digit = "23456789";

        StringBuffer password = new StringBuffer();

        // 23 and 8 are the lengths of alpha and digit. They must be changed together with those
        // strings.
        int charAt1 = (int) Math.floor(random.nextFloat() * 23);
        int charAt2 = (int) Math.floor(random.nextFloat() * 23);
        int charAt3 = (int) Math.floor(random.nextFloat() * 23);
        int charAt4 = (int) Math.floor(random.nextFloat() * 8);
        int charAt5 = (int) Math.floor(random.nextFloat() * 8);
        int charAt6 = (int) Math.floor(random.nextFloat() * 8);

        password.append(alpha.charAt(charAt1));
        password.append(alpha.charAt(charAt2));
        password.append(alpha.charAt(charAt3));
        password.append(digit.charAt(charAt4));
        password.append(digit.charAt(charAt5));
        password.append(digit.charAt(charAt6));
        


        // This path dereferences con without a null check. The collision retry goes through
        // generatePW, so a retry yields a version 3 password.
        try
        {
                Statement passWdStmt = con.createStatement();
                ResultSet passwd = passWdStmt.executeQuery("select count(*) from ucsfreg.user where translate(pwd) = " + "'" + password.toString().toUpperCase() + "'");
                passwd.next();
                int passCount = passwd.getInt(1);
                if(passCount>0)
                {
                        log.info("Collision! Generating another password.");

                        // We have a collision.
                        // Solution?  Generate another PW.
                        return generatePW (con);
                }
            else                        
            {
                log.info("Return value : password generated");
                            return password.toString();
            }
        }
        catch (Exception e)
        {
            if(blnDebug)
                System.err.println("(IDPWGenerator.java) " + e.getMessage());

            return null;
        }


    }

    /**
     * old version of the 'spit-out' random password display (version 2)
     */
    public static void generatePWv2(int count) {
        // This draws six-character passwords the same way as generatePWv2(Connection) but only
        // logs them. No database is involved.
        String alpha = "abcdefghjkmnpqrstuvwxyz";
        String digit = "23456789";

        for (int i = 0; i < count; i++) {
            StringBuffer password = new StringBuffer();

            int charAt1 = (int) Math.floor(random.nextFloat() * 23);
            int charAt2 = (int) Math.floor(random.nextFloat() * 23);
            int charAt3 = (int) Math.floor(random.nextFloat() * 23);
            int charAt4 = (int) Math.floor(random.nextFloat() * 8);
            int charAt5 = (int) Math.floor(random.nextFloat() * 8);
            int charAt6 = (int) Math.floor(random.nextFloat() * 8);

            password.append(alpha.charAt(charAt1));
            password.append(alpha.charAt(charAt2));
            password.append(alpha.charAt(charAt3));
            password.append(digit.charAt(charAt4));
            password.append(digit.charAt(charAt5));
            password.append(digit.charAt(charAt6));

            log.info("-- Password[" + i + "]: " + password.toString());
        }
    }

    /*******************************************************************************
     * Name: strip Purpose: useful function to clean up/strip a string of
     * certain characters Param: String id=something funny (i.e. "Jane
     * Doe-Roe") to clean up Param: String characters=what characters to
     * filter out of the id (i.e. "-Sr.")
     ******************************************************************************/
    public static String strip(String id, String characters) {
        // Each character of id is kept unless it appears in characters. An empty id returns an
        // empty string, and a null id or null characters throws.
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < id.length(); i++) {
            if (characters.indexOf("" + id.charAt(i)) == -1) {
                sb.append(id.charAt(i));
            }
        }

        return sb.toString();
    }

    /**
     * cleans up a person's name:
     * pass in the 'name' and the set of characters that you want to KEEP
     */
    public static String stripEverythingBut(String id, String characters) {
        // This is the inverse of strip: only characters found in characters are kept, in their
        // original order.
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < id.length(); i++) {
            if (characters.indexOf("" + id.charAt(i)) != -1) {
                sb.append(id.charAt(i));
            }
        }

        return sb.toString();
    }

    /*******************************************************************************
     * Name: isAvailable Purpose: Takes a userid and returns a boolean based on
     * whether or not it can be used Param: String id Returns boolean
     ******************************************************************************/
    public static boolean isAvailable(String id, CollisionChecker cc) {
        log.info("Checking for availability of id: " + id);
        // The id is lower-cased before it reaches the collision checker.
        if (cc.hasCollision(id.toLowerCase())) {
            return false;
        }

        return true;
    }

    /*******************************************************************************
     * @param firstname
     *            - user's firstname
     * @param lastname
     *            - user's lastname
     * @param con
     *            - connection used to look up existing IDs
     * @param cc
     *            - CollisionChecker obj in case we need to check if a tentative
     *            ID exists
     * @return - String new_id, or null on error
     ******************************************************************************/
    public static String generateIDv1(String firstname, String lastname,
            Connection con, CollisionChecker cc) {
        if (firstname != null) {
            firstname = firstname.toLowerCase().trim();
            firstname = stripEverythingBut(firstname,
                    "abcdefghijklmnopqrstuvwxyz1234567890");
        }

        if (lastname != null) {
            lastname = lastname.toLowerCase().trim();
            lastname = stripEverythingBut(lastname,
                    "abcdefghijklmnopqrstuvwxyz1234567890");
        }

        log.info("Generating ID for [" + firstname + "] [" + lastname + "].");

        String sNewID = null;

        // lastname is checked for null here, ahead of the null branches below.
        int nLastLength = (lastname == null) ? 0 : lastname.length();

        Statement stmt = null;
        PreparedStatement pstmt = null;

        try {
            if (firstname == null) {
                sNewID = lastname
                        .substring(0, Math.min(lastname.length(), 8));
            } else if (lastname == null) {
                sNewID = firstname.substring(0, Math
                        .min(firstname.length(), 8));
            } else {
                // With both names present, the id is the first initial plus up to 7 letters of the
                // last name, eight characters at most. For example, "jane" and "doe" give "jdoe".
                sNewID = firstname.substring(0, 1)
                        + lastname.substring(0, Math.min(lastname.length(), 7));
            }

            // Because the input is already limited to these characters, this call changes nothing
            // unless the rules above change.
            sNewID = stripEverythingBut(sNewID,
                    "abcdefghijklmnopqrstuvwxyz1234567890");

            stmt = con.createStatement();

            String sql = "SELECT count(*) FROM ucsfreg.user WHERE translate(SYSFUN.RTRIM(userid)) = ?";

            pstmt = con.prepareStatement(sql);
            // The column is upper-cased and right-trimmed in SQL, so the parameter must be
            // upper-cased too for the match to ignore case.
            pstmt.setString(1, sNewID.toUpperCase());
            ResultSet rs = pstmt.executeQuery();

            if (rs.next()) {
                int cnt = rs.getInt(1);

                if (cnt != 0) {
                    // If it is 8 or shorter, lastname length + 1 (for the first
                    // name part) is probably the longest we need to check
                    int idlen = lastname.length() + 1;

                    // For "doe", idlen is 4, so columns 1 to 4 are requested. A longer last name
                    // is capped at 8 columns.
                    idlen = Math.min(idlen, 8);

                    sql = getSQL(firstname, lastname);

                    log.info(" sql: " + sql);

                    // Note the query will return a resultset with one
                    // row, but
                    // the amount of columns will be equal to idlen
                    rs = stmt.executeQuery(sql);

                    rs.next();

                    // Columns are scanned from the longest prefix down to column 2. The first
                    // column whose minimum id can be incremented wins, and column 1, the bare
                    // initial, is never used.
                    for (int i = idlen; i > 1; i--) {
                        if (canBeIncremented(rs.getString(i), i - 1)) {
                            // A null column means no existing id starts with that prefix, so the
                            // increment starts from the initial plus the full last name.
                            if (rs.getString(i) == null) {
                                sNewID = incrementValue(firstname.substring(0, 1) + lastname);
                            }

                            else {
                                sNewID = incrementValue(rs.getString(i).trim());
                            }

                            break;
                        }
                    }
                }
            }

            // After the database step, the collision checker has the final say. The id is
            // incremented until the checker reports it free.
            while (cc.hasCollision(sNewID)) {
                sNewID = incrementValue(sNewID);
            }

            log.info("Generated ID : [" + sNewID + "]");

            return sNewID;
        }

        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * takes a pre-modified userId and asks the collision checker whether it
     * is taken; returns true if yes, false if no
     */
    public static boolean userIdExistsOracle(String userid, CollisionChecker cc) {
        return cc.hasCollision(userid);
    }

    /**
     * checks ucsfreg.user for the userId; returns true if it exists.
     * throws SQLException so the caller can handle database errors
     */
    public static boolean userIdExistsDB2(String userid, Connection con)
            throws SQLException {
        PreparedStatement pstmt = null;
        int idCount = 0;
        try {
            // As in generateIDv1, the comparison is case-insensitive and ignores trailing blanks
            // in the stored userid.
            String sql = "SELECT count(*) FROM ucsfreg.user WHERE translate(SYSFUN.RTRIM(userid)) = ?";
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, userid.toUpperCase());
            ResultSet rs = pstmt.executeQuery();
            if (rs.next()) {
                idCount = rs.getInt(1);
            }
            rs.close();
            pstmt.close();

        } catch (SQLException e) {
            throw e;
        } finally {
            // close the statement here so callers do not need to
            try {
                // This also runs after the close in the try block. If prepareStatement failed,
                // pstmt is null and the resulting exception is only printed.
                pstmt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return idCount > 0;
    }

    public static String generateID(String firstname, String lastname,
            Connection con, CollisionChecker cc) {
        log.info("Generating ID for [" + firstname + "] [" + lastname + "].");

        if (firstname != null)
            firstname = stripEverythingBut(firstname.toLowerCase().trim(),
                    "abcdefghijklmnopqrstuvwxyz1234567890");
        if (lastname != null)
            lastname = stripEverythingBut(lastname.toLowerCase().trim(),
                    "abcdefghijklmnopqrstuvwxyz1234567890");

        String sNewID = null;

        // If both names are null, this line throws.
        if (firstname == null) {
            sNewID = lastname.substring(0, Math.min(lastname.length(), 8));
        } else if (lastname == null) {
            sNewID = firstname.substring(0, Math.min(firstname.length(), 8));
        } else {
            sNewID = firstname.substring(0, 1)
                    + lastname.substring(0, Math.min(lastname.length(), 7));
        }

        sNewID = stripEverythingBut(sNewID,
                "abcdefghijklmnopqrstuvwxyz1234567890");

        try {
            // keep trying until the ID is free in both checks
            // userIdExistsDB2 throws SQLException
            while (userIdExistsDB2(sNewID, con)
                    || userIdExistsOracle(sNewID, cc)) {
                sNewID = IDIncrementer.getNextUserIdOption(sNewID);
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            sNewID = null;
        }

        // finally, return what we came up with
        log.info("Generated ID [" + sNewID + "] for [" + firstname + "] ["
                + lastname + "].");

        return sNewID;
    }

    /**
     * The first digit and everything after it are read as one number, which is lowered by one. For
     * example, "jdoe9" becomes "jdoe8" and "jsmith10" becomes "jsmith09".
     */
    public static String incrementValue(String s) {
        int len = s.length();
        int idxNumber = -1;

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            if (Character.isDigit(c)) {
                idxNumber = i;

                break;
            }
        }

        boolean blnExtraDigit = false;

        // A digit at position 0 counts as no digit, so the value falls through to the suffix rule
        // below.
        if (idxNumber > 0) {
            int value = Integer.parseInt(s.substring(idxNumber).trim());

            if (--value < 0) {
                // wrap around to the largest value with one more digit
                value = (int) Math.pow(10, (9 - (8 - len) - idxNumber)) - 1;
                blnExtraDigit = true;
            }

            String sVal = value + "";

            // Without a wrap the number keeps its digits: "jdoe10" becomes "jdoe09".
            while (!blnExtraDigit && sVal.length() < len - idxNumber) {
                sVal = "0" + sVal;
            }

            StringBuffer sb = new StringBuffer();

            if (blnExtraDigit) {
                // At eight characters, the extra digit takes the place of the last letter.
                // "jsmith00" gives 10^3 - 1 = 999 and becomes "jsmit999", which keeps the length
                // at 8.
                if (s.length() == 8) {
                    idxNumber--;
                }
            }

            sb.append(s.substring(0, idxNumber));
            sb.append(sVal);

            return sb.toString().toLowerCase();
        }

        // If we get here there is no digit, or the first character is a digit
        if (s.length() < 8) {
            return s + "9";
        } else {
            return s.substring(0, s.length() - 1) + "9";
        }
    }

    /**
     * A null value, meaning no matching id, can always be incremented. Otherwise the character at
     * index must not be a digit, or it must be the nonzero first digit of its number. s must be at
     * least index + 1 characters long, or charAt throws.
     */
    public static boolean canBeIncremented(String s, int index) {
        if (s == null) {
            return true;
        }

        char c = s.charAt(index);
        char cprev = s.charAt(index - 1);

        if (!Character.isDigit(c)) {
            return true;
        }

        else if (Character.isDigit(c) && !Character.isDigit(cprev)
                && Integer.parseInt(c + "") > 0) {
            return true;
        }

        return false;
    }

    private static String getSQL(String firstname, String lastname) {
        // firstname must be non-null and non-empty here.
        String firstLetter = firstname.substring(0, 1).toUpperCase();
        int idlen = lastname.length() + 1;

        idlen = Math.min(idlen, 8);

        StringBuffer sql = new StringBuffer();

        sql.append("SELECT ");

        // Column i selects the smallest existing userid that begins with the initial plus the
        // first i - 1 letters of the last name. For "jane" and "doe", the columns match J%, JD%,
        // JDO% and JDOE%.
        for (int i = 1; i <= idlen; i++) {
            if (i > 1) {
                sql.append(", ");
            }

            sql
                    .append("(SELECT min(userid) FROM ucsfreg.user WHERE TRANSLATE(userid) LIKE '");
            sql.append(firstLetter);
            sql.append(lastname.substring(0, i - 1).toUpperCase());
            sql.append("%')");
        }

        // The outer table only supplies rows for the scalar subqueries. Grouping by every column
        // collapses duplicate rows, and generateIDv1 reads only the first row.
        sql.append(" FROM POSTDOC.TVISA_INFO GROUP BY ");

        for (int i = 1; i <= idlen; i++) {
            if (i > 1) {
                sql.append(", ");
            }

            sql.append(i);
        }

        log.info("Returning sql : " + sql.toString());

        return sql.toString();
    }

    public static void main(String[] args) {
        if (args.length > 0) {
            try {
                // A non-numeric argument falls back to displaying one password. A count of zero or
                // less prints nothing.
                int count = Integer.parseInt(args[0]);

                generatePW(count); // display 'count' number of random passwords
            } catch (NumberFormatException e) {
                generatePW(1); // display one random password
            }
        } else {
            generatePW(1); // display one random password
        }
    }
}
