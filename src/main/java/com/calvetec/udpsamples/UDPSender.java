/*
 * Sends a fixed text datagram to a receiver on the local host once a second, forever. The
 * constructor builds one packet holding the encoded message, addressed to the port the receiver
 * binds, and each sendMessage call in main resends that same packet before main sleeps.
 */
package com.calvetec.udpsamples;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP Sender
 * 
 */

public class UDPSender
{
  public static final int UDP_PORT = 7777;
  public static final String UDP_ADDRESS = "localhost";
  public static final String UDP_MSG = "Hello World";
  public static final int SLEEP_MILLISECS = 1000;
  
  private DatagramSocket sock;
  private DatagramPacket pack;
   
  /**
   * Constructor.
   */
  public UDPSender()
  {
    byte[] buffer = UDP_MSG.getBytes();
    try
    {
      sock = new DatagramSocket();
      pack = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(UDP_ADDRESS), UDP_PORT);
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
    
    UDPSender udpSender = new UDPSender();
    
    /**
     * Continually sends a message.
     */
    while(true)
    {
      udpSender.sendMessage();
      // An interrupted sleep is ignored and the loop simply sends again, so the program never
      // stops by itself.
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
