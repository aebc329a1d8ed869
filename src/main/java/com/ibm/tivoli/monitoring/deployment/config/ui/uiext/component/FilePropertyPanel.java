/*
 * Edits a file or directory path. A label, with optional help, sits in one panel, and a text field
 * with a browse button sits in a holder panel; build places these in the label and field columns
 * of a grid row. The value is the trimmed field text, and setInputValue resolves its input through
 * DataPool. validateInput skips hidden panels, rejects an empty required value and then hands over
 * to the provider's validation. The browse button opens a file chooser and writes the chosen
 * absolute path back into the field. Text changes reach modification listeners through one shared
 * document listener, which stays on the field's document while any listener exists.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.MultiLineToolTipJLabel;
import candle.kjr.swing.MultiLineToolTipJTextField;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.trace.Function;
import com.ibm.tivoli.monitoring.deployment.config.trace.Unit;
import com.ibm.tivoli.monitoring.deployment.config.trace.UnitFactory;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.DataPool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FilePropertyPanel extends AbstractPropertyPanel
{
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM"
            + "5724-C04"
            + "Copyright IBM Corp. 2005 All Rights Reserved"
            + "US Government Users Restricted Rights - Use, duplication or"
            + "disclosure restricted by GSA ADP Schedule Contract with"
            + "IBM Corp.";
    
    /**
     * Trace unit used by init to record entry and log messages.
     */
    static Unit unit = UnitFactory.getUnit("FilePropertyPanel", "com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component", "Revision 1.7");
    
    private static final Bundle bundle = KfwBundle.getBundle();

    private MultiLineToolTipJTextField _file;
    private JButton _button;
    private MultiLineToolTipJLabel _label;
    private JPanel holder, _pane;

    private DocumentListener _modificationNotifier = new DocumentListener()
    {
        public void insertUpdate(DocumentEvent e)
        {
            notifyModificationListeners();
        }

        public void removeUpdate(DocumentEvent e)
        {
            notifyModificationListeners();
        }

        public void changedUpdate(DocumentEvent e)
        {
            notifyModificationListeners();
        }
    };

    public void setEnabled(boolean b) {
        _label.setEnabled(b);
        _file.setEnabled(b);
        _button.setEnabled(b);
    }
    
    public void addDocumentListener(DocumentListener l)
    {
        _file.getDocument().addDocumentListener(l);
    }
    
    public void removeDocumentListener(DocumentListener l)
    {
        _file.getDocument().removeDocumentListener(l);
    }

    public void addActionListener(ActionListener l)
    {
        _file.addActionListener(l);
    }

    public void addFilePropertyFocusListener(FocusListener l)
    {
        _file.addFocusListener(l);
    }

    public String getInputValue()
    {
        return _file.getText().trim();
    }
    
    public void setInputValue(String inval)
    {
        setFollowDefaultPanel(false);
        _file.setText(DataPool.resolveString(inval));
    }
    
    public void validateInput() throws ValidationException
    {
        String pname = _provider.getSchemaText(property.getLabel());
        // A hidden panel is never validated, not even when the property is required.
        if (!this._pane.isVisible())
            return;
        
        // Because the text is trimmed, a required field holding only spaces, such as "   ", gives
        // "" and fails here. The exception names the label and points at the text field.
        if (this.isRequired() && getInputValue() != null && getInputValue().length() == 0) {
            String msg = MessageFormat.format(this._msgBundle
                    .getString("AGENT_CONFIG_PANEL_REQUIRED_VALUE"), new Object[] {pname});
            throw new ValidationException(msg, _file);
        }
        // Provider checks run only once the required-value check has passed.
        runProviderValidation(_file);
    }
    
    public void build(JPanel parent, PanelLocation location)
    {
    	_parent = parent;
    	GridBagUtil util = new GridBagUtil();
    	parent.add(_pane, util.constrain_Label(location.getRow()));
        parent.add(holder, util.constrain_Field(location.getRow()));
    }
    
    public void loadDefaultValues()
    {
        super.loadDefaultValues();
        String defaultVal = getDefaultValue();
        // The default is written only into an empty field, so a value already typed or set is
        // kept.
        if (defaultVal != null && defaultVal.length() > 0) {
	        if (getInputValue().length() == 0)
	        	setInputValue(defaultVal);
        }
    }

    public FilePropertyPanel(AgentConfigPanelProvider provider, Property property)
    {
        super(provider, property);
        init();
    }

    public void setEditable(boolean b)
    {
        _file.setEditable(b);
    }
    
    public void setVisible(boolean b)
    {
        _pane.setVisible(b);
        _label.setVisible(b);
        holder.setVisible(b);
    }

    public void requestFocus()
    {
        _file.requestFocus();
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
		
		// The shared notifier is registered with the document once, however many listeners there are.
		removeDocumentListener(_modificationNotifier);
		addDocumentListener(_modificationNotifier);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.AbstractPropertyPanel#removeModificationListener(com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.AbstractPropertyPanel.ModificationListener)
	 */
	public void removeModificationListener(ModificationListener l)
	{
		super.removeModificationListener(l);
		
		if (_modificationListeners.isEmpty())
			removeDocumentListener(_modificationNotifier);
	}    

    protected void init()
    {
        Function fun = unit.entry(512, "init");
        _pane = new JPanel();
        FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
        fl.setHgap(5);
        fl.setVgap(0);
        _pane.setLayout(fl);
        _label = new MultiLineToolTipJLabel(_provider.getSchemaText(property.getLabel()));
        setToolTipText(_label);
        setLabelStyle(_label);
        _pane.add(_label);
        if(property.isHelp()){
            _pane.add(createHelp());
        }
               
        _file = new MultiLineToolTipJTextField(property.getWidth());
        setToolTipText(_file);
        addFocusListenerTo(_file);

        holder = new JPanel(new BorderLayout());
        holder.add(_file, BorderLayout.CENTER);
        _button = new JButton(bundle.getString("KFWz003000f1"));
        // When this is "true", the button is still created and gets its listener, but it is never
        // added to the holder, so it cannot be clicked.
        String isRemote = DataPool.getString("IS_REMOTE_DEPLOY");
        if("true".equals(isRemote)){
        	//this is a remote model, browser button should be disabled
        	fun.print("Remote model, the browser button will be disabled");
        }else{
        	holder.add(_button, BorderLayout.EAST);
        }
        _button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String browseType = null;
                JFileChooser chooser = new JFileChooser();
                browseType = property.getBrowseType();
                // A null or unrecognized browse type leaves the chooser in its Swing default mode,
                // which selects files only.
                if ("dir".equalsIgnoreCase(browseType))
                    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                else if ("file".equalsIgnoreCase(browseType))
                    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                else if ("file,dir".equalsIgnoreCase(browseType))
                    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

                String defaultVal = property.getDefaultValue();                
                String path = _file.getText().trim();
                // If the typed path is an existing file, the chooser opens in its folder; for
                // example, "/opt/app/conf.xml" opens "/opt/app". A directory or a path that does
                // not exist is used as it stands.
                if (path.length() > 0) {
                    File f = new File(path);
                    if (f.isFile())
                        f = f.getParentFile();
                    chooser.setCurrentDirectory(f);
                } else {
                    // With an empty field, browsing starts at the resolved default value of the
                    // property.
                    chooser.setCurrentDirectory(new File(DataPool.resolveString(defaultVal)));
                }

                int returnVal = chooser.showOpenDialog(_parent);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File f = chooser.getSelectedFile();
                    if (f != null) {
                        // When the selected entry does not exist, such as a newly typed name, its
                        // parent directory is written instead.
                        if (!f.exists())
                            f = f.getParentFile();
                        _file.setText(f.getAbsolutePath());
                    }
                }
                // Focus goes back to the field whether the dialog was approved or cancelled.
                _file.requestFocus();

            }
        });

        setStatus();
    }

    public Component[] getJavaNativeComponents()
    {
        return new Component[] {_pane, _label, _file, holder, _button};
    }

    public void removeFromPanel()
    {
        _parent.remove(_pane);
        // Both panels that build added are removed, so the label and the field leave the row
        // together.
        _parent.remove(holder);
    }
    
}
