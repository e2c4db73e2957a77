/*
 * Controls a second device model over SNMP with its own object identifiers: its network methods
 * take address, port and password from the shared GUI text fields and send one GET or SET through
 * its MYSNMP instance. Configuring writes the GUI's TFTP server address to the device as an
 * IP-address value; burning sets an integer object to 1.
 */
package BrameVia;

import java.io.File;

import org.snmp4j.asn1.BER;

public class DAEnetIP2 extends Device{
	MYSNMP snmpobj = new MYSNMP();
	DAEnetIP2(){
		DeviceName = "DAEnetIP2";
		Link = "firmware-vendor.example/Firmware/DAEnetIP2/Current-Version/pipfw.bin";
	}
	public boolean ConfigureDevice(String IP, String Port, String Pass){
		snmpobj.SNMP_SET(GUI.tfIPAddress.getText(), Integer.parseInt(GUI.tfPort.getText()), 
				    	 ".1.3.6.1.4.1.19865.1.1.32.0",BER.IPADDRESS,GUI.tfTFTPServIPAddress.getText(),
				    	 GUI.tfPassword.getText());
		return true;
	}

	public boolean IsDeviceAvailable(String IP, String Port, String Pass){
		String result="";
		if(GUI.tfIPAddress.getText().isEmpty()){
			 return false;
		}
		// Checked first so parseInt below cannot throw on a non-numeric port; that case returns
		// false.
		if(!DAEnetIP_Burner.sys.IsValidNumber(GUI.tfPort.getText())){
			 return false;
		}
		result = snmpobj.SNMP_GET(GUI.tfIPAddress.getText(), Integer.parseInt(GUI.tfPort.getText()), 
								  ".1.3.6.1.4.1.19865.1.1.1.0",
								   GUI.tfPassword.getText());
		 // Availability rests only on a non-null GET result; the returned value itself is not
		 // inspected.
		 if(result==null){
			 return false;
		 }
		
		return true;
	}
	
	public boolean IsValidFileForUpgrade(File myFile,String FileName){
		return true;
	}
	
	public String GetFirmwareVersion(String IP, String Port, String Pass){
		return snmpobj.SNMP_GET(GUI.tfIPAddress.getText(), Integer.parseInt(GUI.tfPort.getText()), 
							 	 ".1.3.6.1.4.1.19865.1.1.8.0",
							 	 GUI.tfPassword.getText());
	}
	
	public boolean BurnDevice(String IP, String Port, String Pass){
		snmpobj.SNMP_SET(GUI.tfIPAddress.getText(), Integer.parseInt(GUI.tfPort.getText()), 
						 ".1.3.6.1.4.1.19865.1.1.33.0",BER.INTEGER,"1",
						 GUI.tfPassword.getText());
		return false;
	}
	
	public boolean CheckGUI(){
		//This function returns true if everything is in place
		if(!DAEnetIP_Burner.sys.IsValidNumber(GUI.tfPort.getText())){
			return false;
		}
		if(!DAEnetIP_Burner.sys.IsValidNumber(GUI.tfRetry.getText())){
			return false;
		}
		return true;
	}

}
