// Stands in for the servlet container's JNDI environment (java:comp/env) where no container runs:
// tests and batch runs call Jndi.bindDatabases() to find jdbc/SISDB and jdbc/REMEDYDB as the web
// application finds them in Jetty, as DBCP data sources over the DB2 and Oracle stand-in drivers.
package stubs.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import org.apache.commons.dbcp.BasicDataSource;

public class Jndi implements InitialContextFactory, InvocationHandler {
    private static final String ENV = "java:comp/env";
    private static final Map<String, Object> bound = new ConcurrentHashMap<String, Object>();

    /** Makes this the initial context factory (unless one is set) and binds name under java:comp/env. */
    public static void bind(String name, Object value) {
        if (System.getProperty(Context.INITIAL_CONTEXT_FACTORY) == null) {
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
        }
        bound.put(name, value);
        // outside Maven's runs too, Jetty's JNDI must not log through the application's slf4j 1.4, older than Jetty's
        if (System.getProperty("org.eclipse.jetty.util.log.class") == null) {
            System.setProperty("org.eclipse.jetty.util.log.class", "org.eclipse.jetty.util.log.StdErrLog");
        }
        // Jetty's JNDI, on the test class path for the web tests, serves the java: names: bind there too
        try {
            Context comp = (Context) new javax.naming.InitialContext().lookup("java:comp");
            Context env;
            try {
                env = (Context) comp.lookup("env");
            } catch (NameNotFoundException e) {
                env = comp.createSubcontext("env");
            }
            org.eclipse.jetty.jndi.NamingUtil.bind(env, name, value);
        } catch (javax.naming.NamingException | LinkageError e) {
            // no other JNDI: this class serves java:comp/env
        }
    }

    /** Binds jdbc/SISDB and jdbc/REMEDYDB, once, with the users the schema scripts create. */
    public static synchronized void bindDatabases() {
        if (!bound.containsKey("jdbc/SISDB")) {
            bind("jdbc/SISDB", dataSource("COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2:ucsfsis", "sisadmin", "sisadmin"));
            bind("jdbc/REMEDYDB", dataSource("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@localhost:1521:ARSYS", "remedyadmin", "remedyadmin"));
        }
    }

    private static BasicDataSource dataSource(String driver, String url, String user, String password) {
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName(driver);
        ds.setUrl(url);
        ds.setUsername(user);
        ds.setPassword(password);
        // the code leaks a connection on some error paths: don't let a test wait forever for one
        ds.setMaxActive(50);
        ds.setMaxWait(10000);
        return ds;
    }

    public Context getInitialContext(Hashtable<?, ?> environment) {
        return (Context) Proxy.newProxyInstance(Jndi.class.getClassLoader(), new Class[] {Context.class}, this);
    }

    /** The context answers lookup (of java:comp/env, itself, and the names bound under it) and close. */
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        if (method.getName().equals("close")) {
            return null;
        }
        if (method.getName().equals("lookup") && args[0] instanceof String) {
            String name = (String) args[0];
            if (name.equals(ENV)) {
                return proxy;
            }
            Object value = bound.get(name.startsWith(ENV + "/") ? name.substring(ENV.length() + 1) : name);
            if (value == null) {
                throw new NameNotFoundException(name);
            }
            return value;
        }
        // Only lookup of a String name and close are answered here. Every other Context call,
        // including lookup of a Name, list and bind, throws OperationNotSupportedException, where
        // a container's java:comp/env context answers them.
        throw new OperationNotSupportedException(method.getName());
    }
}
