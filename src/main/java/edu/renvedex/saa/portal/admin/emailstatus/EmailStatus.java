/*
 * Holds one student's e-mail account status for display. The identity fields come from a student
 * query, and the e-mail and status code come from a repository query. Setting the code also fills
 * the readable status name.
 */
package edu.renvedex.saa.portal.admin.emailstatus;

public class EmailStatus {
    String firstName;
    String lastName;
    String ssn;
    String ucId;
    String email;
    String statusCode;
    String statusName;
    String userId;
	
    public void setFirstName(String firstName) { 
        this.firstName = firstName;
    }
    public void setLastName(String lastName) {this.lastName = lastName;}
    public void setSsn(String ssn) {this.ssn = ssn;}
    public void setUcId(String ucId) {this.ucId = ucId;}
    public void setUserId(String userId) {this.userId = userId;}
    public void setEmail(String email) {this.email = email;}
    /**
     * Derives statusName from the new code, so a name set earlier through setStatusName is
     * overwritten; set a custom name after this call.
     */
    public void setStatusCode(String statusCode) {
      this.statusCode = statusCode;
      this.statusName = getStatusCodeName();
    }
    public void setStatusName(String statusName) {this.statusName = statusName;}
    
    public String getFirstName() {return firstName;}
    public String getLastName() {return lastName;}
    public String getSsn() {return ssn;}
    public String getUcId() {return ucId;}
    public String getUserId() {return userId;}
    public String getEmail() {
    	if (email == null || email.length()==0) return "No e-mail address found.";
    	return email;
    }
    public String getStatusCode() {
    	// Only this getter substitutes a message; getStatusCodeName reads the raw field, so an
    	// empty code gives an empty name.
    	if (statusCode == null || statusCode.length()==0) return "No status found.";
    	return statusCode;
    }
    public String getStatusName() {return statusName;}
    
    public String getStatusCodeName()
    {
       // Unknown and null codes fall through to the empty string, so 'P' gives Pending while 'Q'
       // gives an empty string.
       String codeName = "";
       if (statusCode != null)
       {
         if (statusCode.equals("X")) { codeName = "Archive and Delete"; }
         if (statusCode.equals("D")) { codeName = "Delete"; }
         if (statusCode.equals("C")) { codeName ="Complete"; }
         if (statusCode.equals("R")) { codeName = "Request"; }
         if (statusCode.equals("P")) { codeName = "Pending"; }
         if (statusCode.equals("F")) { codeName = "Failed"; }
       }
       return codeName;
    }
}
