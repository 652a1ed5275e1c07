/*
 * Copies an admitted applicant into the registration tables and the external ID system.
 * doOperations first looks up the applicant by SSN in reginfo.tstudent joined to ucsfreg.user. If
 * a record exists, it may swap the user ID for a requested one or a newly generated one, and then
 * updates the primary curriculum. If no record exists, it loads the lookup tables and reads the
 * admissions rows for the context term and requested curriculum. Each row goes through transform,
 * then insert (when doInsertion is set), then reinitialize. The instance fields carry one record
 * from transform to insert, and results are reported through the success flags and context
 * attributes.
 */
package edu.renvedex.sis.admit;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

/**
 * Holds one admissions record at a time in its fields, so an instance must not process two records
 * concurrently.
 */
public class Student extends ValidationObject {

	/**
	 * Set by the first insert call so that both INSERT statements are prepared once and reused for
	 * every later record on this instance.
	 */
	boolean blnStatementPrepared = false;
	PreparedStatement pstmt = null;
	PreparedStatement pstmtUser = null;
	int idnum;
	String requserid;
	String birthcity;
	String birthstate;
	String citcntry;
	String ckdigit;
	String emailaddress;
	String emgcontact;
	String emgrelation;
	String ethnic;
	String ethnichs;
	String firstname;
	String lastname;
	String namecheck;
	String namesort;
	String sex;
	String ssn;
	Date stadddate;
	String staddoper;
	String suffix;
	String visatype;
	String visaver;
	String birthdate;
	Date visaeffdate;
	Date visaexpdate;
	Date visaprtydate;
	Date last_update_date;
	Date last_updt_time;
	/**
	 * Default audit values for the row. reinitialize restores these same three, and transform
	 * rewrites the comment in upper case.
	 */
	String last_updt_oper = "SHIRLOAD";
	String last_updt_reason = "A";
	String last_updt_comment = "Admissions Merge";
	String pin_a3d3;
	/**
	 * genID and genPW are filled by transform and consumed by insert. genPW is written to both the
	 * pin_a3d3 column and the user table's pwd.
	 */
	String genID;
	String genPW;
	/**
	 * When true, transform chooses or generates genID, and insert also writes ucsfreg.user and the
	 * ID-system records. Set it before doOperations, because insert prepares the user statement
	 * only if this is true on its first call.
	 */
	boolean blnAddToUserTable = false;

	public void setAddToUserTable(boolean blnAddToUserTable) {
		this.blnAddToUserTable = blnAddToUserTable;
	}

	/**
	 * Clears the per-record fields between loop iterations so values from one admissions row
	 * cannot leak into the next. idnum, the prepared statements and the success flags are left
	 * unchanged.
	 */
	public void reinitialize() {
		this.requserid = null;
		this.birthcity = null;
		this.birthstate = null;
		this.citcntry = null;
		this.ckdigit = null;
		this.emailaddress = null;
		this.emgcontact = null;
		this.emgrelation = null;
		this.ethnic = null;
		this.ethnichs = null;
		this.firstname = null;
		this.lastname = null;
		this.namecheck = null;
		this.namesort = null;
		this.sex = null;
		this.ssn = null;
		this.stadddate = null;
		this.staddoper = null;
		this.suffix = null;
		this.visatype = null;
		this.visaver = null;
		this.birthdate = null;
		this.visaeffdate = null;
		this.visaexpdate = null;
		this.visaprtydate = null;
		this.last_update_date = null;
		this.last_updt_time = null;
		this.last_updt_oper = "SHIRLOAD";
		this.last_updt_reason = "A";
		this.last_updt_comment = "Admissions Merge";
		this.pin_a3d3 = null;
		genID = null;
		genPW = null;
	}

