/*
 * Replacement for the outside SNMP library's class of the same name, which no registry serves:
 * the variable bindings of a response PDU received through SNMP4J.
 */
package com.adventnet.snmp.snmp2;

import java.util.Vector;

import org.snmp4j.PDU;

public class SnmpPDU
{
	private final Vector<SnmpVarBind> bindings = new Vector<>();

	public SnmpPDU(PDU pdu)
	{
		for(int i = 0; i < pdu.size(); i++)
			bindings.add(new SnmpVarBind(pdu.get(i)));
	}

	public Vector<SnmpVarBind> getVariableBindings()
	{
		return bindings;
	}

	public SnmpVarBind getVariableBinding(int index)
	{
		return index < bindings.size() ? bindings.get(index) : null;
	}

	public SnmpVar getVariable(int index)
	{
		SnmpVarBind vb = getVariableBinding(index);
		return vb == null ? null : vb.getVariable();
	}
}
