/*
 * Answers two questions for one student id: whether the student is eligible for the survey, and
 * whether a survey answer is recorded in health.survey. Eligibility comes from a join of student,
 * term-curriculum, curriculum and base-fee tables. Results stay on the instance: loadIsEligible
 * sets blnEligible and load sets found, and callers read both through the getters. save replaces
 * the student's survey rows with one new Y or N row stamped with the current time.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SurveyValidator {
int idnum; 
	private boolean blnEligible;
	String found;
	boolean blnloadisElgible;
public boolean isBlnEligible() {
	return blnEligible;
}
public void setBlnEligible(boolean b) {
	blnEligible = b;
}
public int getIdnum() {
	return idnum;
}
public void setIdnum(int i) {
idnum = i;
}
public String getFound() {
	return found;
}
public void setFound(String string) {
found = string;
}
/**
 * Eligible means at least one row comes back. The student needs a registration in the given term
 * with status RG, XR, OC or FF and entstat N, and a base-fee row for the same term and curriculum.
 * It also needs type SH or one of three listed curricula. On SQLException the error is printed and
 * blnEligible keeps its previous value.
 */
public void loadIsEligible(int idnum,String term){

	Connection con=null;
	String sql = new StringBuffer()
		.append(" select  d.idnum from reginfo.tstudent d, reginfo.tsttercur e, reginfo.tcurric f, ucsfreg.tstbasefees g " )
		.append(" where d.idnum=e.idnum and e.curric=f.curric " )
		.append(" and g.ssn=d.ssn " )
		.append(" and g.curric=e.curric ")
		.append(" and g.term=e.term " )
		.append(" and (type='SH' or e.curric in ('2201', '5552', '4990')) and e.term=? ")
		.append(" and regstat in ('RG', 'XR', 'OC', 'FF') and entstat = 'N' and d.idnum = ")
		.append(idnum)
		.append(" ")
		 .toString();	 
	
		try {
			con=  ConnectionFactory.getConnection(); 
			PreparedStatement ps=con.prepareStatement(sql);
			ps.setString(1,term);
			ResultSet rs=ps.executeQuery();
	     
			if (!rs.next()) {
				
				setBlnEligible(false);
			      }

			else{

				setBlnEligible(true);
			  }
			  rs.close();
	   }catch (SQLException sqle) {
				sqle.printStackTrace();
				return;
	   }
	   finally {
			ConnectionFactory.closeConnection(con);
	   }

}

/**
 * Runs the same test as the two-argument overload, but with a fixed term written into the SQL
 * instead of a bound one.
 */
public void loadIsEligible(int idnum){

	Connection con=null;
	String sql = new StringBuffer()
		.append(" select  d.idnum from reginfo.tstudent d, reginfo.tsttercur e, reginfo.tcurric f, ucsfreg.tstbasefees g " )
		.append(" where d.idnum=e.idnum and e.curric=f.curric " )
		.append(" and g.ssn=d.ssn " )
		.append(" and g.curric=e.curric ")
		.append(" and g.term=e.term " )
		.append(" and (type='SH' or e.curric in ('2201', '5552', '4990')) and e.term='FA04' ")
		.append(" and regstat in ('RG', 'XR', 'OC', 'FF') and entstat = 'N' and d.idnum = ")
		.append(idnum)
		.append(" ")
		 .toString();	 
	
		try {
			con=  ConnectionFactory.getConnection(); 
			ResultSet rs=con.createStatement().executeQuery(sql);
	     
			if (!rs.next()) {
				
				setBlnEligible(false);
			      }

			else{

				setBlnEligible(true);
			  }
			  rs.close();
	   }catch (SQLException sqle) {
				sqle.printStackTrace();
				return;
	   }
	   finally {
			ConnectionFactory.closeConnection(con);
	   }

}

/**
 * Reads the completed column of every survey row for the student, and the last row read wins.
 */
public void load(int idnum){
	   Connection con=null;

		try {
			con=  ConnectionFactory.getConnection(); 
			
			String sql = new StringBuffer()
							 .append("select idnum, completed, lastupdated, migrated from health.survey where idnum = ")
							 .append(idnum)
							 .append(" ")
							 .toString();
			 ResultSet rs=con.createStatement().executeQuery(sql);
     
			while (rs.next()) {

				  found=rs.getString(2);
			}
			// found becomes N only if it is still null here, so when no row exists this instance
			// keeps any value set by an earlier call.
			if (found==null){
				found="N";
			}
			  rs.close();
		}
		 catch (SQLException sqle) {
				 sqle.printStackTrace();
					return;
		  }  
		  finally {
				 ConnectionFactory.closeConnection(con);
		  }
	 }

/**
 * Deletes every row for the student and then inserts a single new one. completed must be non-null,
 * and only the exact string true records Y; any other value records N.
 */
public void save(int idnum,String completed) throws SQLException {
	   Connection con=null;
		try{
			con= ConnectionFactory.getConnection();
	 
			String sql = "delete from health.survey where idnum = ? ";
			
			PreparedStatement ps=con.prepareStatement(sql);
			
			ps.setInt(1,idnum);
			
			ps.executeUpdate();
			//if it is true then set Y else N	
			if (completed.equals("true")){
				String sqlCompleted = "insert into health.survey (idnum, completed, lastupdated) values" +
				" ( ? , 'Y', current timestamp)";
				PreparedStatement psCompleted=con.prepareStatement(sqlCompleted);

				psCompleted.setInt(1,idnum);
		 	psCompleted.executeUpdate();
		 }
		 else{
		 	String sqlNotCompleted = "insert into health.survey (idnum, completed, lastupdated) values" +
		" ( ? , 'N', current timestamp)"; PreparedStatement psCompleted=con.prepareStatement(sqlNotCompleted);

			psCompleted.setInt(1,idnum);
		 	psCompleted.executeUpdate();
		 
		 }
		}  
	    catch (SQLException e) {
		   e.printStackTrace();
		   // Unlike the load methods, save rethrows after printing, so the caller learns that the
		   // write failed.
		   throw e;
		 }
		    finally {
				   ConnectionFactory.closeConnection(con);
		    }
	  }
	
  
  }
