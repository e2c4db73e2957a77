/*
 * Opens a TCP socket to the host and port given as arguments (default 192.168.1.50:1010), writes one fixed command string, flushes it and
 * closes the socket.
 */
package BrameVia;

import java.io.PrintWriter;
import java.net.Socket;

public class TCPClient
{
   public static void main(String argv[]) throws Exception
   {
Socket clientSocket = new Socket(argv.length > 0 ? argv[0] : "192.168.1.50", argv.length > 1 ? Integer.parseInt(argv[1]) : 1010);
PrintWriter outToServer = new PrintWriter(clientSocket.getOutputStream(), true);
 
 outToServer.write("00YFU=1");
 
 outToServer.flush();

 clientSocket.close();

   }
}
