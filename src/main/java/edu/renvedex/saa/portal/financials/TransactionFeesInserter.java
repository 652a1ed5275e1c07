/*
 * Reads fee payment rows from an Excel sheet, below a header row, and inserts one database row per
 * non-empty sheet row under a new upload entry, optionally posting the clean ones at once.
 * insertToDB drives the work: it checks the header through the orderer, creates the upload record,
 * builds the insert from the column ordering, then for each row getNonExcelMappedData works out
 * the extra values (upload id, status, names, id number, error flags, sequence number) before the
 * mapper binds the row. Term checks compare each row's term with the default term given to the
 * constructor. Student lookups reuse prepared statements and a term list cached on the instance,
 * so these are shared across rows.
 */
package edu.renvedex.saa.portal.financials;

import edu.renvedex.saa.ConnectionFactory;
import edu.renvedex.saa.Student;
import edu.renvedex.saa.factory.FactoryManager;
import edu.renvedex.saa.factory.StudentFactory;
import edu.renvedex.saa.factory.TransactionFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class TransactionFeesInserter {
		protected static Logger log = Logger
				.getLogger(TransactionFeesInserter.class.getName());
		protected HSSFSheet m_sheet;
		protected HSSFRow m_rowHeader;
		protected int m_indexHeader;
		protected int m_indexStartData;
		protected String m_userName;
		protected String m_uploadId;
		protected String m_defaultTerm;
		/**
		 * Two-digit year taken from characters 2 to 4 of the default term, e.g. "FA24" gives 24;
		 * stays 0 when those characters are not a number.
		 */
		protected int m_twoDigitYearCurrentTerm = 0;
		
		/**
		 * Each of these is prepared on first use and reused for every later row.
		 */
		protected PreparedStatement psStudentFeesForTerm = null;
		protected PreparedStatement psStudentIdNum = null;
		protected PreparedStatement psStudentName = null;
		/**
		 * Null until the first termExist call fills it, then kept for the life of the instance.
		 */
		protected ArrayList allTerms = null;
		/**
		 * Quarter codes in calendar order; a code's index here is what compares two quarters of
		 * the same year.
		 */
		protected ArrayList termOrdering = new ArrayList(4);
		/**
		 * Run length of consecutive empty rows; any non-empty row resets it, and insertToDB resets
		 * it before each pass.
		 */
		protected int emptyRowsInWorksht = 0;
		protected final int MAX_CONSECUTIVE_ROWS_EMPTY = 5;
		protected final int MAX_CONSECUTIVE_CELLS_EMPTY = 10;
		/**
		 * Set by hasTooManyEmptyRows so the caller can skip the row it has just tested without
		 * testing it again.
		 */
		protected boolean currentRowEmpty = false;
		protected final int NON_VALID_IDNUM = TransactionFee.INVALID_IDNUM;

		/**
		 * The default term needs at least four characters: substring(2, 4) throws on a shorter
		 * one, and only a non-numeric year is caught.
		 */
		public TransactionFeesInserter(HSSFSheet sheet, int indexHeader,
				String userName, String defaultTerm) {
			m_sheet = sheet;
			m_rowHeader = m_sheet.getRow(indexHeader);
			m_indexHeader = indexHeader;
			// Data is taken to start on the row right after the header.
			m_indexStartData = m_indexHeader + 1;
			m_userName = userName;
			m_defaultTerm = defaultTerm;
			try {
				m_twoDigitYearCurrentTerm = Integer.parseInt(m_defaultTerm
						.substring(2, 4));
			} catch (NumberFormatException e) {
				log.error("Exception: " + e.getMessage());
				e.printStackTrace();
			}
			// The order of these adds is the quarter order used by the earlier/later term checks.
			termOrdering.add("WI");
			termOrdering.add("SP");
			termOrdering.add("ST");
			termOrdering.add("FA");
		}

		/**
		 * Returns true only on the row that brings the run to exactly MAX_CONSECUTIVE_ROWS_EMPTY,
		 * e.g. five empty rows in a row give true on the fifth. It also leaves the row's emptiness
		 * in currentRowEmpty for the caller.
		 */
		protected boolean hasTooManyEmptyRows(HSSFRow row) {
			boolean tooManyEmptyRows = false;

			currentRowEmpty = isEmptyRow(row);

			if (currentRowEmpty) {
				emptyRowsInWorksht++;
				if (emptyRowsInWorksht == MAX_CONSECUTIVE_ROWS_EMPTY)
					tooManyEmptyRows = true;
			} else {
				emptyRowsInWorksht = 0; // reset the counter
			}
			return tooManyEmptyRows;
		}

		/**
		 * Only the first ten cells are looked at, so a row whose data begins at column 10 or later
		 * counts as empty. A numeric zero counts as empty; every non-numeric cell is read as a
		 * string.
		 */
		protected boolean isEmptyRow(HSSFRow row) {
			if (row == null)
				return true;
			for (int i = 0; i < MAX_CONSECUTIVE_CELLS_EMPTY; i++) {
				HSSFCell cell = row.getCell((short) i);
				if (cell != null) {
					switch (cell.getCellType()) {
					case HSSFCell.CELL_TYPE_NUMERIC:
						double numericValue = cell.getNumericCellValue();
						if (numericValue != 0)
							return false;
						else
							break;
					default:
						// could be String, Blank, Error, as well as other
						// types
						String stringValue = cell.getStringCellValue();
						if ((stringValue != null) && (stringValue.length() != 0))
							return false;
						else
							break;
					}
				}
			}
			return true;
		}

		public String getUploadId() {
			return m_uploadId;
		}

		/**
		 * Inserts without autoposting.
		 */
		public ArrayList insertToDB() {
			return insertToDB(false);
		}

		/**
		 * Messages are added only on failures, so an empty list means the header was complete,
		 * every non-empty row was inserted and nothing else failed.
		 */
		public ArrayList insertToDB(boolean autopost) {
			emptyRowsInWorksht = 0; // reset
			ArrayList messages = new ArrayList(20);
			Connection con = null;
			int rowsInserted = 0;
			TransactionFactory transactionFactory = (TransactionFactory) FactoryManager
					.getFactory("edu.renvedex.saa.factory.TransactionFactory");
			ArrayList goodTransactions = new ArrayList();

			TransactionFeesOrderer orderer = new TransactionFeesOrderer(
					TransactionFeesMapper.excelColumnNames, m_rowHeader);
			// The header is checked before any database work, so a bad header leaves the database
			// untouched.
			if (!orderer.containsAllColumnNames()) {
				ArrayList names = new ArrayList(Arrays
						.asList(TransactionFeesMapper.excelColumnNames));
				StringBuffer namesBuffer = new StringBuffer(
						"The required column names (in no particular order and casing) are: ");
				for (int i = 0; i < names.size(); i++) {
					namesBuffer.append(names.get(i));
					namesBuffer.append(", ");
				}
				// Drops the trailing ", " left by the last name before adding the full stop.
				int length = namesBuffer.length();
				namesBuffer.delete(length - 2, length);
				namesBuffer.append(".");
				messages.add("One or more required column names is not found in the spreadsheet just uploaded.");
				messages.add(namesBuffer.toString());
				messages.add("Processing has stop due to this error and no payment has been posted nor has data been inserted into the database.");

			} else {
				try {
					con = ConnectionFactory.getConnection();
					int ordering[] = orderer.getOrdering();

					// The upload entry must exist first, because every row's extra data carries
					// m_uploadId.
					m_uploadId = createUploadEntry(con, ordering);
					TransactionFeesMapper mapper = new TransactionFeesMapper(
							ordering);
					String sqlInsertStmt = mapper.createSQLInsertStmt();
					log.debug("sqlInsertStmt: " + sqlInsertStmt);
					PreparedStatement psInsert = con
							.prepareStatement(sqlInsertStmt);
					// getLastRowNum is zero-based, so adding one gives the row count used as the
					// loop bound.
					int rows = m_sheet.getLastRowNum() + 1;
					int seqId = 0;
					log.debug("Number of rows:" + rows);
					for (int r = m_indexStartData; r < rows; r++) {

						// reset the flag for the current row
						currentRowEmpty = false;

						// A row that was never written can come back null; isEmptyRow counts a
						// null row as empty.
						HSSFRow row = m_sheet.getRow(r);
						log.debug("Starting new row: " + r);
						// check if the row is empty on purpose... or there are
						// too many empty lines in between
						// test 1
						if (hasTooManyEmptyRows(row))
							break;

						// second test
						if (currentRowEmpty)
							continue;

						// seqId grows only for rows that are not skipped as empty, but a row whose
						// insert fails still uses up its number.
						ArrayList nonExcelMappedData = getNonExcelMappedData(
								row, seqId, mapper, con);
						mapper.setNonExcelMappedData(nonExcelMappedData);
						psInsert = mapper.putSQLDataIntoPS(row, psInsert);
						try {
							psInsert.execute();
							rowsInserted++;
							
							// if autopost, then transactions based on this should be
							// posted immediately. However, do not post all records
							// only successful and good ones
							if (autopost) {
								// Reads the just-inserted row back by upload id and sequence
								// number to get its computed fee fields; only the first result is
								// used.
								ArrayList transactions = transactionFactory
									.getByTransactionId(m_uploadId, seqId,
											m_defaultTerm);
								TransactionFee fee = (TransactionFee)transactions.get(0);
								// A fee goes straight to the post list only with no error, no
								// non-reg payment status and a zero difference.
								if (!fee.hasError() &&
										!fee.statusNonRegPayment() && 
										(fee.getDifference() == 0)) {
									goodTransactions.add(fee);
								}
								
								// special case: if the only error is
								// hasInvalidTerm then automatically proceed
								// with autopost if there is no non-reg
								// payment and if payment == student fees due in current term
								if (fee.hasError() && !fee.statusNonRegPayment()
									&& fee.hasInvalidTerm() 
									&& (fee.getNotes().length() == 1) 
									&& !fee.hasNotHandleStatus()
									&& (fee.getCheckAmount() == fee.getBaseFeesForQrt())) {
									log.debug("...the system found a record with " +
											"only an invalid term that has the " +
											"payment amount equal to the fees " +
											"due amount for the current quarter " +
											"(SHEETTERM) - we will default the " +
											"fee payment term to " +
											m_defaultTerm +
											" and automatically post the transaction.");
									// The quarter is changed on the in-memory fee only, just
									// before it joins the post list.
									fee.setQuarter(m_defaultTerm);
									goodTransactions.add(fee);
								}
							}
							
						} catch (SQLException sqle) {
							log
									.debug("SQLException: " + sqle.getMessage()
											+ ", uploadId, " + m_uploadId
											+ ", row #" + (r + 1));
							StringBuffer errorMsg = new StringBuffer(100);
							errorMsg.append("The contents in row #");
							errorMsg.append((r + 1));
							errorMsg
									.append(" caused a unique constraint violation; most likely "
											+ "there were multiple entries with the same transaction, date and time "
											+ "in the file.");
							messages.add(errorMsg.toString());
						}

						seqId++;
					}
					log.debug("Finished batch records.");
					
					// try to autopost all transactions
					if (autopost) {
						log.debug("Autoposting transactions... please wait...");
						
						try {
							TransactionFeeProcessor.postTransactions(
									goodTransactions, con);
						} catch (SQLException postSqle) {
							log.error("SQLException: " + postSqle.getMessage());
							postSqle.printStackTrace();
							messages.add("The system had trouble automatically posting transactions");
						}
					
					}
					// With no row inserted the upload entry is deleted and getUploadId then
					// returns "-1".
					if (rowsInserted == 0) {
						removeUploadEntry(m_uploadId, con);
						m_uploadId = "-1";
					}
					
					// When no row of the upload is still "Pending", the upload's status moves from
					// the "0" set at creation to "1".
					int count = TransactionFeesUtility.getCount(m_uploadId, "Pending");
					if (count == 0)
						TransactionFeeProcessor.updateStatus(m_uploadId,
								"1", con);
					
				} catch (Exception e) {
					log.error("Exception: " + e.getMessage());
					e.printStackTrace();
					messages.add("Processing has stopped due to an unexpected error: " + e.getMessage());
				} finally {
					// The connection is closed on every path once it has been opened.
					ConnectionFactory.closeConnection(con);
				}
			}
			return messages;
		}

		protected void removeUploadEntry(String uploadId, Connection con)
				throws SQLException {
			PreparedStatement ps = con.prepareStatement(
					"DELETE FROM FINANCIALS.FEE_UPLOAD WHERE UPLOAD_ID = ?");
			ps.setString(1, uploadId);
			ps.executeUpdate();
		}

		/**
		 * The list holds, in this order: upload id, status, first name, last name, id number,
		 * error flag, error codes, sequence number and "False".
		 */
		protected ArrayList getNonExcelMappedData(HSSFRow row, int seqId,
				TransactionFeesMapper mapper, Connection con)
				throws SQLException {
			ArrayList nonExcelMappedDate = new ArrayList(
					TransactionFeesMapper.dbNonExcelTableColumnNames.length);
			nonExcelMappedDate.add(m_uploadId);
			nonExcelMappedDate
					.add("Pending");
			log.debug("Status is set to: " + "Pending");
			String errorInRow = TransactionFee.NO_ERROR;

			// Only a string cell is taken as a term; a numeric or empty cell leaves term null,
			// which validTerm rejects.
			Object objTerm = mapper.getValueInCellForRow(row, "Quarter");

			String term = null;
			if ((objTerm != null) && objTerm instanceof String) {
				term = (String) objTerm;
				if (term != null)
					term = term.replaceAll("SU", "ST"); // SU becomes ST
			}
			boolean bValidTerm = validTerm(term, con);

			StringBuffer errorList = new StringBuffer(); // TODO: might need to
															// mod this to a
															// TreeSet so no
															// duplicates
			if (!bValidTerm) {
				// ERROR marks an ordinary error row; codes are collected in errorList. An invalid
				// term adds INVALID_TERM_CODE and falls back to the default term for later lookups.
				errorInRow = TransactionFee.ERROR;
				errorList.append(TransactionFee.INVALID_TERM_CODE);
				term = m_defaultTerm; // fall back to the default term
			} else {
				// EARLIER_TERM_CODE and LATER_TERM_CODE are added without a comma and cannot both be true for one term.
				if (termPaidEarlierThanCurrentTerm(term)) {
					errorInRow = TransactionFee.ERROR;
					errorList
							.append(TransactionFee.EARLIER_TERM_CODE);
				}
				if (termPaidLaterThanCurrentTerm(term)) {
					errorInRow = TransactionFee.ERROR;
					errorList
							.append(TransactionFee.LATER_TERM_CODE);
				}
			}
			log.debug("Term used in search is: " + term);

			// The user id cell may come back as a number or a string; both end up as a string for
			// the id lookup.
			Object objUserId = mapper.getValueInCellForRow(row, "SAA User Id");
			String userId = null;
			if (objUserId != null) {
				if (objUserId instanceof Double) {
					// A numeric user id cell holding a whole number is written without the
					// decimal part, e.g. 1234.0 gives "1234".
					Double dUserId = (Double) objUserId;
					if (dUserId.doubleValue() == Math.floor(dUserId.doubleValue()))
						userId = Long.toString(dUserId.longValue());
					else
						userId = dUserId.toString();
				} else {
					userId = (String) objUserId;
				}
			}
			// A null or blank user id gives NON_VALID_IDNUM without a query.
			int studentId = getStudentIdNum(userId, con);
			// now determine if the user id is non-existent, valid, or a
			// non-reg user fee payment
			if (studentId == NON_VALID_IDNUM) {
				boolean isNonRegPayment = false;
				String firstName = "";
				Object objFirstName = mapper.getValueInCellForRow(row,
						"First Name");
				if (objFirstName != null) {
					firstName = (String) objFirstName;
					firstName = firstName.trim();
				}
				String lastName = "";
				Object objLastName = mapper
						.getValueInCellForRow(row, "Last Name");
				if (objLastName != null) {
					lastName = (String) objLastName;
					lastName = lastName.trim();
				}

				// The row is taken as a non-reg payer only when both first and last name are
				// non-blank after trimming.
				if ((firstName.length() > 0) && (lastName.length() > 0)) {
					// a non-empty type marks a non-reg fee payment
					String type = "";
					Object objType = mapper.getValueInCellForRow(row, "Type");
					if (objType != null) {
						type = (String) objType;
						type = type.trim();
					}
					if ((type != null) && (type.trim().length() > 0)) {
						isNonRegPayment = true;
						nonExcelMappedDate.set(1,
								"Non-Reg Fee Payment");
					}
					// This replaces an earlier ERROR flag from the term checks, while any codes
					// already in errorList stay.
					errorInRow = TransactionFee.NOT_HANDLED; // still treat it as an error just like
										// regular userId
				} else {
					// don't set non-reg payment user if first and last name not
					// available
					if (errorInRow == TransactionFee.ERROR)
						errorList.append(",");
					else
						errorInRow = TransactionFee.ERROR;
					log.debug("Got to here 298 INVALID_USERID_CODE");
					errorList.append(TransactionFee.INVALID_USERID_CODE);
				}
				// In this branch the stored names stay blank even when the sheet has them.
				nonExcelMappedDate.add(""); // first name
				nonExcelMappedDate.add(""); // last name
				nonExcelMappedDate.add(new Integer(studentId)); // IDNUM

			} else {
				// attempt to retrieve student object and then check to see if
				// there are no terms (thus an invalid term).
				Student student = getStudent(userId.trim());
				// TERM_NOT_FOUND_CODE means the student has no term matching the term used;
				// INVALID_USERID_CODE means no student record was found for the user id.
				if (student != null) {
					String termUsed = bValidTerm ? term.trim() : m_defaultTerm
							.trim();
					ArrayList terms = student.getTermsByTermcode(termUsed);
					if (terms.size() < 1) {
						if (errorInRow == TransactionFee.ERROR)
							errorList.append(",");
						else
							errorInRow = TransactionFee.ERROR;
						errorList
								.append(TransactionFee.TERM_NOT_FOUND_CODE);
					}
				} else {
					if (errorInRow == TransactionFee.ERROR)
						errorList.append(",");
					else
						errorInRow = TransactionFee.ERROR;
					log.debug("Got to here 343 INVALID_USERID_CODE");
					errorList.append(TransactionFee.INVALID_USERID_CODE);

				}

				// valid user id
				ArrayList names = getStudentName(studentId, con);
				boolean fatalError = false;
				// A size of two means a matching name row was found; otherwise the list is empty.
				if (names.size() == 2) {
					nonExcelMappedDate.add(names.get(0));
					nonExcelMappedDate.add(names.get(1));
					nonExcelMappedDate.add(new Integer(studentId));
				} else {
					if (errorInRow == TransactionFee.ERROR)
						errorList.append(",");
					else
						errorInRow = TransactionFee.ERROR;
					errorList
							.append(TransactionFee.STUDENT_NAME_NOT_EXIST_CODE);
					nonExcelMappedDate.add("");
					nonExcelMappedDate.add("");
					nonExcelMappedDate.add(new Integer(studentId));
					fatalError = true;
				}
			}

			nonExcelMappedDate.add(errorInRow);
			nonExcelMappedDate.add(errorList.toString());
			nonExcelMappedDate.add(new Integer(seqId));
			nonExcelMappedDate.add("False");
			
			return nonExcelMappedDate;
		}

		/**
		 * Creates the upload row with status "0"; its description, date and time come from the
		 * first data row.
		 */
		protected String createUploadEntry(Connection con, int[] ordering)
				throws SQLException {
			String uniqueUploadId = generateUniqueUploadId(con);
			ArrayList dateData = getDateTimeUploadDescription(con, ordering);
			String description = (String) dateData.get(0);
			Date date = (Date) dateData.get(1);
			Date time = (Date) dateData.get(2);

			String sqlInsert = "INSERT INTO "
					+ "FINANCIALS.FEE_UPLOAD"
					+ "(UPLOAD_ID, USER_ID, STATUS, UPLOAD_DESCRIPTION, DATE, TIME) values (?, ?, ?, ?, ?, ?)";
			log.debug("createUploadEntry: " + description + "," + date + "," + time);
			PreparedStatement ps = con.prepareStatement(sqlInsert);
			ps.setString(1, uniqueUploadId);
			ps.setString(2, m_userName);
			ps.setString(3, "0");
			ps.setString(4, (String) dateData.get(0));
			ps.setDate(5, new java.sql.Date(date.getTime()));
			ps.setTime(6, new Time(time.getTime()));
			ps.executeUpdate();

			return uniqueUploadId;
		}

		/**
		 * Only the first data row is read: ordering[1] and ordering[2] give its date and time
		 * columns. Either value stays the current date and time when its column lies beyond the
		 * row's last cell. The description is the date as MM/dd/yyyy, a space, and the time as
		 * h:mm a.
		 */
		protected ArrayList getDateTimeUploadDescription(Connection con,
				int[] ordering) throws SQLException {
			ArrayList list = new ArrayList(3);
			HSSFRow row = m_sheet.getRow(m_indexStartData);
			HSSFCell cell = null;

			int cells = row.getLastCellNum();
			String description = "";
			Date date = new Date();
			Date time = new Date();

			int dateCol = ordering[1];
			log.debug("dateCol: " + dateCol);
			if (dateCol < cells) {
				cell = row.getCell((short) dateCol);
				SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
				date = cell.getDateCellValue();
				description = formatter.format(date) + " ";
			}
			
			int timeCol = ordering[2];
			log.debug("timeCol: " + timeCol);
			if (timeCol < cells) {
				cell = row.getCell((short) timeCol);
				SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
				time = cell.getDateCellValue();
				description = description + formatter.format(time);
			}
			list.add(description);
			list.add(date);
			list.add(time);
			return list;
		}

		/**
		 * On an empty table MAX gives SQL NULL, which getInt reads as 0, so the first id is "1".
		 */
		protected String generateUniqueUploadId(Connection con)
				throws SQLException {
			String sqlSelect = "select max(cast(upload_id as integer)) from "
					+ "FINANCIALS.FEE_UPLOAD";
			PreparedStatement ps = con.prepareStatement(sqlSelect);
			ResultSet rs = ps.executeQuery();
			// The new id is the highest id plus one, e.g. 41 as the highest upload id gives "42", so
			// a deleted upload doesn't make it repeat an existing id.
			int totalRows = 1;
			if (rs.next()) {
				totalRows = totalRows + rs.getInt(1);
				log.debug("result set 1: " + totalRows);
			}

			return Integer.toString(totalRows);
		}

		/**
		 * A null term is invalid; anything else is trimmed before the lookup.
		 */
		protected boolean validTerm(String term, Connection con)
				throws SQLException {
			boolean bValidTerm = false;
			if (term != null) {
				term = term.trim();
				if (termExist(term, con))
					bValidTerm = true;
			}
			return bValidTerm;
		}
		
		/**
		 * Returns the first student for the user id, or null when the factory finds none.
		 */
		protected Student getStudent(String userId) {
			Student activeStudent = null;
			StudentFactory studentfactory = (StudentFactory) FactoryManager
			.getFactory("edu.renvedex.saa.factory.StudentFactory");
			log.debug("getStudent: " + userId);
			ArrayList students = (ArrayList) studentfactory.getByUserId(userId);
			if (students.size() > 0)
				activeStudent = (Student) students.get(0);
			return activeStudent;		
		}

		/**
		 * The first call loads the first column of every calendar term whose start lies within a
		 * year either side of today; later calls use that list. The match is exact and
		 * case-sensitive.
		 */
		protected boolean termExist(String term, Connection con)
				throws SQLException {

			if (allTerms == null) {
				allTerms = new ArrayList(40);
				String sql = "select * from reginfo.tcalendar WHERE termstrt > CURRENT DATE - 1 YEARS AND termstrt < CURRENT DATE + 1 YEARS order by termcode desc";
				ResultSet rs = con.createStatement().executeQuery(sql);
				while (rs.next()) {
					allTerms.add(rs.getString(1));
				}
			}
			return allTerms.contains(term);
		}

		/**
		 * The id is trimmed and upper-cased before the query; the first matching row wins, and no
		 * match keeps NON_VALID_IDNUM.
		 */
		protected int getStudentIdNum(String userId, Connection con)
				throws SQLException {
			int studentIdNum = NON_VALID_IDNUM;
			if (userId != null && userId.trim().length() > 0) {
				if (psStudentIdNum == null) {
					String sqlSelect = "select idnum from ucsfreg.user where "
							+ "TRANSLATE(ucsfreg.user.userid) = ?";
					psStudentIdNum = con.prepareStatement(sqlSelect);
				}
				psStudentIdNum.setString(1, userId.trim().toUpperCase());
				ResultSet rs = psStudentIdNum.executeQuery();
				if (rs.next()) {
					studentIdNum = rs.getInt(1);
				}
			}
			log.debug("Student Id Num is: " + studentIdNum
					+ " for student User Id: " + userId);
			return studentIdNum;
		}

		/**
		 * Returns first and last name for the id number, or an empty list when no row matches.
		 */
		protected ArrayList getStudentName(int studentId, Connection con)
				throws SQLException {
			ArrayList names = new ArrayList(2);
			if (psStudentName == null) {
				String sqlSelect = "select firstname, lastname from access.vstudent where access.vstudent.idnum = ?";
				psStudentName = con.prepareStatement(sqlSelect);
			}
			psStudentName.setInt(1, studentId);
			ResultSet rs = psStudentName.executeQuery();
			if (rs.next()) {
				names.add(rs.getString(1));
				names.add(rs.getString(2));
			}
			return names;
		}

		/**
		 * Sums only the positive fee amounts for the term and student; with no matching rows SUM
		 * yields NULL, which getDouble reads as 0.0.
		 */
		protected double getStudentFeesForTerm(int studentId, String term,
				Connection con) throws SQLException {
			double fees = TransactionFee.INVALID_FEES;

			if (psStudentFeesForTerm == null) {
				String sqlSelect = "select sum(amount) from reginfo.vsttermfees where amount > 0 and term = ? and idnum = ?";
				psStudentFeesForTerm = con.prepareStatement(sqlSelect);
			}

			psStudentFeesForTerm.setString(1, term);
			psStudentFeesForTerm.setInt(2, studentId);
			ResultSet rs = psStudentFeesForTerm.executeQuery();
			if (rs.next())
				fees = rs.getDouble(1);

			return fees;
		}

		/**
		 * With default term "SP23", "FA23" has the same year and FA's index 3 is above SP's 1, so
		 * it is later; "WI24" is later by year alone.
		 */
		protected boolean termPaidLaterThanCurrentTerm(String term) {
			boolean termLater = false;
			int yearTerm = 0;
			try {
				// A non-numeric year leaves yearTerm at 0, so it compares as year 00.
				yearTerm = Integer.parseInt(term.substring(2, 4));
			} catch (NumberFormatException e) {
				log.error("Exception: " + e.getMessage());
				e.printStackTrace();
			}

			if (m_twoDigitYearCurrentTerm == yearTerm) {
				// it's possible that one of the term is greater;
				// so need to check quarter
				String quarterTerm = term.substring(0, 2);
				String quarterCurrentTerm = m_defaultTerm.substring(0, 2);
				log.debug("termPaidEarlierThanCurrentTerm Term: "
						+ quarterTerm + " , " + quarterCurrentTerm);

				termLater = (termOrdering.indexOf(quarterTerm) > termOrdering
						.indexOf(quarterCurrentTerm));
			} else {
				termLater = (yearTerm > m_twoDigitYearCurrentTerm);
			}
			log.debug("termPaidLaterThanCurrentTerm Year: " + yearTerm
					+ " , " + m_twoDigitYearCurrentTerm);
			log.debug("termPaidLaterThanCurrentTerm Boolean: " + termLater);
			return termLater;

		}

		/**
		 * Mirrors the later-term check. A quarter code not in termOrdering has index -1, so in the
		 * default term's year it counts as earlier than any quarter.
		 */
		protected boolean termPaidEarlierThanCurrentTerm(String term) {
			boolean termEarlier = false;
			int yearTerm = 0;
			try {
				yearTerm = Integer.parseInt(term.substring(2, 4));
			} catch (NumberFormatException e) {
				log.error("Exception: " + e.getMessage());
				e.printStackTrace();
			}

			if (m_twoDigitYearCurrentTerm == yearTerm) {
				// it's possible that one of the term is less;
				// so need to check quarter
				String quarterTerm = term.substring(0, 2);
				String quarterCurrentTerm = m_defaultTerm.substring(0, 2);
				log.debug("termPaidEarlierThanCurrentTerm Term: "
						+ quarterTerm + " , " + quarterCurrentTerm);

				termEarlier = (termOrdering.indexOf(quarterTerm) < termOrdering
						.indexOf(quarterCurrentTerm));
			} else {
				termEarlier = (yearTerm < m_twoDigitYearCurrentTerm);
			}
			log.debug("termPaidEarlierThanCurrentTerm Year: " + yearTerm
					+ " , " + m_twoDigitYearCurrentTerm);
			log.debug("termPaidEarlierThanCurrentTerm Boolean: " + termEarlier);
			return termEarlier;
		}
	}
