/*
 * Repeatedly uploads a generated text buffer to a TFTP server, then downloads the same file name
 * back and prints what it gets. The constructor resolves the host, opens the client and fills a
 * 1000-byte source buffer, and main alternates sendFile, pause, receiveFile and pause forever.
 * Both transfers share the client, host, port and file name, and each one resets its own stream
 * afterwards so the next round starts fresh.
 */
package com.calvetec.udpsamples;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;

/**
 * TFTP Client
 * 
 */
public class TFTPClientApp
{ 
  private int intPort;
  private InetAddress inetAddr;
  private String strFileName;
  private final static int SLEEP_MILLISECS = 1000;
  private final static int GENERATE_BUF_SIZE = 1000;
  
  private TFTPClient tftp;
  private ByteArrayInputStream inputStream;
  private byte[] inputBuf;
  private ByteArrayOutputStream outputStream;
  
 /**
  * Creates TFTPClientApp instance using default Host InetAddr, Port#, and FileName
  */
  public TFTPClientApp()
  {
    this("10.115.1.10", 2269, "dummySend.txt");
  }
  
  /**
   * Constructor to create TFTPClientApp using given Host InetAddress, Port#, file name
   * @param strHostIPAddr Host InetAddr as a string
   * @param intHostPort Host Port#
   * @param strFileName File Name used to send and receive file data
   */
  public TFTPClientApp(String strHostIPAddr, int intHostPort, String strFileName)
  {
    super();
    try
    {
      inetAddr = InetAddress.getByName(strHostIPAddr);
      this.strFileName = strFileName;
      this.intPort = intHostPort;
      tftp = new TFTPClient();
      // Opens the client's local socket on the same port number that is later passed as the
      // server's port.
      tftp.open(intPort);
      
      /**
       * Create an array of bytes based on GENERATE_BUF_SIZE. The bytes are a repeating sequence of 
       * lower case letters [a-z], with a '\n' every 52 bytes, terminated by '\0'. 
      */
      inputBuf = new byte[GENERATE_BUF_SIZE];
      for(int i = 0; i < GENERATE_BUF_SIZE-1; i++)
      {
        // Letters cycle a to z by index: index 0 is 'a', 25 is 'z' and 27 is 'b'.
        inputBuf[i] = (byte)((i%26) + 'a');
      }
      // Newlines overwrite indices 52, 104 and so on up to 988, the last multiple of 52 below 999,
      // so the first line has 52 letters and each later line has 51.
      for(int i = 52; i < GENERATE_BUF_SIZE-1; i+= 52)
      {
        inputBuf[i] = '\n';
      }
      inputBuf[GENERATE_BUF_SIZE-1] = '\0';
      
      /**
       * Creates data buffer to read from
       */
      inputStream = new ByteArrayInputStream(inputBuf);
      /**
       * Creates buffer to write data to
       */
      outputStream = new ByteArrayOutputStream();
    }
    catch(Exception e)
    {
      System.out.println("Exception in opening TFTP connection: " + e.getMessage());
      System.exit(1);
    }
  }
  
  public void pause()
  {
    try
    {
      Thread.sleep(SLEEP_MILLISECS);
    }
    catch(Exception e)
    {
    }
  }
  
  /**
   * Sends file to defined host. Used internal byte buffer as the data content.
   */
  public void sendFile()
  {
    try
    {
      tftp.sendFile(strFileName, TFTP.ASCII_MODE, inputStream, inetAddr, intPort);
      System.out.println("File sent successfully");
    }
    catch(Exception e)
    {
      System.out.println("Exception in sending file: " + e.getMessage());
    }
    finally
    {
      // Rewinds the stream to its start so the next round sends all 1000 bytes again, also after
      // a send that failed partway.
      inputStream.reset();
    }
  }
  
  /**
   * Request to receive file from host. The received data is written to an internal buffer, 
   * printed to the output, and the buffer is then cleared.
   */
  public void receiveFile()
  {
    try
    {
      tftp.receiveFile(strFileName, TFTP.ASCII_MODE, outputStream, inetAddr, intPort);
      System.out.println("File received successfully:");
      System.out.println(outputStream.toString());
    }
    catch(Exception e)
    {
      System.out.println("Exception in receiving file: " + e.getMessage());
    }
    finally
    {
      // Empties the buffer so the next download does not append to this one's text, nor to
      // the part of a failed one.
      outputStream.reset();
    }
  }
  
  public static void main(String[] args)
  {
	TFTPClientApp tftpClient = null;
	  
    // With at least three arguments they are taken as host, port and file name; Integer.parseInt
    // throws on a non-numeric port, which ends the program before any transfer.
    if(args.length >= 3)
    {
      /**
       * Creates tftpClientApp instance using host IP addr: args[0], port: args[1] and file name: args[2]
       * Example: java TFTPClientApp 10.1.15.3 7778 sendFile.txt
       */
      tftpClient = new TFTPClientApp(args[0], Integer.parseInt(args[1]), args[2]);
    }
    else  
    {
      /**
       * Creates tftpClientApp instance using default its IP addr, port, and file name setting    
       */
   	  tftpClient = new TFTPClientApp();
    }
    
    while(true)
    {
      tftpClient.sendFile();
      tftpClient.pause();
      tftpClient.receiveFile();
      tftpClient.pause();
    }
  }
}
