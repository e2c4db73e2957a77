/*
 * Replacement for the outside SNMP library's class of the same name, which no registry serves:
 * one object identifier and its variable.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.VariableBinding;

public class SnmpVarBind
{
	private final SnmpOID oid;
	private final SnmpVar variable;

	SnmpVarBind(VariableBinding vb)
	{
		oid = new SnmpOID(vb.getOid().toDottedString());
		variable = SnmpVar.of(vb.getVariable());
	}

	public SnmpOID getObjectID()
	{
		return oid;
	}

	public SnmpVar getVariable()
	{
		return variable;
	}
}
