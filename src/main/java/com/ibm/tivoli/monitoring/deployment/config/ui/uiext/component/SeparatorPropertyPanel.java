package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * The class represents a horizontal line in the config panel UI.
 */
public class SeparatorPropertyPanel extends AbstractPropertyPanel {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM"
            + "5724-C04"
            + "Copyright IBM Corp. 2005 All Rights Reserved"
            + "US Government Users Restricted Rights - Use, duplication or"
            + "disclosure restricted by GSA ADP Schedule Contract with"
            + "IBM Corp.";

    /* the separator(horizontal line) of the panel */
    private JSeparator jSep;

    /**
     * A large horizontal weight hands spare row width to the separator.
     */
    private static final int FIELD_WEIGHT_OF_X = 100;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.PropertyPanel
     * #getInputValue()
     */
    public String getInputValue() {
        // A separator holds no value, so it always reports "" and accepts and validates nothing.
        return "";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.PropertyPanel
     * #setInputValue(java.lang.String)
     */
    public void setInputValue(String value) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.
     * PropertyPanel#validateInput()
     */
    public void validateInput() throws ValidationException {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.
     * PropertyPanel#build(javax.swing.JPanel,
     * com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component
     * .PanelLocation)
     */
    public void build(JPanel jpanel, PanelLocation panelLocation) {
        _parent = jpanel;

        // A new separator is made on every build. setVisible and removeFromPanel act on the most
        // recent one, not the one made in init.
        jSep = new JSeparator(JSeparator.HORIZONTAL);

        GridBagUtil gridBagUtil = new GridBagUtil();
        // The parent must use GridBagLayout, or this cast throws ClassCastException.
        GridBagLayout gridBagLayout = (GridBagLayout) jpanel.getLayout();
        // The separator is placed in column 0 of the given row, fills horizontally and gets no
        // vertical weight.
        GridBagConstraints c = gridBagUtil.constrainNW(0, panelLocation
                .getRow(), FIELD_WEIGHT_OF_X, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.REMAINDER, 1);
        gridBagLayout.setConstraints(jSep, c);
        // Constraints were already registered on the layout, so the plain add is enough.
        jpanel.add(jSep);
    }

    /**
     * the constructor of the panel
     * 
     * @param provider
     *            - the parent that set the panel in itself
     * @param jaxbProperty
     *            - the property metadata
     */
    public SeparatorPropertyPanel(AgentConfigPanelProvider provider,
            Property jaxbProperty) {
        super(provider, jaxbProperty);
        init();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.
     * PropertyPanel#setEditable(boolean)
     */
    public void setEditable(boolean flag) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.
     * PropertyPanel#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.
     * PropertyPanel#setVisible(boolean)
     */
    public void setVisible(boolean visible) {
        jSep.setVisible(visible);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.
     * PropertyPanel#requestFocus()
     */
    public void requestFocus() {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.
     * AbstractPropertyPanel#getValueDisplay()
     */
    public String getValueDisplay() {
        // There is no value to show in a summary, so this returns null.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.
     * AbstractPropertyPanel#init()
     */
    protected void init() {
        // A separator exists from construction on, so setStatus and setVisible have a component to
        // act on before build runs.
        jSep = new JSeparator(JSeparator.HORIZONTAL);

        /*
         * Set the status of Enabled, Visible, Editable
         */
        setStatus();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.
     * AbstractPropertyPanel#getJavaNativeComponents()
     */
    public Component[] getJavaNativeComponents() {
        return new Component[] { jSep };
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.
     * AbstractPropertyPanel#removeFromPanel()
     */
    public void removeFromPanel() {
        // Only the separator was added to the parent, so only it is removed.
        _parent.remove(jSep);
    }
}
