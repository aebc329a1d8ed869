/*
 * Base for the UI panels that each edit one configuration property. It holds the Property metadata
 * and the provider used for localized text, logging and validation, and leaves building, value
 * access and enablement to subclasses. Each instance registers itself with PanelPool when
 * constructed. A panel can be tied to a default panel: while following, it copies the default's
 * value and listens for the default's modifications, and a modification of its own stops the
 * following. These listeners only run when notifyModificationListeners is called. Shared helpers
 * cover tooltips, required-field labels, focus scrolling, provider validation and a help button
 * that opens a popup with the property description.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Value;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.PanelPool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ToolTipManager;
import javax.swing.border.EtchedBorder;

public abstract class AbstractPropertyPanel {
	
    public final static String COPYRIGHT = 
	"Licensed Materials - Property of Example Vendor" +
	"5724-C04" +
	"Copyright Example Vendor 2005 All Rights Reserved" +
	"US Government Users Restricted Rights - Use, duplication or" +
	"disclosure restricted by GSA ADP Schedule Contract with" +
			"Example Vendor.";
    
	protected ResourceBundle _msgBundle = ResourceBundle.getBundle("candle.kjr.resources.KjrMessageBundle");
    
    /***************************************************************************
     * 
     * VALUE MANAGEMENT - BEGIN
     * 
     **************************************************************************/
    
    protected interface ModificationEvent
    {
        public AbstractPropertyPanel getEventSource();
    }
    
    protected interface ModificationListener extends EventListener
    {
        public void changedUpdate(final ModificationEvent e);
    }
    
    /**
     * Panel whose value this one copies while _followDefaultPanel is true; null means there is
     * nothing to follow.
     */
    private AbstractPropertyPanel       _defaultValuePanel     = null;
    private boolean                     _followDefaultPanel    = false;
    /**
     * Set only while _defaultPanelListener re-copies the default value, so that the modification
     * this copy causes in this panel is not taken by _selfListener as a user edit.
     */
    private boolean                     _ignoreModification    = false;
    
    /**
     * Registered on the default panel while following: each change there re-copies its value into
     * this panel. Trace: default changes, this listener sets the flag, setInputValue fires this
     * panel's listeners, _selfListener sees the flag and returns.
     */
    private ModificationListener        _defaultPanelListener = new ModificationListener()
    {
        public void changedUpdate(ModificationEvent e)
        {
	        	_ignoreModification = true;
	            setFollowDefaultPanel(true);
	            _ignoreModification = false;
        }
    };
    
    /**
     * Registered on this panel while following: a change that did not come from copying the
     * default ends the following, which also removes both listeners.
     */
    private ModificationListener _selfListener = new ModificationListener()
    {
        public void changedUpdate(ModificationEvent e)
        {
            if (_ignoreModification)
                return;
            setFollowDefaultPanel(false);
        }
    };
    
    /**
     * Guards setFollowDefaultPanel against re-entry while it copies the default value; a nested
     * call during the copy returns at once.
     */
    private boolean _ignoreNestedDefaultPanelChanges = false;    
    
    /**
     * Holds ModificationListener instances; as a set, adding the same listener twice keeps it
     * once.
     */
    protected Set _modificationListeners = new HashSet();
    
    /***************************************************************************
     * 
     * VALUE MANAGEMENT - END
     * 
     **************************************************************************/

    static int INSET_TOP = 10;
    static int INSET_LEFT = 10;
    
    private static final Bundle bundle =  KfwBundle.getBundle();
    private static final Bundle kjrBundle =  KjrBundle.getBundle();
    
    //property to represent this property panel.
    protected Property property;
    /**
     * Set only by the mark methods and never cleared; either flag makes isRequired true whatever
     * the metadata says.
     */
    private boolean _isKeyProperty;
    private boolean _isSectionId;
    
    protected JPanel _parent;
    
    protected AgentConfigPanelProvider _provider;
    
    protected abstract void init();
    
    public abstract void setVisible(boolean visible);
    
    public abstract void setEnabled(boolean enabled);
    
    public abstract void setEditable(boolean editable);
    
    public abstract void requestFocus();
    
    public abstract void removeFromPanel();
    
    /**
     * Applies the metadata's visible, editable and enabled flags through the subclass hooks; with
     * no property it does nothing.
     */
    public void setStatus(){
    	if(property != null)
    	{
	    	this.setVisible(property.isVisible());
	    	this.setEditable(property.isEditable());
	    	this.setEnabled(property.isEnable());
    	}
    }
     
    public abstract void build(JPanel parent, PanelLocation location);
    
    public void loadDefaultValues() { }; //do nothing
    
    public JPanel getParent() { return _parent; }
    
    /**
     * Unlike setStatus, this accessor and those below read property without a null check.
     */
    public boolean isUIProperty()
    {
        return property.isUIOnly();
    }
    
    public boolean isKeyProperty()
    {
        return _isKeyProperty;
    }
    
    public boolean isSectionId()
    {
        return _isSectionId;
    }
    
    public void markAsKeyProperty()
    {
        _isKeyProperty = true;
    }
    
    public void markAsSectionId()
    {
        _isSectionId = true;
    }
    
    public String getPropertyName()
    {
        return property.getName();
    }
    
    /**
     * Required when the metadata says so, or when the panel was marked as a key property or a
     * section id.
     */
    public boolean isRequired()
    {
        return property.isRequired() || _isKeyProperty || _isSectionId;
    }
    
    public String getDefaultValue()
    {
        return property.getDefaultValue();
    }
    
    public int getPropertyType()
    {
        return property.getType();
    }
    
    public String getProperyGroupname()
    {
        return property.getGroupName();
    }
    
    public abstract String getInputValue();
    
    public abstract void setInputValue(String value);
    
    public abstract void validateInput() throws ValidationException;
        
    /**
     * Returns a string of the data input to be displayed.  This string may be
     * different than the input value.  Determine whether or not there is such a
     * difference depends only on the implementation.
     * 
     * The string returned may not be internationalized, and is only valid for
     * use with non-visual components such as the document listener of the
     * rhs table.
     */
    
    public abstract String getValueDisplay();
    
    public abstract Component[] getJavaNativeComponents();
    
    /**
     * Properties flagged as help get no tooltip; the others get their localized description, or a
     * logged warning when they have none.
     */
    protected void setToolTipText(JComponent component)
    {
    	if(!property.isHelp()){
	        if (property.getDescription() != null)
	        {
	            component.setToolTipText(
		        		_provider.getSchemaText(
		        				property.getDescription()));
	        }
	        else
	        {
	            _provider.logWarning("Properties should have descriptions. " +
	            		"Property '" + this.getPropertyName() +  "' does not.");
	        }
    	}
    }   
   
    //this method is used to decorate the text of a required label with a *
    protected void setLabelStyle(JLabel label)
    {
        // Prepends to the label's current text, so calling it twice on the same label gives "**".
        if (isRequired())
        {
            label.setText("*" + label.getText());
        }
    }
    
    /**
     * On focus, scrolls the whole enclosing SectionPanel into view by passing its own full bounds;
     * outside a SectionPanel nothing happens.
     */
    protected void addFocusListenerTo(JComponent component) {
    	component.addFocusListener(
    			new FocusListener() {
    				public void focusGained(FocusEvent e) {
    					SectionPanel sp = getEnclosingSectionPanel();
    					if (sp != null)
    						sp.scrollRectToVisible(new Rectangle(0, 0, sp.getWidth(), sp.getHeight()));
    				}
    				public void focusLost(FocusEvent e) {}
    			});
	}
    
    /**
     * Walks up the AWT parent chain from _parent, the panel given to build, and returns the
     * nearest SectionPanel or null; before build, _parent is null, so the result is null.
     */
    protected SectionPanel getEnclosingSectionPanel() {
    	Component curr = getParent();
    	while (curr != null) {
    		if (curr instanceof SectionPanel) {
    			return (SectionPanel)curr;
    		}
    		curr = curr.getParent();
    	}
    	return null;
    }
    
    /**
     * Precondition: the panel must sit inside a SectionPanel, because the section name is read
     * from it directly. The provider checks the current value under that section, and a non-null
     * message becomes a ValidationException tied to comp.
     */
    protected void runProviderValidation(JComponent comp) throws ValidationException {
    	String sectionName = getEnclosingSectionPanel().getSectionName();
    	String propertyName = getPropertyName();
    	String value = getInputValue();
    	String err = _provider.validateProperty(sectionName, propertyName, value);
    	if (err != null) {
    		throw new ValidationException(err, comp);
    	}
    }
    	
    /**
     * Registers with PanelPool before the subclass constructor body runs, so the subclass's own
     * fields are still unset at that point.
     */
    protected AbstractPropertyPanel(AgentConfigPanelProvider provider, Property property)
    {
        this.property = property;
        this._isKeyProperty = false;
        this._provider = provider;
        PanelPool.register(this);
    }
    
    public Property getProperty()
    {
        return this.property;
    }
        
    /**
     * Wraps a metadata Value so it can be shown and compared: equality compares value names, while
     * toString gives the localized label.
     */
    public class ValueItem
    {
        private Value _value;
        
        public String getName()
        {
            return _value.getName();
        }
        
        public boolean equals(Object other)
        {
            if (other == null)
                return false;
                
           if (!(other instanceof ValueItem))
               return false;
               
           return _value.getName().equals(((ValueItem)other)._value.getName());
        }
        public String toString()
        {
            return _provider.getSchemaText(_value.getLabel());
        }
        
        public ValueItem(Value value)
        {
            _value = value;
        }
    }
    
    /**
     * Compares the two panels' current input values; two nulls count as equal.
     */
    public boolean valueEquals(AbstractPropertyPanel other)
    {
        String thisVal = this.getInputValue();
        String theirVal = other.getInputValue();
        return thisVal == null? theirVal == null : thisVal.equals(theirVal);
    }
    
    public void setDefaultPanel(AbstractPropertyPanel panel)
    {
        _defaultValuePanel = panel;
    }
    
    public AbstractPropertyPanel getDefaultPanel()
    {
        return _defaultValuePanel;
    }
    
    /**
     * Turning following off, or having no default panel, clears the flag and detaches both
     * listeners only if it was on. Turning it on always copies the default's value, then attaches
     * the listeners only on the change from off to on.
     */
    public void setFollowDefaultPanel(boolean follow)
    {
        if (_ignoreNestedDefaultPanelChanges)
            return;
            
        if (_defaultValuePanel == null || !follow)
        {
            boolean wasFollowing = _followDefaultPanel;
            _followDefaultPanel = false;
            if (wasFollowing)
            {
                _defaultValuePanel.removeModificationListener(_defaultPanelListener);
                removeModificationListener(_selfListener);
            }
        }
        else
        {
            //opposite situation: fix ourselves up and set up listeners
            _ignoreNestedDefaultPanelChanges = true;
            
            //always copy from the default
            copyInputValueFrom(_defaultValuePanel);

            // The copy above may fire this panel's listeners; while the guard was set, a nested
            // call from them returned at once, and clearing it here lets later calls act normally.
            _ignoreNestedDefaultPanelChanges = false;
            
            boolean wasFollowing = _followDefaultPanel;
            _followDefaultPanel = true;
            if (!wasFollowing)
            {
                _defaultValuePanel.addModificationListener(_defaultPanelListener);
                addModificationListener(_selfListener);
            }
        }
    }
    
	public boolean getFollowDefaultPanel()
    {
        return _followDefaultPanel;
    }
    
    /**
     * A null source value leaves this panel's value unchanged instead of clearing it.
     */
    protected void copyInputValueFrom(AbstractPropertyPanel source)
    {
        String sourceValue = source.getInputValue();
        if (sourceValue != null)
        {
            setInputValue(sourceValue);
        }
    } 
    
    public void addModificationListener(ModificationListener listener)
    {
        _modificationListeners.add(listener);
    }
    
    public void removeModificationListener(ModificationListener listener)
    {
        _modificationListeners.remove(listener);
    }
    
    /**
     * Each call builds one event whose source is this panel and passes it to every listener
     * registered when the call began; a listener that a callback adds or removes, as
     * _selfListener's does, counts from the next call.
     */
    protected void notifyModificationListeners()
    {
        ModificationEvent event = new ModificationEvent()
        {
            public AbstractPropertyPanel getEventSource()
            {
                return AbstractPropertyPanel.this;
            }
        };
        
        //note that we notify off a copy to avoid concurrent modify exceptions
        Iterator iterator = new ArrayList(_modificationListeners).iterator();
        while (iterator.hasNext())
        {
            ModificationListener next = (ModificationListener)iterator.next();
            next.changedUpdate(event);
        }
    }
    
    /**
     * Shared by all panels: one help popup is tracked at a time, and opening a new one closes the
     * previous one.
     */
    public static JDialog dg = null;
	
	/**
	 * Builds the help button for this property. The footer area helpArea is created once per
	 * button and reused by every popup the button opens; the footer text and the tooltip fall back
	 * to English text when KJR224 or KJR225 is missing.
	 */
	public JComponent createHelp(){
		String help;
        try {
           help =  kjrBundle.getString("KJR224");
        }catch (MissingResourceException e) {
               help = "Press Alt+X to close help dialog";
        }
        final JTextArea helpArea = new JTextArea();
		helpArea.setText( help );
		helpArea.setEditable(false);
		helpArea.setLineWrap(true);
		helpArea.setWrapStyleWord(true);
		helpArea.setFocusTraversalKeysEnabled(false);
		helpArea.setFocusable(false);
		helpArea.setBackground(new Color(255,255,225 ));
		
		//create the help button
		String tooltip;
	        try {
	           tooltip =  kjrBundle.getString("KJR225");
	        }catch (MissingResourceException e) {
	               tooltip = "Click me for more information";
	        }
	        
        final ImageIcon helpIcon = createImageIcon("images/help.JPG", "a pretty but meaningless splat");
		final JButton btn = new JButton ("", helpIcon);
        
      	btn.setActionCommand("help");
        btn.setPreferredSize(
        		new Dimension (helpIcon.getIconWidth() +  5 , helpIcon.getIconHeight() + 5));
        btn.setBorder(BorderFactory.createEmptyBorder());
        // Changes the shared ToolTipManager, so the 100-second dismiss delay applies to every
        // tooltip in the application, not just this button.
        ToolTipManager.sharedInstance().setDismissDelay(100 * 1000);
        btn.setToolTipText(tooltip);
        btn.addMouseListener(new MouseAdapter() {
        	public void mouseEntered(MouseEvent evt){    		
        		btn.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        	}
        	public void mouseExited(MouseEvent evt){
        		btn.setBorder(null);
        	}
        });

        // The footer's drag listener of the last press, taken off before the next press adds its own.
        final MouseAdapter[] footerMover = new MouseAdapter[1];
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if ("help".equals(e.getActionCommand())){
					 // A popup still open, from this panel or another, is hidden and disposed
					 // before the new one is built.
					 if(dg != null){
	                		dg.setVisible(false);
							dg.dispose();
							dg = null;
	                	}
	                	dg = new JDialog();
	                	dg.setUndecorated(true);
	                			      

                		// Static setting that affects JDialogs created afterwards, not dg, which
                		// already exists.
                		JDialog.setDefaultLookAndFeelDecorated(true);
	                	dg.setModal(true);
	                	
	                    Container contentPane = dg.getContentPane();
	                    contentPane.setLayout(new BorderLayout());
	                    
	                    JTextArea output = new JTextArea(_provider.getSchemaText( property.getDescription()));
	                    output.setEditable(false);
	                    output.setLineWrap(true);
	                    output.setWrapStyleWord(true);
	                    output.setFocusTraversalKeysEnabled(true);
	                    // Like the footer, the text takes no focus: a click in it would take the focus
	                    // from the scroll pane, whose focus-lost handler closes the dialog.
	                    output.setFocusable(false);
	            		output.setBackground(new Color(255,255,225 ));
	                    
	                    final JScrollPane scrollPane = new JScrollPane(output);
	                    scrollPane.setBorder(BorderFactory.createLineBorder(Color.black));
	                    helpArea.setBorder(BorderFactory.createLineBorder(Color.black));
	                    
                    	contentPane.add(scrollPane, BorderLayout.CENTER );
                    	contentPane.add(helpArea, BorderLayout.SOUTH );      	
	            		contentPane.setBackground(new Color(255,255,225 )); 	            		
	            		dg.setTitle(bundle.getString("HELP_TEXT"));
	                	dg.pack();
	                	// Overrides the packed size: the popup is always 400 by 200 pixels, with
	                	// its top-left corner at the button's screen position.
	                	dg.setSize(400, 200);
	                	dg.setLocation((btn).getLocationOnScreen());
	                	dg.addWindowListener(new WindowAdapter() {
                			public void windowOpened(WindowEvent ev) {
                				// Gives the scroll pane the focus once the popup shows, so it
                				// receives the X key and so that moving the focus away closes the
                				// popup.
                				scrollPane.requestFocusInWindow();
                	}	
                });
	                	
                dg.addFocusListener(new FocusListener() {
	                public void focusLost(FocusEvent ev) {      //lost focus, not gained                 
	                		dg.setVisible(false);
	                		dg.dispose();	                		 
	                	}
	            		public void focusGained(FocusEvent ev) {}	            		
	            }); 
                
                scrollPane.addKeyListener(new KeyListener(){
                	public void keyTyped(KeyEvent ev){}
                	public void keyReleased(KeyEvent ev){}

                	public void keyPressed(KeyEvent ev) {
                		// Only the key code is tested, so X closes the popup with or without Alt.
                		if(ev.getKeyCode() == KeyEvent.VK_X){
                			dg.getParent().requestFocus();
                			dg.setVisible(false);
	                		dg.dispose();
                		}	                				                			               		
	                }
                });                
                scrollPane.addFocusListener(new FocusListener() {
                	public void focusLost(FocusEvent ev) { 
                		dg.getParent().requestFocus();
                		dg.setVisible(false);     // lost focus                           
                		dg.dispose();	                		 
                	}
                	public void focusGained(FocusEvent ev) {}	                	
                });
                
                // Without this removal, each opening would add one more listener and a single drag
                // would move the dialog once per listener; removing null on the first press does
                // nothing.
                helpArea.removeMouseListener(footerMover[0]);
                helpArea.addMouseListener(footerMover[0] = new MouseAdapter() {
                	Point[] point = new Point[3];
                	int moveX = 0, moveY =0 ;
                	public void mouseEntered(MouseEvent ev){
                		dg.setCursor(new Cursor(Cursor.MOVE_CURSOR));
                	}
                	public void mouseExited(MouseEvent ev){
                		dg.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                	}  

					// Records the dialog's screen position and the press point within the footer.
					public void mousePressed(MouseEvent ev) {
						if(ev.getID() == MouseEvent.MOUSE_PRESSED){
							point[0] = dg.getLocationOnScreen();
							point[1] = ev.getPoint();
						}

					}
					// Moves the dialog by the drag offset only on release, not during the drag.
					// Example: dialog at (300,200), pressed at (10,5), released at (60,25) gives
					// (350,220).
					public void mouseReleased(MouseEvent ev) {						
						if(ev.getID() == MouseEvent.MOUSE_RELEASED){
							point[2] = ev.getPoint();
							moveX = point[2].x - point[1].x;
							moveY = point[2].y - point[1].y;
							Point newPoint = new Point(point[0].x + moveX, point[0].y + moveY);
							dg.setLocation(newPoint);
						}						
					}
				});				
	          // The popup is modal, so this call blocks the button's handler until the popup is
	          // hidden by X or a focus loss.
	          dg.setVisible(true);
			  }			
			}
		});		
		return btn;
	}
	
    public ImageIcon createImageIcon(String path,
            String description) {
            // Resolves path relative to StringPropertyPanel's package, whatever the subclass is;
            // when the resource is absent, it prints to stderr and returns null.
            java.net.URL imgURL = StringPropertyPanel.class.getResource(path);
            if (imgURL != null) {
                return new ImageIcon(imgURL, description);
            } else {
                System.err.println("Couldn't find file: " + path);
                return null;
            }
    }
}
