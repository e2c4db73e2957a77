/*
 * Builds one fixed-layout Swing window whose components are static fields, so SYS can fill them
 * with per-device defaults, draw upload progress and write the log table's status cell. The combo
 * box index selects an entry of DAEnetIP_Burner.devices, and each device handler passes the IP,
 * port and password text to that entry. Choosing a file loads it into DAEnetIP_Burner.tftp_app.
 * Burn then checks the path, the loaded file, the settings and the device before reading the
 * firmware version, configuring and burning. All handlers, including those device calls, run on
 * the Swing event thread.
 */
package BrameVia;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

/**
 * All state is static and the constructor wires it up, so the constructor must run once: each
 * extra call would register every listener again and rebuild the table model that SYS writes to.
 * Version keeps the firmware version read just before a burn.
 */
public class GUI
{
    //Variables
    static String Version = null;


	
	// Main window settings
	final static int mainWindowX      		= 350;
	final static int mainWindowY      		= 100;
	final static int mainWindowW      		= 600;
	/**
	 * The frame is not resizable, so every child below is placed with absolute bounds inside this
	 * 600 by 535 area.
	 */
	final static int mainWindowH      		= 535;
	
	static final JFrame mainWindow = new JFrame("DAEnetIP Burner - ver 1.2, www.vendor.example");
	
	// Main settings panel
	static final JPanel panOptions = new JPanel();
	final static int    panOptionsX = 5;
	final static int    panOptionsY = 5;
	final static int    panOptionsW = 585;	
	final static int    panOptionsH = 170; 
	
	//Update progress bar
	final static JPanel panUpdateLine = new JPanel();
	/**
	 * Outer outline of the progress bar; SYS.UpdateStatus scales the filled part against this
	 * strip's width minus its 2 border pixels, 585 - 2 = 583.
	 */
	final static int panUpdateLineX = 5;
	final static int panUpdateLineY = 185;
	final static int panUpdateLineW = 585;
	final static int panUpdateLineH = 25;
	
	//Updated part
	final static JPanel panUpdatePart = new JPanel();
	/**
	 * The filled part starts at 1,1 so it sits inside the outline, with width 0 until
	 * SYS.UpdateStatus resizes it; its height of 25 - 2 = 23 leaves one border pixel above and
	 * below.
	 */
	final static int panUpdatePartX = 1;
	final static int panUpdatePartY = 1;
	final static int panUpdatePartW = 0;
	final static int panUpdatePartH = panUpdateLineH-2;  
	
	//Log panel
	final static JPanel panLog = new JPanel();
	/**
	 * The log panel spans y 220 to 445, so the file row placed at y 455 starts 10 pixels below it.
	 */
	final static int	panLogX = 5;
	final static int	panLogY = 220;
	final static int    panLogW = 585;	
	final static int    panLogH = 225; 	
	
	/**
	 * Holds the byte-count and percentage text set by SYS.UpdateStatus.
	 */
	final static JLabel labPercent = new JLabel();	
	/**
	 * Replaced by the constructor with the six-column log model; SYS.UpdateLogStatus writes into
	 * it, so it is null until a GUI has been built.
	 */
	static DefaultTableModel model = null;	
	final static JButton bUpdate = new JButton();
	/**
	 * Its selected index is used directly as the index into DAEnetIP_Burner.devices, so the item
	 * order must match that array.
	 */
	final static JComboBox comboDevice = new JComboBox();
    final static JLabel lDevice = new JLabel();   
    final static JTextField tfIPAddress = new JTextField();  
    final static JLabel lIPAddress = new JLabel();
    final static JTextField tfPort = new JTextField();
    final static JLabel lPort = new JLabel();    
    final static JTextField tfPassword = new JTextField();  
    final static JLabel lPassword = new JLabel();
    /**
     * When unchecked, it disables the password field; SYS.UpdateFields hides or shows it depending
     * on the device.
     */
    final static JCheckBox cbPassword = new JCheckBox();
    final static JTextField tfTFTPServIPAddress = new JTextField();  
    final static JLabel lTFTPServIPAddress = new JLabel();
    final static JLabel lRetry = new JLabel();   
    final static JTextField tfRetry = new JTextField();
    final static JLabel lSerialAddr = new JLabel();   
    final static JTextField tfSerialAddr = new JTextField();    
    final static JFileChooser fc = new JFileChooser();
    final static JButton bSelectFile = new JButton();  
    final static JLabel lSelectFile = new JLabel();   
    /**
     * Holds the chosen path; Burn reads the path from this field rather than from the chooser, so
     * hand edits take effect.
     */
    final static JTextField tfSelectFile = new JTextField();     
    final static JLabel lDownload = new JLabel();  
    final static JButton bTestConnection = new JButton(); 
    final static JButton bClear = new JButton();      
    final static JLabel lTestConnection = new JLabel();   
 
