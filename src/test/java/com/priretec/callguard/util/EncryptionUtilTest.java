package com.priretec.callguard.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The base-62 codec that carries the subscriber's number in every signed-in call. */
public class EncryptionUtilTest {

    @Test
    public void encodesDigitsThenLowerThenUpperCase() {
        assertEquals("0", EncryptionUtil.getBase62(0));
        assertEquals("21", EncryptionUtil.getBase62(125));
        assertEquals("a", EncryptionUtil.getBase62(10));
        assertEquals("Z", EncryptionUtil.getBase62(61));
    }

    @Test
    public void aNumberComesBackWhole() {
        long msisdn = 85291234567L;
        assertEquals(msisdn, EncryptionUtil.getLongFromBase62(EncryptionUtil.getBase62(msisdn)));
    }
}
