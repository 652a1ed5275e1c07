package edu.renvedex.saa.exchange;

import static edu.renvedex.saa.standalone.StandaloneDb.file;
import static edu.renvedex.saa.standalone.StandaloneDb.remedy;
import static edu.renvedex.saa.standalone.StandaloneDb.sis;
import static edu.renvedex.saa.standalone.StandaloneDb.sisRows;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import stubs.db.Databases;

/** EmailAccountLoader run from its main() with the properties file the person running writes. */
public class EmailAccountLoaderTest {

    @Before
    public void data() throws Exception {
        Databases.reset();
        // Ann's stale row in exchange.currentemail must be replaced by the load, not kept.
        sis("INSERT INTO reginfo.tstudent (idnum, firstname, lastname, ssn, emailaddr) VALUES (7001, 'Ann', 'Lee', '700000001', 'ann@example.edu'),"
                + " (7002, 'Bob', 'Stone', '700000002', 'bob@example.edu'), (7003, 'Eve', 'Park', '700000003', NULL)",
            "INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, empno) VALUES (1, 'alee', 'a', 7001, '700000101'), (1, 'bstone', 'b', 7002, '700000102'), (1, 'epark', 'e', 7003, '700000103')",
            "INSERT INTO exchange.currentemail (idnum, primaryEmail) VALUES (7001, 'stale@example.edu')");
        // Ann has a campus (AD) account; Bob only accounts in two other systems (AD-MC ranks before
        // AD-SOM) and one still being set up (status N); Eve none
        remedy("INSERT INTO a_urt_useridrepositorytable (urt_userid, urt_uc_id, urt_system_id, urt_e_mail_addr, urt_process_status_code) VALUES"
            + " ('alee', '700000101', 'AD', 'Ann.Lee@campus.edu', 'C'), ('bstone', '700000102', 'AD-SOM', 'bstone@som.edu', 'C'),"
            + " ('bstone', '700000102', 'AD-MC', 'bstone@mc.edu', 'C'), ('bstone', '700000102', 'AD', 'new@campus.edu', 'N')");
    }

    @Test
    public void emailAddressesLoadedFromRemedy() throws Exception {
        // file() returns a path, which is passed to main as its only argument. The student query's
        // ten columns go in this order, with NULL as the ninth.
        String properties = file(
            "sis.jdbc.driver=COM.ibm.db2.jdbc.app.DB2Driver", "sis.jdbc.url=jdbc:db2:ucsfsis", "sis.jdbc.user=sisadmin", "sis.jdbc.password=sisadmin",
            "sis.student.query=SELECT a.idnum, a.firstname, a.lastname, a.suffix, b.userid, b.pwd, a.ssn, a.emailaddr, NULL, b.empno"
                + " FROM reginfo.tstudent a JOIN ucsfreg.user b ON a.idnum = b.idnum WHERE a.idnum BETWEEN 7001 AND 7003",
            "remedy.jdbc.driver=oracle.jdbc.driver.OracleDriver", "remedy.jdbc.url=jdbc:oracle:thin:@localhost:1521:ARSYS",
            "remedy.jdbc.user=remedyadmin", "remedy.jdbc.password=remedyadmin");
        EmailAccountLoader.main(new String[] {properties});
        // Ann gets her AD address as primary and her SIS address as secondary. Bob gets AD-MC
        // ahead of AD-SOM and not the status-N AD row. Eve, with no Remedy account and no SIS
        // address, gets null for both.
        assertEquals(Arrays.asList("7001|Ann.Lee@campus.edu|ann@example.edu", "7002|bstone@mc.edu|bob@example.edu", "7003|null|null"),
            sisRows("SELECT idnum, primaryEmail, secondaryEmail FROM exchange.currentemail ORDER BY idnum"));
    }
}
