/*
 * Holds one applicant's login and contact details as trimmed, length-capped strings. The
 * constructor passes every field except ucid through truncate and lowercases the capped user ID;
 * toString prints the fields while masking the plain password.
 */
package edu.renvedex.sis.admit;

  public class StudentRecord {
    
    String lname;
    String fname;
    String mname;
    String telephone;
    String email;
    String userid;
    String password;
    String passwordHash;
    String ucid;
    /**
     * Caps are 30 per name part, 20 for telephone, 50 for email and 13 for user ID, password and
     * hash. Example: user ID "  ABC123XYZ789Q0 " trims to 16 characters, is cut to
     * "ABC123XYZ789Q", then lowercased to "abc123xyz789q".
     */
    public StudentRecord(String userid, String password, String passwordHash, String fname, String mname, String lname, String telephone, String email, String ucid) {
      this.lname = truncate(lname, 30);
      this.fname = truncate(fname, 30);
      this.mname = truncate(mname, 30);
      this.telephone = truncate(telephone, 20);
      this.email = truncate(email, 50);
      this.userid = truncate(userid, 13);
      if (this.userid != null) {
        this.userid = this.userid.toLowerCase();
      }
      this.password = truncate(password, 13);
      this.passwordHash = truncate(passwordHash, 13);
      this.ucid = ucid; 
    }
    
    public String getLName() {
      return lname;
    } 

    public String getFName() {
      return fname;
    } 
    
    public String getMName() {
      return mname;
    } 
    
    public String getEmail() {
      return email;
    } 
    
    public String getTelephone() {
      return telephone;
    } 
    
    public String getUserID() {
      return userid;
    } 

    public String getPassword() {
      return password;
    } 
    
    public String getUCID() {
      return ucid;
    }
    
    public void setUCID(String ucid) {
      this.ucid = ucid;
    }
    
    /**
     * Math.min keeps substring in range when the trimmed text is already shorter than len; null
     * input returns null, and nothing is logged.
     */
    public String truncate(String s, int len) {
      if (s != null) {
        // Get rid of leading/trailing whitespace
        s = s.trim();
        return s.substring(0,Math.min(len,s.length()));
      } 

      return null;
    }

    public String getPasswordHash() {
      return passwordHash;
    }

    /**
     * Stores the value as given, without the constructor's trim and 13-character cap.
     */
    public void setPasswordHash(String passwordHash) {
      this.passwordHash = passwordHash;
    }
    
    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("\nUser ID     : " + getUserID());
      // Null prints as null and any other password as asterisks; ucid is left out of the output.
      sb.append("\nPassword    : " + (getPassword() == null ? null : "********"));
      sb.append("\nPasswordHash: " + getPasswordHash());
      sb.append("\nFirst Name  : " + getFName());
      sb.append("\nMiddle Name : " + getMName());
      sb.append("\nLast Name   : " + getLName());
      sb.append("\nTelephone   : " + getTelephone());
      sb.append("\nEmail       : " + getEmail());
      return sb.toString();
    }
  
  }
