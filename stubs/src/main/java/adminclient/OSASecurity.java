/*
 * Stand-in for the maker's security library. The maker's cipher can't be had and is not
 * rebuilt: decode applies no cipher and only turns the bytes into text in the given charset.
 */
package adminclient;

import java.nio.charset.Charset;

public class OSASecurity {

	public static String decode(byte[] data, String charset) {
		return new String(data, Charset.forName(charset));
	}
}
