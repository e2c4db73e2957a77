/*
 * Drives the burner's window inside the test JVM: it starts the application, then changes fields,
 * chooses a file and presses buttons on the Swing event thread, and reads the results back. A
 * modal dialog blocks the thread that opens it, so buttons that open one are clicked with
 * invokeLater while the test thread polls for the dialog. The other burn tests reuse start, onEdt
 * and burnMessage.
 */
package BrameVia;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BurnerWindowTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass public static void start() throws Exception
	{
		DAEnetIP_Burner.main(new String[0]);
		// The empty task runs only after every event queued before it, so any window setup that
		// main left on the event thread is done before a test starts.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/**
	 * Runs the task on the event thread and waits for it, so the assertions that follow see its
	 * effects.
	 */
	static void onEdt(Runnable r) throws Exception { SwingUtilities.invokeAndWait(r); }

	/** Waits for the modal dialog of the given kind, returns it and leaves it open. */
	static Window waitForDialog(Class<?> kind) throws Exception
	{
		// Polls for up to 10 s, 200 times 50 ms, and takes the first showing dialog that holds a
		// component of the kind.
		for(int i = 0; i < 200; i++)
		{
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing() && find(w, kind) != null)
					return w;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog");
	}

	/**
	 * Depth-first search of the component tree that returns the first instance of the kind, or
	 * null.
	 */
	static Object find(java.awt.Container c, Class<?> kind)
	{
		for(java.awt.Component ch : c.getComponents())
		{
			if(kind.isInstance(ch)) return ch;
			Object inner = ch instanceof java.awt.Container ? find((java.awt.Container)ch, kind) : null;
			if(inner != null) return inner;
		}
		return null;
	}

	/** Clicks Burn and returns the message of the error dialog it shows, closing it. */
	static String burnMessage() throws Exception
	{
		// This uses invokeLater, not invokeAndWait: the click opens a modal dialog, and waiting
		// for it would block until the dialog closed.
		SwingUtilities.invokeLater(GUI.bUpdate::doClick);
		Window w = waitForDialog(JOptionPane.class);
		String msg = String.valueOf(((JOptionPane)find(w, JOptionPane.class)).getMessage());
		onEdt(w::dispose);
		return msg;
	}

	@Test public void windowFieldsFileChoiceClearAndBurnChecks() throws Exception
	{
		// Each device choice is expected to refill address, port and password with that device's
		// defaults.
		onEdt(() -> GUI.comboDevice.setSelectedIndex(1));
		assertEquals("172.16.100.2", GUI.tfIPAddress.getText());
		assertEquals("161", GUI.tfPort.getText());
		assertFalse(GUI.tfSerialAddr.isVisible());
		assertFalse(GUI.cbPassword.isVisible());

		onEdt(() -> GUI.comboDevice.setSelectedIndex(2));
		assertEquals("DAEnetIP3", GUI.comboDevice.getSelectedItem());
		assertEquals("1010", GUI.tfPort.getText());
		assertEquals("admin", GUI.tfPassword.getText());
		assertTrue(GUI.tfSerialAddr.isVisible());
		assertEquals("00", GUI.tfSerialAddr.getText());
		assertTrue(GUI.cbPassword.isVisible());
		onEdt(GUI.cbPassword::doClick);
		assertFalse(GUI.tfPassword.isEnabled());
		onEdt(GUI.cbPassword::doClick);
		assertTrue(GUI.tfPassword.isEnabled());

		onEdt(() -> GUI.comboDevice.setSelectedIndex(0));
		assertEquals("192.168.0.100", GUI.tfIPAddress.getText());
		assertEquals("private", GUI.tfPassword.getText());

		File fw = tmp.newFile("fw.bin");
		Files.write(fw.toPath(), new byte[] {1, 2, 3, 4, 5});
		// Exactly one filter is offered; the second test checks that it is the binary one.
		assertEquals(1, GUI.fc.getChoosableFileFilters().length);
		SwingUtilities.invokeLater(GUI.bSelectFile::doClick);
		waitForDialog(JFileChooser.class);
		onEdt(() -> { GUI.fc.setSelectedFile(fw); GUI.fc.approveSelection(); });
		// The path is set after the chooser returns, so the field is polled for up to 5 s, and
		// then an empty task flushes any queued updates.
		for(int i = 0; i < 100 && !fw.getPath().equals(GUI.tfSelectFile.getText()); i++)
			Thread.sleep(50);
		onEdt(() -> {});
		assertEquals(fw.getPath(), GUI.tfSelectFile.getText());
		// Choosing the file is expected to load its bytes into the TFTP buffer at once.
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, DAEnetIP_Burner.tftp_app.inputBuf);

		onEdt(() -> GUI.model.addRow(new Object[] {"t", "d", "ip", "o", "n", "s"}));
		onEdt(GUI.bClear::doClick);
		assertEquals(0, GUI.table.getRowCount());

		// Burn is expected to reject an empty path and a path to a file that does not exist, each
		// with its own message.
		onEdt(() -> GUI.tfSelectFile.setText(""));
		assertEquals("Please select firmware file", burnMessage());
		onEdt(() -> GUI.tfSelectFile.setText(new File(tmp.getRoot(), "missing.bin").getPath()));
		assertEquals("Selected firmware file is not valid, please check again!", burnMessage());
	}

	@Test public void fileFilterAcceptsDirectoriesAndGivenExtensionsInAnyCase() throws Exception
	{
		FileFilter f = GUI.fc.getFileFilter();
		assertTrue(f.accept(tmp.newFolder("dir.txt")));
		assertTrue(f.accept(tmp.newFile("a.bin")));
		assertTrue(f.accept(tmp.newFile("b.TPC")));
		assertFalse(f.accept(tmp.newFile("c.txt")));
		assertFalse(f.accept(tmp.newFile("bin")));
		assertEquals("Binary files (*.bin, *.tpc)", f.getDescription());
	}
}
