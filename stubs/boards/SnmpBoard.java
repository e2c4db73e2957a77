/*
 * Stand-in for the DAEnetIP1 and DAEnetIP2 boards (devices): an SNMP v1 agent on UDP that answers
 * the OIDs the burner uses. On upgrade start it fetches the firmware by TFTP from the address that
 * was set, port 69 (commons-net TFTP, binary), and then reports the count and CRC32 of the
 * received bytes as its version.
 * Arguments: [port (161)] [community (private)] [firmware version (1.0)].
 */
package boards;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.zip.CRC32;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPReadRequestPacket;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpBoard implements CommandResponder
{
	static final String IP1 = "1.3.6.1.4.1.32111.1.3.", IP2 = "1.3.6.1.4.1.19865.1.1.";
	static final String IN_PKTS = "1.3.6.1.2.1.11.1.0";

	private final String community;
	private final Snmp snmp;
	private long packets;
	private InetAddress tftpServer;
	public volatile String version;
	public volatile byte[] received;

	public SnmpBoard(int port, String community, String version) throws Exception
	{
		this.community = community;
		this.version = version;
		snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("0.0.0.0/" + port)));
		snmp.addCommandResponder(this);
		snmp.listen();
	}

	public void close() throws Exception
	{
		snmp.close();
	}

	public synchronized <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> e)
	{
		packets++;
		PDU pdu = e.getPDU();
		if(pdu == null || !community.equals(new String(e.getSecurityName())))
			return;
		PDU resp = (PDU)pdu.clone();
		resp.setType(PDU.RESPONSE);
		for(int i = 0; i < resp.size(); i++)
		{
			VariableBinding vb = resp.get(i);
			Variable v = pdu.getType() == PDU.SET ? set(vb.getOid().toDottedString(), vb.getVariable()) : get(vb.getOid().toDottedString());
			if(v == null)
			{
				resp.setErrorStatus(pdu.getType() == PDU.SET ? PDU.badValue : PDU.noSuchName);
				resp.setErrorIndex(i + 1);
				break;
			}
			vb.setVariable(v);
		}
		try
		{
			e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(),
					e.getSecurityName(), e.getSecurityLevel(), resp, e.getMaxSizeResponsePDU(),
					e.getStateReference(), new StatusInformation());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		e.setProcessed(true);
	}

	private Variable get(String oid)
	{
		switch(oid)
		{
			case IP1 + "4.9": case IP2 + "1.0": return new Integer32(1);
			case IP1 + "1.3": case IP2 + "8.0": return new OctetString(version);
			case IN_PKTS: return new Counter32(packets);
			default: return null;
		}
	}

	private Variable set(String oid, Variable v)
	{
		if((oid.equals(IP1 + "1.1") || oid.equals(IP2 + "32.0")) && v instanceof IpAddress)
			tftpServer = ((IpAddress)v).getInetAddress();
		else if((oid.equals(IP1 + "1.4") || oid.equals(IP2 + "33.0")) && v.toInt() == 1)
			upgrade();
		else
			return null;
		return v;
	}

	/** Fetches the firmware from the TFTP server that was set, in the background. */
	private void upgrade()
	{
		InetAddress server = tftpServer;
		if(server == null)
			return;
		new Thread(() -> {
			try
			{
				received = fetch(server, 69);
				version = received.length + "-" + Long.toHexString(crc(received));
				System.out.println("Firmware received: " + version);
			}
			catch(Exception ex)
			{
				System.out.println("Firmware fetch failed: " + ex);
			}
		}).start();
	}

	static long crc(byte[] data)
	{
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}

	/**
	 * Reads one file from a TFTP server in binary mode, block by block. The burner's server answers
	 * from the port it was asked on, so the transfer is driven here on commons-net's TFTP packets.
	 */
	static byte[] fetch(InetAddress server, int port) throws Exception
	{
		TFTP tftp = new TFTP();
		tftp.setDefaultTimeout(java.time.Duration.ofSeconds(6));
		tftp.open();
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			tftp.send(new TFTPReadRequestPacket(server, port, "firmware.bin", TFTP.BINARY_MODE));
			for(int block = 1;;)
			{
				TFTPPacket p = tftp.receive();
				if(!(p instanceof TFTPDataPacket))
					throw new java.io.IOException("TFTP: " + p);
				TFTPDataPacket d = (TFTPDataPacket)p;
				if(d.getBlockNumber() == block)
				{
					out.write(d.getData(), d.getDataOffset(), d.getDataLength());
					block++;
				}
				tftp.send(new TFTPAckPacket(d.getAddress(), d.getPort(), d.getBlockNumber()));
				if(d.getBlockNumber() == block - 1 && d.getDataLength() < 512)
					return out.toByteArray();
			}
		}
		finally
		{
			tftp.close();
		}
	}

	public static void main(String[] args) throws Exception
	{
		new SnmpBoard(args.length > 0 ? Integer.parseInt(args[0]) : 161, args.length > 1 ? args[1] : "private",
				args.length > 2 ? args[2] : "1.0");
		System.out.println("SNMP board stand-in listening");
		Thread.currentThread().join();
	}
}
