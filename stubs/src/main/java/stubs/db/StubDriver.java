// Stand-in support for the DB2 and Oracle JDBC drivers: the driver classes the code loads
// (COM.ibm.db2.jdbc.app.DB2Driver, COM.ibm.db2.jdbc.net.DB2Driver, oracle.jdbc.driver.OracleDriver)
// extend this. A URL with the driver's prefix opens the one local H2 database of that kind
// (see Databases); the host, port and database name in the URL are ignored, nothing goes on the network.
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
        return Databases.connect(database, info.getProperty("user"), info.getProperty("password"));
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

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
