package edu.renvedex.saa.portal.generic;

/** 
 * Represents a user's custom navigation hierarchy.
 */
public class UserNavigation {

    /**
     * Root item of the hierarchy; it stays null until setRoot is called.
     */
    private NavigationItem root;
    
    public UserNavigation() {
    }

    /**
     * Set the object representing the root of the navigation hierarchy
     *
     * @param  root the root item 
     */
    public void setRoot(NavigationItem root) {
        this.root = root;
    }

}
