/*
 * Keeps a list entry only if the user passed to setUser holds the permission named by its key; the
 * value is ignored.
 */
package edu.renvedex.saa;

import edu.renvedex.saa.web.User;

public class HoldListFilter implements ListFilter {
    
    User user = null;
    
    public HoldListFilter () {
    }
    
    public void setUser(User u) {
        user = u;
    }
    
    public boolean include(String key, String value) {
        return user.hasPermission(key);
    }
}
