// Stand-in support for the SIS database (IBM DB2): wraps an H2 connection so that the DB2 forms
// of the project's SQL which H2 lacks are rewritten before H2 sees them. The other DB2 forms are
// H2 function aliases and views made by Databases (DATE, TIMESTAMP, SYSFUN.RTRIM,
// CATALOG.SCRAMBLE, SYSIBM.SYSCOLUMNS), or H2 knows them in its DB2 mode (CURRENT DATE,
// CURRENT TIMESTAMP, FETCH FIRST n ROWS ONLY, WITH UR, VALUES IDENTITY_VAL_LOCAL()).
package stubs.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Db2Sql implements InvocationHandler {
    /** Methods whose first argument is SQL text. */
    private static final Set<String> TAKE_SQL = new HashSet<String>(Arrays.asList(
            "execute", "executeQuery", "executeUpdate", "executeLargeUpdate", "addBatch",
            "prepareStatement", "prepareCall", "nativeSQL"));

    private static final Pattern LITERAL = Pattern.compile("(?s)'(?:[^']|'')*'|/\\*.*?\\*/");
    private static final Pattern MASK = Pattern.compile("\u0001(\\d+)\u0002");
    private static final Pattern TRANSLATE = Pattern.compile("(?i)\\bTRANSLATE\\s*\\(");
    private static final String[][] FORMS = {
        // REFRESH TABLE recomputes a materialized query table; here such tables are plain views,
        // so it becomes ANALYZE TABLE, which checks the name and changes no data.
        {"(?is)^\\s*REFRESH\\s+TABLE\\b", "ANALYZE TABLE"},
        {"(?i)\\bNEXTVAL\\s+FOR\\b", "NEXT VALUE FOR"},
        {"(?i)\\bPREVVAL\\s+FOR\\b", "CURRENT VALUE FOR"},
        {"(?i)\\bROWNUMBER\\s*\\(\\s*\\)", "ROW_NUMBER()"},
        // a column named rownum (rownumber() over (...) AS rownum), which H2 would read as its ROWNUM
        {"(?i)(?<![.\\w\"])ROWNUM\\b(?!\\s*\\()", "\"ROWNUM\""},
        // labeled durations: CURRENT TIMESTAMP - 30 DAYS, DATE(x) + 1 DAY
        {"(?i)([+-]\\s*)(\\d+)\\s+(DAY|MONTH|YEAR|HOUR|MINUTE|SECOND)S?\\b", "$1INTERVAL '$2' $3"},
        // GROUP BY GROUPING SETS ((a, b)): a single grouping set is a plain GROUP BY
        {"(?i)\\bGROUP\\s+BY\\s+GROUPING\\s+SETS\\s*\\(\\s*\\(([^()]*)\\)\\s*\\)", "GROUP BY $1"},
        // a page of a ROWNUMBER() OVER (ORDER BY ...) query comes in that order, as DB2 gives it
        {"(?i)(\\bWHERE\\s+\"ROWNUM\"\\s+BETWEEN\\s+\\d+\\s+AND\\s+\\d+)\\s*$", "$1 ORDER BY \"ROWNUM\""},
        // LOCK TABLE t IN EXCLUSIVE MODE, held to the end of the transaction: H2 has no table lock,
        // so the table's rows are locked for update (SessionManager's MAX + 1 session id)
        {"(?is)^\\s*LOCK\\s+TABLE\\s+([\\w.]+)\\s+IN\\s+(?:SHARE|EXCLUSIVE)\\s+MODE\\s*$", "SELECT * FROM $1 FOR UPDATE"},
        // columns named FROM and TO (the fee-book change log tables): WHERE FROM = ..., AND TO = ...
        {"(?i)\\b(WHERE|AND)\\s+(FROM|TO)(\\s*=)", "$1 \"$2\"$3"},
    };

    private final Object target;
    private final Connection connection;

    private Db2Sql(Object target, Connection connection) {
        this.target = target;
        this.connection = connection;
    }

    /** The connection, with every statement it makes, rewriting SQL as DB2 would read it. */
    static Connection wrap(Connection con) {
        Db2Sql handler = new Db2Sql(con, null);
        return (Connection) Proxy.newProxyInstance(Db2Sql.class.getClassLoader(), new Class[] {Connection.class}, handler);
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        if (args != null && args.length > 0 && args[0] instanceof String && TAKE_SQL.contains(name)) {
            args = args.clone();
            args[0] = rewrite((String) args[0]);
        }
        if (name.equals("equals") && args != null && args.length == 1) {
            return proxy == args[0];
        }
        if (name.equals("getConnection") && connection != null) {
            return connection;
        }
        Object result;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof SQLException && "23505".equals(((SQLException) cause).getSQLState())) {
                // DB2 reports a duplicate key as SQL0803N (SQLCODE -803), which callers look for
                throw new SQLException("SQL0803N One or more values in the INSERT or UPDATE statement are not"
                    + " valid because they would produce duplicate rows: " + cause.getMessage(), "23505", -803, cause);
            }
            throw cause;
        }
        Class<?> type = method.getReturnType();
        if (result != null && (type == Statement.class || type == PreparedStatement.class || type == CallableStatement.class)) {
            Connection owner = connection != null ? connection : (Connection) proxy;
            return Proxy.newProxyInstance(Db2Sql.class.getClassLoader(), new Class[] {type}, new Db2Sql(result, owner));
        }
        return result;
    }

    /** The SQL with its DB2-only forms in H2's words; string literals and comments are left alone. */
    public static String rewrite(String sql) {
        if (sql == null) {
            return null;
        }
        List<String> literals = new ArrayList<String>();
        StringBuffer masked = new StringBuffer();
        Matcher m = LITERAL.matcher(sql);
        while (m.find()) {
            m.appendReplacement(masked, "\u0001" + literals.size() + "\u0002");
            literals.add(m.group());
        }
        m.appendTail(masked);

        String s = masked.toString();
        for (String[] form : FORMS) {
            s = s.replaceAll(form[0], form[1]);
        }
        s = upperForOneArgumentTranslate(s);
        s = unionForGroupingSets(s);
        s = integerCount(s);

        StringBuffer out = new StringBuffer();
        m = MASK.matcher(s);
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(literals.get(Integer.parseInt(m.group(1)))));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static final Pattern GROUPING_SETS = Pattern.compile("(?i)\\bGROUP\\s+BY\\s+GROUPING\\s+SETS\\s*\\(");
    private static final Pattern SELECT = Pattern.compile("(?is)^\\s*SELECT\\s");
    private static final Pattern AGGREGATE = Pattern.compile("(?i)^\\s*(SUM|COUNT|AVG|MIN|MAX)\\s*\\(");
    private static final Pattern ALIAS = Pattern.compile("(?is)^(.*?)\\s+AS\\s+(\\w+)\\s*$");
    private static final Pattern NAME = Pattern.compile("(?i)(?<![\\w.])(?:[A-Z_]\\w*\\.)?([A-Z_]\\w*)(?!\\s*\\()");
    private static final Pattern COUNT = Pattern.compile("(?i)(?<![\\w.])COUNT\\s*\\(");

    /**
     * SELECT items FROM ... GROUP BY GROUPING SETS ((a, b), (a), ()) ORDER BY ...: one SELECT per
     * grouping set, joined by UNION ALL, in which the items that use a column of the other sets
     * (and no aggregate) are NULL, as DB2 gives them; the ORDER BY sorts the union.
     */
    private static String unionForGroupingSets(String s) {
        Matcher g = GROUPING_SETS.matcher(s);
        Matcher select = SELECT.matcher(s);
        if (!g.find() || !select.find()) {
            return s;
        }
        int close = closing(s, g.end() - 1);
        int from = topLevel(s, select.end(), "FROM");
        if (close < 0 || from < 0) {
            return s;
        }
        List<String> items = split(s.substring(select.end(), from));
        String body = s.substring(from, g.start());
        List<String> sets = new ArrayList<String>();
        Set<String> all = new HashSet<String>();
        for (String set : split(s.substring(g.end(), close))) {
            set = strip(set);
            set = set.startsWith("(") ? strip(set.substring(1, set.length() - 1)) : set;
            sets.add(set);
            all.addAll(columns(set));
        }
        StringBuilder union = new StringBuilder();
        for (String set : sets) {
            Set<String> other = new HashSet<String>(all);
            other.removeAll(columns(set));
            StringBuilder branch = new StringBuilder("SELECT ");
            for (int i = 0; i < items.size(); i++) {
                String item = strip(items.get(i));
                Matcher a = ALIAS.matcher(item);
                String expression = a.matches() ? a.group(1) : item;
                if (!AGGREGATE.matcher(expression).find() && !Collections.disjoint(columns(expression), other)) {
                    Matcher n = NAME.matcher(strip(expression));
                    item = "NULL AS " + (a.matches() ? a.group(2) : n.matches() ? n.group(1) : "C" + (i + 1));
                }
                branch.append(i > 0 ? ", " : "").append(item);
            }
            branch.append(' ').append(strip(body)).append(set.length() > 0 ? " GROUP BY " + set : "");
            union.append(union.length() > 0 ? " UNION ALL " : "").append(branch);
        }
        return "SELECT * FROM (" + union + ") AS GROUPING_SETS " + s.substring(close + 1);
    }

    /** COUNT(...) AS INTEGER, as DB2 gives it (H2 gives BIGINT). */
    private static String integerCount(String s) {
        StringBuilder out = new StringBuilder(s);
        List<Integer> starts = new ArrayList<Integer>();
        Matcher m = COUNT.matcher(s);
        while (m.find()) {
            starts.add(m.start());
        }
        for (int k = starts.size() - 1; k >= 0; k--) {
            int end = closing(out.toString(), out.indexOf("(", starts.get(k)));
            if (end > 0) {
                out.insert(end + 1, " AS INTEGER)").insert(starts.get(k), "CAST(");
            }
        }
        return out.toString();
    }

    /** The lower-case names (without qualifier) of the columns an expression or column list names. */
    private static Set<String> columns(String expression) {
        Set<String> names = new HashSet<String>();
        Matcher m = NAME.matcher(expression);
        while (m.find()) {
            names.add(m.group(1).toLowerCase());
        }
        names.removeAll(Arrays.asList("null", "as", "case", "when", "then", "else", "end", "and", "or", "not", "is"));
        return names;
    }

    /** The text without the blanks around it (String.trim would take the literals' marks too). */
    private static String strip(String s) {
        return s.replaceAll("^[ \\t\\r\\n]+|[ \\t\\r\\n]+$", "");
    }

    /** The index of the parenthesis that closes the one at open, or -1. */
    private static int closing(String s, int open) {
        int depth = 0;
        for (int i = open; i >= 0 && i < s.length(); i++) {
            if (s.charAt(i) == '(') {
                depth++;
            } else if (s.charAt(i) == ')' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the keyword outside parentheses from start on, or -1. */
    private static int topLevel(String s, int start, String keyword) {
        int depth = 0;
        for (int i = start; i < s.length(); i++) {
            char c = s.charAt(i);
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (depth == 0 && s.regionMatches(true, i, keyword, 0, keyword.length())
                    && (i == 0 || !Character.isLetterOrDigit(s.charAt(i - 1)))
                    && (i + keyword.length() == s.length() || !Character.isLetterOrDigit(s.charAt(i + keyword.length())))) {
                return i;
            }
        }
        return -1;
    }

    /** The parts of a list separated by commas outside parentheses. */
    private static List<String> split(String list) {
        List<String> parts = new ArrayList<String>();
        int depth = 0;
        int from = 0;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ',' && depth == 0) {
                parts.add(list.substring(from, i));
                from = i + 1;
            }
        }
        if (list.trim().length() > 0) {
            parts.add(list.substring(from));
        }
        return parts;
    }

    /** DB2's TRANSLATE(x) with one argument is UPPER(x); with more it is H2's TRANSLATE. */
    private static String upperForOneArgumentTranslate(String s) {
        StringBuilder out = new StringBuilder(s);
        Matcher m = TRANSLATE.matcher(s);
        int shift = 0;
        while (m.find()) {
            int depth = 0;
            boolean comma = false;
            for (int i = m.end() - 1; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '(') {
                    depth++;
                } else if (c == ')' && --depth == 0) {
                    break;
                } else if (c == ',' && depth == 1) {
                    comma = true;
                    break;
                }
            }
            if (!comma) {
                int at = m.start() + shift;
                out.replace(at, at + "TRANSLATE".length(), "UPPER");
                shift += "UPPER".length() - "TRANSLATE".length();
            }
        }
        return out.toString();
    }
}
