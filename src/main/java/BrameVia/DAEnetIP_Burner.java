package BrameVia;

//
//Software updater for DAEnetIP series devices

public class DAEnetIP_Burner {
	//Enum Devices - all devices goes here
	public static final int cDAEnetIP1 = 0;
	public static final int cDAEnetIP2 = 1;
	public static final int cDAEnetIP3 = 2;
	
	//Application-wide objects
	public static SYS sys;
	public static GUI gui;
	public static TFTPServerApp tftp_app;
	public static Device []devices = new Device[3];
    
	public static void main(String[] args) {
		//Initialization of all Device(s)
		devices[cDAEnetIP1] = new DAEnetIP1();
		devices[cDAEnetIP2] = new DAEnetIP2();
		devices[cDAEnetIP3] = new DAEnetIP3();
		//Initialization of System class
		sys = new SYS();
		//Initialization of TFTP new App
		tftp_app = new TFTPServerApp();
		//Initialization of GUI
		gui = new GUI();
		//Start the thread
		sys.newThrd.start();
		//Select Default device
		GUI.comboDevice.setSelectedIndex(cDAEnetIP1);
	}

}
