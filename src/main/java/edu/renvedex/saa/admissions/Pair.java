/*
 * Holds two objects; MappedField stores each lookup key and value as one Pair, in the order they
 * were added.
 */
package edu.renvedex.saa.admissions;

public class Pair {
    Object obj1, obj2;

    public Object getObject1() {
        return obj1;
    }

    public void setObject1(Object obj1) {
        this.obj1 = obj1;
    }

    public Object getObject2() {
        return obj2;
    }

    public void setObject2(Object obj2) {
        this.obj2 = obj2;
    }

    public Pair(Object obj1, Object obj2) {
        this.obj1 = obj1;
        this.obj2 = obj2;
    }
}
