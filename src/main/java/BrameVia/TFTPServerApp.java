/*
 * Serves one in-memory file to TFTP clients: LoadFile reads the whole file into inputBuf, and
 * checkForRequests waits for a packet on the socket opened by the constructor. On a read request,
 * checkForRequests adds a table row and calls sendFile, which sends the buffer in 512-byte blocks
 * and waits for the acknowledgement of each block before sending the next. LoadFile must run
 * before checkForRequests, because sendFile reads inputBuf and its length. After a finished
 * upload, the device's firmware version is written into the new table row.
 */
package BrameVia;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import javax.swing.JOptionPane;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPPacketException;
import org.apache.commons.net.tftp.TFTPRequestPacket;

public class TFTPServerApp
{
	private ByteArrayOutputStream outputStream;
	private TFTP tftp;
	private int intPort;
	/**
	 * Receive timeout in milliseconds passed to the TFTP socket; a receive that waits longer ends
	 * in an IOException, which sendFile counts as one failed try.
	 */
	public final static int Tout = 6000;
	/**
	 * Tries allowed per block; sendFile reloads it from the GUI retry field on every upload.
	 */
	public int Retry;
	public File file;
	public byte[] inputBuf;
	
	public TFTPServerApp()
	{
		this(TFTP.DEFAULT_PORT);
	}
	
	public void LoadFile(String FileName) throws Exception
	{
		file = new File(FileName);
		BufferedInputStream buf = new BufferedInputStream(new FileInputStream(FileName));
		int val_read = 0, offset = 0;
		// Sized to the whole file so sendFile can slice blocks by offset; the loop below stops at
		// EOF or when the buffer is full.
		inputBuf = new byte[(int)file.length()];
		try {
			// read returns the amount of data read or -1 at EOF
			while (offset < inputBuf.length
					&& (val_read = buf.read(inputBuf, offset, inputBuf.length - offset)) >= 0)
				offset += val_read;
		}
		finally {
			buf.close();
		}
	}

	public TFTPServerApp(int port)
	{
		intPort = port;
		this.tftp = new TFTP();
		// Set before open so the socket opened below uses this timeout.
		this.tftp.setDefaultTimeout(TFTPServerApp.Tout);
		if(this.tftp.isOpen())
			this.tftp.close();
		try
		{
			this.tftp.open(this.intPort);
		}
		catch(SocketException sockE)
		{
			// The object is still built when the port fails to open; later receive calls then
			// fail, and checkForRequests silently returns.
			JOptionPane.showMessageDialog(GUI.mainWindow, "The port can not be opened!", "ERROR", JOptionPane.ERROR_MESSAGE);
		}
		this.outputStream = new ByteArrayOutputStream();
	}
	
