/*
 * Holds the string constant PERSIST for shared use as a tag.
 */
package com.pelterel.callguard.comm;

public class TAG {
    public static final String PERSIST = "PERSIST";
}
