/*
 * Shows a configuration property as a label pane, with an optional help control, next to a text
 * field that holds an integer value. Input is read trimmed from the field, and defaults are filled
 * in only when the field is empty. While the pane is visible, validateInput checks that a required
 * value is present and that any value parses as an int, then runs the provider's own validation.
 * Edits reach modification listeners through one document listener, attached to the field while
 * any such listener is registered.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import candle.kjr.swing.MultiLineToolTipJLabel;
import candle.kjr.swing.MultiLineToolTipJTextField;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.DataPool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.FocusListener;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 
 * This class is an implementation of the AbstractPropertyPanel
 *  for numeric content.
 *  <br>
 * 
 */
public class NumericPropertyPanel extends AbstractPropertyPanel {

    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" //$NON-NLS-1$
            + "5724-C04" //$NON-NLS-1$
            + "Copyright IBM Corp. 2005 All Rights Reserved" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or" //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with" //$NON-NLS-1$
            + "IBM Corp."; //$NON-NLS-1$
    /**
     * Text field sized by the property width; it holds the value and is the component named in
     * validation errors.
     */
    private MultiLineToolTipJTextField _textField;
    private MultiLineToolTipJLabel _label;
    /**
     * Holds the label and help control, and its visibility decides whether validateInput checks
     * anything.
     */
    private JPanel _pane;

    public void addDocumentListener(DocumentListener l) {
        _textField.getDocument().addDocumentListener(l);
    }

    public void removeDocumentListener(DocumentListener l) {
        _textField.getDocument().removeDocumentListener(l);
    }

    public void addNumericProertyFocusListener(FocusListener l) {
        _textField.addFocusListener(l);
    }

    public void setEditable(boolean b){
        _textField.setEditable(b);
    }

    public String getInputValue() 
    {
        // Trimmed, so a value made only of spaces counts as empty during validation.
        return _textField.getText().trim();
    }

    /**
     * Marks the panel as no longer following the default panel and resolves the value through
     * DataPool before showing it.
     */
    public void setInputValue(String value) {
        setFollowDefaultPanel(false);
        value = DataPool.resolveString(value);
        _textField.setText(value);
    }

    public void validateInput() throws ValidationException {

        String schemaText = _provider.getSchemaText(property.getLabel());

        //validates only if the control is visible
        if (_pane.isVisible()) {
            //validate required            
            if( isRequired() && getInputValue() != null && getInputValue().length()==0 )
            {
                String errorMessage = MessageFormat.format(_msgBundle.getString( "AGENT_CONFIG_PANEL_REQUIRED_VALUE" ), schemaText);
                throw new ValidationException(errorMessage, _textField);
            }
            
          //validate if the text is number
            if( getInputValue() != null && getInputValue().length() != 0)
            {                
                try {
                    // Only values in int range pass: " 42 " is accepted after trimming, while
                    // "12a", "1.5" and "3000000000" fail.
                    Integer.parseInt(getInputValue());
                } catch (NumberFormatException e) {
                    String message = MessageFormat.format(_msgBundle.getString("AGENT_CONFIG_PANEL_VALUE_MUST_BE_INTEGER"), schemaText);
                    throw new ValidationException(message, _textField);
                }
            }

            // Provider-specific checks run only after the required and integer checks have passed.
            runProviderValidation(_textField);
        }
    }

    /**
     * Puts the label pane and the text field in the same row of the caller's grid, using
     * GridBagUtil's label and field constraints. The parent is kept for removeFromPanel.
     */
    public void build(JPanel panel, PanelLocation location) {
        _parent = panel;
        GridBagUtil gbUtil = new GridBagUtil();

        panel.add(_pane, gbUtil.constrain_Label(location.getRow()));
        panel.add(_textField, gbUtil.constrain_Field(location.getRow()));
    }

    public void loadDefaultValues()
    {
        super.loadDefaultValues();
        String dv = property.getDefaultValue();
        // Fills only an empty field, so text already entered or loaded is kept, and an empty or
        // null default changes nothing.
        if (dv != null && dv.length() > 0 && this.getInputValue().length() == 0) {
            setInputValue(dv);
        }
    }

    public NumericPropertyPanel(AgentConfigPanelProvider provider, Property property) {
        super(provider, property);
        init();
    }

    public void setEnabled(boolean enabled) {
        _label.setEnabled(enabled);
        _textField.setEnabled(enabled);
    }

    public void setVisible(boolean visible) {
        _pane.setVisible(visible);
        _label.setVisible(visible);
        _textField.setVisible(visible);
    }

    public void requestFocus() {
        _textField.requestFocus();
    }

    public String getValueDisplay() {
        return getInputValue();
    }


    /**
     * Creates the label pane and text field but does not place them; build adds both to the parent
     * later.
     */
    protected void init() {
        _label = new MultiLineToolTipJLabel(_provider.getSchemaText(property.getLabel()));
        setToolTipText(_label);
        setLabelStyle(_label);
        _pane = new JPanel();
        FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
        flowLayout.setHgap(5);
        flowLayout.setVgap(0);
        _pane.setLayout(flowLayout);
        _pane.add(_label);

        if (property.isHelp()){
            _pane.add(createHelp());
        }

        _textField = new MultiLineToolTipJTextField(property.getWidth());
        setToolTipText(_textField);
        addFocusListenerTo(_textField);
        setStatus();
    }

    public Component[] getJavaNativeComponents() {
        return new Component[] { _label, _pane, _textField };
    }

    /**
     * Removes both components that build added to the parent.
     */
    public void removeFromPanel() {
        _parent.remove(_pane);
        _parent.remove(_textField);
    }

    /**
     * The first added listener also attaches the shared notifier to the document (once), so any
     * insert, removal or attribute change notifies the modification listeners.
     */
    public void addModificationListener(ModificationListener listener){
        super.addModificationListener(listener);
        removeDocumentListener(_modificationNotifier);
        addDocumentListener(_modificationNotifier);
    }
    
    /**
     * The notifier is detached only once the last modification listener has been removed.
     */
    public void removeModificationListener(ModificationListener listener){
        super.removeModificationListener(listener);
        if (_modificationListeners.isEmpty())
            removeDocumentListener(_modificationNotifier);
    }
    
    /**
     * Relays every kind of document change, so each typed or deleted character notifies the
     * modification listeners.
     */
    private DocumentListener _modificationNotifier = new DocumentListener(){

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
   
}
