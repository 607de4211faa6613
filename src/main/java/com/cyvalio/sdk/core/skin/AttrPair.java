/*
 * Pairs an attribute name with an integer value; both fields are public and set by the
 * constructor.
 */
package com.cyvalio.sdk.core.skin;

public class AttrPair {

    public AttrPair(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String name;
    public int value;
}
