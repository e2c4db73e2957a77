/*
 * Supplies a background polling thread and static helpers that write into GUI's static components:
 * per-device field defaults, the progress bar and percentage text, and the log table's status
 * cell. Once newThrd is started, ScanForReq calls DAEnetIP_Burner.tftp_app.checkForRequests every
 * 10 ms. The constructor creates that thread without starting it.
 */
package BrameVia;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SYS 
{
    Thread        newThrd;

    SYS()
    {
    	ScanForReq mt=new ScanForReq();
        newThrd=new Thread(mt);    	    	
    }
 
    /**
     * Loops forever. An interrupt is printed and the loop continues, so interruption does not stop
     * it.
     */
    class ScanForReq implements Runnable
    {
      public void run() 
      {  	  
    	   while(true)
    	   {
               try 
               {
				   Thread.sleep(10);
			   } 
               catch (InterruptedException e1) 
			   {
				   e1.printStackTrace();
			   }
               
    		   DAEnetIP_Burner.tftp_app.checkForRequests();    		   
    	   }
      }
    }   
    
    /**
     * Indexes 0 and 1 hide the password checkbox and serial address, and widen the password field
     * to 130 at x 67. Index 2 shows both, restores the 105-wide field at x 92 and checks the box.
     * Any other value changes nothing.
     */
    public static void UpdateFields(int in)
    {
    	
    	switch(in)
    	{
    		case DAEnetIP_Burner.cDAEnetIP1 : GUI.cbPassword.setVisible(false);
    			     GUI.tfPassword.setEnabled(true);
                     GUI.tfPassword.setBounds(GUI.lPassword.getWidth()+5+2,80, 130, 20);	
                     GUI.tfSerialAddr.setVisible(false);

    		 GUI.tfIPAddress.setText("192.168.0.100");
         	 GUI.tfPassword.setText("private");
         	 GUI.tfTFTPServIPAddress.setText("192.168.0.1");
         	 GUI.tfPort.setText("161");		
         	 GUI.tfRetry.setText("5");
    		     
    			 break;
    			 
    		case DAEnetIP_Burner.cDAEnetIP2 : GUI.tfPassword.setEnabled(true);
    			     GUI.cbPassword.setVisible(false);
				     GUI.tfPassword.setBounds(GUI.lPassword.getWidth()+5+2,80, 130, 20);	
				     GUI.tfSerialAddr.setVisible(false);
				     
			     GUI.tfIPAddress.setText("172.16.100.2");
    	         GUI.tfPassword.setText("private");
              	 GUI.tfTFTPServIPAddress.setText("172.16.100.1");
              	 GUI.tfPort.setText("161");	
              	 GUI.tfRetry.setText("5");
             	 break;    			
    			
    		case DAEnetIP_Burner.cDAEnetIP3 : GUI.tfPassword.setEnabled(true);
    		         GUI.cbPassword.setVisible(true);
                     GUI.tfPassword.setBounds(GUI.lPassword.getWidth()+30+2,80, 105, 20);
                     GUI.tfSerialAddr.setVisible(true);
                     
                 GUI.tfIPAddress.setText("192.168.0.100");
     	         GUI.tfPassword.setText("admin");
     	         GUI.tfTFTPServIPAddress.setText("192.168.0.1");
     	         GUI.tfPort.setText("1010"); 
     	         GUI.tfRetry.setText("5");
    		     GUI.tfSerialAddr.setText("00");
    		     GUI.cbPassword.setSelected(true);

    			 break; 
    			 
    		default : 
    			 break; 
    	}
    }
    
    public static void UpdateStatus(int Current, int Total)
    {
    	
    	// Width = 583 * Current / Total in long integer math. For example, Current 500 of Total 1000
    	// gives 291 pixels and 50 %, coloured orange. An empty file (Total 0) shows nothing.
    	if(Total == 0)
    		return;
    	GUI.panUpdatePart.setSize((int)((((long)(GUI.panUpdateLine.getWidth()-2)*Current))/Total), GUI.panUpdatePart.getHeight());
        GUI.labPercent.setText("[" + Current+"/"+Total+" bytes] ["+ ((100L*Current)/Total) + " %]");
        
        
    	// The bands are 1–25 % red, 26–50 orange, 51–75 yellow and 76–100 green. At 0 % the colour
    	// is left as it was.
    	if((100L*Current)/(Total)>0 && (100L*Current)/(Total)<=25)
    	{
    		GUI.panUpdatePart.setBackground(Color.red);
    	}
    	
    	if((100L*Current)/(Total)>25 && (100L*Current)/(Total)<=50)
    	{
    		GUI.panUpdatePart.setBackground(Color.orange);	
    	}
    	
    	if((100L*Current)/(Total)>50 && (100L*Current)/(Total)<=75)
    	{
    		GUI.panUpdatePart.setBackground(Color.yellow);	
    	}
    	
    	if((100L*Current)/(Total)>75 && (100L*Current)/(Total)<=100)
    	{
    		GUI.panUpdatePart.setBackground(Color.green);	
    	}    	  	
    }
        
    public static void UpdateLogStatus(String stat)
    {
    	// Sets the last column of the last row, so at least one row must exist.
    	GUI.model.setValueAt(stat, GUI.model.getRowCount()-1, GUI.model.getColumnCount()-1);
    }
    
    public String GetTime()
    {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // Local time in 24-hour form, for example 14:05:09.
        return sdf.format(cal.getTime());
    }
    
    public boolean IsValidNumber(String In)
    {
    	try
    	{
    		// parseInt accepts an optional sign but no spaces: "-3" is valid, while " 5", "" and
    		// values beyond the int range are not.
    		Integer.parseInt(In);
    	}
    	catch(NumberFormatException nme) 
    	{
    	   return false;
    	}
    	
    	return true;
    }

}
