/*
 * Listens on a multicast group and prints each datagram it gets as text. The constructor binds a
 * multicast socket to the shared port and joins the group, and main then calls receiveMessage
 * forever, each call blocking until one datagram arrives. The socket, packet and 200-byte buffer
 * are made once and reused by every receive.
 */
package com.calvetec.udpsamples;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * IP Multicast Receiver
 * 
 */

public class IPMulticastReceiver
{
  public static final int IPM_PORT = 7778;
  public static final String IPM_ADDRESS = "235.1.1.1";
  public static final int BUFFER_SIZE = 200;
  
  private MulticastSocket sock;
  private DatagramPacket pack;
  private byte[] receiveBuffer;
  
  /**
   * Constructor.
   */
  public IPMulticastReceiver()
  {
    receiveBuffer = new byte[BUFFER_SIZE];
    try
    {
      sock = new MulticastSocket(IPM_PORT);
      pack = new DatagramPacket(receiveBuffer, receiveBuffer.length);
      sock.joinGroup(InetAddress.getByName(IPM_ADDRESS));
    }
    catch(Exception e)
    {
      System.out.println("Exception in creating Socket or Packet: " + e.getMessage());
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
      String strMsg = new String(receiveBuffer, 0, pack.getLength());
      System.out.println("Message received: " + strMsg);
      // receive cuts the packet length down to the datagram just read, so it is set back to 200
      // here; otherwise a longer next message would be truncated to this one's size.
      pack.setLength(receiveBuffer.length);
    }
    catch(java.lang.Exception e)
    {
      System.out.println("Exception in receiving packet: " + e.getMessage());
    }
  }
  
  public static void main(String[] args)
  {
    IPMulticastReceiver ipmReceiver = new IPMulticastReceiver();
    
    /**
     * Continually looks for incoming messages.
     */
    while(true)
    {
      ipmReceiver.receiveMessage(); 
    }
  }
}
