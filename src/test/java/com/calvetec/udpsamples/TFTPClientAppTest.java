/*
 * Checks that a second upload by TFTPClientApp after a failed one sends the whole file. A server
 * thread on a free local port acknowledges only the first block of the first write request and
 * then takes the second one in full. The test expects 512 bytes from the first upload and then
 * 1000 characters beginning with the alphabet, once CRLF becomes LF.
 */
package com.calvetec.udpsamples;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPClient;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.junit.Test;

public class TFTPClientAppTest
{
	/** Takes one write request and acknowledges at most the given number of data blocks, keeping their bytes. */
	static void serve(TFTP server, int blocks, ByteArrayOutputStream out) throws Exception
	{
		TFTPPacket request = server.receive();
		// Data goes through a fresh socket on a new port, so the client's following packets arrive
		// here rather than at the request port.
		TFTP transfer = new TFTP();
		transfer.open();
		try
		{
			transfer.send(new TFTPAckPacket(request.getAddress(), request.getPort(), 0));
			for(int n = 1; n <= blocks; n++)
			{
				TFTPDataPacket d = (TFTPDataPacket)transfer.receive();
				out.write(d.getData(), d.getDataOffset(), d.getDataLength());
				transfer.send(new TFTPAckPacket(d.getAddress(), d.getPort(), d.getBlockNumber()));
				// A block shorter than 512 bytes ends the transfer.
				if(d.getDataLength() < 512)
					return;
			}
		}
		finally
		{
			transfer.close();
		}
	}

	@Test public void uploadAfterAFailedOneSendsTheWholeText() throws Exception
	{
		int port;
		// Asks the system for a free port and releases it for the server.
		try(DatagramSocket s = new DatagramSocket(0))
		{
			port = s.getLocalPort();
		}
		TFTPClientApp app = new TFTPClientApp("127.0.0.1", port, "dummySend.txt");
		// The client holds the server's port number, which one host can't give to both: it moves.
		Field f = TFTPClientApp.class.getDeclaredField("tftp");
		f.setAccessible(true);
		TFTPClient client = (TFTPClient)f.get(app);
		client.close();
		// A single 300 ms timeout ends the first upload soon after the server stops acknowledging.
		client.setDefaultTimeout(Duration.ofMillis(300));
		client.setMaxTimeouts(1);
		client.open();
		TFTP server = new TFTP();
		server.setDefaultTimeout(Duration.ofSeconds(5));
		server.open(port, InetAddress.getByName("127.0.0.1"));
		ByteArrayOutputStream first = new ByteArrayOutputStream(), second = new ByteArrayOutputStream();
		Thread t = new Thread(() -> {
			try
			{
				serve(server, 1, first);
				serve(server, 100, second);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		});
		t.start();
		app.sendFile();
		app.sendFile();
		t.join(5000);
		server.close();
		assertEquals(512, first.size());
		String text = second.toString("ISO-8859-1").replace("\r\n", "\n");
		assertEquals(1000, text.length());
		assertTrue(text.startsWith("abcdefghijklmnopqrstuvwxyz"));
	}
}
