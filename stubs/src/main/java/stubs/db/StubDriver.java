// Stand-in support for the DB2 and Oracle JDBC drivers: the driver classes the code loads
// (COM.ibm.db2.jdbc.app.DB2Driver, COM.ibm.db2.jdbc.net.DB2Driver, oracle.jdbc.driver.OracleDriver)
// extend this. A URL with the driver's prefix opens the one local H2 database of that kind
// (see Databases); nothing goes on the network. The host in the URL (or the database alias of a
// jdbc:db2:<alias> URL) names the server only where one user name has another password on another
// server: Databases then logs in as the H2 user <user>@<server>.
package stubs.db;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public abstract class StubDriver implements Driver {
    private final String prefix;
    private final String database;

    protected StubDriver(String prefix, String database) {
        this.prefix = prefix;
        this.database = database;
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(prefix);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        return Databases.connect(database, server(url.substring(prefix.length())), info.getProperty("user"), info.getProperty("password"));
    }

    /** The server of the rest of a URL: thin:@host:port:SID, //host:port/NAME or a DB2 alias. */
    static String server(String rest) {
        String server = rest.substring(rest.indexOf('@') + 1);
        server = server.startsWith("//") ? server.substring(2) : server;
        return server.split("[:/;?]", 2)[0];
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    /**
     * The version is fixed at 1.0 here, where the real DB2 and Oracle drivers report their own
     * release numbers.
     */
    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
