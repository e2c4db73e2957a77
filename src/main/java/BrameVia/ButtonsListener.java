/*
 * Button action listener whose handler ignores every event it receives.
 */
package BrameVia;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonsListener implements ActionListener{

	public void actionPerformed(ActionEvent ae)
	{
	}

}
