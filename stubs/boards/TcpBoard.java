/*
 * Stand-in for the DAEnetIP3 board (a device): a TCP server for the board's text commands
 * "<serial><CMD>=<value>;" (a command may also end with the stream), RC4-encoded under its password
 * when one is set, answered in the same encoding. MFV=? gives the firmware version; MST, MEF and MPF
 * (TFTP server address, enable, port) are kept and echoed; YFU=1 fetches the firmware by TFTP from
 * the kept server and takes 5 hex digits of the CRC32 of the received bytes as its version.
 * A command for another serial address, or one that does not decode, gets no answer.
 * Arguments: [port (1010)] [serial address (00)] [password (admin), empty for none] [version (1.000)].
 */
package boards;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import BrameVia.RC4;

public class TcpBoard
{
	private final ServerSocket server;
	private final String serial, password;
	private final Map<String, String> kept = new HashMap<>(Map.of("MST", "127.0.0.1", "MEF", "1", "MPF", "69"));
	public volatile String version;
	public volatile byte[] received;

	public TcpBoard(int port, String serial, String password, String version) throws IOException
	{
		this.serial = serial;
		this.password = password;
		this.version = version;
		server = new ServerSocket(port);
		daemon(() -> {
			while(!server.isClosed())
			{
				try
				{
					Socket s = server.accept();
					daemon(() -> serve(s));
				}
				catch(IOException e)
				{
				}
			}
		});
	}

	public void close() throws IOException
	{
		server.close();
	}

	private static void daemon(Runnable r)
	{
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** Reads the commands of one connection until the client closes it. */
	private void serve(Socket s)
	{
		try(s)
		{
			InputStream in = s.getInputStream();
			RC4 rc4 = password.isEmpty() ? null : new RC4(password);
			StringBuilder cmd = new StringBuilder();
			for(int b; (b = in.read()) != -1;)
			{
				char c = (char)((rc4 == null ? b : rc4.rc4(new byte[] {(byte)b})[0]) & 0xFF);
				if(c != ';')
					cmd.append(c);
				else
				{
					answer(cmd.toString(), s.getOutputStream());
					cmd.setLength(0);
				}
			}
			if(cmd.length() > 0)
				answer(cmd.toString(), s.getOutputStream());
		}
		catch(IOException e)
		{
		}
	}

	private synchronized void answer(String cmd, OutputStream out) throws IOException
	{
		int n = serial.length();
		if(!cmd.startsWith(serial) || cmd.length() < n + 5 || cmd.charAt(n + 3) != '=')
			return;
		String name = cmd.substring(n, n + 3), value = cmd.substring(n + 4), reply;
		if(name.equals("MFV") && value.equals("?"))
			reply = serial + "MFV=" + version + ";";
		else if(kept.containsKey(name))
		{
			kept.put(name, value);
			reply = cmd + ";";
		}
		else if(name.equals("YFU") && value.equals("1"))
		{
			upgrade();
			return;
		}
		else
			return;
		byte[] bytes = reply.getBytes("ISO-8859-1");
		out.write(password.isEmpty() ? bytes : new RC4(password).rc4(bytes));
		out.flush();
	}

	/** Fetches the firmware from the kept TFTP server in the background, when fetching is enabled. */
	private void upgrade()
	{
		if(!kept.get("MEF").equals("1"))
			return;
		String host = kept.get("MST"), port = kept.get("MPF");
		daemon(() -> {
			try
			{
				byte[] data = SnmpBoard.fetch(InetAddress.getByName(host), Integer.parseInt(port));
				version = String.format("%05x", SnmpBoard.crc(data) & 0xFFFFF);
				received = data;
				System.out.println("Firmware received: " + data.length + " bytes, version " + version);
			}
			catch(Exception e)
			{
				System.out.println("Firmware fetch failed: " + e);
			}
		});
	}

	public static void main(String[] args) throws Exception
	{
		new TcpBoard(args.length > 0 ? Integer.parseInt(args[0]) : 1010, args.length > 1 ? args[1] : "00",
				args.length > 2 ? (args[2] == null ? "" : args[2]) : "admin", args.length > 3 ? args[3] : "1.000");
		System.out.println("DAEnetIP3 board stand-in listening");
		Thread.currentThread().join();
	}
}