	private void sendFile(InetAddress host, int port)
	{
		TFTPPacket pack;
		int dataLength = TFTPDataPacket.MAX_DATA_LENGTH;
		int blockNumber = 1;
		int position = 0;
		boolean IsSend = false;
		
		Retry = Integer.parseInt(GUI.tfRetry.getText());
		
		for(;;)
		{
			
			// Only the final block is shorter than 512, e.g. a 1000-byte file sends 512 bytes,
			// then 488 bytes from position 512.
			if (position + TFTPDataPacket.MAX_DATA_LENGTH > inputBuf.length) // last packet
			{
				dataLength = inputBuf.length - position;	// length of last packet
				if(dataLength == TFTPDataPacket.MAX_DATA_LENGTH)
					dataLength = 0;
			}
			
			DAEnetIP_Burner.sys.UpdateStatus(position,inputBuf.length);
			
			TFTPDataPacket dPack = new TFTPDataPacket(host, port, blockNumber, inputBuf, position, dataLength);
			
			//send data packet
			int retry = 0;
			pack = null;
			// Setting retry to Retry on success ends the loop after the following retry++; if
			// every try throws, IsSend stays false and the upload is abandoned.
			while(retry < Retry)
			{
				try
				{
					this.tftp.send(dPack);
					pack = this.tftp.receive();
					retry = Retry;
					IsSend = true;
				}
				catch(IOException i)
				{
					DAEnetIP_Burner.sys.UpdateLogStatus("-Block # "+blockNumber+" Retry #"+(retry+1));
					IsSend = false;
				}
				catch(TFTPPacketException tPack)
				{
					IsSend = false;
				}
				retry++;
			}
			
			if(! IsSend)
			{
				DAEnetIP_Burner.sys.UpdateLogStatus("File not uploaded");
				return;
			}
			
			// Any reply other than an ACK, such as an ERROR packet, ends the transfer.
			if (pack.getType() != TFTPPacket.ACKNOWLEDGEMENT)
			{
					printPacketError(pack, "read file request");
					return;
			}
			
			TFTPAckPacket aPack = (TFTPAckPacket)pack;
			// A mismatched ACK leaves blockNumber and position unchanged, so the next pass resends
			// the same block.
			if(blockNumber == aPack.getBlockNumber() )
			{
				blockNumber++;
				position = position + dataLength;
				DAEnetIP_Burner.sys.UpdateLogStatus("Reading");
			}

			if(position >= inputBuf.length)	// end of file
				break;
			
		}
		// TFTP ends a transfer with a packet shorter than 512 bytes, so a 1024-byte file gets a
		// third, zero-length block after its two full ones.
		if((inputBuf.length % TFTPDataPacket.MAX_DATA_LENGTH) == 0) //send empty TFTP packet at last
		{
			TFTPDataPacket dPack = new TFTPDataPacket(host, port, blockNumber, inputBuf, position, inputBuf.length-position);
			pack = null;
			for(int retry = 0; retry < Retry; retry++)
			{
				try
				{
					this.tftp.send(dPack);
					pack = this.tftp.receive();
					retry = Retry;
					IsSend = true;
				}
				catch(IOException i)
				{
					DAEnetIP_Burner.sys.UpdateLogStatus(".Block # "+blockNumber+" Retry #"+(retry+1));
					IsSend = false;
				}
				catch(TFTPPacketException tPack)
				{
					IsSend = false;
				}
			}
		}
		if (IsSend)
		{
			DAEnetIP_Burner.sys.UpdateStatus(position, inputBuf.length);
			try
			{
				// Waits 10 s, then asks for the firmware version up to 10 times and keeps the
				// first non-null answer.
				Thread.sleep(10000);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			String res = null;
			for (int i = 0; i < 10 ; i++ ) {
				res = DAEnetIP_Burner.devices[GUI.comboDevice.getSelectedIndex()].GetFirmwareVersion(GUI.tfIPAddress.getText(), GUI.tfPort.getText(),GUI.tfPassword.getText());
				if (res != null) {
					break;
				}
			}
			
			
			DAEnetIP_Burner.sys.UpdateLogStatus("File uploaded");
			// Writes into the last row, which is the one checkForRequests appended for this
			// request.
			GUI.model.setValueAt(res, GUI.model.getRowCount()-1, GUI.model.getColumnCount()-2);
		}
		
	}
	
	private void printPacketError(TFTPPacket pack, String msg)
	{
		switch (pack.getType())
		{
			case TFTPPacket.ERROR:
			  TFTPErrorPacket ePack = (TFTPErrorPacket)pack;
			  break;
			default:
			  break;
		}
	}
	
	public void checkForRequests()
	{
		TFTPPacket pack = null;
		try
		{
			// Handles at most one packet per call, and a timeout or socket error returns without
			// reporting anything.
			pack = this.tftp.receive();
		}
		catch(Exception e)
		{
			return;
		}
		switch (pack.getType())
		{
			case TFTPPacket.READ_REQUEST:
				TFTPRequestPacket rPack = (TFTPRequestPacket)pack;
				GUI.model.addRow(new Object[]{
						DAEnetIP_Burner.sys.GetTime(),
						GUI.comboDevice.getSelectedItem().toString(),
						rPack.getAddress(),
						GUI.Version,
						"???",
						"Reading..."
				});
				DAEnetIP_Burner.sys.UpdateLogStatus("Connecting");
				// The whole transfer runs on the caller's thread, so this call blocks until the
				// upload ends or fails.
				sendFile(pack.getAddress(), pack.getPort());
				break;
			case TFTPPacket.WRITE_REQUEST:
				// not supported
			  break;
			default:
			  printPacketError(pack, "checking for requests");
		}
	}
	
}
