package BrameVia;

import java.io.IOException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.asn1.BER;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP v1 requests of one OID to a board, with the password as community. Each request waits
 * 1 s for an answer and is sent 3 times at most.
 */
public class MYSNMP
{
	final static int Timeout = 1000;
	final static int Retries = 2;

	/** The value as text, or null when there is no answer, an error or no such object. */
	public String SNMP_GET(String ip, int port, String oid, String community)
	{
		VariableBinding vb = send(ip, port, PDU.GET, new VariableBinding(new OID(oid)), community);
		return vb == null ? null : vb.getVariable().toString();
	}

	/** Sets one OID; type is the ASN.1 tag: BER.IPADDRESS or BER.INTEGER. */
	public void SNMP_SET(String ip, int port, String oid, byte type, String value, String community)
	{
		Variable var;
		if(type == BER.IPADDRESS)
			var = new IpAddress(value);
		else if(type == BER.INTEGER)
			var = new Integer32(Integer.parseInt(value));
		else
			throw new IllegalArgumentException("ASN.1 type " + type);
		send(ip, port, PDU.SET, new VariableBinding(new OID(oid), var), community);
	}

	private VariableBinding send(String ip, int port, int pduType, VariableBinding vb, String community)
	{
		CommunityTarget<?> target = new CommunityTarget<>(GenericAddress.parse("udp:" + ip + "/" + port), new OctetString(community));
		target.setVersion(SnmpConstants.version1);
		target.setTimeout(Timeout);
		target.setRetries(Retries);
		PDU pdu = new PDU();
		pdu.setType(pduType);
		pdu.add(vb);
		try(Snmp snmp = new Snmp(new DefaultUdpTransportMapping()))
		{
			snmp.listen();
			ResponseEvent<?> ev = snmp.send(pdu, target);
			PDU resp = ev.getResponse();
			if(resp == null || resp.getErrorStatus() != PDU.noError || resp.size() == 0 || resp.get(0).isException())
				return null;
			return resp.get(0);
		}
		catch(IOException | RuntimeException e)
		{
			return null;
		}
	}
}
