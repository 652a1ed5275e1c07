/*
 * A named flag (name and setting come from Flag) with a default, a priority and whether the
 * student may update it. Equality is by name, ignoring case, and it also matches a plain String,
 * so an item can be looked up by its name text.
 */
package edu.renvedex.saa;

public class ReleaseItem extends Flag {

   boolean blnReleasedByDefault;
   boolean blnUpdateableByStudent;
   int priority;
    
    public void setReleasedByDefault(boolean blnReleasedByDefault) {
        this.blnReleasedByDefault = blnReleasedByDefault;
    }

    public void setUpdateableByStudent(boolean blnUpdateableByStudent) {
        this.blnUpdateableByStudent = blnUpdateableByStudent;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority ;
    }


    public boolean isUpdateableByStudent() {
        return this.blnUpdateableByStudent;
    }

    public boolean isReleasedByDefault() {
        return this.blnReleasedByDefault;
    }

    /**
     * A String argument equal to the name, ignoring case, counts as equal, as does another
     * ReleaseItem with the same name.
     */
    public boolean equals(Object o) {
        if (o instanceof String) {
            if (((String) o).equalsIgnoreCase(this.getName())) {
                return true;
            }
        }
        if (o instanceof ReleaseItem) {
            ReleaseItem temp = (ReleaseItem) o;
            return (temp.getName().equalsIgnoreCase(this.getName()));
           
        }
        return false;
    }

}