	public void doOperations(String id) {
		this.logid = id;
		try {
			// check for id in tstudent
			debug("Checking for existing student records.");
			String sql = new StringBuffer()
					.append(
							"select a.idnum, a.firstname, a.lastname, b.userid, b.auxid, b.pwd, a.emailaddr from reginfo.tstudent a, ucsfreg.user b where a.idnum = b.idnum and a.ssn = ?")
					.toString();
			// The id argument is bound as an SSN here, but the admissions query below binds it to
			// idnum.
			PreparedStatement stmt = con.prepareStatement(sql);
			stmt.setString(1, id);
			debug("Retrieving resultset.");
			ResultSet rs = stmt.executeQuery();
			debug("Resultset retrieved.");
			// if so, log and set blnAccountExisted to true, don't insert new
			// base record
			if (rs.next()) {
				debug("Existing student records were found.  idnun = "
						+ rs.getInt(1));
				// This idnum is what the prime_curric update further down binds, so it must be
				// stored before that update runs.
				context.setAttribute("idnum", new Integer(rs.getInt(1)));
				context.setAttribute("studentname", new StringBuffer().append(
						rs.getString(2)).append(" ").append(rs.getString(3))
						.toString());
				log(logid, MessageConstants.WARNING,
						"There were existing base student records.  New student records were not created.");
				context.setAttribute("blnAccountExisted", new Boolean(true));
				// check for a manually requested user id.
				if (context.getAttribute("requestedid") != null) {
					IDSystemConnector ids = context.getIDSystemConnector();
					String requestedid = ((String) context
							.getAttribute("requestedid")).toLowerCase();
					// if there is a collision, log it and stop
					if (ids.hasCollision(requestedid)) {
						blnInsertSuccess = false;
						log(
								logid,
								MessageConstants.FAILURE,
								"The requested ID could not be used.  Try again with a different requested id.");
						return;
					}
					// we have a requested id, so add it to the ids and
					// remove the old user id from the ids
					StudentRecord srDel = new StudentRecord(rs.getString(4), rs
							.getString(6), JCrypt.crypt(rs.getString(6)), rs
							.getString(2), null, rs.getString(3), null, rs
							.getString(7), null);
					StudentRecord srAdd = new StudentRecord(requestedid, rs
							.getString(6), JCrypt.crypt(rs.getString(6)
							.toLowerCase()), rs.getString(2), null, rs
							.getString(3), null, rs.getString(7), null);
					ids.doAddTX(srAdd);
					ids.doNewTX(srAdd, "ALL");
					ids.doDelTX(srDel);
					ids.doRemTX(srDel);
					// update the user table
					PreparedStatement pstmt = con
							.prepareStatement("UPDATE ucsfreg.user SET auxid = userid, userid = ? where idnum = ?");
					pstmt.setString(1, requestedid);
					pstmt.setInt(2, rs.getInt(1));
					pstmt.executeUpdate();
					log(logid, MessageConstants.MESSAGE,
							"The requested user ID has been associated with this user.");
				} else {
					// Without a requested ID, the user ID is regenerated only for old-style IDs.
					// Any other existing account keeps its userid.
					if (isOldStyleID(rs)) {
						debug("This is an old style id.");

						String firstname = rs.getString(2);
						String lastname = rs.getString(3);
						if (firstname != null) {
							firstname = firstname.trim();
						}
						if (lastname != null) {
							lastname = lastname.trim();
						}
						IDSystemConnector ids = context.getIDSystemConnector();
						genID = IDPWGenerator.generateID(firstname, lastname,
								con, ids);
						// delete the old record from IDS
						StudentRecord srDel = new StudentRecord(rs.getString(4),
								rs.getString(6), JCrypt.crypt(rs.getString(6)),
								rs.getString(2), null, rs.getString(3), null, rs
										.getString(7), null);
						// add the new record to IDS
						StudentRecord srAdd = new StudentRecord(genID, rs
								.getString(6), JCrypt.crypt(rs.getString(6)
								.toLowerCase()), rs.getString(2), null, rs
								.getString(3), null, rs.getString(7), null);
						ids.doAddTX(srAdd);
						ids.doNewTX(srAdd, "ALL");
						// delete the old record from ids
						ids.doDelTX(srDel);
						ids.doRemTX(srDel);

						// update the user table
						PreparedStatement pstmt = con
								.prepareStatement("UPDATE ucsfreg.user SET auxid = userid, userid = ? where idnum = ?");
						pstmt.setString(1, genID);
						pstmt.setInt(2, rs.getInt(1));
						pstmt.executeUpdate();
						log(logid, MessageConstants.MESSAGE, "A new user ID was generated for this user.");

					}
				}

			// Runs for every existing account unless the collision path returned. requestedcurric
			// is set into prime_curric for the idnum stored in context above.
			String curricUpdateSQL =
				new StringBuffer()
					.append("UPDATE reginfo.tstudent ")
					.append("SET prime_curric = ?")
					.append(" WHERE idnum = ?").toString();
					
			PreparedStatement curricUpdateStmt = con.prepareStatement(curricUpdateSQL);
			curricUpdateStmt.setString(1, (String)context.getAttribute("requestedcurric"));
			curricUpdateStmt.setObject(2, context.getAttribute("idnum"));
			curricUpdateStmt.executeUpdate();
			}
			
			else {
				debug("Existing student records were not found.");
				String requestedCurric = (String)context.getAttribute("requestedcurric");
				boolean blnStudentFound = false;
				// Matches admissions rows on the context term, the applicant's admissions idnum
				// and the requested curriculum. Several matching rows each produce their own
				// insert.
				sql = 
					new StringBuffer()
						.append("select a.idnum, a.lastname, a.firstname, ")
						.append("a.suffix, a.birthcit, a.birthdt, a.birthstate, ")
						.append("a.sex, a.ethnic, a.citcntry, a.visatype, ")
						.append("b.requserid ")
						.append("from admit.tstudent a, admit.admit_application b ")
						.append("where ")
							.append(" a.idnum=b.idnum")
							.append(" and b.qrtr_applied_for=?")
							.append(" and a.idnum = ?")
							.append(" and b.curric = ?").toString();
				// load each matching admissions record, transform it and
				// insert a new base record
				
				debug("Student sql: " + sql);
				
				// Lookup tables must be loaded before transform, since transform checks codes
				// against them through hasMatch.
				loadLookups();
				stmt = con.prepareStatement(sql);
				stmt.setString(1, String.valueOf(context.getTerm()));
				stmt.setString(2, id);
				stmt.setString(3, requestedCurric);

				rs = stmt.executeQuery();
				while (rs.next()) {
					blnStudentFound = true;
					// The first column, the admissions idnum, is kept in the ssn field. transform
					// pads it to nine characters and insert writes it to the ssn column.
					this.ssn = rs.getString(1);
					this.lastname = rs.getString(2);
					this.firstname = rs.getString(3);
					this.suffix = rs.getString(4);
					this.birthcity = rs.getString(5);
					this.birthdate = rs.getString(6);
					this.birthstate = rs.getString(7);
					this.sex = rs.getString(8);
					this.ethnic = rs.getString(9);
					this.citcntry = rs.getString(10);
					this.visatype = rs.getString(11);
					this.requserid = rs.getString(12);
					
					transform();
					if (doInsertion) {
						insert();
					}
					// Reset before the next row so that nulls in the next row are not filled from
					// this one.
					reinitialize();
				}
				if (!blnStudentFound) {
					sql = 
						new StringBuffer().append(
								"select distinct ")
						.append(
								"(select count(*) from admit.tstudent where idnum = '")
						.append(id).append("')").append(
								", (select count(*) from admit.admit_application where idnum = '")
						.append(id).append("')").append(
								", (select count(*) from admit.admit_application where idnum = '")
						.append(id).append("' and qrtr_applied_for = '").append(context.getTerm())
						.append("')").append(
								" from reginfo.tcalendar").toString();
					
				}
			}
		} catch (Exception e) {
			// Any exception, including one thrown from transform or the ID system, marks both
			// validation and insertion as failed.
			e.printStackTrace();
			blnValidationSuccess = false;
			blnInsertSuccess = false;
		}
	}

