package edu.renvedex.saa;

/**
 * A key and its value, as one entry of a named WebSystem list or one row of a lookup query.
 */
public class KeyValuePair {

    /**
     * Key and value are plain Objects, so callers cast them back to the type they stored.
     */
    Object key;
    Object value;

    public KeyValuePair() {
    }

    public KeyValuePair(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    public void setKey(Object key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
