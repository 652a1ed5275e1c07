// Stands in for IBM's DB2 JDBC driver (type 3, "net"): every jdbc:db2:... URL, such as
// jdbc:db2://host:6789/NAME, opens the local SIS database in H2 (stubs.db.Databases); it connects
// to no DB2 server.
package COM.ibm.db2.jdbc.net;

import java.sql.DriverManager;
import java.sql.SQLException;

import stubs.db.Databases;
import stubs.db.StubDriver;

public class DB2Driver extends StubDriver {
    static {
        try {
            DriverManager.registerDriver(new DB2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public DB2Driver() {
        super("jdbc:db2:", Databases.SIS);
    }
}
