/*
 * Converts between non-negative longs and base-62 strings whose digits are 0-9 for 0-9, a-z for
 * 10-35 and A-Z for 36-61, so getBase62 and getLongFromBase62 undo each other over that alphabet.
 */
package com.priretec.callguard.util;

public class EncryptionUtil {

	public static long getLongFromBase62(String base62) {

		long base10Number = 0;
		// Adds each digit times 62 raised to its distance from the right end, so "21" gives 2*62 +
		// 1 = 125; a character outside the alphabet counts as digit 0.
		for (int i = 0; i < base62.length(); ++i) {
			base10Number += getBase62SingleInt(base62.charAt(i))
					* Math.pow(62, base62.length() - 1 - i);
		}
		return base10Number;
	}

	public static String getBase62(long number) {
		StringBuffer sb = new StringBuffer();
		// The recursion writes the higher digits first and the remainder last: for 125 the
		// quotient 2 yields "2" and 125 % 62 = 1 yields "1", giving "21".
		long quotient = number / 62;
		if (quotient > 0)
			sb.append(getBase62(quotient));

		return sb.append(getSingleBase62String((int) (number % 62))).toString();
	}

	private static String getSingleBase62String(int intx) {
		if (intx >= 0 && intx <= 9) // 0-9 : 0-9
			return String.valueOf((char) (48 + intx));
		else if (intx >= 10 && intx <= 35) // 10-35 : a-z
			return String.valueOf((char) (97 + intx - 10));
		else if (intx >= 36 && intx <= 61) // 36-61 : A-Z
			return String.valueOf((char) (65 + intx - 36));
		else
			return null;
	}

	private static int getBase62SingleInt(char base62chr) {
		if (base62chr >= 48 && base62chr <= 57) // 0-9 (0-9)
			return (int) base62chr - 48;
		else if (base62chr >= 97 && base62chr <= 122) // a-z (10-35)
			return (int) base62chr - 97 + 10;
		else if (base62chr >= 65 && base62chr <= 90) // A-Z (36-61)
			return (int) base62chr - 65 + 36;
		else
			return 0;
	}
}
