package BrameVia;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

public class DAEnetIP3 extends Device{
	private String ver;
	
	DAEnetIP3(){
		DeviceName = "DAEnetIP3";
		Link = "firmware-vendor.example/Firmware/DAEnetIP3/Current-Version/DAEnetIP3fw.bin";
	}
	
	private String SendText(String In, boolean isRC4){
		String result;
		
		if(isRC4){
			RC4 rc4 = new RC4(GUI.tfPassword.getText());//Initialize RC4 Object for sending data to device
			result = new String(rc4.rc4(In.getBytes()), StandardCharsets.ISO_8859_1);//Encode the message for the device
		}
		else{
			result = In;
		}
		
		return result; 
	}
	
	public boolean ConfigureDevice(String IP, String Port, String Pass){
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.print(SendCommand(IP,Port,Pass,"MST="+GUI.tfTFTPServIPAddress.getText()+";"));
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.print(SendCommand(IP,Port,Pass,"MEF=1;"));
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return SendCommand(IP,Port,Pass,"MPF=69;");
	}

	
	private boolean SendCommand(String IP, String Port, String Pass, String Command){
		char temp1[] = new char[11];
		try(Socket socket = new Socket(IP, Integer.parseInt(Port))){
			socket.setSoTimeout(5000);
			//Initialize TCP stream (used for sending data)
			PrintWriter outToServer = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1), true);
			outToServer.write(SendText(GUI.tfSerialAddr.getText()+Command,GUI.cbPassword.isSelected()));
			outToServer.flush();
			BufferedReader inFromServer = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			
			inFromServer.read(temp1);
			if(temp1 != null)
				return true;
			
			inFromServer.close();
			socket.close();
			outToServer.close();
		
			return true;
		}catch (UnknownHostException e) {
			return false;
		} catch (IOException e) {
			
			return false;
		} 
	}
	
	public boolean IsDeviceAvailable(String IP, String Port, String passOrig){
		try(Socket clientSocket = new Socket(IP, Integer.parseInt(Port))){
			String result = null;
			clientSocket.setSoTimeout(5000);
			PrintWriter outToServer = new PrintWriter(new OutputStreamWriter(clientSocket.getOutputStream(), StandardCharsets.ISO_8859_1), true);//Initialize TCP stream (used for sending data)
			DataInputStream inFromServer = new DataInputStream(clientSocket.getInputStream());//Initialize TCP stream (used for receiving data)
			RC4 rc4 = null;//RC4 Object for sending / receiving data to/from device
			  
			String SerAddr = GUI.tfSerialAddr.getText();
			String Pass;
			if(GUI.cbPassword.isSelected())
				Pass = passOrig;
			else
				Pass = "0";
			String in = SerAddr+"MFV=?;";//This is the command that we send to device
			  if(Pass.equalsIgnoreCase("0"))//if there is no password
				 outToServer.write(in);
			  else{
				rc4 = new RC4(Pass);
				outToServer.write(new String(rc4.rc4(in.getBytes()), StandardCharsets.ISO_8859_1));//Encode the message for the device
			  }
	
			  if (outToServer.checkError()){
				  ver = "null";
				  return false;//Means socket is dead
			  }
			 
			  int[] ans=new int[14];//Prepare a receiver array
			  ans[0] = inFromServer.read();//Wait to get a data from the socket
			  char ans2[] = new char[14];
			  int k=1;
			  ans2[0] = (char)ans[0];
			  
			  while (inFromServer.available()>0){//Get all received data from the socket 
			      ans[k]= inFromServer.read();  //and keep it in array
			      ans2[k] = (char)ans[k];
				  k++;
				}
			  
			  if(Pass.equalsIgnoreCase("0")){//No password
				  result = new String(ans2);
				  System.out.print("rr1");
			  }
			  else//Password present 
			  {
				  try {
					  rc4.rcf(Pass.getBytes());
					  result = rc4.decryptAndConvertToString(ans);//Decode the message
					  System.out.print("rr2"+result);
				  }
				  catch(Exception e){}
				  if (!result.substring(2, 5).equalsIgnoreCase("MFV"))//if the password was not set OK
				  {
					  result = new String(ans2);//This is an missleading value!!!
				  } 
			  }  
	      inFromServer.close();
	      outToServer.close();//Close the TCP streams
	      clientSocket.close();//Close the TCP socket
	      ver = result.substring(6,result.length()-3);
	      return true;//Means socket is ALIVE: the device responded well
		}catch (NumberFormatException e){
			ver = "null";
			return false;//something is wrong with the port
		}
		catch (UnknownHostException e) {
			ver = "null";return false;
		} catch (IOException e) { 
			ver = "null";return false;
		} catch (Exception e){ver = "null";return false;}
	}
	
	public boolean IsValidFileForUpgrade(File myFile,String FileName){
		int len = DAEnetIP_Burner.tftp_app.inputBuf.length;
		
		//check length
		if(len>491520)
			return false;
		
		//check if end has TBIN
		String str = new String(DAEnetIP_Burner.tftp_app.inputBuf, len-4, 4);
		if(!str.equalsIgnoreCase("TBIN"))
			return false;
		//if beginning has some garbage (not good binary file) 
		str = new String(DAEnetIP_Burner.tftp_app.inputBuf, 0, 4);
		if(str.equalsIgnoreCase("TBIN"))
			return false;
		//check position of "TBIN" and if has "EM1000"
		str = new String(DAEnetIP_Burner.tftp_app.inputBuf, StandardCharsets.ISO_8859_1);
		if (str.indexOf("TBIN") != 65536)
			return false;
		
		if (str.indexOf("EM1000")== -1)
			return false;
		
		
		return true;
	}
	
	public boolean BurnDevice(String IP, String Port, String Pass) {
		try {
			Thread.sleep(200); 
		} catch (InterruptedException e) {
			e.printStackTrace();
		}  
		try{
			Socket clientSocket = new Socket(IP, Integer.parseInt(Port));
			PrintWriter outToServer = new PrintWriter(new OutputStreamWriter(clientSocket.getOutputStream(), StandardCharsets.ISO_8859_1), true);//Initialize TCP stream (used for sending data)
			outToServer.write(SendText(GUI.tfSerialAddr.getText()+"YFU=1;",GUI.cbPassword.isSelected()));//send the command
			outToServer.flush();
      		clientSocket.close();//Close the TCP socket
			return false;
		} catch (UnknownHostException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (NumberFormatException e){
			return false;
		}
	}

	public boolean CheckGUI(){
		//This function returns true if everything is in place
		if(!DAEnetIP_Burner.sys.IsValidNumber(GUI.tfPort.getText())){
			return false;
		}
		if(!DAEnetIP_Burner.sys.IsValidNumber(GUI.tfRetry.getText())){
			return false;
		}
		if(!DAEnetIP_Burner.sys.IsValidNumber(GUI.tfSerialAddr.getText())){
			return false;
		}
		return true;
	}

	public String GetFirmwareVersion(String IP, String Port, String passOrig) {
		return ver;
	}

}
