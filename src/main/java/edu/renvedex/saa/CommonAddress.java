/*
 * Stores one address with its phone, type code, validity and audit dates, and owner, and formats
 * parts of it for display. Most String setters pass through trim, which stores null for null or
 * blank input and the trimmed text otherwise; status and type are stored as given. The display
 * helpers build text from the stored fields without changing them. clone rebuilds a copy through
 * the same setters with fresh Date objects. equals(CommonAddress) compares only the postal, phone
 * and type fields, leaving dates, audit and owner fields out.
 */
package edu.renvedex.saa;

import java.sql.Date;

/**
 * This is a class that hold just enough information to accomodate everyone's address needs.
 */

public class CommonAddress {
    /**
     * Three-letter codes stored in type. getFormattedType maps each to a label, and any other
     * code, UNKNOWN included, falls to "Unknown".
     */
    public static final String LOCAL = "LOC";
    public static final String PERMANENT = "PER";
    public static final String MAILING = "MAI";
    public static final String UNKNOWN = "UNK";
    public static final String ANY = "ANY";
    public static final String PACKET = "PKT";
    public static final String EMERGENCY = "EMG";
    public static final String HOSPITAL = "HOS";

    /**
     * These fields have package access, so classes in this package can assign them directly and
     * bypass the trimming the setters apply.
     */
    int addressId;
    String line1;
    String line2;
    String line3;
    String city;
    String state;
    String country;
    String zip;
    String areaCode;
    String phone;
    String type;

    Date startDate;
    Date endDate;
    Date verifiedDate;
    Date invalidatedDate;
    Date lastUpdateDate;
    String verifiedBy;
    String invalidatedBy;
    String lastUpdater;
    String lastComment;
    String ownerId;
    String ownerType;
    String status;


