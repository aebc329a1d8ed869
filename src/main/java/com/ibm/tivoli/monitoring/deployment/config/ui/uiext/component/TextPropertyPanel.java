package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.DataPool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The class is showing instruction of configure parameters for each component
 */

public class TextPropertyPanel extends AbstractPropertyPanel {
  public static final String COPYRIGHT =
          "Licensed Materials - Property of IBM" +
                  "5724-C04" +
                  "Copyright IBM Corp. 2005 All Rights Reserved" +
                  "US Government Users Restricted Rights - Use, duplication or" +
                  "disclosure restricted by GSA ADP Schedule Contract with" +
                  "IBM Corp.";

  /**
   * This is appended to the label text to leave an empty line under the instruction before the
   * next row.
   */
  private static final String LS = "\n";

  /* the text area */
  private JTextArea jtaExplain;

  /* the ratio */
  private static final int FIELD_WEIGHT_OF_X = 100;
  private static final int FIELD_HEIGHT_OF_Y = 1;

  /**
   * Get the text of the text area
   *
   * @return the text - internal value
   */
  public String getInputValue() {
    // This returns the shown text, including the trailing LS added in init, until setInputValue
    // replaces it.
    return jtaExplain.getText();
  }

  /**
   * Set the text of the text area
   *
   * @param value -
   *          new value
   */
  public void setInputValue(String value) {
    // Replaced text gets no trailing LS, unlike the initial text.
    jtaExplain.setText(DataPool.resolveString(value));
  }

  /**
   * Validate the input value
   *
   * @throws ValidationException
   * 
   */
  public void validateInput() throws ValidationException {
  }

  /**
   * Build the UI
   *
   * @param jpanel -
   *          the container(parent) of the property panel
   * @param panelLocation -
   *          the position in the container(parent)
   */
  public void build(JPanel jpanel, PanelLocation panelLocation) {
    _parent = jpanel;
    GridBagUtil gridBagUtil = new GridBagUtil();
    // The parent must use GridBagLayout, or this cast throws ClassCastException.
    GridBagLayout gridBagLayout = (GridBagLayout) jpanel.getLayout();
    // The text area is placed in column 0 of the row, fills the width and takes one row of height.
    GridBagConstraints constraints = gridBagUtil.constrainNW(0,
            panelLocation.getRow(),
            FIELD_WEIGHT_OF_X, 0,
            GridBagConstraints.HORIZONTAL,
            GridBagConstraints.REMAINDER,
            FIELD_HEIGHT_OF_Y);
    gridBagLayout.setConstraints(jtaExplain, constraints);
    // Reset the FONT to the same as Label
    jtaExplain.setFont(jpanel.getFont());

    jpanel.add(jtaExplain, constraints);
  }

  /**
   * Constructor
   *
   * @param provider -
   *          the container(parent) of the property panel
   * @param jaxbProperty -
   *          the property element of metadata
   */
  public TextPropertyPanel(AgentConfigPanelProvider provider,
          Property jaxbProperty) {
    super(provider, jaxbProperty);
    init();

  }

  /**
   * The text is fixed, so editable, enabled and focus requests have nothing to act on.
   */
  public void setEditable(boolean flag) {

  }

  public void setEnabled(boolean enabled) {

  }

  public void setVisible(boolean visible) {
    jtaExplain.setVisible(visible);
  }

  public void requestFocus() {
  }

  public String getValueDisplay() {
    return getInputValue();
  }

  /**
   * Initialize the UI for the property panel
   *  
   */
  protected void init() {
    jtaExplain = new JTextArea();
    jtaExplain.setText(_provider
            .getSchemaText(property.getLabel()) +
            LS);
    // Wrapping at word boundaries lets long instructions fit the column width instead of widening
    // the panel.
    jtaExplain.setLineWrap(true);
    jtaExplain.setWrapStyleWord(true);

    // Read-only, transparent and unfocusable, the area reads as a label and tabbing passes over
    // it.
    jtaExplain.setEditable(false);
    jtaExplain.setOpaque(false);
    jtaExplain.setFocusable(false);

    //Set the status of Enabled, Visible, Editable
    setStatus();

  }

  public Component[] getJavaNativeComponents() {
    return new Component[]{jtaExplain};
  }  

  /**
   * Remove this property field from its parent panel
   */
  public void removeFromPanel() {
    _parent.remove(jtaExplain);
  }  
  
}
