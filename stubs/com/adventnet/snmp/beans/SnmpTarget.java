/*
 * Replacement for the outside SNMP library's class of the same name, which no registry serves:
 * the settings of one SNMP agent (host, port, community "public", version, OIDs) and a GET of
 * the OID list through SNMP4J over UDP, whose response (or null when none came) goes to genEvent.
 * Version 3 settings are kept as given.
 */
package com.adventnet.snmp.beans;

import java.applet.Applet;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Vector;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;

public class SnmpTarget
{
	/** Logging hook; set by nothing here, so clientID 0 keeps logging off. */
	public interface Logger
	{
		int getLoggingType();

		void out(String text, int level);
	}

	/** Turns a variable into display text. */
	public static class MibOperations
	{
		public String toString(SnmpVar var, SnmpOID oid)
		{
			return var.toString();
		}
	}

	protected Vector<ResultListener> listeners = new Vector<>();
	protected String printStr = "";
	protected int clientID = 0;
	protected boolean logFlag = false;
	protected int logType = 0;
	protected Logger loggerImpl = null;
	protected MibOperations mibOps = new MibOperations();
	protected int pollInterval = 5000;
	protected String[] oidList = null;
	protected int protocol = 1;
	protected String targetHost = null;
	protected ProtocolOptions options = null;

	private int targetPort = 161, version = 0, timeout = 5, retries = 0, authProtocol;
	private String community = "public", principal, authPassword, privPassword;

	public SnmpTarget()
	{
	}

	public SnmpTarget(int version, ProtocolOptions options)
	{
		this.version = version;
		this.options = options;
	}

	public SnmpTarget(Applet applet)
	{
	}

	public void addResultListener(ResultListener l)
	{
		if(!listeners.contains(l))
			listeners.add(l);
	}

	public void removeResultListener(ResultListener l)
	{
		listeners.remove(l);
	}

	protected void genEvent(SnmpPDU pdu)
	{
	}

	/** Gets the values of the OID list from the target and passes the response to genEvent. */
	public void snmpGetList()
	{
		try(Snmp snmp = new Snmp(new DefaultUdpTransportMapping()))
		{
			snmp.listen();
			CommunityTarget<UdpAddress> target = new CommunityTarget<>(
					new UdpAddress(InetAddress.getByName(targetHost), targetPort), new OctetString(community));
			target.setVersion(version);
			target.setTimeout(timeout * 1000L);
			target.setRetries(retries);
			PDU pdu = new PDU();
			for(String oid : oidList)
				pdu.add(new VariableBinding(new OID(oid)));
			ResponseEvent<UdpAddress> r = snmp.get(pdu, target);
			genEvent(r.getResponse() == null ? null : new SnmpPDU(r.getResponse()));
		}
		catch(Exception e)
		{
			logErrorMessage("SNMP get failed: " + e);
		}
	}

	public void setObjectID(String oid)
	{
		oidList = new String[] {oid};
	}

	public void setObjectID(int index, String oid)
	{
		if(oidList == null || oidList.length <= index)
			oidList = oidList == null ? new String[index + 1] : Arrays.copyOf(oidList, index + 1);
		oidList[index] = oid;
	}

	public void setObjectIDList(String[] list)
	{
		oidList = list;
	}

	public void logErrorMessage(String message)
	{
		System.err.println(message);
	}

	public void setTargetHost(String host)
	{
		targetHost = host;
	}

	public void setTargetPort(int port)
	{
		targetPort = port;
	}

	/** Seconds to wait for a response. */
	public void setTimeout(int seconds)
	{
		timeout = seconds;
	}

	public void setRetries(int retries)
	{
		this.retries = retries;
	}

	/** 0 for v1, 1 for v2c, 3 for v3. */
	public void setSnmpVersion(int version)
	{
		this.version = version;
	}

	public void setAuthProtocol(int protocol)
	{
		authProtocol = protocol;
	}

	public void setPrincipal(String principal)
	{
		this.principal = principal;
	}

	public void setAuthPassword(String password)
	{
		authPassword = password;
	}

	public void setPrivPassword(String password)
	{
		privPassword = password;
	}
}
