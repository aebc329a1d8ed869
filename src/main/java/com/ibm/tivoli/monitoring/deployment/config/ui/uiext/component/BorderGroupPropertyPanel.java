/*
 * Draws a titled box with a gray line that groups several properties. It holds its own property
 * first, plus any added through addSubProperty, and places a GridBagLayout container into the
 * parent panel that spans the rest of the row. The group carries no value of its own, so the
 * value, validation and enablement methods do nothing or return empty, and only visibility reaches
 * the container. getBorderGroupPanel exposes the container so other panels can be placed in it.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class BorderGroupPropertyPanel extends AbstractPropertyPanel{
	    
	/**
	 * Raw list of Property objects, with the group's own property first.
	 */
	private java.util.List properties = new ArrayList();

	public static final String COPYRIGHT = 
		"Licensed Materials - Property of Example Vendor" +
		"5724-C04" +
		"Copyright Example Vendor 2005 All Rights Reserved" +
		"US Government Users Restricted Rights - Use, duplication or" +
		"disclosure restricted by GSA ADP Schedule Contract with" +
		"Example Vendor.";
	

	private JPanel _container;
	
	private EmptyBorder border2 = new EmptyBorder(2,2,2,2);
	
	private final static int FIELD_WEIGHT_OF_X = 100;
    private final static int FIELD_HEIGHT_OF_Y = 1;

	
    protected BorderGroupPropertyPanel(
			AgentConfigPanelProvider provider, AbstractPropertyPanel mainProperty){							                            
		super(provider, mainProperty.getProperty());
	    // Field initializers run after super returns, so the list already exists here.
	    this.properties.add(property);
	    init();
	}

	@Override
    protected void init() {
	    this._container = new JPanel();
	    this._container.setLayout(new GridBagLayout());
	    // setStatus is overridden as empty, so this call applies none of the metadata flags.
	    this.setStatus();
	}
	public Component[] getJavaNativeComponents() {
		return new Component[] { _container };
	}


	public void addSubProperty(Property property){
	    this.properties.add(property);
	}
	
    public java.util.List getProperties(){
        return this.properties;
    }

	public void build(JPanel container, PanelLocation pl) {
		_parent = container;
		// Removes whatever was placed in the container earlier, so a repeated build starts from an
		// empty box.
		_container.removeAll();

		GridBagUtil gbu = new GridBagUtil();
		Border grayline = LineBorder.createGrayLineBorder();
		NLSText title = property.getLabel();
		// A non-empty group name replaces the property label as the title, wrapped in an NLSText
		// whose key and default text are both that name.
		if (!property.getGroupName().equals(""))
		{
			title = new NLSText();
			title.setMsgKey(property.getGroupName());
			title.setMsgClassName("");
			title.setDefaultText(property.getGroupName());
		}
		Border titledAndLined = new TitledBorder(grayline, _provider.getSchemaText(title), TitledBorder.LEFT, TitledBorder.TOP);
		((TitledBorder)titledAndLined).setTitleFont(new Font("SansSerif", Font.BOLD, 12));
		Border compoundBorder = new CompoundBorder(titledAndLined, border2);
		
		_container.setBorder(compoundBorder);
		
		
		_container.setLayout(new GridBagLayout());
		
        
        // Precondition: the parent must use a GridBagLayout, because its layout is cast directly.
        GridBagLayout gbl = (GridBagLayout)container.getLayout();
        // Uses the location's row, horizontal fill and REMAINDER, so the group stretches across
        // the rest of that row.
        GridBagConstraints constraints = gbu.constrainNW(0, pl.getRow(), FIELD_WEIGHT_OF_X, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.REMAINDER, FIELD_HEIGHT_OF_Y);

        gbl.setConstraints(_container, constraints);

        container.add(_container);

	}
	public JPanel getBorderGroupPanel(){
		return this._container;
	}

    public void loadDefaultValues()
    {
        super.loadDefaultValues();
    }
	
	/**
	 * Always empty: anything that compares or copies values sees "" for a group.
	 */
	public String getInputValue() {
		return "";
	}

	public void setInputValue(String val) {		
	}

	public void validateInput() throws ValidationException {
		return;
	}
		
	public void setEditable(boolean editable) {
		return;
	}

	public void setEnabled(boolean enabled) {
		return;
	}

	public void setVisible(boolean visible) {
		_container.setVisible(visible);
	}

	public void requestFocus() {
		return ;
	}

	public String getValueDisplay() {		
		return null;
	}
	
	/**
	 * Empty, so the property's visible, editable and enabled flags are never applied to the group.
	 */
	public void setStatus(){
	}	
	
	/**
	 * Needs build to have run, since _parent is set there; validate lays out the parent again once
	 * the group is gone.
	 */
	public void removeFromPanel(){
		_parent.remove(_container);
		/***
		 * reset the layout
		 */
		_parent.validate();
		return;
	}		
}
