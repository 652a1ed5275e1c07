/*
 * Holds an office's name, description and code, and fills the name and description from the
 * vote.toffice row matching an election code and an office code. loadOffice puts both numbers into
 * the query text, copies officename and officetext from each row, and then sets blnOfficeloaded
 * whether or not a row was found or the query failed. loadOffice does not set officeCode;
 * setOfficeCode supplies it separately.
 */
package edu.renvedex.saa;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Office {
    
    
    /*
     This class loads the name and description of an elected office
     from VOTE.TOFFICE.
     */
    
    private String officeName;
    private String officeDescription;
    private int officeCode;
    boolean blnOfficeloaded;
    
    public String getOfficeName() {
        return officeName;
        
    }
    
    public void setOfficeName(String officeName) {
        this.officeName = officeName;
        
    }
    
    public String getOfficeDescription() {
        return officeDescription;
        
    }
    
    public void setOfficeDescription(String officeDescription) {
        this.officeDescription = officeDescription;
        
    }
    
    public int getOfficeCode() {
        return officeCode;
        
    }
    
    public void setOfficeCode(int officeCode) {
        this.officeCode = officeCode;
        
    }
    
    public void loadOffice(int electCode, int officeCode) {
        Connection con = null;
        
        String sql = new StringBuffer()
        .append("select officename, officetext from vote.toffice ")
        .append("where electcode = ")
        .append(electCode)
        .append(" and officecode = ")
        .append(officeCode)
        .append(" ")
        
        
        .toString();
        
       try{
           con = ConnectionFactory.getConnection();
           ResultSet rs = con.createStatement().executeQuery(sql);
           
           // If several rows match, the last row's values remain; if none match, the name and
           // description keep their earlier values.
           while(rs.next()){
               this.setOfficeName(rs.getString(1));
               this.setOfficeDescription(rs.getString(2));      
               
           }
           rs.close();
       }catch(SQLException sqle){
           // Errors are only printed, and the fields stay as they were.
           sqle.printStackTrace();
       }finally{
           ConnectionFactory.closeConnection(con);
       }
       
        
        
        blnOfficeloaded = true;
    }
    
    
    
}
