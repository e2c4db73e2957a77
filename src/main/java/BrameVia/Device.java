/*
 * Abstract contract each burnable device model fulfils: availability check, configuration,
 * firmware version query, file validation and burning, plus its name and firmware link.
 */
package BrameVia;

import java.io.File;

public abstract class Device{
	public String DeviceName;
	public String Link;
	public abstract boolean CheckGUI();
	public abstract boolean BurnDevice(String IP, String Port, String Pass);
    public abstract boolean IsDeviceAvailable(String IP, String Port, String Pass);
    public abstract String GetFirmwareVersion(String IP, String Port, String Pass);
    public abstract boolean IsValidFileForUpgrade(File myFile, String FileName);
    public abstract boolean ConfigureDevice(String IP, String Port, String Pass);
}
