/*
 * Shows one property as a button with a multi-line tooltip. The button holds no value:
 * getInputValue returns an empty string, getValueDisplay returns null, and setInputValue,
 * validateInput and setEditable do nothing. The constructor calls init, which labels the button
 * with the provider's schema text for the property label and wraps it in a BorderLayout panel.
 * build later places that panel in a row of the parent's grid and stores the parent, so
 * removeFromPanel can take the panel out again. Callers react to clicks through addActionListener.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import candle.kjr.swing.MultiLineToolTipJButton;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonPropertyPanel extends AbstractPropertyPanel
{
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM"
            + "5724-C04"
            + "Copyright IBM Corp. 2005 All Rights Reserved"
            + "US Government Users Restricted Rights - Use, duplication or"
            + "disclosure restricted by GSA ADP Schedule Contract with"
            + "IBM Corp.";

    private MultiLineToolTipJButton _jbutton;
    private JPanel buttonPanel;
    private static final int FIELD_WEIGHT_OF_X = 100;
    private static final int FIELD_HEIGHT_OF_Y = 1;
    
    public JButton getButton() {
        return _jbutton;
    }
    
    public String getInputValue() {
        return "";
    }

    public void addActionListener(ActionListener l)
    {
        _jbutton.addActionListener(l);
    }

    public void setInputValue(String inval)
    {
    }
    
    public void validateInput() throws ValidationException
    {
    }
    
    public void build(JPanel parent, PanelLocation location)
    {
    	_parent = parent;
    	GridBagUtil constraintsGenerator = new GridBagUtil();
        // The cast needs the parent to use a GridBagLayout; any other layout fails here with a
        // ClassCastException.
        GridBagLayout gb = (GridBagLayout) parent.getLayout();
    	// Column 0 of the location's row, to the end of the row. The button panel fills the width;
    	// the button inside it keeps its preferred size (see init).
    	GridBagConstraints c = constraintsGenerator.constrainNW(0, location.getRow(),
                FIELD_WEIGHT_OF_X, 0,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.REMAINDER,
                FIELD_HEIGHT_OF_Y);
    	    	
    	// The constraints are registered with the layout first, so the plain add on the next line
    	// still places the panel by them.
    	gb.setConstraints(buttonPanel, c);
    	parent.add(buttonPanel);
    }
    
    public ButtonPropertyPanel(AgentConfigPanelProvider provider, Property property)
    {
        super(provider, property);
        init();
    }
    
    public void setEditable(boolean b)
    {
    }

    public void setEnabled(boolean b)
    {
        _jbutton.setEnabled(b);
    }
    
    public void setVisible(boolean b)
    {
        _jbutton.setVisible(b);
    }

    public void requestFocus()
    {
        _jbutton.requestFocus();
    }

    public String getValueDisplay()
    {
        return null;
    }

    protected void init()
    {
        _jbutton = new MultiLineToolTipJButton(_provider.getSchemaText(property.getLabel()));
        this.buttonPanel = new JPanel(new BorderLayout());
        // In the WEST slot the button keeps its preferred width, even when the panel is stretched
        // across the row.
        buttonPanel.add(this._jbutton, BorderLayout.WEST);
        setToolTipText(_jbutton);
        addFocusListenerTo(_jbutton);
        setStatus();
    }
    
    public Component[] getJavaNativeComponents()
    {
        return new Component[] {_jbutton, buttonPanel};
    }
    
    public void removeFromPanel()
    {
        // Uses the parent that build stored, so build has to come first.
        _parent.remove(buttonPanel);
    }
    
}
