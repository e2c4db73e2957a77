/*
 * Sends the same short text datagram to a multicast group once a second, forever. The constructor
 * encodes the message and builds one packet addressed to the group and port the receiver listens
 * on, and main reuses that packet for every sendMessage call, pausing between sends.
 */
package com.calvetec.udpsamples;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * IP Multicast Sender
 * 
 */

public class IPMulticastSender
{
  public static final int IPM_PORT = 7778;
  public static final String IPM_ADDRESS = "235.1.1.1";
  public static final String IPM_MSG = "Hello World";
  public static final int SLEEP_MILLISECS = 1000;
  
  private DatagramSocket sock;
  private DatagramPacket pack;
   
  /**
   * Constructor.
   */
  public IPMulticastSender()
  {
    byte[] buffer = IPM_MSG.getBytes();
    try
    {
      // No port is given, so the sending socket gets any free local port; only the packet's
      // destination has to match the receiver.
      sock = new DatagramSocket();
      pack = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(IPM_ADDRESS), IPM_PORT);
    }
    catch(Exception e)
    {
      System.out.println("Exception in creating socket or packet: " + e.getMessage());
    }
  }
  
  /**
   * Sends message.   
   */
  private void sendMessage()
  {
    try
    {
      sock.send(pack);
      System.out.println("Message sent.");
    }
    catch (Exception e)
    {
      System.out.println("Exception in sending packet: " + e.getMessage());
    }
  }
 
  public static void main(String[] args)
  {
    
    IPMulticastSender ipmSender = new IPMulticastSender();
    
    /**
     * Continually sends a message.
     */
    while(true)
    {
      ipmSender.sendMessage();
      try
      {
        Thread.sleep(SLEEP_MILLISECS);
      } 
      catch (Exception e)
      {
      }
    }
  }
}
