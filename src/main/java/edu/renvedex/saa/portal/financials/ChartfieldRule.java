/*
 * Holds one chartfield rule keyed by a non-empty NCA string, with three parallel groups of fields:
 * an Integer code, a name and an "other" string for each of the open item, the reference and the
 * description. The constructor rejects a null or empty NCA with IllegalArgumentException and
 * stores every other value, null included, as given. The getters and setters read and write the
 * fields directly. setNCA does not repeat the constructor's check, so an NCA set later may be null
 * or empty.
 */
package edu.renvedex.saa.portal.financials;

public class ChartfieldRule {

    private String nca;
    private String openItemName;
    private String openItemOther;        
    private String refName;
    private String refOther;        
    private String descName;
    private String descOther;        

    /**
     * Codes paired with the name and other strings above; each may be null.
     */
    private Integer openItem;
    private Integer reference;
    private Integer description;
    
    
    /**
     * The argument order puts each code with its name and other string: openItem, openItemName,
     * openItemOther, then the reference triple, then the description triple.
     */
    public ChartfieldRule(
       String nca,
       Integer openItem,
       String openItemName,
       String openItemOther,
       Integer reference,
       String refName,
       String refOther,
       Integer description,
       String descName,
       String descOther) {
        
       // The NCA is the only value checked here.
       if (nca == null || nca.length() == 0) {
           throw new IllegalArgumentException("Invalid NCA");
       }
       this.nca = nca;
       this.openItem = openItem;
       this.openItemName  = openItemName;
       this.openItemOther = openItemOther;
       this.reference = reference;
       this.refName = refName;
       this.refOther = refOther;
       this.description = description;
       this.descName = descName;
       this.descOther = descOther;
    }

    public String getNCA() {
        return nca;
    }

    /**
     * Unlike the constructor, accepts a null or empty value.
     */
    public void setNCA(String nca) {
        this.nca = nca;
    }    
    
    public String getOpenItemOther() {
        return openItemOther;
    }

    public void setOpenItemOther(String openItemOther) {
        this.openItemOther = openItemOther;
    }

    public String getRefOther() {
        return refOther;
    }

    public void setRefOther(String refOther) {
        this.refOther = refOther;
    }

    public String getDescOther() {
        return descOther;
    }

    public void setDescOther(String descOther) {
        this.descOther = descOther;
    }

    public Integer getOpenItem() {
        return openItem;
    }

    public void setOpenItem(Integer openItem) {
        this.openItem = openItem;
    }

    public Integer getReference() {
        return reference;
    }

    public void setReference(Integer reference) {
        this.reference = reference;
    }

    public Integer getDescription() {
        return description;
    }

    public void setDescription(Integer description) {
        this.description = description;
    }

    public String getOpenItemName() {
        return openItemName;
    }

    public void setOpenItemName(String openItemName) {
        this.openItemName = openItemName;
    }

    public String getRefName() {
        return refName;
    }

    public void setRefName(String refName) {
        this.refName = refName;
    }

    public String getDescName() {
        return descName;
    }

    public void setDescName(String descName) {
        this.descName = descName;
    }
    
    
}
