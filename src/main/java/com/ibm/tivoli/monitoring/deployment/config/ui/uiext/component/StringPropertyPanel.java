package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import candle.kjr.swing.MultiLineToolTipJLabel;
import candle.kjr.swing.MultiLineToolTipJTextField;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.DataPool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ITCAMAgentConfigPanel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.FocusListener;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Represents a single property rendering and interaction, including a label and edit box
 */
public class StringPropertyPanel extends AbstractPropertyPanel {
  public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "5724-C04"
      + "Copyright IBM Corp. 2005 All Rights Reserved" + "US Government Users Restricted Rights - Use, duplication or"
      + "disclosure restricted by GSA ADP Schedule Contract with" + "IBM Corp.";

  private MultiLineToolTipJTextField _textField;
  private JPanel _pane;
  private MultiLineToolTipJLabel _label;

  public void addDocumentListener(DocumentListener listener) {
    _textField.getDocument().addDocumentListener(listener);
  }

  public void removeDocumentListener(DocumentListener listener) {
    _textField.getDocument().removeDocumentListener(listener);
  }

  /**
   * This is in addition to the focus listener attached in init, not a replacement for it.
   */
  public void addStringProertyFocusListener(FocusListener focusListener) {
    _textField.addFocusListener(focusListener);
  }

  /**
   * Mark the property editor as editable or not
   * 
   * @param flag
   */
  public void setEditable(boolean flag) {
    _textField.setEditable(flag);
  }

  /**
   * get the input value
   * 
   * 
   * @return internal value
   */
  public String getInputValue() {
    // Surrounding blanks are stripped, so " host " reads as "host" and a blank-only field reads as
    // "".
    return _textField.getText().trim();
  }

  /**
   * set the value to UI
   * 
   * @param value -
   *          the value set to the UI
   */
  public void setInputValue(String value) {
    // An explicit value takes the panel off the default. The text is then set after any system
    // property is resolved.
    setFollowDefaultPanel(false);
    _textField.setText(DataPool.resolveString(value)); //When system property exists, resolve it.

    // setText can leave a key property editable again, so the lock is reapplied after every set.
    if (isKeyProperty()) {
      markAsKeyProperty();
    }
  }

  /**
   * Validate the input value
   * 
   * @throws ValidationException
   */
  public void validateInput() throws ValidationException {
    if (_pane.isVisible()) {
      // The field is made editable so the user can fill it in. The exception carries the field so
      // the caller can point at it.
      if (isRequired() && getInputValue().length() == 0) {
        _textField.setEditable(true);
        // The message names the property by its label text from the schema.
        String msg = MessageFormat.format(_msgBundle.getString("AGENT_CONFIG_PANEL_REQUIRED_VALUE"), _provider
            .getSchemaText(property.getLabel()));
        throw new ValidationException(msg, _textField);
      }
      runProviderValidation(_textField);
    }
  }

  public void markAsKeyProperty() {
    super.markAsKeyProperty();
    // The text field becomes read-only only in modify mode. Otherwise the key property
    // stays editable.
    if (ITCAMAgentConfigPanel.getRunModel() == ITCAMAgentConfigPanel.MODE_MODIFY) {
      _textField.setEditable(false);
    }
  }

  /**
   * Build the UI
   * 
   * @param jpanel -
   *          container(parent) of the property panel
   * @param panelLocation -
   *          location in the container(parent)
   */
  public void build(JPanel jpanel, PanelLocation panelLocation) {
    _parent = jpanel;
    GridBagUtil bagUtil = new GridBagUtil();
    jpanel.add(_pane, bagUtil.constrain_Label(panelLocation.getRow()));
    jpanel.add(_textField, bagUtil.constrain_Field(panelLocation.getRow()));
  }

  public void loadDefaultValues() {
    super.loadDefaultValues();

    String defaultValue = property.getDefaultValue();
    // The default fills the field only when the field is empty after trimming and the default is
    // non-empty, so an existing entry is never overwritten.
    if (defaultValue != null && defaultValue.length() > 0 && getInputValue().length() == 0) {
      setInputValue(property.getDefaultValue());
    }
  }

  /**
   * Constructor
   * 
   * @param provider -
   *          the container(parent) of property panel
   * @param jaxbProperty -
   *          the property element of metadata
   */
  public StringPropertyPanel(AgentConfigPanelProvider provider, Property jaxbProperty) {
    super(provider, jaxbProperty);
    init();
  }

  /**
   * Mark the property panel enabled or not.
   * com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.PropertyPanel#setEnabled(boolean)
   */
  public void setEnabled(boolean enabled) {
    _label.setEnabled(enabled);
    _textField.setEnabled(enabled);
  }

  /**
   * Mark the property panel visible or not.
   * com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.PropertyPanel#setVisible(boolean)
   */
  public void setVisible(boolean visible) {
    _label.setVisible(visible);
    _textField.setVisible(visible);
    _pane.setVisible(visible);
  }

  /**
   * Request focus. com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.PropertyPanel#requestFocus()
   */
  public void requestFocus() {
    _textField.requestFocus();
  }

  /**
   * Get the value for displaying com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.PropertyPanel#getValueDisplay()
   * 
   * @return the value that will be displayed.
   */
  public String getValueDisplay() {
    return getInputValue();
  }

  /**
   * add listener
   * 
   * @param modificationListener -
   *          the listener
   * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.PropertyPanel#addModificationListener
   */
  public void addModificationListener(ModificationListener modificationListener) {
    super.addModificationListener(modificationListener);
    // The shared notifier is registered with the document once, however many listeners there are.
    removeDocumentListener(_modificationNotifier);
    addDocumentListener(_modificationNotifier);
  }

  /**
   * remove listener
   * 
   * @param modificationListener -
   *          the listener
   * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.PropertyPanel#removeModificationListener
   */
  public void removeModificationListener(ModificationListener modificationListener) {
    super.removeModificationListener(modificationListener);
    if (_modificationListeners.isEmpty())
      removeDocumentListener(_modificationNotifier);
  }

  /**
   * setText on non-empty text replaces it as a remove followed by an insert, so one setInputValue
   * can notify twice.
   */
  private DocumentListener _modificationNotifier = new DocumentListener() {
    public void insertUpdate(DocumentEvent e) {
      notifyModificationListeners();
    }

    public void removeUpdate(DocumentEvent e) {
      notifyModificationListeners();
    }

    public void changedUpdate(DocumentEvent e) {
      notifyModificationListeners();
    }
  };

  /**
   * Initialize the UI of the property panel
   */
  protected void init() {
    _label = new MultiLineToolTipJLabel(_provider.getSchemaText(property.getLabel()));
    setToolTipText(_label);
    setLabelStyle(_label);

    _pane = new JPanel();
    FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
    flowLayout.setHgap(5);
    flowLayout.setVgap(0);
    //           And set the FlowLayout to pane
    _pane.setLayout(flowLayout);
    _pane.add(_label);

    if (property.isHelp()) {
      _pane.add(createHelp());
    }
    // The metadata width is the column count that sizes the field's preferred width.
    _textField = new MultiLineToolTipJTextField(property.getWidth());
    setToolTipText(_textField);
    addFocusListenerTo(_textField);
    //           Set the status of Enabled, Visible, Editable
    setStatus();
  }

  public Component[] getJavaNativeComponents() {
    return new Component[] { _label, _pane, _textField };
  }

  /**
   * Remove this property field from its parent panel
   */
  public void removeFromPanel() {
    _parent.remove(_pane);
    _parent.remove(_textField);
  }

}
