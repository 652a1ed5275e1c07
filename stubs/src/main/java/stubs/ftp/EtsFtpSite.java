// Stands in for the ETS test-score FTP site that FTPTestRetriever (and ETSScoreImport) download the
// encrypted GRE and TOEFL score files from: Apache FtpServer on 127.0.0.1, serving a local folder
// (its sub-folders are the site's directories, e.g. gre/ and toefl/) to one user, read-only.
// The code connects to the FTP port 21 of the host it is given (ets.ftp.server), so that is the
// default port here.
package stubs.ftp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;

public final class EtsFtpSite {

    private EtsFtpSite() {
    }

    /** Starts the site: folder served to user/password on 127.0.0.1:port; stop() the result. */
    public static FtpServer start(File folder, int port, String user, String password) throws FtpException {
        // every command it serves is logged at INFO; only its warnings and errors are wanted here
        org.apache.log4j.Logger.getLogger("org.apache.ftpserver").setLevel(org.apache.log4j.Level.WARN);
        FtpServerFactory server = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        server.addListener("default", listener.createListener());

        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(folder.getAbsolutePath());
        List<Authority> rights = new ArrayList<Authority>();
        rights.add(new ConcurrentLoginPermission(0, 0));
        rights.add(new TransferRatePermission(0, 0));
        account.setAuthorities(rights);
        users.save(account);
        server.setUserManager(users);

        FtpServer ftp = server.createServer();
        ftp.start();
        return ftp;
    }

    /** Arguments: folder [port (21) [user (ets) [password (ets)]]]; runs until stopped (Ctrl-C). */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: EtsFtpSite <folder> [port [user [password]]]");
            System.exit(2);
        }
        File folder = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 21;
        String user = args.length > 2 ? args[2] : "ets";
        String password = args.length > 3 ? args[3] : "ets";
        start(folder, port, user, password);
        System.out.println("ETS FTP stand-in: " + folder.getAbsolutePath() + " on ftp://127.0.0.1:" + port + " for " + user);
        Thread.currentThread().join();
    }
}
