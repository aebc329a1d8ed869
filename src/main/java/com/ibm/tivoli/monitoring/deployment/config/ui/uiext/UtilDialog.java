/*
 * Shows a modal dialog that asks the user to pick a tree or a tab layout and records the choice as
 * the string "tree" or "tab". The dialog is made visible inside the constructor, so the
 * constructor blocks until Ok disposes the dialog. The caller then reads the choice through
 * getLayoutString. Closing the window, or confirming the Cancel prompt, ends the whole process
 * with exit status -1 instead of returning.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import candle.kjr.JR_Utility;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UtilDialog extends JDialog implements ItemListener {
	@SuppressWarnings ("unchecked")
	private JComboBox cb=null;
	private String[] comboBoxItems = null;
	
	/**
	 * Starts as "tree" to match the first combo box item, which is selected by default and fires
	 * no item event, so pressing Ok without touching the selection still yields "tree".
	 */
	private String layout ="tree";
	
	private boolean isSet = false;
	
	public UtilDialog(JFrame parent ) {
		super(parent, "XML Config Layout Dialog", true);
		
	
		setupGUI();		
		pack();
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				UtilDialog.this.dispose();
				System.exit(-1);
			}
		});
		
		// Overrides the size that pack just computed.
		setSize(280,130);
		// Center the dialog 
		JR_Utility.centerComponentOnScreen(this, null, null);
		// The dialog is modal, so this call blocks until the dialog is disposed; it stays last so
		// that the size and the centered position apply before the dialog shows.
		setVisible(true);
	}

	
	private void setupGUI() {
		JLabel question = null;		
		getContentPane().setLayout(new BorderLayout());
		JPanel areaPanel = new JPanel();		
		JPanel buttonPanel = new JPanel();
		
		comboBoxItems = new String[2];
		 
		comboBoxItems[0] = "Tree Layout";
		comboBoxItems[1] = "Tab Layout";
		
		cb = new JComboBox(comboBoxItems);
		cb.setMinimumSize(cb.getPreferredSize());
		cb.setEditable(false);
		cb.addItemListener(this);
		
		question = new JLabel(
				"Please select layout for the XML Config tool:");		
				
		getContentPane().add(question, BorderLayout.NORTH);
		areaPanel.add(cb);	
		getContentPane().add(areaPanel, BorderLayout.CENTER);
			
		JButton okButton = new JButton("Ok");
		okButton.addActionListener(new SaveAction());
				 		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new QuitAction(this));
		
		buttonPanel.add(okButton);
		
		buttonPanel.add(cancelButton);		
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
	
	
	
	private class CancelAction implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				isSet = false;
				UtilDialog.this.setVisible(false);
			}
	}
	
		
	private class SaveAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
						
			// Only closes the dialog; the choice is already held in layout, so the blocked
			// constructor returns to its caller.
			UtilDialog.this.dispose();
		}
	}
	
	
	/**
	 * One change fires for both the deselected and the selected item; reading the current index
	 * rather than the event's item makes both calls set the same value.
	 */
	public void itemStateChanged(ItemEvent e) {
		int selectedIndex = cb.getSelectedIndex();
		
		if ( selectedIndex == 0)
			layout = "tree";
		else if ( selectedIndex == 1)
			layout = "tab";		
	}
	
	public String getLayoutString() {
		return layout;
	}
		
	
	
	private class QuitAction implements ActionListener {	
		JDialog theDialog = null;
		public QuitAction(JDialog dialog) {
			theDialog = dialog;
		}
		public void actionPerformed(ActionEvent e) {			
			// On OK the process exits with -1; on cancel the layout dialog stays open.
			if(JOptionPane.showConfirmDialog(theDialog,
				"Do you confirm exit this system","Configure Operation fail!",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION)
				System.exit(-1);
		}
	}	
	
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Vendor" +
	"5724-C04" +
	"Copyright Example Vendor 2005 All Rights Reserved" +
	"US Government Users Restricted Rights - Use, duplication or" +
	"disclosure restricted by GSA ADP Schedule Contract with" +
			"Example Vendor.";
}
