/*
 * Replacement for the outside SNMP library's class of the same name, which no registry serves:
 * a variable of a response, wrapping an SNMP4J variable. toValue gives an Integer for an integer
 * variable and the text of any other; counters are SnmpCounter.
 */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;

public class SnmpVar
{
	final Variable variable;

	SnmpVar(Variable variable)
	{
		this.variable = variable;
	}

	static SnmpVar of(Variable v)
	{
		return v instanceof Counter32 || v instanceof Counter64 ? new SnmpCounter(v) : new SnmpVar(v);
	}

	public Object toValue()
	{
		return variable instanceof Integer32 ? Integer.valueOf(variable.toInt()) : variable.toString();
	}

	public String toString()
	{
		return variable.toString();
	}
}
