/*
 * Holds the sixteen lowercase hexadecimal digit characters, indexed by digit value.
 */
package app.coroutine;

public abstract class HexUtils
{
	public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
}
