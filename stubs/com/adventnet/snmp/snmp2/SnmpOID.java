/*
 * Replacement for the outside SNMP library's class of the same name, which no registry serves:
 * the object identifier of a variable binding, in dotted form.
 */
package com.adventnet.snmp.snmp2;

public class SnmpOID
{
	private final String oid;

	public SnmpOID(String oid)
	{
		this.oid = oid;
	}

	public String toString()
	{
		return oid;
	}
}