    /**
     * Replaced together with model in the constructor; the Clear handler reads the model back from
     * this table.
     */
    static JTable table = new JTable(model);
    
	/**
	 * Lays out the components from top to bottom: settings panel, progress strip, log table, then
	 * the file and action row. It then shows the frame and only afterwards attaches the listeners.
	 */
	GUI()
	{
		mainWindow.setBounds(mainWindowX, mainWindowY, mainWindowW, mainWindowH);
        mainWindow.setLayout(null);
        mainWindow.setResizable(false);
        // Closing the window ends the whole JVM, including any polling thread.
        mainWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainWindow.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/Image/24.png")));
        
        //SETTINGS PANEL
        panOptions.setBounds(panOptionsX, panOptionsY, 405, panOptionsH);
        // The panel is 405 wide rather than panOptionsW, leaving room on its right for the logo
        // label at x 435.
        panOptions.setLayout(null);
        panOptions.setBorder(BorderFactory.createLineBorder(Color.black));
        mainWindow.add(panOptions);
        
        // Device  
        lDevice.setBounds(5, 5, 60, 20); 
        lDevice.setText("Device");
        panOptions.add(lDevice);  
        
        // x = label width 60 + 5 + 2 = 67. This works only because lDevice's bounds were set just
        // above; the same sum places the other fields in this column.
        comboDevice.setBounds(lDevice.getWidth()+5+2, 5, 127, 20); 
        comboDevice.addItem("DAEnetIP1");
        comboDevice.addItem("DAEnetIP2");
        comboDevice.addItem("DAEnetIP3");
        panOptions.add(comboDevice);
          
        // IP Address - Port 
        lIPAddress.setBounds(5, 30, 60, 20);
        lIPAddress.setText("IP : Port");
        panOptions.add(lIPAddress); 
                
        // y = 1 + 20 + 10 = 31, one pixel below the top of the label's row at 30.
        tfIPAddress.setBounds(lIPAddress.getWidth()+5+2, 1+lDevice.getHeight()+10, 90, 20);
        panOptions.add(tfIPAddress);    
        tfIPAddress.setText("");
        
        // Serial Address
        lSerialAddr.setBounds(5, 55, 60, 20);
        lSerialAddr.setText("Ser.Addr");
        panOptions.add(lSerialAddr); 
                
        tfSerialAddr.setBounds(lSerialAddr.getWidth()+5+2, 55, 130, 20);
        panOptions.add(tfSerialAddr);
        
        // The port field starts at 67 + 90 = 157, immediately after the 90-pixel IP field on the
        // same row.
        tfPort.setBounds(lIPAddress.getWidth()+5+2+90, 1+lDevice.getHeight()+10, 40, 20);
        panOptions.add(tfPort);  
        tfPort.setText("");
        
        // Password
        lPassword.setBounds(5, 80, 60, 20);
        lPassword.setText("Password");
        panOptions.add(lPassword); 
                
        // Starts at 60 + 30 + 2 = 92, leaving room for the 25-pixel checkbox at x 67 (67 + 25 =
        // 92). SYS.UpdateFields moves it to x 67 with width 130 when it hides the checkbox.
        tfPassword.setBounds(lPassword.getWidth()+30+2, 80, 105, 20);
        panOptions.add(tfPassword);      
        
        cbPassword.setBounds(lPassword.getWidth()+5+2, 80, 25, 20);
        // Starts checked, matching the password field starting enabled.
        cbPassword.setSelected(true);
        panOptions.add(cbPassword);  
        
        // TFTP Server
        lTFTPServIPAddress.setBounds(210, 5, 80, 20);
        lTFTPServIPAddress.setText("TFTP Server");
        panOptions.add(lTFTPServIPAddress); 
        
       
        tfTFTPServIPAddress.setBounds(290, 5, 110, 20);
        panOptions.add(tfTFTPServIPAddress);    
      
        // Retry
        lRetry.setBounds(210, 30, 80, 20);
        lRetry.setText("Max. retries");
        panOptions.add(lRetry);
            
        tfRetry.setBounds(290, 30, 110, 20);
        panOptions.add(tfRetry); 
        
        
      
        // Link to download firmware file
        lDownload.setBounds(225, 75, 190, 20);
        lDownload.setForeground(Color.red);
        lDownload.setText("Download the firmware file");
        panOptions.add(lDownload);
        lDownload.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        // A click opens the system browser using scheme http and the selected device's Link as the
        // scheme-specific part, in which the URI constructor quotes illegal characters. Failures
        // are only printed.
        lDownload.addMouseListener(new MouseListener()
        {
			public void mouseReleased(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {}
			public void mouseClicked(MouseEvent e) 
			{	
				try 
				{
					Desktop.getDesktop().browse(new URI("http", DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].Link, null));
				}
				catch (IOException e1) { e1.printStackTrace(); } 
				catch (URISyntaxException e1) { e1.printStackTrace(); }
			}
        });
        
        // Check device    
        bTestConnection.setBounds(5, 110, 191, 30);
        bTestConnection.setText("Check device");
        panOptions.add(bTestConnection);
        
        // The result label sits under the button at y 140 and shows Checking..., the device name
        // with its version, or not found.
        lTestConnection.setBounds(5, 110+30, 250, 30);
        lTestConnection.setText("");
        panOptions.add(lTestConnection);  
        
        //UPDATE STATUS
        labPercent.setBounds(10, 2, 200, 20);
        labPercent.setVisible(true);
        panUpdateLine.add(labPercent);
        
        panUpdateLine.setBounds(panUpdateLineX, panUpdateLineY, panUpdateLineW, panUpdateLineH);
        panUpdateLine.setLayout(null);
        panUpdateLine.setBorder(BorderFactory.createLineBorder(Color.black));
        mainWindow.add(panUpdateLine);
        
        //INSIDE PROGRESS BAR
        panUpdatePart.setBounds(panUpdatePartX, panUpdatePartY, panUpdatePartW, panUpdatePartH);
        panUpdatePart.setLayout(null);
        panUpdatePart.setBackground(Color.orange);
        panUpdateLine.add(panUpdatePart);

        //LOG PANEL
        panLog.setBounds(panLogX, panLogY, panLogW, panLogH);
        panLog.setLayout(null);
        panLog.setBorder(BorderFactory.createLineBorder(Color.black));
        mainWindow.add(panLog);

        // The model and table are rebuilt here, replacing the field initialisers, so that SYS
        // writes land in the table actually shown.
        model = new DefaultTableModel();
        table = new JTable(model);
        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setBounds(5, 5, 575, 215);
        // Six columns. SYS.UpdateLogStatus always writes to the last one, Status, so it must stay
        // last.
        model.addColumn("Start time");
        model.addColumn("Device");
        model.addColumn("IP address");
        model.addColumn("Old ver");
        model.addColumn("New ver");
        model.addColumn("Status");
    
       
    
        //SELECT FILE
        lSelectFile.setBounds(5, 445+10, 180, 20);
        // y 455 = log bottom 445 + 10; the three buttons on this row share the same top.
        lSelectFile.setText("Select file for firmware upgrade");
        mainWindow.add(lSelectFile);
        
        tfSelectFile.setBounds(5, 465+10, 240, 20);
        mainWindow.add(tfSelectFile);    
     
        //SELECT FILE
        bSelectFile.setBounds(255, 445+10, 40, 40);
        bSelectFile.setText("...");
        mainWindow.add(bSelectFile);       
        
        //UPDATE
        bUpdate.setBounds(385, 445+10, 200, 40);
        bUpdate.setText("Burn");
        mainWindow.add(bUpdate);      
        
        //CLEAR
        bClear.setBounds(305, 445+10, 70, 40);
        bClear.setText("Clear");
        mainWindow.add(bClear);      
        
   
        panLog.add(scrollPane);
        mainWindow.setVisible(true);

        ImageIcon AppImage    = new ImageIcon();
        JLabel AppImageLabel = new JLabel("");
    
        // Placed at x 435, to the right of the 405-wide settings panel.
        AppImageLabel.setBounds(435, 5, 170, 170);
        AppImage.setImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("/Image/logo.png")));
        AppImageLabel.setIcon(AppImage);
        mainWindow.add(AppImageLabel);
        AppImageLabel.setVisible(true);
        
        // Repaints because the logo label was added after the frame became visible.
        mainWindow.repaint();
       
        
        // Only files ending in bin or tpc are offered.
        FileFilter filter1 = new ExtensionFileFilter ("Binary files", new String [] {"bin", "tpc"});
        
		// Removing the accept-all choice leaves this filter as the only one in the chooser.
		fc.setAcceptAllFileFilterUsed(false);	
		fc.setFileFilter(filter1);
        
        bClear.addActionListener(new ActionListener()
        {
    		public void actionPerformed(ActionEvent e) 
    		{
                // Rows are removed from the data vector directly, which sends no table events, so
                // updateUI forces the table to redraw empty.
                DefaultTableModel dm = (DefaultTableModel)table.getModel();
                dm.getDataVector().removeAllElements();
                table.updateUI();
    			
    		}
        });  
        
        cbPassword.addActionListener(new ActionListener()
        {
    		public void actionPerformed(ActionEvent e) 
    		{
    			// Keeps the password field's enabled state in step with the checkbox.
    			if(cbPassword.isSelected())
    			{
    				tfPassword.setEnabled(true);
    			}
    			else
    			{
    				tfPassword.setEnabled(false);
    			}
    			
    		}
        });  
   
        bTestConnection.addActionListener(new ActionListener()
        {
    		public void actionPerformed(ActionEvent e) 
    		{
    			// The label is set first and the check is posted with invokeLater, so the event
    			// thread can paint Checking... before the device calls run on that same thread.
    			lTestConnection.setText("Checking...");
    			EventQueue.invokeLater(new Runnable() 
    			{
                    @Override
                    public void run()  
                    {
                    	// The version is read only if the device answers. Both a failed check and
                    	// a null version show not found.
                    	if(DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].IsDeviceAvailable( tfIPAddress.getText() , tfPort.getText(), tfPassword.getText()))
                    	{
                    		System.out.print("ok");
     		      
     		            	String Ver =  DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].GetFirmwareVersion(tfIPAddress.getText(), tfPort.getText(), tfPassword.getText());
     		               
     		            	if(Ver != null)
     		            	{
     		            	   lTestConnection.setText( DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].DeviceName + ": " + Ver);
     		            	}
     		            	else
     		            	{
     		            		lTestConnection.setText( DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].DeviceName + " not found");
     		            	}   
                    	}
                    	else
                    	{
                    		lTestConnection.setText( DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].DeviceName + " not found");
                    	}
                    	
                    }
    			});
    		}     		
        });   
        
        bSelectFile.addActionListener(new ActionListener()
        {
    		public void actionPerformed(ActionEvent e) 
    		{
		        // Modal, so this returns after the dialog closes. The return value is ignored and
		        // the chooser's selection is checked instead.
		        fc.showOpenDialog(null); 
	            EventQueue.invokeLater(new Runnable() 
	            {
                    @Override
                    public void run() 
                    {
	        	          if(fc.getSelectedFile() != null)
	        	          {
	        	        		  
	            		      tfSelectFile.setText(fc.getSelectedFile().getPath());                                                                        
	            		      
	          	        	  try 
	          	        	  {
	          	        		 // Loads the file into tftp_app, whose file buffer Burn later
	          	        		 // validates. On an exception the path is cleared, so Burn asks for
	          	        		 // a file instead of using the buffer of an earlier one.
	          	        		 DAEnetIP_Burner.tftp_app.LoadFile(fc.getSelectedFile().getPath());
	          	        		   
	          	        	  } 
	          	        	  catch (Exception e) 
	          	        	  {
	          	        		  e.printStackTrace();
	          	        		  tfSelectFile.setText("");
	          	        	  }        	  			          	        		  		          	        		      	                                               
	        	          }
	
                    }
	            });
    		}
        });
        
        bUpdate.addActionListener(new ActionListener()
        {
    		public void actionPerformed(ActionEvent e) 
    		{
    			 // The checks run in this order, each showing an error and returning: empty path,
    			 // unopenable file, file contents for the device, other settings, then device
    			 // reachability.
    			 if(tfSelectFile.getText().isEmpty())
    			 {
    				JOptionPane.showMessageDialog(mainWindow, "Please select firmware file", "ERROR", JOptionPane.ERROR_MESSAGE);
    				return;
    			 } 
    			
    			 // Only checks that the selected file can be opened, and closes it again
    			 try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(tfSelectFile.getText())))
    			 {
    			 }
    			 catch (IOException e1) 
    			 {
    				 JOptionPane.showMessageDialog(mainWindow, "Selected firmware file is not valid, please check again!", "ERROR", JOptionPane.ERROR_MESSAGE);
    				return;
    			 }
    			 
    			 // Passes the buffer loaded when the file was chosen together with the current
    			 // path text, which may have been edited since.
    			 if(!DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].IsValidFileForUpgrade(DAEnetIP_Burner.tftp_app.file, tfSelectFile.getText()))
    			 {
    				 JOptionPane.showMessageDialog(mainWindow, "Selected firmware file is not valid, please check again!", "ERROR", JOptionPane.ERROR_MESSAGE);
     				  return;
    			 }
    			 
    			 if(!DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].CheckGUI())
    			 {
    				 JOptionPane.showMessageDialog(mainWindow, "Invalid settings, please check again!", "ERROR", JOptionPane.ERROR_MESSAGE);
    				 return;
    			 }
    			 
    			 if(!DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].IsDeviceAvailable( tfIPAddress.getText() , tfPort.getText(), tfPassword.getText()))
    			 {
    				JOptionPane.showMessageDialog(mainWindow, DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].DeviceName +" not available, please check again!", "ERROR", JOptionPane.ERROR_MESSAGE);
    				 return;
    			 }
    			 
    		     // Stored in the static Version before configuring, so it holds what the device
    		     // reported before the burn.
    		     Version =  DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].GetFirmwareVersion(tfIPAddress.getText(), tfPort.getText(), tfPassword.getText());
    		     
    		     //Configure the device before burning it
    		     DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].ConfigureDevice(tfIPAddress.getText(), tfPort.getText(), tfPassword.getText());    			
    		     	 
    			 DAEnetIP_Burner.devices[comboDevice.getSelectedIndex()].BurnDevice(tfIPAddress.getText(), tfPort.getText(), tfPassword.getText());
    		 }      
        });
        
        //Update fields
       comboDevice.addActionListener(new ActionListener()
       {
		   public void actionPerformed(ActionEvent e) 
	       {
			   // Refills the fields with the newly selected device's defaults through
			   // SYS.UpdateFields.
			   DAEnetIP_Burner.sys.UpdateFields(comboDevice.getSelectedIndex());
	       }   	   
       });
	}

}
