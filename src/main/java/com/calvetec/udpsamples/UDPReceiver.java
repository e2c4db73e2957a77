/*
 * Receives datagrams on a fixed local port and prints each one as text. The constructor binds the
 * socket and builds one packet over a 200-byte buffer, and main calls receiveMessage in an endless
 * loop, each call blocking until one datagram arrives.
 */
package com.calvetec.udpsamples;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * UDP Receiver.
 * 
 */

public class UDPReceiver
{
  public static final int UDP_PORT = 7777;
  public static final int BUFFER_SIZE = 200;
  private DatagramSocket sock;
  private DatagramPacket pack;
  private byte[] receiveBuffer;
  
  /**
   * Constructor.
   */
  public UDPReceiver()
  {
    receiveBuffer = new byte[BUFFER_SIZE];
    try
    {
      sock = new DatagramSocket(UDP_PORT);
      pack = new DatagramPacket(receiveBuffer, receiveBuffer.length);
    }
    catch(Exception e)
    {
      System.out.println("Exception in creating DatagramSocket or Packet: " + e.getMessage());
      System.exit(1);
    }
  }
  
  /**
   * Waits to receive a message.
   * Once the message is received, it is printed to the output. 
   */
  private void receiveMessage()
  {
    try
    {
      sock.receive(pack);
      // Only pack.getLength() bytes are decoded, so leftovers in the buffer from an earlier,
      // longer message are not printed.
      String strMsg = new String(receiveBuffer, 0, pack.getLength());
      System.out.println("Message received: " + strMsg);
      // Restores the full 200-byte capacity that receive shrank to this message's size.
      pack.setLength(receiveBuffer.length);
    }
    catch(java.lang.Exception e)
    {
      System.out.println("Exception in receiving packet: " + e.getMessage());
    }
  }
  
  public static void main(String[] args)
  {
    UDPReceiver udpReceiver = new UDPReceiver();
    
    /**
     * Continually looks for incoming messages.
     */
    while(true)
    {
      udpReceiver.receiveMessage(); 
    }
  }
}
