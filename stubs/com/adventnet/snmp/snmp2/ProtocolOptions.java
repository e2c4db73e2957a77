/*
 * Replacement for the outside SNMP library's class of the same name, which no registry serves:
 * the transport options of a target. Only plain UDP (protocol 1) is used here, which needs none.
 */
package com.adventnet.snmp.snmp2;

public class ProtocolOptions
{
}
