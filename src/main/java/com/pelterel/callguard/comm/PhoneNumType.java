/*
 * Pairs a display name with an integer phone number type code.
 */
package com.pelterel.callguard.comm;

public class PhoneNumType {
    public String name = null;
    public int type;
}
