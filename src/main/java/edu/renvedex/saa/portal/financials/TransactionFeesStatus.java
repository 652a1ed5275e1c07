package edu.renvedex.saa.portal.financials;

/**
 * This is a simple bean holding the status of the file upload with the
 * totals of the transactions.
 * This is primarily used for displaying the results to the user.
 */

public class TransactionFeesStatus {

    double _totalPayments = 0.00;
    int _totalTransactions = 0;
    String _statusName = null;
    String _typeName = null;
    String _typeCode = null;
    
    public TransactionFeesStatus() {
    }

    public TransactionFeesStatus(String statusName, int totalTransactions, double totalPayments) {
        _statusName = statusName;
        _totalTransactions = totalTransactions;
        _totalPayments = totalPayments;
    }

    public TransactionFeesStatus(int totalTransactions, double totalPayments, String typeCode) {
        // Called before totals are set, and _statusName is still null here, so this constructor
        // always fills the type name from the type code.
        setTypeCode(typeCode);
        _totalTransactions = totalTransactions;
        _totalPayments = totalPayments;
    }
    
    public void setTotalPayments(double totalPayments) {
        _totalPayments = totalPayments;
    }

    public double getTotalPayments() {
        return _totalPayments;
    }

    
    public void setTotalTransactions(int totalTransactions) {
        _totalTransactions = totalTransactions;
    }

    public int getTotalTransactions() {
        return _totalTransactions;
    }

    
    public void setStatusName(String statusName) {
        _statusName = statusName;
    }

    public String getStatusName() {
        return _statusName;
    }

    
    public void setTypeName(String typeName) {
        _typeName = typeName;
    }

    public String getTypeName() {
        return _typeName;
    }
    
    /**
     * Method to distinguish payment from 'status is Non-Reg Fee Payment' 
     * (or no status at all) and all others.
     */  
    public boolean isNonRegFeePayment() {
        // A null, blank or exactly "Non-Reg Fee Payment" status counts as a non-reg fee payment.
        return ((_statusName != null 
              && _statusName.equals("Non-Reg Fee Payment")) 
               || _statusName == null || _statusName.trim().length() == 0);
    }

    /**
     * Sets the type code and, for non-reg fee payments, the group name for it.
     */
    public void setTypeCode(String typeCode) {        
        _typeCode = typeCode;
        // For other statuses the type name is left as it was; an unknown code gives "Unknown".
        if (isNonRegFeePayment()) {
            String nameForTypeCode = TransactionFeeType.getGroupName(typeCode);
            if (nameForTypeCode == null) {
                _typeName = "Unknown";
            } else {
                _typeName = nameForTypeCode;
            }
        }
    }

    public String getTypeCode() {
        return _typeCode;
    }
    
    public boolean typeNameIsEmpty() {
        return  _typeName == null || _typeName.length() == 0;
    }
    
    public static boolean isRegFeeDeposit(String type) {
        return TransactionFeeType.typeCodeIsRegFee(type);
    }
    
    public static boolean isApplicantionCodes(String type) {
        return TransactionFeeType.typeCodeIsAppFee(type);
    }

}
