/*
 * Replacement for the outside SNMP library's class of the same name, which no registry serves.
 * getString looks up the text of a message; no translations are shipped, so it is the given text.
 */
package com.adventnet.utils;

public class SnmpUtils
{
	public static String getString(String text)
	{
		return text;
	}
}
