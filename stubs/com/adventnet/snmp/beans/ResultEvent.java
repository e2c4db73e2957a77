/*
 * Replacement for the outside SNMP library's class of the same name, which no registry serves:
 * the event an SNMP bean gives its listeners for each response PDU.
 */
package com.adventnet.snmp.beans;

import java.util.EventObject;

import com.adventnet.snmp.snmp2.SnmpPDU;

public class ResultEvent extends EventObject
{
	final SnmpPDU pdu;

	public ResultEvent(Object source, SnmpPDU pdu)
	{
		super(source);
		this.pdu = pdu;
	}
}
