package edu.renvedex.saa;

/**
 * The JDBC settings of one database: driver class, URL, user and password.
 */
public class DBConfig {
    public String driver;
    public String url;
    public String user;
    public String password;

    /**
     * Holds the four values as given; nothing is checked or opened here.
     */
    public DBConfig(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }
}
