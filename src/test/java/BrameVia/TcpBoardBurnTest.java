/*
 * Burns and checks a DAEnetIP3 through the window against two TCP boards on local ports, 11010
 * with password admin and 11011 with none. It also checks the third device's image rules, the RC4
 * class and TCPClient starting a fetch. It counts the JVM's socket descriptors to show that each
 * command's connection is closed. The device is chosen and pointed at the board once, in start, so
 * checkInClearAndWithWrongPassword sets the fields it changes back.
 */
package BrameVia;

import static BrameVia.BurnerWindowTest.onEdt;
import static BrameVia.SnmpBoardBurnTest.burn;
import static BrameVia.SnmpBoardBurnTest.check;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import boards.TcpBoard;

/** Runs in name order: the burner's TFTP server serves one fetch at a time. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TcpBoardBurnTest
{
	static final int PORT = 11010;
	static TcpBoard board, clearBoard;

	@BeforeClass public static void start() throws Exception
	{
		board = new TcpBoard(PORT, "00", "admin", "1.000");
		clearBoard = new TcpBoard(PORT + 1, "00", "", "2.000");
		BurnerWindowTest.start();
		onEdt(() -> {
			GUI.comboDevice.setSelectedIndex(2);
			GUI.tfIPAddress.setText("127.0.0.1");
			GUI.tfPort.setText("" + PORT);
			GUI.tfTFTPServIPAddress.setText("127.0.0.1");
		});
	}

	@AfterClass public static void stop() throws Exception
	{
		board.close();
		clearBoard.close();
	}

	/** A firmware image that passes every rule of IsValidFileForUpgrade. */
	static byte[] validFile(int size)
	{
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		// The marks sit at offset 100, at 65536 and in the last four bytes, so the size must be at
		// least 65540; the rule tests break them one at a time.
		System.arraycopy("EM1000".getBytes(), 0, data, 100, 6);
		System.arraycopy("TBIN".getBytes(), 0, data, 65536, 4);
		System.arraycopy("TBIN".getBytes(), 0, data, size - 4, 4);
		return data;
	}

	static boolean valid(byte[] data)
	{
		DAEnetIP_Burner.tftp_app.inputBuf = data;
		return DAEnetIP_Burner.devices[2].IsValidFileForUpgrade(null, "");
	}

	/** The sockets open in this JVM, both the burner's ends and the board's. */
	static long sockets() throws Exception
	{
		// The descriptors are listed through /proc, so this needs a /proc filesystem.
		try(Stream<Path> fds = Files.list(Paths.get("/proc/self/fd")))
		{
			return fds.filter(TcpBoardBurnTest::isSocket).count();
		}
	}

	/** Waits up to 2 s for the open sockets to fall to the given count; returns their count. */
	static long socketsAfterClosing(long count) throws Exception
	{
		long n;
		// Up to 20 checks 100 ms apart, since a closed connection may take a moment to leave the
		// descriptor table.
		for(int i = 0; (n = sockets()) > count && i < 20; i++)
			Thread.sleep(100);
		return n;
	}

	static boolean isSocket(Path fd)
	{
		try
		{
			// A socket descriptor links to a target named socket:[inode]; one that can't be read,
			// for instance because it closed in the meantime, counts as no socket.
			return Files.readSymbolicLink(fd).toString().startsWith("socket:");
		}
		catch(Exception e)
		{
			return false;
		}
	}

	@Test public void burnWithPasswordThenCheckShowsNewVersion() throws Exception
	{
		// The count is taken before the first command, so the check, the burn and the second check
		// together must leave no extra socket open.
		long open = sockets();
		assertEquals("DAEnetIP3: 1.000", check());
		byte[] data = validFile(70000);
		int rows = burn(data);
		assertEquals("DAEnetIP3", GUI.model.getValueAt(rows, 1));
		assertEquals("1.000", GUI.model.getValueAt(rows, 3));
		assertArrayEquals(data, board.received);
		assertEquals("DAEnetIP3: " + board.version, check());
		assertEquals("every command's connection is closed", open, socketsAfterClosing(open));
	}

	@Test public void checkInClearAndWithWrongPassword() throws Exception
	{
		onEdt(() -> { GUI.cbPassword.setSelected(false); GUI.tfPort.setText("" + (PORT + 1)); });
		assertEquals("DAEnetIP3: 2.000", check());
		onEdt(() -> { GUI.cbPassword.setSelected(true); GUI.tfPort.setText("" + PORT); GUI.tfPassword.setText("wrong"); });
		long open = sockets();
		assertEquals("DAEnetIP3 not found", check());
		assertEquals("a check without answer closes its connection", open, socketsAfterClosing(open));
		onEdt(() -> GUI.tfPassword.setText("admin"));
	}

	@Test public void fileRulesOfDaenetip3() throws Exception
	{
		// 491520 bytes is accepted and one byte more is not, so 491520 is the largest image.
		assertTrue(valid(validFile(491520)));
		assertFalse(valid(validFile(491521)));
		byte[] data = validFile(70000);
		data[69999] = 'X';
		assertFalse(valid(data));
		data = validFile(70000);
		// A mark at 0 or at 500 is rejected even though the required marks stay in place.
		System.arraycopy("TBIN".getBytes(), 0, data, 0, 4);
		assertFalse(valid(data));
		data = validFile(70000);
		System.arraycopy("TBIN".getBytes(), 0, data, 500, 4);
		assertFalse(valid(data));
		data = validFile(70000);
		data[100] = 'X';
		assertFalse(valid(data));
		// An empty temporary file, given only as the field's path, is expected to be refused by
		// Burn with the invalid-file message.
		File fw = File.createTempFile("firmware", ".bin");
		fw.deleteOnExit();
		onEdt(() -> GUI.tfSelectFile.setText(fw.getPath()));
		assertEquals("Selected firmware file is not valid, please check again!", BurnerWindowTest.burnMessage());
	}

	@Test public void rc4MatchesPublishedVectors()
	{
		assertArrayEquals(new byte[] {(byte)0xBB, (byte)0xF3, 0x16, (byte)0xE8, (byte)0xD9, 0x40, (byte)0xAF, 0x0A, (byte)0xD3},
				new RC4("Key").rc4("Plaintext".getBytes()));
		RC4 rc4 = new RC4("Wiki");
		assertArrayEquals(new byte[] {0x10, 0x21}, rc4.rc4("pe".getBytes()));
		assertArrayEquals(new byte[] {(byte)0xBF, 0x04, 0x20}, rc4.rc4("dia".getBytes()));
		// rcf restarts the keystream, so decoding with the same key reverses the first vector.
		rc4.rcf("Key".getBytes());
		assertEquals("Plaintext", rc4.decryptAndConvertToString(new int[] {0xBB, 0xF3, 0x16, 0xE8, 0xD9, 0x40, 0xAF, 0x0A, 0xD3}));
	}

	@Test public void tcpClientStartsTheBoardsFetch() throws Exception
	{
		byte[] served = validFile(70000);
		DAEnetIP_Burner.tftp_app.inputBuf = served;
		// Port 11011 is the board without a password, so the commands go unencoded, and the board
		// fetches from its kept TFTP settings.
		TCPClient.main(new String[] {"127.0.0.1", "" + (PORT + 1)});
		for(int i = 0; i < 100 && clearBoard.received == null; i++)
			Thread.sleep(100);
		assertArrayEquals(served, clearBoard.received);
	}
}
