/*
 * Command-line tool that renumbers one nine-character identifier to another in a DB2 database by
 * running fourteen update statements. main checks the arguments, opens a connection with
 * auto-commit off, and calls getTargetSsnRecordCount to sum the rows already holding the new
 * number. Only when that sum is zero does it run the updates in list order, printing each row
 * count, and commit once after the last one. An SQLException rolls the work back, and the finally
 * block closes the connection.
 */
package edu.renvedex.saa.standalone;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SSNUpdater {
	/**
	 * Runs each count query against targetSSN and adds up the first column, so 1 row in
	 * admit_application plus 2 in tstudent returns 3.
	 */
	public static int getTargetSsnRecordCount( Connection con, String targetSSN ) throws SQLException {
		ArrayList selectStatements = new ArrayList(); 
		// Most tables match on idnum, admit_messages matches on id, and the last four match on
		// ssn, in the same order as the update list in main.
		selectStatements.add( "select count(*) from admit.admit_application WHERE idnum = ?" ); 
		selectStatements.add( "select count(*) from admit.tstudent WHERE idnum = ?" ); 
		selectStatements.add( "select count(*) from ucsfsis.applicant_addresses WHERE idnum = ?" ); 
		selectStatements.add( "select count(*) from applicant.tstadcred WHERE idnum = ?" ); 
		selectStatements.add( "select count(*) from applicant.tstdegadcred WHERE idnum = ?" );
		selectStatements.add( "select count(*) from applicant.tapplexam  WHERE idnum = ?" );
		selectStatements.add( "select count(*) from admit.admit_messages  WHERE id = ?" );
		// Counts address rows reached through the applicant_addresses link rather than rows keyed
		// directly by the number.
		selectStatements.add( "select count(*) from ucsfsis.addresses a INNER JOIN ucsfsis.applicant_addresses b ON b.addressid = a.addressid WHERE b.idnum = ?" );
		selectStatements.add( "select count(*) from admit.tstaddr_hist WHERE idnum = ?" );
		selectStatements.add( "select count(*) from admit.tstudent_hist  WHERE idnum = ?" );
		selectStatements.add( "select count(*) from reginfo.tstudent  WHERE ssn = ?" );
		selectStatements.add( "select count(*) from ucsfreg.user WHERE ssn = ?" );
		selectStatements.add( "select count(*) from ucsfreg.tstbasefees  WHERE ssn = ?" );
		selectStatements.add( "select count(*) from ucsfreg.tfeespecial  WHERE ssn = ?" );
		int count = 0;
		for( int i = 0; i < selectStatements.size(); i++ ) {
			String s = (String)selectStatements.get( i );
			PreparedStatement ps = con.prepareStatement( s );
			ps.setString( 1, targetSSN );
			ResultSet rs = ps.executeQuery();
			if( rs.next() ) {
				count += rs.getInt( 1 );
			}
		}
		return count;
	}
	
	public static void main(String[] args) {
		ArrayList statements = new ArrayList();
		// In each statement the first placeholder is the value to set and the second is the value
		// to match.
		statements.add( "update admit.admit_application set idnum = ? WHERE idnum = ?" ); 
		statements.add( "update admit.tstudent set idnum = ?  WHERE idnum = ?" ); 
		statements.add( "update ucsfsis.applicant_addresses set idnum = ?  WHERE idnum = ?" ); 
		statements.add( "update applicant.tstadcred set idnum = ?  WHERE idnum = ?" ); 
		statements.add( "update applicant.tstdegadcred set idnum = ?  WHERE idnum = ?" );
		statements.add( "update applicant.tapplexam  set idnum = ?  WHERE idnum = ?" );
		statements.add( "update admit.admit_messages  set id = ?  WHERE id = ?" );
		statements.add( "update ucsfsis.applicant_addresses set idnum = ?  WHERE idnum = ?" );
		statements.add( "update admit.tstaddr_hist  set idnum = ?  WHERE idnum = ?" );
		statements.add( "update admit.tstudent_hist  set idnum = ?  WHERE idnum = ?" );
		statements.add( "update reginfo.tstudent  set ssn = ?  WHERE ssn = ?" );
		statements.add( "update ucsfreg.user  set ssn = ?  WHERE ssn = ?" );
		statements.add( "update ucsfreg.tstbasefees  set ssn = ?  WHERE ssn = ?" );
		statements.add( "update ucsfreg.tfeespecial  set ssn = ?  WHERE ssn = ?" );

		System.out.println( "UCSF Student SSN Update Utility" );
		// Any count other than five prints usage and exits before a connection is made.
		if( args.length != 5 ) {
			System.out.println( "Usage is java edu.renvedex.saa.standalone.SSNUpdater [database] [user] [password] [old ssn] [new ssn]" );
			System.out.println( "Example:  java edu.renvedex.saa.standalone.SSNUpdater ucsfsis jdoe mypassword 999552321 532549875" );
			return;
		}
		String database = args[0];
		String user = args[1];
		String password = args[2];
		String oldNumber = args[3];
		String newNumber = args[4];
		Connection conDB2 = null;
		String queryBeingRun = null;
		// Either number not exactly nine characters long ends the run with no message and no
		// database access.
		if( oldNumber.length() != 9 || newNumber.length() != 9 ) {
			return;
		}
		try {
			Class.forName( "COM.ibm.db2.jdbc.app.DB2Driver" ).newInstance();
			conDB2 = DriverManager.getConnection( "jdbc:db2:" + database, user, password );
			// With auto-commit off, all fourteen updates form one transaction, so a failure
			// partway through cannot leave the number split between old and new across tables.
			conDB2.setAutoCommit( false );
			System.out.println( "Verifying SSN " + newNumber + " does not have existing records." );
			int existingRecordCount = getTargetSsnRecordCount( conDB2, newNumber );
			// Any existing row under the new number stops the run before any update, and nothing
			// is committed.
			if( existingRecordCount > 0 ) {
				System.out.println( "Target SSN " + newNumber + " has " + existingRecordCount + " records.  Performing this operation could cause data integrity issues.  Please contact SIS staff to complete this SSN modification." );
			} else {
				System.out.println( "Target SSN " + newNumber + " had no existing records." );
				System.out.println( "Updating records for SSN " + oldNumber + " to " + newNumber + ".." );
				for( int i = 0; i < statements.size(); i++ ) {
					String s = (String)statements.get( i );
					// Kept so the SQLException handler can print the failing update; it stays null
					// if the error happens while connecting or counting.
					queryBeingRun = s;
					PreparedStatement ps = conDB2.prepareStatement( s );
					ps.setString( 1, newNumber );
					ps.setString( 2, oldNumber );
					int resultCount = ps.executeUpdate();
					System.out.print( resultCount );
					System.out.print( " " );
					System.out.print( " rows updated during execution of query '" );
					System.out.print( s );
					System.out.println( "'." );
				}
				// Reached only when every update succeeded; on an SQL error the updates are rolled
				// back.
				conDB2.commit();
			}
		} catch( ClassNotFoundException cnfe ) {
		
		} catch( SQLException sqle ) {
			System.out.println( "Query being run: " + queryBeingRun );
			sqle.printStackTrace();
			if( conDB2 != null ) {
				try {
					conDB2.rollback();
				} catch( SQLException rbe ) {
					rbe.printStackTrace();
				}
			}
		} catch( Exception e ) {
			e.printStackTrace();
		} finally {
			try {
				// This cleanup runs on every path that reaches the try block, including the
				// aborted case; the connection is still null if the driver failed to load.
				if( conDB2 != null && !conDB2.isClosed() ) {
					conDB2.close();
				}
			} catch( SQLException sqle ) {
	
			}		
		}
	}

}
