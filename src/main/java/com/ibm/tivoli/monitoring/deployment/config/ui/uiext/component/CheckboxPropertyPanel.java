/*
 * Shows a boolean property as a checkbox, with an optional help item beside it, and stores its
 * value as the string "true" or "false". init reads the property's default and registers this
 * panel as the checkbox's change listener. stateChanged sets valueChanged once the box differs
 * from the state the default implies, and loadDefaultValues resets the box only while that flag is
 * clear. Modification listeners are reached through one shared action listener, which stays
 * registered with the checkbox while any listener exists. build puts the panel in column 0 of the
 * given row, spanning to the end of the row.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import candle.kjr.swing.MultiLineToolTipJCheckBox;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.DataPool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CheckboxPropertyPanel extends AbstractPropertyPanel implements ChangeListener
{
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM"
            + "5724-C04"
            + "Copyright IBM Corp. 2005 All Rights Reserved"
            + "US Government Users Restricted Rights - Use, duplication or"
            + "disclosure restricted by GSA ADP Schedule Contract with"
            + "IBM Corp.";

    private MultiLineToolTipJCheckBox _checkbox;
    private JPanel _pane;
    private String defaultval;
    private boolean valueChanged = false;
    
    public JCheckBox getCheckBox() {
        return _checkbox;
    }
    
    private ActionListener _modificationNotifier = new ActionListener()
    {
    	public void actionPerformed(ActionEvent e)
    	{
    		notifyModificationListeners();
    	}
    };    


    public void addActionListener(ActionListener l)
    {
        _checkbox.addActionListener(l);
    }

    public void removeActionListener(ActionListener l)
    {
        _checkbox.removeActionListener(l);
    }

    public boolean isSelected()
    {
        return _checkbox.isSelected();
    }

    public String getInputValue()
    {
        // Adding a boolean to an empty string gives exactly "true" or "false".
        return _checkbox.isSelected() + "";
    }

    public void setInputValue(String inval)
    {
        setFollowDefaultPanel(false);
        // The resolved string is compared without regard to case, so "TRUE" checks the box; every
        // other value, including one that does not resolve to "true", clears it.
        _checkbox.setSelected("true".equalsIgnoreCase(DataPool.resolveString(inval)));
    }
    
    public void validateInput() throws ValidationException
    {
    }
    
    public void build(JPanel parent, PanelLocation location)
    {
    	_parent = parent;
        GridBagUtil constraintsGenerator = new GridBagUtil();
        // Fill NONE keeps the panel at its preferred size rather than stretching it across the
        // row.
        GridBagConstraints c = constraintsGenerator.constrainNW(0, location.getRow(),
                                                                100, 0,
                                                                GridBagConstraints.NONE, GridBagConstraints.REMAINDER,
                                                                1);
        parent.add(_pane, c);
    }
    
    public void loadDefaultValues() {
        super.loadDefaultValues();
        // Calling setInputValue with the default fires stateChanged, but it matches the default,
        // so the flag stays clear. For example, with a default of "TRUE", unchecking the box sets
        // valueChanged, and later calls leave it unchecked.
        if(!valueChanged) {
			if(defaultval != null && 
			   defaultval.equalsIgnoreCase("TRUE"))
				setInputValue("true");
			else
				setInputValue("false");
		}
	}

    
    public CheckboxPropertyPanel(AgentConfigPanelProvider provider, Property property)
    {
        super(provider, property);
        init();
    }

    public void setEditable(boolean b)
    {
    }

    public void setEnabled(boolean b)
    {
        _checkbox.setEnabled(b);
    }
    
    public void setVisible(boolean b)
    {
        _pane.setVisible(b);
        // The panel and the checkbox are both hidden, so the help item inside the panel disappears
        // too.
        _checkbox.setVisible(b);
    }

    public void requestFocus()
    {
        _checkbox.requestFocus();
    }
    
    public String getValueDisplay()
    {
        return getInputValue();
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.AbstractPropertyPanel#addModificationListener(com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.AbstractPropertyPanel.ModificationListener)
	 */
	public void addModificationListener(ModificationListener l)
	{
		super.addModificationListener(l);
		
		// The shared notifier is registered with the checkbox once, however many listeners there are.
		removeActionListener(_modificationNotifier);
		addActionListener(_modificationNotifier);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.AbstractPropertyPanel#removeModificationListener(com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.AbstractPropertyPanel.ModificationListener)
	 */
	public void removeModificationListener(ModificationListener l)
	{
		super.removeModificationListener(l);
		
		// The notifier is removed only when the last listener goes, so a checkbox with no
		// listeners does no notifying work.
		if (_modificationListeners.isEmpty())
			removeActionListener(_modificationNotifier);
	}    

    protected void init()
    {	
        defaultval = property.getDefaultValue();		
        _checkbox = new MultiLineToolTipJCheckBox(_provider.getSchemaText(property.getLabel()));
        // Each change of the selected state, whether from the user or from setInputValue, runs
        // stateChanged.
        _checkbox.addChangeListener(this);
        setToolTipText(_checkbox);
        addFocusListenerTo(_checkbox);

        _pane = new JPanel();
        FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
        fl.setHgap(5);
        fl.setVgap(0);
        _pane.setLayout(fl);
        
        _pane.add(_checkbox);

        if (property.isHelp()) {
            _pane.add(createHelp());
        }
        
        setStatus();
    }

    public Component[] getJavaNativeComponents()
    {
        return new Component[] {_checkbox, _pane};
    }
    
    public void removeFromPanel()
    {
        _parent.remove(_pane);
    }
    
    public void stateChanged(ChangeEvent ce) {
		if(ce.getSource() == _checkbox) {
			// The box is compared with the state loadDefaultValues gives it: checked only for a
			// default of "true" in any case. Once valueChanged is set, nothing here clears it.
			if(!getInputValue().equals(String.valueOf("true".equalsIgnoreCase(defaultval)))) {
				valueChanged = true;
			}
		}
	}
}
