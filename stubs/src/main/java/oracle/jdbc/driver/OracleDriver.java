// Stands in for Oracle's JDBC driver: every jdbc:oracle:... URL (jdbc:oracle:thin:@host:1521:ARSYS)
// opens the local Remedy database in H2 (stubs.db.Databases); it connects to no Oracle server.
package oracle.jdbc.driver;

import java.sql.DriverManager;
import java.sql.SQLException;

import stubs.db.Databases;
import stubs.db.StubDriver;

public class OracleDriver extends StubDriver {
    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public OracleDriver() {
        super("jdbc:oracle:", Databases.REMEDY);
    }
}
