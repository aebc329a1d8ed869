package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import candle.kjr.swing.MultiLineToolTipJComboBox;
import candle.kjr.swing.MultiLineToolTipJLabel;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Value;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.DataPool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * Represents a single property rendering as a selectable list.
 */
public class RestrictedPropertyPanel extends AbstractPropertyPanel
        implements ItemListener {
  public static final String COPYRIGHT =
          "Licensed Materials - Property of IBM" +
                  "5724-C04" +
                  "Copyright IBM Corp. 2005 All Rights Reserved" +
                  "US Government Users Restricted Rights - Use, duplication or" +
                  "disclosure restricted by GSA ADP Schedule Contract with" +
                  "IBM Corp.";

  private MultiLineToolTipJComboBox _comboBox;
  private MultiLineToolTipJLabel _label;
  private JPanel _pane;

  // whether the selection has been changed away from the default value
  private boolean valueChanged = false;
  private String defaultValue;

  public void addActionListener(ActionListener listener) {
    _comboBox.addActionListener(listener);
  }

  public void removeActionListener(ActionListener listener) {
    _comboBox.removeActionListener(listener);
  }

  /**
   *
   * @return internal value for the property panel
   */
  public String getInputValue() {
    // The selection is normally a ValueItem, whose internal name is returned rather than its
    // displayed text. When the box is editable, a typed String can be selected instead, and its
    // text is returned. An empty selection yields "" and never null.
    Object selected = _comboBox.getSelectedItem();
    if( selected instanceof ValueItem ) {
      ValueItem valueItem = (ValueItem) _comboBox.getSelectedItem();
      return valueItem == null? "" : valueItem.getName();
    } else {
      return selected == null? "" : selected.toString();
    }
  }

  /**
   *
   * @param value - New value set to the property panel
   */
  public void setInputValue(String value) {
    // Setting a value explicitly takes the panel off the default, even when the value matches
    // nothing.
    setFollowDefaultPanel(false);

    value = DataPool.resolveString(value); //When system property exists, resolve it.

    DefaultComboBoxModel model = (DefaultComboBoxModel)
            _comboBox.getModel();
    // init only ever adds ValueItem entries, so every element casts. Matching is against the
    // internal name, not the displayed text, and the first match wins. If nothing matches, the
    // current selection stays as it is and no error is raised.
    for( int i = 0; i < model.getSize(); i++ ) {
      ValueItem valueItem = (ValueItem) model.getElementAt(i);
      if( valueItem.getName().equals(value) ) {
        _comboBox.setSelectedItem(valueItem);
        break;
      }
    }
  }

  /**
   * load the default value and set the value to UI
   */
  public void loadDefaultValues() {
    super.loadDefaultValues();
    // The base class runs first, then the metadata default is selected. A default that names no
    // entry leaves the selection unchanged.
    setInputValue(getDefaultValue());
  }

  /**
   * Validate input value of the property panel
   * @throws ValidationException
   */
  public void validateInput() throws ValidationException {
    // Hidden panels are not validated, so a hidden property can never block the page.
    if( _pane.isVisible()) {
      runProviderValidation(_comboBox);
    }
  }

  /**
   * build UI for the property panel
   * @param jpanel - the container (parent) of this
   * @param panelLocation
   */
  public void build(JPanel jpanel, PanelLocation panelLocation) {
    _parent = jpanel;
    GridBagUtil gridBagUtil = new GridBagUtil();
    jpanel.add(_pane, gridBagUtil.constrain_Label(panelLocation.getRow()));
    jpanel.add(_comboBox, gridBagUtil.constrain_Field(panelLocation.getRow()));

    //          Set the value by defaultValue.
    if (defaultValue != null && defaultValue.length() > 0
            && valueChanged == false) {
      // The default is reapplied only while the selection has not moved away from it, so a choice
      // already made is kept when the panel is placed.
      setInputValue(defaultValue);
    }
  }

  /**
   * Constructor
   * @param provider - the holder of this property panel
   * @param jaxbProperty - the metadata element
   */
  public RestrictedPropertyPanel(AgentConfigPanelProvider provider,
          Property jaxbProperty) {
    super(provider, jaxbProperty);
    init();
  }

  /**
   * Mark the property editor as editable or not
   * @param flag
   */
  public void setEditable(boolean flag) {
    _comboBox.setEditable(flag);
  }

  /**
   * Mark the property panel as enabled or not.
   */
  public void setEnabled(boolean enabled) {
    _label.setEnabled(enabled);
    _comboBox.setEnabled(enabled);
  }

  /**
   * Mark the property panel as visible or not.
   */
  public void setVisible(boolean visible) {
    _pane.setVisible(visible);
    _label.setVisible(visible);
    _comboBox.setVisible(visible);
  }

  /**
   * Request focus of property panel
   */
  public void requestFocus() {
    _comboBox.requestFocus();
  }

  /**
   * get the displayed value for showing
   */
  public String getValueDisplay() {
    // A typed String stands in the editable box, and toString shows either kind.
    Object selected = _comboBox.getSelectedItem();
    return selected == null? null : selected.toString();
  }

  /**
   * Add listener when input value changed.
   */
  public void addModificationListener(ModificationListener modificationListener) {
    super.addModificationListener(modificationListener);
    // The shared notifier is registered once, however many listeners there are, and comes off with
    // the last one.
    removeActionListener(_modificationNotifier);
    addActionListener(_modificationNotifier);
  }

  /**
   * remove the listener when input value changed.
   * @param modificationListener
   */
  public void removeModificationListener(ModificationListener modificationListener) {
    super.removeModificationListener(modificationListener);
    if (_modificationListeners.isEmpty())
      removeActionListener(_modificationNotifier);
  }

  /**
   * Action events also come from programmatic selection, so setInputValue notifies listeners too.
   */
  private ActionListener _modificationNotifier = new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
      notifyModificationListeners();
    }
  };

  /**
   * Initialize the UI for the property panel
   *
   */
  protected void init() {
    // This is called from the constructor after super, which is what makes property and _provider
    // usable here.
    _label = new MultiLineToolTipJLabel(
            _provider.getSchemaText(property.getLabel()));
    setToolTipText(_label);
    setLabelStyle(_label);

    // The label and the optional help icon share one left-aligned row in the label column. A zero
    // vertical gap keeps it level with the field.
    _pane = new JPanel();
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
    flowLayout.setHgap(5);
    flowLayout.setVgap(0);
    //           And set the FlowLayout to pane
    _pane.setLayout(flowLayout);
    _pane.add(_label);

    if( property.isHelp() ) {
      _pane.add(createHelp());
    }
    _comboBox = new MultiLineToolTipJComboBox();
    _comboBox.addItemListener(this);
    //         Get the default value from metadata
    defaultValue = getDefaultValue();
    setToolTipText(_comboBox);
    addFocusListenerTo(_comboBox);

    // get the largest width element from Value and
    // set it as proto-type
    String prototypeValue = null;
    DefaultComboBoxModel model = (DefaultComboBoxModel)_comboBox.getModel();
    // The longest display text sets the box width, padded with two spaces. For example, the values
    // "Yes" and "Disabled" give the prototype "Disabled  ", which is 10 characters.
    Value[] allvalues = property.getRestrictedValues();
    for( int i = 0; i < allvalues.length; i++ ) {
      ValueItem valueItem = new ValueItem(allvalues[i]);
      model.addElement(valueItem);
      if( valueItem != null && valueItem.toString() != null ) {
        prototypeValue = prototypeValue == null?
                valueItem.toString() :
                valueItem.toString().length() > prototypeValue.length()? valueItem.toString() : prototypeValue;
      }
    }

    if( prototypeValue != null ) {
      _comboBox.setPrototypeDisplayValue(prototypeValue + "  ");
    }

    //           Set the status of Enabled, Visible, Editable
    setStatus();
  }

  public Component[] getJavaNativeComponents() {
    // _label sits inside _pane but is still listed for callers that style each component.
    return new Component[]{_label, _pane, _comboBox};
  }

  /**
   * Remove this property field from its parent panel
   */
  public void removeFromPanel() {
    // Removing _pane also takes _label and the help icon with it.
    _parent.remove(_pane);
    _parent.remove(_comboBox);
  }

  /**
   * The flag is sticky: once set, it is never cleared, even if the user picks the default again.
   */
  public void itemStateChanged(ItemEvent event) {
    if( event.getSource() == _comboBox ) {
      if( !getInputValue().equals(defaultValue) ) {
        valueChanged = true;
      }
    }
  }
}
