/*
 * Replacement for the outside SNMP library's class of the same name, which no registry serves:
 * a counter variable, whose value is a Long.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Variable;

public class SnmpCounter extends SnmpVar
{
	SnmpCounter(Variable variable)
	{
		super(variable);
	}

	public Object toValue()
	{
		return Long.valueOf(variable.toLong());
	}
}
