/*
 * Burns firmware through the window into an SNMP board on local UDP port 16161 with community
 * private, for the first two device kinds, and checks that a missing board or a wrong community
 * reads as not found. checkAndBurn points the window at the board, checks its version, burns
 * random bytes, and then compares the new log row with what the board received and with the
 * version it now reports.
 */
package BrameVia;

import static BrameVia.BurnerWindowTest.onEdt;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import boards.SnmpBoard;

public class SnmpBoardBurnTest
{
	static final int PORT = 16161;
	static SnmpBoard board;

	@BeforeClass public static void start() throws Exception
	{
		board = new SnmpBoard(PORT, "private", "1.0");
		BurnerWindowTest.start();
	}

	@AfterClass public static void stop() throws Exception
	{
		board.close();
	}

	static String check() throws Exception
	{
		onEdt(GUI.bTestConnection::doClick);
		// The empty task waits for whatever the click queued on the event thread, so the label has
		// its final text.
		onEdt(() -> {});
		return GUI.lTestConnection.getText();
	}

	/** Checks the board, burns a file of the given size and checks the new log row. */
	static void checkAndBurn(int device, int size) throws Exception
	{
		onEdt(() -> {
			GUI.comboDevice.setSelectedIndex(device);
			GUI.tfIPAddress.setText("127.0.0.1");
			GUI.tfPort.setText("" + PORT);
			GUI.tfTFTPServIPAddress.setText("127.0.0.1");
		});
		String name = "DAEnetIP" + (device + 1);
		String old = board.version;
		assertEquals(name + ": " + old, check());

		byte[] data = new byte[size];
		// Seeding with the size makes each test's bytes the same on every run.
		new Random(size).nextBytes(data);
		int rows = burn(data);
		assertEquals(name, GUI.model.getValueAt(rows, 1));
		assertEquals(old, GUI.model.getValueAt(rows, 3));
		assertArrayEquals(data, board.received);
		assertEquals(board.version, GUI.model.getValueAt(rows, 4));
		// The board reports its version as the byte count, a dash and the CRC32, so a 1024-byte
		// burn gives a version that starts with "1024-".
		assertTrue(board.version.startsWith(size + "-"));
	}

	/** Burns the data as a firmware file through the Burn button; returns the new log row, which reads "File uploaded". */
	static int burn(byte[] data) throws Exception
	{
		File fw = File.createTempFile("firmware", ".bin");
		fw.deleteOnExit();
		Files.write(fw.toPath(), data);
		DAEnetIP_Burner.tftp_app.LoadFile(fw.getPath());
		onEdt(() -> GUI.tfSelectFile.setText(fw.getPath()));
		int rows = GUI.model.getRowCount();
		SwingUtilities.invokeLater(GUI.bUpdate::doClick);
		// Polls for up to 40 s, 400 times 100 ms, for a new row whose status column reads File
		// uploaded.
		for(int i = 0; i < 400 && !(GUI.model.getRowCount() > rows && "File uploaded".equals(GUI.model.getValueAt(rows, 5))); i++)
			Thread.sleep(100);
		assertEquals("File uploaded", GUI.model.getValueAt(rows, 5));
		return rows;
	}

	@Test public void daenetip1CheckAndBurn() throws Exception
	{
		checkAndBurn(0, 1024);
	}

	@Test public void daenetip2CheckAndBurn() throws Exception
	{
		checkAndBurn(1, 700);
	}

	@Test public void missingBoardOrWrongPasswordIsNotFound() throws Exception
	{
		onEdt(() -> {
			GUI.comboDevice.setSelectedIndex(0);
			GUI.tfIPAddress.setText("127.0.0.1");
			GUI.tfPort.setText("" + (PORT + 1));
		});
		assertEquals("DAEnetIP1 not found", check());
		// Nothing in this test listens on PORT + 1, so the GET runs out of retries and gives null.
		assertNull(new MYSNMP().SNMP_GET("127.0.0.1", PORT + 1, ".1.3.6.1.4.1.32111.1.3.1.3", "private"));
		onEdt(() -> { GUI.tfPort.setText("" + PORT); GUI.tfPassword.setText("wrong"); });
		assertEquals("DAEnetIP1 not found", check());
	}
}