	/**
	 * @param oldid
	 * @param newid
	 * @return boolean value
	 */
	public boolean isOldStyleID(String oldid, String newid) {
		boolean blnOldFormat = false;
		try {
			blnOldFormat = oldid.length() == 6
					&& Character.isUpperCase(oldid.charAt(0))
					&& Character.isUpperCase(oldid.charAt(1))
					&& Character.isDigit(oldid.charAt(2))
					&& Character.isDigit(oldid.charAt(3))
					&& Character.isDigit(oldid.charAt(4))
					&& Character.isDigit(oldid.charAt(5));
		} catch (Exception e) {
			blnOldFormat = false;
		}
		return (blnOldFormat && oldid.equals(newid));
	}

	/**
	 * @param rs
	 * @return boolean value
	 */
	public boolean isOldStyleID(ResultSet rs) {
		try {
			// A null userid or auxid makes trim throw, which the catch turns into false.
			String oldid = rs.getString("userid").trim();
			String newid = rs.getString("auxid").trim();
			return isOldStyleID(oldid, newid);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Expects transform to have run first for the same record, since every bound value comes from
	 * the fields it normalised.
	 */
	public void insert() {
		debug("Function: insert.");
		// inserts the student record
		if (!blnValidationSuccess) {
			// the item failed validation, so skip this one
			blnInsertSuccess = false;
			return;
		}

		// check to be sure we have an ID number. If we don't, skip and log
		if (blnAddToUserTable && genID == null) {
			blnInsertSuccess = false;
			log(
					this.ssn,
					MessageConstants.FAILURE,
					"The requested ID could not be used.  Try again with a different requested id.");
			return;
		}
		try {
			if (!blnStatementPrepared) {
				if (blnAddToUserTable) {
					debug("Preparing ucsfreg.user statement");
					String tuser_sql = "INSERT INTO ucsfreg.user (usernum, userid, pwd, idnum, ssn) VALUES (?, ?, ?, ?, ?)";
					pstmtUser = con.prepareStatement(tuser_sql);
				}
				// idnum is supplied as the literal 1, so placeholder 1 is birthcity and all later
				// indexes are shifted by one. The actual idnum is read back afterwards.
				String tstudent_sql = "INSERT INTO reginfo.tstudent (idnum, birthcity, birthdate, birthstate, citcntry, ckdigit, emgcontact, emgrelation, ethnic, ethnichs, firstname, lastname, namecheck, namesort, sex, ssn, stadddate, staddoper, suffix, visaeffdate, visatype, visaver, last_updt_oper, last_updt_reason, last_updt_comment, pin_a3d3) VALUES (1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				debug("Preparing reginfo.tstudent statement");
				pstmt = con.prepareStatement(tstudent_sql);
				blnStatementPrepared = true;
			}

			pstmt.setString(1, birthcity);
			pstmt.setDate(2, convertBirthDate(birthdate));
			pstmt.setString(3, birthstate);
			pstmt.setString(4, citcntry);
			pstmt.setString(5, ckdigit);
			pstmt.setString(6, emgcontact);
			pstmt.setString(7, emgrelation);
			pstmt.setString(8, ethnic);
			pstmt.setString(9, ethnichs);
			pstmt.setString(10, firstname);
			pstmt.setString(11, lastname);
			pstmt.setString(12, namecheck);
			pstmt.setString(13, namesort);
			pstmt.setString(14, sex);
			pstmt.setString(15, ssn);
			pstmt.setDate(16, stadddate);
			pstmt.setString(17, staddoper);
			pstmt.setString(18, suffix);
			pstmt.setDate(19, visaeffdate);
			pstmt.setString(20, visatype);
			pstmt.setString(21, visaver);
			pstmt.setString(22, last_updt_oper);
			pstmt.setString(23, last_updt_reason);
			pstmt.setString(24, last_updt_comment);
			// Placeholder 25 is pin_a3d3, which receives the generated password.
			pstmt.setString(25, genPW);
			debug("Executing tstudent statement");
			pstmt.executeUpdate();
			// Cleared after each execution so that a value from this record cannot carry into the
			// next use of the reused statement.
			pstmt.clearParameters();
			// Takes the highest idnum stored under this padded SSN, so the most recent row for
			// that SSN wins.
			PreparedStatement pstmtID = con
					.prepareStatement("select max(idnum) from reginfo.tstudent where ssn = ?");
			pstmtID.setString(1, ssn);
			ResultSet rsID = pstmtID.executeQuery();
			if (rsID.next()) {
				debug("Setting the idnum to " + rsID.getInt(1));
				// Replaces any earlier idnum in context. The user insert below reads it back from
				// context.
				context.setAttribute("idnum", new Integer(rsID.getInt(1)));
				// now put the same record into the ucsfreg.user table
				if (blnAddToUserTable) {
					try {
						// usernum is always written as -1.
						pstmtUser.setInt(1, -1);
						pstmtUser.setString(2, genID);
						pstmtUser.setString(3, genPW);
						pstmtUser.setInt(4, ((Integer) context
								.getAttribute("idnum")).intValue());
						pstmtUser.setString(5, ssn);
						debug("ID : " + genID);
						debug("ssn: " + ssn);
						debug("Executing user statement");
						pstmtUser.executeUpdate();
						pstmtUser.clearParameters();
						// get main db2 info so we can create the record in
						// oracle
						try {
							// Reads the new user back joined to its student row, with the password
							// right-trimmed, to build the ID-system record.
							PreparedStatement pstmtNewUser = con
									.prepareStatement("select a.userid, SYSFUN.RTRIM(a.pwd), b.firstname, b.lastname, b.emailaddr from ucsfreg.user a, reginfo.tstudent b where a.idnum = b.idnum and a.userid = ?");
							pstmtNewUser.setString(1, genID);
							ResultSet rsNewUser = pstmtNewUser.executeQuery();
							if (rsNewUser.next()) {
								try {
									debug("Creating connector");
									IDSystemConnector ids = context
											.getIDSystemConnector();									
									ids.setDebug(blnDebug);
									// The ID system receives the user ID in lower case, the clear
									// password and its crypt hash.
									String passhash = JCrypt.crypt(rsNewUser.getString(2));
									debug("Creating student record");
									StudentRecord sr = new StudentRecord(rsNewUser
											.getString(1).toLowerCase(),
											rsNewUser.getString(2), passhash,
											rsNewUser.getString(3), null,
											rsNewUser.getString(4), null,
											rsNewUser.getString(5), null);
									debug("Doing Oracle transactions");
									ids.doAddTX(sr);
									ids.doNewTX(sr, "ALL");
									debug("Finished transactions");
								} catch (SQLException sqle) {
									// Only SQLException is caught here. Other exceptions fall
									// through to the outer DB2 handler below.
									blnInsertSuccess = false;
									log(logid, MessageConstants.FAILURE, "There was an unexpected error connecting to or using Oracle");
								}
							} else {
								blnInsertSuccess = false;
								log(
										logid,
										MessageConstants.FAILURE,
										"A user record was inserted, but was not available during the cross-system userid database insert.");
							}
						} catch (Exception e6) {
							blnInsertSuccess = false;
							log(logid, MessageConstants.FAILURE,
									"There was an unexpected error connecting to or using DB2",
									e6.getMessage());
							e6.printStackTrace();
						}
					} catch (SQLException sqle) {
						blnInsertSuccess = false;
						debug(sqle.getMessage());
						log(logid, MessageConstants.FAILURE, "The user record could not be created.");
					}
				}
			} else {
				blnInsertSuccess = false;
				log(logid, MessageConstants.FAILURE,
						"There was an unexpected error connecting to or using DB2");
			}
			// This method never sets the flag to true, so a success message depends on its value
			// before insert ran.
			if (blnInsertSuccess) {
				log(logid, MessageConstants.MESSAGE, "The student was inserted successfully.");
			}
		} catch (Exception e) {
			// When the database message contains SQL0803N, an integrity failure is logged against
			// the SSN. Every exception also clears the success flag.
			if (e.getMessage() != null && e.getMessage().indexOf("SQL0803N") > -1) {
				log(this.ssn, MessageConstants.FAILURE, "There was an unexpected data integrity issue.");
			}
			e.printStackTrace();
			blnInsertSuccess = false;
			// Clears both reused statements so the next record starts without stale parameters.
			try {
				pstmtUser.clearParameters();
				pstmt.clearParameters();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Parses yyyyMMdd, for example "19850317" gives 17 March 1985. Null or unparsable input
	 * returns null, so the birthdate column receives SQL NULL.
	 */
	public Date convertBirthDate(String sDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		try {
			java.util.Date d = sdf.parse(sDate);
			return new Date(d.getTime());
		} catch (Exception e) {
			return null;
		}
	}

	public String nullToString(String s) {
		return (s == null ? "" : s);
	}

	/**
	 * Normalises the fields loaded from one admissions row into reginfo codes and lengths. It may
	 * clear blnValidationSuccess, and when blnAddToUserTable is set it fills genID.
	 */
	public void transform() {
		debug("Function: insert.");
		birthstate = nullToString(birthstate);
		if (birthcity == null) {
			this.birthcity = "";
		}
		this.birthcity = this.birthcity.toUpperCase();
		// An empty birth state becomes "# ", and a value missing from the lookup becomes "@ ".
		if (this.birthstate == null || this.birthstate.equals("")) {
			this.birthstate = "# ";
		} else {
			if (!hasMatch(this.birthstate, "birthstate")) {
				this.birthstate = "@ ";
			}
		}

		// A null country defaults to "000". If "000" is not in the lookup either, it becomes "#",
		// and visaver then cannot become W.
		if (citcntry == null) {
			citcntry = "000";
		}
		if (!hasMatch(this.citcntry, "citcntry")) {
			this.citcntry = "#";
		}

		this.emgcontact = "";

		this.emgrelation = " ";

		// null or "E" becomes "@", and an empty value becomes "#". Any code other than "#",
		// including "@", must exist in the ethnic lookup or validation fails.
		if (ethnic == null) {
			ethnic = "@";
		}
		ethnic = ethnic.toUpperCase();
		if (ethnic.equals("E")) {
			ethnic = "@";
		}
		if (ethnic.equals("")) {
			ethnic = "#";
		}
		if (!ethnic.equals("#") && !hasMatch(ethnic, "ethnic")) {
			blnValidationSuccess = false;
			log(this.ssn, MessageConstants.FAILURE, "The ethnic lookup failed.", ethnic);
		}

		this.ethnichs = "#";

		if (firstname == null) {
			firstname = "";
		}

		if (lastname == null) {
			lastname = "";
		}

		debug("Generating password");
		this.genPW = IDPWGenerator.generatePW(con);
		if (genPW != null) {
			genPW = genPW.toLowerCase();
		}
		// use the requested user ID if it is available, otherwise generate one
		if (blnAddToUserTable) {
			CollisionChecker cc = this.context.getIDSystemConnector();
			String requestedID = (String) context.getAttribute("requestedid");
			debug("Requested ID from web: " + requestedID);
			// A non-empty requested ID from the web overrides the admissions requserid before the
			// availability check.
			if (requestedID != null && !requestedID.equals("")) {
				requserid = requestedID;
			}
			if (requserid != null && !requserid.equals("")) {
				debug("Checking for id: " + requserid);
				if (IDPWGenerator.isAvailable(requserid, cc)) {
					genID = requserid;
				} else {
					genID = null;
				}
			} else {
				// A generated ID is only made when neither source supplied one, and it is
				// lower-cased when present.
				genID = IDPWGenerator.generateID(firstname.trim(),lastname.trim(), con, cc);
				if (genID != null) {
					genID = genID.toLowerCase();
				}
			}
		}
		namecheck = "";

		if (suffix == null) {
			suffix = "";
		}

		// For example, lastname "Doe", firstname "Jane" and suffix "Jr" give "Doe Jane, Jr", which
		// is later cut to 35 characters.
		this.namesort = new StringBuffer().append(lastname.trim()).append(" ")
				.append(firstname.trim()).toString();
		if (suffix.length() > 0) {
			this.namesort = new StringBuffer().append(namesort).append(", ")
					.append(suffix.trim()).toString();
		}

		// null or empty becomes "#", and "u" becomes "U" and then "@". Anything other than F, M, @
		// or # also becomes "@".
		if (this.sex == null) {
			sex = "";
		}
		this.sex = this.sex.toUpperCase();

		if (this.sex.equals("U")) {
			this.sex = "@";
		}
		if (this.sex.equals("")) {
			sex = "#";
		}

		if (!this.sex.equals("F") && !this.sex.equals("M")
				&& !this.sex.equals("@") && !this.sex.equals("#")) {
			this.sex = "@";
		}
		if (ssn == null) {
			ssn = "";
		}
		// Left-pads to nine digits, so "12345" takes "0000" from the zeros and becomes
		// "000012345". An SSN longer than nine characters makes substring throw, which
		// doOperations reports as a failure.
		int ssnlength = ssn.length();
		String zeros = "000000000";
		this.ssn = new StringBuffer().append(zeros.substring(ssnlength)).append(
				this.ssn).toString();
		// The add date is set to today and the add operator to "SRA" for every transformed record.
		this.stadddate = new Date((new java.util.Date()).getTime());
		this.staddoper = "SRA";
		this.visaeffdate = null;
		if (visatype == null) {
			visatype = "";
		}
		this.visatype = this.visatype.trim();
		this.visatype = this.visatype.toUpperCase();

		// "n" becomes "N" and then "XX", and an empty value becomes "# ". Any other code must
		// match the visatype lookup or validation fails.
		if (visatype.equals("N")) {
			this.visatype = "XX";
		}
		if (visatype.equals("")) {
			this.visatype = "# ";
		}
		if (!this.visatype.equals("# ") && !hasMatch(visatype, "visatype")) {
			blnValidationSuccess = false;
			log(this.ssn, MessageConstants.FAILURE, "The visa type lookup failed.", this.visatype);
		}
		// visaver is "W" only when citcntry is still "000". Every other case gets "N".
		if (this.citcntry.equals("000")) {
			this.visaver = "W";
		}
		if (this.visaver == null || !this.visaver.equals("W")) {
			this.visaver = "N";
		}
		this.last_updt_oper = "SHIRLOAD";
		this.last_updt_reason = "A";
		this.last_updt_comment = "ADMISSIONS MERGE";

		// truncate all of them
		this.birthcity = truncate(this.birthcity, 20);
		this.birthstate = truncate(this.birthstate, 3);
		this.citcntry = truncate(this.citcntry, 3);
		this.ckdigit = truncate(this.ckdigit, 1);
		this.emgcontact = truncate(this.emgcontact, 40);
		this.emgrelation = truncate(this.emgrelation, 1);
		this.ethnic = truncate(this.ethnic, 1);
		this.ethnichs = truncate(this.ethnichs, 1);
		this.firstname = truncate(this.firstname, 30);
		this.lastname = truncate(this.lastname, 30);
		this.namecheck = truncate(this.namecheck, 1);
		this.namesort = truncate(this.namesort, 35);
		this.sex = truncate(this.sex, 1);
		this.ssn = truncate(this.ssn, 9);
		this.staddoper = truncate(this.staddoper, 35);
		this.suffix = truncate(this.suffix, 3);
		this.visatype = truncate(this.visatype, 2);
		this.visaver = truncate(this.visaver, 1);
		this.pin_a3d3 = truncate(this.pin_a3d3, 6);
		this.last_updt_oper = truncate(this.last_updt_oper, 35);
		this.last_updt_reason = truncate(this.last_updt_reason, 1);
		this.last_updt_comment = truncate(this.last_updt_comment, 254);
		// Exposes the truncated first and last name to the caller through context.
		context.setAttribute("studentname", new StringBuffer().append(
				this.firstname).append(" ").append(this.lastname).toString());
	}

	/**
	 * Loads seven reginfo code tables under the same names that transform later passes to
	 * hasMatch. doOperations calls it before any transform runs.
	 */
	public void loadLookups() {
		debug("Loading lookups.");
		String sql_benefit = "select benefit from reginfo.tbenefit";
		String sql_birthstate = "select birthstate from reginfo.tbirthstate";
		String sql_disab = "select disab from reginfo.tdisab";
		String sql_ethnic = "select ethnic from reginfo.tethnic";
		String sql_citcntry = "select citcntry from reginfo.tcitcntry";
		String sql_ethnichs = "select ethnichs from reginfo.tethnichs";
		// RTRIM removes trailing blanks so stored visa codes compare equal to the trimmed visatype
		// that transform builds.
		String sql_visatype = "select RTRIM(visatype) from reginfo.tvisa";
		loadLookup(sql_benefit, "benefit");
		loadLookup(sql_birthstate, "birthstate");
		loadLookup(sql_disab, "disab");
		loadLookup(sql_ethnic, "ethnic");
		loadLookup(sql_citcntry, "citcntry");
		loadLookup(sql_ethnichs, "ethnichs");
		loadLookup(sql_visatype, "visatype");
		debug("Finished loading lookups.");
	}

}