    /**
     * Calls equals on type, so type has to be set first. A null type does not reach the "Unknown"
     * branch.
     */
    public String getFormattedType() {
        if (type.equals(LOCAL)) {
            return "Local";
        }
        else if (type.equals(PERMANENT)) {
            return "Permanent";
        }
        else if (type.equals(EMERGENCY)) {
            return "Emergency";
        }
        else if (type.equals(HOSPITAL)) {
            return "Hospital";
        }
        else if (type.equals(MAILING)) {
            return "Mailing";
        }
        else if (type.equals(ANY)) {
            return "Any";
        }
        else if (type.equals(PACKET)) {
            return "Packet";
        }
        else {
            return "Unknown";
        }
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = trim(ownerId);
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = trim(ownerType);
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = trim(line1);
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = trim(line2);
    }

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = trim(line3);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = trim(city);
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = trim(state);
    }

    public String getCountry() {
        return country;
    }

    public String getCountryDisplay() {
        // Returns an empty string rather than null when no country is stored, so the result can be
        // printed or concatenated without a null check.
        return (country != null ? country.toUpperCase() : "");
    }

    public void setCountry(String country) {
        this.country = trim(country);
    }

    public String getZip() {
        return zip;
    }

    /**
     * Only a stored zip of exactly nine characters is split, so "123456789" becomes "12345-6789".
     * Five-character, hyphenated or null values come back unchanged.
     */
    public String getZipDisplay() {
        String zip = this.zip;
        if ((this.zip != null) && (this.zip.length() == 9)) {
            zip = new StringBuffer()    
                          .append(this.zip.substring(0,5))
                          .append("-")
                          .append(this.zip.substring(5))
                          .toString(); 
       }
       return zip;
    }


    public void setZip(String zip) {
        this.zip = trim(zip);
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areacode) {
        this.areaCode = trim(areacode);
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = trim(phone);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // Unlike most String setters this one does not trim, so a code with surrounding spaces
        // matches none of the constants in getFormattedType or clone's comparison partner.
        this.type = type;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getVerifiedDate() {
        return verifiedDate;
    }

    public void setVerifiedDate(Date verifiedDate) {
        this.verifiedDate = verifiedDate;
    }

    public Date getInvalidatedDate() {
        return invalidatedDate;
    }

    public void setInvalidatedDate(Date invalidatedDate) {
        this.invalidatedDate = invalidatedDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getVerifiedBy() {
        return verifiedBy;
    }

    public void setVerifiedBy(String verifiedBy) {
        this.verifiedBy = trim(verifiedBy);
    }

    public String getInvalidatedBy() {
        return invalidatedBy;
    }

    public void setInvalidatedBy(String invalidatedBy) {
        this.invalidatedBy = trim(invalidatedBy);
    }

    public String getLastUpdater() {
        return lastUpdater;
    }

    public void setLastUpdater(String lastUpdater) {
        this.lastUpdater = trim(lastUpdater);
    }

    public String getLastComment() {
        return lastComment;
    }

    public void setLastComment(String lastComment) {
        this.lastComment = trim(lastComment);
    }

    /**
     * This ensures proper presentation of phone data. Since database may have
     * numerous differences in data structure, this ensure 1234567 gets
     * displayed as 123-4567. 
     */
    public String getPhoneFormatted() {
        // For example, areaCode "123" and phone "4567890" give "(123) 456-7890". An area code that
        // is not exactly three characters is left out entirely. A phone that is not seven
        // characters is appended as stored, so "45678" with no area code gives "45678".
        StringBuffer sb = new StringBuffer();
        String areaCode = this.areaCode;
        String phone = this.phone;

        if (areaCode != null && areaCode.length() == 3) {
            if (areaCode.length() == 3) {
                sb.append("(");
                sb.append(areaCode);
                sb.append(") ");
            }
            else {
                sb.append(areaCode);
            }
        }
        if (phone != null) {
            if (phone.length() == 7) {
                sb.append(phone.substring(0,3));
                sb.append("-");
                sb.append(phone.substring(3));
            }
            else {
                sb.append(phone);
            }
        }

        // Appending an empty string leaves the buffer as it is. An address with neither a
        // three-character area code nor a phone therefore yields "".
        if (sb.length() == 0) {
            sb.append("");
        }

        return sb.toString();
    }

    /** 
     * @return null if the string is null or empty or zero-length, otherwise the trimmed string
     */
    public String trim(String s) {
        // For example, "  Main St " becomes "Main St", while "   " and "" become null, so setters
        // that use this never store a blank string.
        if (s != null) {
            if ("".equals(s.trim())) {
                return null;
            }
            else {
                return s.trim();
            }
        }
        else {
            return s;
        }
    }

    /**
     * This creates a new copy of address only without
     * reference to the original.
     */ 
    public Object clone() {
        // Every value goes back through the setters, so String fields are trimmed again. A blank
        // assigned directly to a package field becomes null in the copy.
        CommonAddress retAddress = new CommonAddress();
        retAddress.setLine1(this.line1);
        retAddress.setLine2(this.line2);
        retAddress.setLine3(this.line3);
        retAddress.setCity(this.city);
        retAddress.setState(this.state);
        retAddress.setCountry(this.country);
        retAddress.setZip(this.zip);
        retAddress.setAreaCode(this.areaCode);
        retAddress.setPhone(this.phone);
        retAddress.setType(this.type);

        // Each non-null date is rebuilt from its millisecond value, so changing a date on the copy
        // cannot change the original. Null dates stay null.
        if (this.startDate != null) {
            retAddress.setStartDate(new Date(this.startDate.getTime()));
        }
        if (this.endDate != null) {
            retAddress.setEndDate(new Date(this.endDate.getTime()));
        }
        if (this.verifiedDate != null) {
            retAddress.setVerifiedDate(new Date(this.verifiedDate.getTime()));
        }
        if (this.invalidatedDate != null) {
            retAddress.setInvalidatedDate(new Date(this.invalidatedDate.getTime()));
        }
        if (this.lastUpdateDate != null) {
            retAddress.setLastUpdateDate(new Date(this.lastUpdateDate.getTime()));
        }

        retAddress.setVerifiedBy(this.verifiedBy);
        retAddress.setInvalidatedBy(this.invalidatedBy);
        retAddress.setLastUpdater(this.lastUpdater);
        retAddress.setLastComment(this.lastComment);

        // Owner fields and status are copied too, but addressId is not, so the copy's id stays at
        // the int default of 0.
        retAddress.setOwnerId(this.ownerId);
        retAddress.setOwnerType(this.ownerType);
        retAddress.setStatus(this.status);

        return retAddress;
    }

    /**
    * Performs a full check of basic address, omiting
    * date and other bookkeeping fields.  A zip-4 address filed by
    * an application could return an unequal address for the same
    * physical location if another application transforms that
    * same zip-4 address value after insertion.
    */

    public boolean equals(CommonAddress otherAddress) {
        // The parameter type is CommonAddress, so this overloads rather than overrides
        // Object.equals. Collections and calls typed as Object still use identity. Each field
        // counts as equal when both sides are null, or when this side's trimmed value equals the
        // other side's stored value. Because only this side is trimmed, " Elm" here matches "Elm"
        // there but not the reverse.
        if ((this.line1 == null && otherAddress.line1 != null) ||
            (this.line1 != null && !this.line1.trim().equals(otherAddress.line1))) {
            return false;
        }
        else if ((this.line2 == null && otherAddress.line2 != null) ||
            (this.line2 != null && !this.line2.trim().equals(otherAddress.line2))) {
            return false;
        }
        else if ((this.line3 == null && otherAddress.line3 != null) ||
            (this.line3 != null && !this.line3.trim().equals(otherAddress.line3))) {
            return false;
        }
        else if ((this.city == null && otherAddress.city != null) ||
            (this.city != null && !this.city.trim().equals(otherAddress.city))) {
            return false;
        }
        else if ((this.state == null && otherAddress.state != null) ||
            (this.state != null && !this.state.trim().equals(otherAddress.state))) {
            return false;
        }
        else if ((this.country == null && otherAddress.country != null) ||
            (this.country != null && !this.country.trim().equals(otherAddress.country))) {
            return false;
        }
        else if ((this.zip == null && otherAddress.zip != null) ||
            (this.zip != null && !this.zip.trim().equals(otherAddress.zip))) {
            return false;
        }
        else if ((this.areaCode == null && otherAddress.areaCode != null) ||
            (this.areaCode != null && !this.areaCode.trim().equals(otherAddress.areaCode))) {
            return false;
        }
        else if ((this.phone == null && otherAddress.phone != null) ||
            (this.phone != null && !this.phone.trim().equals(otherAddress.phone))) {
            return false;
        }
        else if ((this.type == null && otherAddress.type != null) ||
            (this.type != null && !this.type.equals(otherAddress.type))) {
            return false;
        }

        // Reached only when all ten compared fields match.
        return true;
    }

}
