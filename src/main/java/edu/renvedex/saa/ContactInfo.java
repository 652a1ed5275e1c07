/*
 * Holds one student's addresses and email addresses and picks a preferred address of each kind.
 * load opens a separate connection for each loader: loadCommonAddresses pulls addresses from a
 * CommonAddressFactory and registers each through addCommonAddress, which numbers it and indexes
 * it by that number, while loadEmailAddresses turns each email row into an SISEmailAddress. The
 * query methods scan commonAddresses and filter by type and by start and end dates.
 * getBestKnownCommonAddress resolves the preferred address lazily, once per instance. The list
 * getters return the internal lists themselves, so callers that change them change this object.
 */
package edu.renvedex.saa;

import edu.renvedex.saa.factory.CommonAddressFactory;
import edu.renvedex.saa.factory.FactoryManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ContactInfo {
        private ArrayList addresses = new ArrayList();
        /**
         * Addresses in the order they were added; an address's id is its position in this list.
         */
        private ArrayList commonAddresses = new ArrayList();
        private ArrayList emailaddresses = new ArrayList();
        /**
         * Written by resolveBestKnownCommonAddress and null when no address is valid now; because
         * it is public it can be read directly before that resolution has run, when it is still
         * null.
         */
        public CommonAddress bestCommonAddress;
        /**
         * The most recently added email address; addEmailAddress overwrites it on every add.
         */
        public EmailAddress bestEmail;
        /**
         * Once true, getBestKnownCommonAddress stops resolving again; nothing in this class sets
         * it back to false.
         */
        private boolean blnBestKnownCommonAddressResolved = false;
        private boolean blnBestKnownEmailAddressResolved = false;
        /**
         * Maps the decimal string of each address id to the address, for example "2" to the third
         * address added.
         */
        public HashMap hmCommonAddresses = new HashMap();
        /**
         * Next id to hand out, which is also the number of addresses added so far.
         */
        private int addressIndex = 0;
        private int emailAddressIndex = 0;

        /**
         * After loading several rows, the last one added becomes bestEmail.
         */
        private void addEmailAddress( EmailAddress ea ) {
                emailaddresses.add( ea );
                emailAddressIndex++;
                bestEmail = ea;
                blnBestKnownEmailAddressResolved = true;
        }

        /**
         * The id is set on the address before it is stored, so the map key and the address agree;
         * for example, with two addresses already added, the new one gets id 2, key "2", and the
         * counter moves to 3.
         */
        private void addCommonAddress( CommonAddress addr ) {
                commonAddresses.add( addr );
                addr.setAddressId( addressIndex );
                hmCommonAddresses.put( addressIndex + "", addr );
                addressIndex++;
        }

        /**
         * The key must be the exact decimal string, so "2" finds an address and "02" does not; an
         * unknown key yields null from HashMap.get.
         */
        public CommonAddress getCommonAddress( String id ) {
                return (CommonAddress) hmCommonAddresses.get( id );
        }

        public ArrayList getCommonAddresses() {
                return commonAddresses;
        }

        /**
         * Types are matched by value, so an equal string built at run time also matches.
         */
        public Collection getCommonAddresses( String type ) {
                ArrayList al = new ArrayList();
                Iterator it = commonAddresses.iterator();
                while ( it.hasNext() ) {
                        CommonAddress a = (CommonAddress) it.next();
                        // A null type selects the addresses whose type is also null.
                        if ( sameType( a.getType(), type ) ) {
                                al.add( a );
                        }
                }
                return al;
        }
        
        /**
         * Null-safe equality: two nulls match, one null against a non-null value does not, and
         * otherwise String.equals decides.
         */
        private static boolean sameType( String t1, String t2 ) {
                return t1 == null ? t2 == null : t1.equals( t2 );
        }

        /**
         * Returns every address of the given type, or of any type for "ANY", whose end date is
         * before now.
         */
        public Collection getPastCommonAddresses( String type ){
            boolean blnFail = false;
            // "ANY" is also compared by value.
            boolean blnTypeSpecified = !sameType( type, "ANY" );

            ArrayList al = new ArrayList();
            Iterator it = commonAddresses.iterator();
            Date  dtStrt,
                  dtTrm, d = new Date();
            while ( it.hasNext() ) {
                    // Reset for each address so that a type mismatch on one address does not
                    // exclude the next.
                    blnFail = false;
                    CommonAddress a = (CommonAddress) it.next();
                    if( blnTypeSpecified && !sameType( a.getType(), type ) ) {
                        blnFail = true;
                    }
                    dtStrt = a.getStartDate();
                    dtTrm = a.getEndDate();
                    // Addresses with no end date never count as past, and an end date equal to now
                    // is not before now, so it is left out as well; an address ended yesterday of
                    // the requested type is added.
                    if( !blnFail && dtTrm != null && dtTrm.before( d ) ){
                       // yes! it is old
                       al.add( a );
                    }
                 
            }
            return al;
        }
        
        /**
         * Keeps addresses that pass the type check and have no end date or one not
         * before now. Start dates are read but not tested, so future addresses are included.
         */
        public Collection getCurrentAndFutureCommonAddresses( String type )
        {
            boolean blnFail = false;
            // Same type rule as getPastCommonAddresses: "ANY" turns the type check off, and any
            // other value, null included, must match exactly.
            boolean blnTypeSpecified = !sameType( type, "ANY" );

            ArrayList al = new ArrayList();
            Iterator it = commonAddresses.iterator();
            Date  dtStrt,
                  dtTrm, d = new Date();
            while ( it.hasNext() ) {
                    blnFail = false;
                    CommonAddress a = (CommonAddress) it.next();
                    if( blnTypeSpecified && !sameType( a.getType(), type ) ) {
                        blnFail = true;
                    }   
                    dtStrt = a.getStartDate();
                    dtTrm = a.getEndDate();
                    // Only an end date strictly before now rejects an address, so an address with
                    // no end date stays in; for example, with type "LOC", a "PER" address with no
                    // end date is still rejected by the type check above.
                    if( dtTrm != null && dtTrm.before( d ) ){
                        //yes! it is old
                        blnFail = true;
                    }
                    if( ! blnFail ) al.add( a );
            }
            return al;
        }

        public ArrayList getEmailAddresses() {
                return emailaddresses;
        }

        /**
         * Keeps only addresses valid at this moment, remembers the last valid one of each known
         * type, then picks by type priority; for example, if the LOC address ended yesterday and a
         * PER address is current, PER becomes the best address.
         */
        private void resolveBestKnownCommonAddress() {
                /** first filter out the invalid addresses **/
                ArrayList tempAddresses = new ArrayList();
                Iterator it = commonAddresses.iterator();
                while ( it.hasNext() ) {
                        CommonAddress a = (CommonAddress) it.next();
                        // Because && binds tighter than ||, an address is skipped when it has a
                        // start date at or after now, or an end date at or before now; a start
                        // date equal to now counts as not yet valid, and null dates never
                        // disqualify.
                        if ( a.getStartDate() != null &&
                             a.getStartDate().getTime() >= System.currentTimeMillis() ||
                             a.getEndDate() != null &&
                             a.getEndDate().getTime() <= System.currentTimeMillis() ) {
                                /** invalid now **/
                        }
                        else {
                                tempAddresses.add( a );
                        }
                }
                it = tempAddresses.iterator();

                CommonAddress adrLocal = null,
                        adrPerm = null,
                        adrMailing = null,
                        adrHospital = null,
                        adrEmergency = null,
                        adrUnknown = null;

                // Later addresses of a type overwrite earlier ones, so the last valid address in
                // list order wins for each type; types other than these six are ignored.
                while ( it.hasNext() ) {
                        CommonAddress a = (CommonAddress) it.next();
                        if ( a.getType().equals( "LOC" ) ) {
                                adrLocal = a;
                        }
                        else if ( a.getType().equals( "PER" ) ) {
                                adrPerm = a;
                        }
                        else if ( a.getType().equals( "MAI" ) ) {
                                adrMailing = a;
                        }
                        else if ( a.getType().equals( "HOS" ) ) {
                                adrHospital = a;
                        }
                        else if ( a.getType().equals( "EMG" ) ) {
                                adrEmergency = a;
                        }
                        else if ( a.getType().equals( "UNK" ) ) {
                                adrUnknown = a;
                        }
                }
                /** determine the best address by preferred address type **/
                if ( adrLocal != null ) {
                        bestCommonAddress = adrLocal;
                }
                else if ( adrPerm != null ) {
                        bestCommonAddress = adrPerm;
                }
                else if ( adrMailing != null ) {
                        bestCommonAddress = adrMailing;
                }
                else if ( adrHospital != null ) {
                        bestCommonAddress = adrHospital;
                }
                else if ( adrEmergency != null ) {
                        bestCommonAddress = adrEmergency;
                }
                else if ( adrUnknown != null ) {
                        bestCommonAddress = adrUnknown;
                }
                else {
                        /** you have none!! **/
                        bestCommonAddress = null;
                }
                // Marks the result as cached so later calls return it without scanning again.
                blnBestKnownCommonAddressResolved = true;
        }

        private void resolveBestKnownEmailAddress() {
                /** no rule yet for choosing the best email address **/
                System.err.println( "** NOT YET IMPLEMENTED" );
        }

        /**
         * Returns the last email address loaded; when none was loaded, the resolver call leaves
         * bestEmail unchanged, so the result is null.
         */
        public EmailAddress getBestEmailAddress() {
                if ( bestEmail == null ) resolveBestKnownEmailAddress();
                return bestEmail;
        }

        private void setBestCommonAddress( CommonAddress a ) {
                bestCommonAddress = a;
        }

        /**
         * Resolved on the first call only, so addresses added afterwards do not change what this
         * returns.
         */
        public CommonAddress getBestKnownCommonAddress() {
                if ( !blnBestKnownCommonAddressResolved ) resolveBestKnownCommonAddress();
                return bestCommonAddress;
        }

        

        /**
         * The address factory is looked up by class name through FactoryManager, and its addresses
         * are added in the order it returns them, which fixes their ids.
         */
        public static void loadCommonAddresses( ContactInfo ci, String id, java.sql.Connection con ) {
                try {
                        CommonAddressFactory factory = (CommonAddressFactory) FactoryManager.getFactory( "edu.renvedex.saa.factory.CommonAddressFactory" );
                        // Integer.valueOf throws NumberFormatException for a non-numeric id; the
                        // catch below prints it and leaves ci without addresses.
                        java.util.ArrayList studentAddresses = factory.getByStudent( (Integer.valueOf(id)).intValue() );
                        for (int i = 0; i < studentAddresses.size(); i++)
                        {
                            ci.addCommonAddress((CommonAddress) studentAddresses.get( i ));
                        }
                }
                catch ( Exception e ) {
                        e.printStackTrace();
                }
                finally {
                        // The given connection is closed whether the load succeeded or not, so
                        // callers must not reuse it.
                        ConnectionFactory.closeConnection( con );
                }
        }

        /**
         * One email address is added for each row matching the id, and the last row becomes
         * bestEmail.
         */
        public static void loadEmailAddresses( ContactInfo ci, String id, java.sql.Connection con ) {
                try {
                        String addr;
                        String sql = "select emailaddr from reginfo.tstudent where idnum = ?";
                        PreparedStatement ps = con.prepareStatement( sql );
                        ps.setString( 1, id );
                        ResultSet rs = ps.executeQuery();

                        while ( rs.next() ) {
                                addr = rs.getString( 1 );
                                SISEmailAddress sea = new SISEmailAddress();
                                sea.setAddress( addr );
                                // Every loaded address is given the OFFCAMPUS type regardless of
                                // its contents.
                                sea.setType( edu.renvedex.saa.SISEmailAddress.OFFCAMPUS );
                                ci.addEmailAddress( sea );
                        }
                }
                catch ( SQLException sqle ) {
                        // On an SQL error, the rows read so far stay in ci and the rest are
                        // skipped.
                        sqle.printStackTrace();
                }
                finally {
                        ConnectionFactory.closeConnection( con );
                }
        }

        public static ContactInfo load( String id, java.sql.Connection con ) {
                ContactInfo ci = new ContactInfo();
                // Each loader closes the connection it receives, so each gets its own fresh one;
                // addresses load before emails, and the con argument is only closed at the end.
                loadCommonAddresses( ci, id, ConnectionFactory.getConnection() );
                loadEmailAddresses( ci, id, ConnectionFactory.getConnection() );
                ConnectionFactory.closeConnection( con );
                return ci;
        }

}
