/*
 * Holds one summary line per fee: the mapping fields inherited from FeeTypeMapping, plus the
 * amount and an unpaid, paid and combined count and sum pair. SummaryReport builds it with the
 * short constructor, fills the pairs through the setters as grouped rows arrive, and keys it by
 * getId.
 */
package edu.renvedex.saa.portal.financials;

import java.math.BigDecimal;

public class SummaryRow extends FeeTypeMapping {   
    
    
    
    /*=========================================================================================*/
    /* MEMBER ATTRIBUTES                                                   */
    /*=========================================================================================*/     

    private Integer zeroCount;

    /**
     * Counts and sums stay null until a matching grouped row sets them, so a fee with no paid rows
     * keeps null paid values.
     */
    private Integer paidCount;

    private Integer totalCount;  
    
    private BigDecimal amount; 

    private BigDecimal zeroSum;

    private BigDecimal paidSum;

    private BigDecimal totalSum;    
    
    /*=========================================================================================*/
    /* CONSTRUCTORS                                                                            */
    /*=========================================================================================*/    

    // THIS CONSTRUCTOR IS ALSO CALLED FROM SummaryReport
    public SummaryRow(String type, BigDecimal amount, String nca, String feedesc) {

        // Reorders its arguments into the full constructor, leaving every accounting field, count
        // and sum null.
        this(type, feedesc, amount, nca, null,null,null,null,null,null,null,null,null,null);
    }    
    
     public SummaryRow(String type, String feedesc, 
                        BigDecimal amount, String nca, String fund, String dpa, String progcode, String fundyear,
                        Integer zeroCount, BigDecimal zeroSum, Integer paidCount, BigDecimal paidSum,
                         Integer totalCount, BigDecimal totalSum) {
        // nca reaches the base class after three nulls, followed by fund, dpa, progcode and
        // fundyear.
        super(type, feedesc, null,null,null,nca,fund,dpa,progcode,fundyear);
        
        this.amount = amount;
        
        this.zeroCount = zeroCount;

        this.zeroSum = zeroSum;

        this.paidCount = paidCount;

        this.paidSum = paidSum;

        this.totalCount = totalCount;

        this.totalSum = totalSum;
    }

    /*=========================================================================================*/
    /* GETTER AND SETTER METHODS                                                    */
    /*=========================================================================================*/    

    public Integer getZeroCount() {
        return zeroCount;
    }

    public void setZeroCount(Integer zeroCount) {
        this.zeroCount = zeroCount;
    }

    public Integer getPaidCount() {
        return paidCount;
    }

    public void setPaidCount(Integer paidCount) {
        this.paidCount = paidCount;
    }    

    public Integer getTotalCount() {
        return totalCount;
    }    

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }  
    
    public BigDecimal getAmount() {
        return amount;
    }
 
    
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }    

    public BigDecimal getZeroSum() {

        return zeroSum;
    }

    public void setZeroSum(BigDecimal zeroSum) {
        this.zeroSum = zeroSum;
    }

    public BigDecimal getPaidSum() {
        return paidSum;
    }

    public void setPaidSum(BigDecimal paidSum) {
        this.paidSum = paidSum;
    }  
    
    public BigDecimal getTotalSum() {
        return totalSum;
    }      

    public void setTotalSum(BigDecimal totalSum) {
        this.totalSum = totalSum;
    }
    
    public String getId() {
        // Extends the base id with amount and description, so one mapping with two amounts gives
        // two rows. A base id X with amount 25.00 and description Lab gives X|25.00|Lab, and a
        // null amount reads as null.
        return super.getId() + "|" + getAmount() + "|" + getFeedesc();
    }
}
