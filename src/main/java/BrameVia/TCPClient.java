/*
 * Opens a TCP socket to a fixed host and port, writes one fixed command string, flushes it and
 * closes the socket.
 */
package BrameVia;

import java.io.PrintWriter;
import java.net.Socket;

class TCPClient
{
   public static void main(String argv[]) throws Exception
   {
Socket clientSocket = new Socket("192.168.1.50", 1010);
PrintWriter outToServer = new PrintWriter(clientSocket.getOutputStream(), true);
 
 outToServer.write("00YFU=1");
 
 outToServer.flush();

 clientSocket.close();

   }
}
