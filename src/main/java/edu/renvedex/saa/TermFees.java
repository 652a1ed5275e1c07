/*
 * Collects one student's fees for a term and keeps running totals as each fee is passed to addFee.
 * The static load methods build an instance from the database, either from the per-student view or
 * from a union of the base and special fee tables. pay and saveFee insert a new special fee row
 * and add it to the same totals only once the insert succeeds. setTerm must be called before pay
 * or saveFee, since both take the term id from the term, and pay also takes the SSN from it.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class TermFees
{
	ArrayList fees = new ArrayList();
	double lastPaymentAmount = 0;
	double outstandingBalance = 0;
	
	double totalBase = 0.0;
	double totalOffsets = 0.0;
	double totalPayments = 0.0;
	double totalMisc = 0.0;

	
	String lastPaymentSource = "";
	Term term = null;

	/**
	 * Uses the default locale's currency format, fixed when the object is created.
	 */
	NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance();
	

	public TermFees()
	{
	}
	
	public static TermFees loadForStudent(Student student, Term term, Connection con)
	{
		TermFees tf = new TermFees();
		
		tf.setTerm(term);
		
		// Column 5 carries the fee kind; rows whose kind is neither base nor spec still count
		// toward the outstanding balance. No notes are read here.
		String sql = 
			"select type, description, amount, sortorder, feeType, createDate from reginfo.vsttermfees  WHERE term = ?" + 
			" and idnum = ?" + 
			" order by sortorder, type";
		
		try
		{
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, term.getTermID());
			ps.setObject(2, student.getID());
			
			ResultSet rs = ps.executeQuery();
			
			while (rs.next())
			{
				Fee f = new Fee();
				
				f.setType(rs.getString(1));
				f.setDescription(rs.getString(2));
				f.setAmount(rs.getDouble(3));
				
				if (rs.getString(5).equals("base"))
					f.setIsBaseFee(true);
					
				if (rs.getString(5).equals("spec"))
					f.setIsSpecialFee(true);
				
				f.setCreateDate(rs.getTimestamp(6));
				
				tf.addFee(f);
			}
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		
		return tf;
	}

	
	public static TermFees load(Student student, Term term, Connection con)
	{
		return load(student, term, con, false);
	}
	
	public static TermFees load(Student student, Term term, Connection con, boolean blnForStudent)
	{
		// With blnForStudent true, the fees come from the per-student view instead of the base and
		// special tables.
		if (blnForStudent)
		{
			return loadForStudent(student, term, con);
		}
		
		TermFees tf = new TermFees();
		
		tf.setTerm(term);
		
		// Base rows get the literal kind 'base' and a null create date and notes, so the union's
		// columns line up. Ordering by column 6 descending puts newer special fees first within a
		// sortorder.
		String sql = 
			"select type, description, amount, sortorder, 'base', cast(null as timestamp), cast(null as varchar(10)) from ucsfreg.tstbasefees a, reginfo.tstudent b " + 
			" where a.ssn = b.ssn and term = ? and b.idnum = ?" + 
			" union " +
			"select feetype type, description, amount, sortorder, 'spec', create_date, notes from ucsfreg.tfeespecial a, " +
			" reginfo.tstudent b where a.ssn = b.ssn and term = ? and b.idnum = ?" + 
			" order by sortorder, 6 desc, type";
		
		try
		{
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, term.getTermID());
			ps.setObject(2, student.getID());
			ps.setString(3, term.getTermID());
			ps.setObject(4, student.getID());
			
			ResultSet rs = ps.executeQuery();
			
			while (rs.next())
			{
				Fee f = new Fee();
				
				f.setType(rs.getString(1));
				f.setDescription(rs.getString(2));
				f.setAmount(rs.getDouble(3));
				
				if (rs.getString(5).equals("base"))
					f.setIsBaseFee(true);
					
				if (rs.getString(5).equals("spec"))
					f.setIsSpecialFee(true);
				
				f.setCreateDate(rs.getTimestamp(6));
				f.setNotes(rs.getString(7));
				
				tf.addFee(f);
			}
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
		}
		
		return tf;
	}

	public void setTerm(Term term)
	{
		this.term = term;
	}
	
	public Term getTerm()
	{
		return term;
	}
	
	public boolean pay(double amount, Connection con)
	{
		return pay(amount, "PAY", "Payment", con);
	}
	
	public void pay(Connection con, Student student, Term term)
	{
		Fee fee = new Fee();
		fee.setType("PAY");
		// Negating the balance makes the saved fee cancel it: a balance of 300 yields a PAY fee of
		// -300, after which addFee brings outstandingBalance to 0.
		fee.setAmount(getOutstandingBalance() * -1.0);
		fee.setDescription("Payment of Balance");
		fee.setCreateDate(new Date());
		saveFee(fee, student, con);
	}
	
	/**
	 * The insert stores the type, description, amount, the term student's SSN and the term id;
	 * only if it succeeds is the fee added to the totals. Returns false on an SQLException.
	 */
	public boolean pay(double amount, String type, String description, Connection con)
	{
		String sql = "INSERT INTO ucsfreg.tfeespecial (feetype, " +  
			"description, amount, ssn, term) VALUES (?, ?, ?, ?, ?)";
		
		try
		{
			Fee f = new Fee();
			f.setType(type);
			f.setDescription(description);
			f.setAmount(amount);
			
			PreparedStatement ps = con.prepareStatement(sql);
			ps.setString(1, type);
			ps.setString(2, description);
			ps.setDouble(3, amount);
			ps.setString(4, term.getStudent().getSSN());
			ps.setString(5, term.getTermID());
			ps.executeUpdate();
			addFee(f);
			return true;
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
			return false;
		}
	}
	
	public boolean isFutureTerm()
	{
		// determine if this fee object represents a future term
		return false;
	}
	
	public String getTotalBaseFeesFormatted()
	{
		return currencyFormatter.format(totalBase);
	}
	
	public String getTotalOffsetsFormatted()
	{
		return currencyFormatter.format(totalOffsets);
	}
	
	public String getTotalPaymentsFormatted()
	{
		return currencyFormatter.format(totalPayments);
	}
	
	public String getTotalMiscFormatted()
	{
		return currencyFormatter.format(totalMisc);
	}
	
	public String getOutstandingBalanceFormatted()
	{
		return currencyFormatter.format(getOutstandingBalance());
	}
	
	public String getLastPaymentFormatted()
	{
		return currencyFormatter.format(getLastPayment());
	}
	
	
	
	public double getLastPayment()
	{
		return lastPaymentAmount;
	}
	
	public String getLastPaymentSource()
	{
		return lastPaymentSource;
	}
	
	public double getOutstandingBalance()
	{
		return outstandingBalance;
	}
	
	public void setLastPayment(double d)
	{
		lastPaymentAmount = d;
	}
	
	public void setOutstandingBalance(double d)
	{
		outstandingBalance = d;
	}
	
	public void addFee(Fee f)
	{
		// Base fees are split by sign: positive amounts go to totalBase, and zero or negative
		// amounts go to totalOffsets.
		if (f.isBaseFee())
		{
			if (f.getAmount() > 0.0)
				totalBase += f.getAmount();
			else
				totalOffsets += f.getAmount();
		}
		
		if (f.isSpecialFee())
		{
			// Types are trimmed so padded codes still match; the four payment codes go to
			// totalPayments and any other special type goes to totalMisc.
			if (f.getType().trim().equals("PAY") || f.getType().trim().equals("PYL") || f.getType().trim().equals("PYC") || f.getType().trim().equals("PYE"))
			{
				totalPayments += f.getAmount();
			}
			else
			{
				totalMisc += f.getAmount();
			}
		}
		
		// Every fee, of any kind, moves the balance. For example, base 1000, base -200 and a PAY
		// of -500 leave totalBase 1000, totalOffsets -200, totalPayments -500 and
		// outstandingBalance 300.
		outstandingBalance += f.getAmount();
		
		fees.add(f);
		
		if (f.getType().trim().equals("PAY") || f.getType().trim().equals("PYL") || f.getType().trim().equals("PYC") || f.getType().trim().equals("PYE"))
		{
			// Each payment overwrites the previous value, so this holds the payment-type fee added
			// last in arrival order.
			setLastPayment(f.getAmount());
		}
	}
	
	public boolean saveFee(Fee f, Student s, Connection con)
	{
		String sql = 
			"INSERT INTO ucsfreg.tfeespecial (feetype, description, amount, notes, sortorder, ssn, term) VALUES (?, ?, ?, ?, ?, ?, ?)";
			
		// With no description, the insert fills it from reginfo.tfeetype by looking up the fee
		// type, which is why parameter 2 is then bound to the type. The in-memory Fee keeps its
		// empty description.
		if (f.getDescription() == null || f.getDescription().equals(""))
			sql = "INSERT INTO ucsfreg.tfeespecial (feetype, description, amount, notes, sortorder, ssn, term) VALUES (?, (select FEEDESC from reginfo.tfeetype where FEETYPE = ?), ?, ?, ?, ?, ?)";
		
		try
		{
			PreparedStatement ps = con.prepareStatement(sql);
			
			ps.setString(1, f.getType());
			
			if (f.getDescription() != null && !f.getDescription().equals(""))
				ps.setString(2, f.getDescription());
			else
				ps.setString(2, f.getType());
			
			ps.setDouble(3, f.getAmount());
			ps.setString(4, f.getNotes());
			// Every fee saved here gets the sortorder value ZZ.
			ps.setString(5, "ZZ");
			ps.setString(6, s.getSSN());
			ps.setString(7, term.getTermID());
			
			ps.executeUpdate();
			
			addFee(f);
			
			return true;
		}
		catch (SQLException sqle)
		{
			sqle.printStackTrace();
			return false;
		}
	}	
	
	public ArrayList getFees()
	{
		// Returns the live list; adding to it directly bypasses addFee, so the totals do not
		// change.
		return fees;
	}
	
	public Iterator iterator()
	{
		return fees.iterator();
	}

}
