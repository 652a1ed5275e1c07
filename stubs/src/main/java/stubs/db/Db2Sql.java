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

    private static final Pattern LITERAL = Pattern.compile("'(?:[^']|'')*'");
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

    /** The SQL with its DB2-only forms in H2's words; string literals are left alone. */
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

        StringBuffer out = new StringBuffer();
        m = MASK.matcher(s);
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(literals.get(Integer.parseInt(m.group(1)))));
        }
        m.appendTail(out);
        return out.toString();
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
