package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import candle.kjr.swing.MultiLineToolTipJLabel;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Value;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.DataPool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The property panel which displays the radio buttons,
 * one for each restricted value of the property.
 * Attribute width is meaningless for this type of panel
 */
public class RadioPropertyPanel extends AbstractPropertyPanel implements ChangeListener
{
	 public static final String COPYRIGHT = "Licensed Materials - Property of Example5724-C04Copyright Example Corp. 2005 All Rights ReservedUS Government Users Restricted Rights - Use, duplication ordisclosure restricted by GSA ADP Schedule Contract withExample Corp.";

	 /**
	 * A radio button group to be built on this radioButtton group panel.
	 */
	private ButtonGroup  group;
	
	 /**
	 * The radio buttons be built on this radioButtton group panel.
	 */
	private JRadioButton[]  radios;
	
	/**
	 * The label which displays the tag of this property.
	 */
	private MultiLineToolTipJLabel  _label;
	
	/**
	 * A javax.swing.JPanel which includes _label at top, and button list at bottom.
	 */
	private JPanel _panel;
	
	/**
	 * The width of the field, relative to the weights of other fields.
	 */
	private static final int FIELD_WEIGHT_OF_X = 100;

	/**
	 * The height of the field, relative to the weights of other fields.
	 */
	private static final int FIELD_HEIGHT_OF_Y = 1;
	
	/**
	 * The default value, applied in build() unless the user
	 * has changed the selection
	 */
	private String defval;
	private boolean valueChanged = false;

	/**
	 * Listener to listen for changes to the buttons
	 */
	private ActionListener _modificationNotifier =
	    new ActionListener()
	    {
	        public void actionPerformed(ActionEvent e)
	        {
	            notifyModificationListeners();
	        }
	    };

	/**
	*  get the radio buttons which are included in this panel.
	* @return array of radio buttons
	*/
	public JRadioButton[] getRadioButtons()
	{
	return radios;
	} 

	/**
	 * get the user's input which is selected radio button's command value.
	 * @return the selected radio button's command string
	 */
	public String getInputValue()
	{
	return this.getSelectedValue();
	}
	
	public String getSelectedValue() 
	{
		String val = "";
		for (int i=0; i<radios.length; i++)
			if ( radios[i].isSelected() )
			{
			    val = radios[i].getActionCommand();
			    break;
			}
			
	return val;
	}
	
	/**
	 * set this panel's display to indicate that the value was just key in
	 */
	public void setInputValue(String value )
	{
		setFollowDefaultPanel(false);
		value = DataPool.resolveString(value);
		// The group ignores a deselect, so a value matching no button would keep the old one.
		group.clearSelection();
	    
		for (int i=0; i<radios.length; i++)
		{  
			if (value == null)
				radios[i].setSelected(false);
			else
				radios[i].setSelected( value.equalsIgnoreCase(radios[i].getActionCommand() ) );
		}
	}
	
	/**
	 * Tests whether the first radio button is enabled.
	 */
	public boolean isEnabled()
	{
		for (int i=0; i<radios.length; i++)
		return radios[i].isEnabled();
		
		return false;
	}

    /**
     * Sets the radio group to be enabled or not
     */
    public void setEnabled( boolean enabled )
    {
        _label.setEnabled( enabled );
        for (int i=0; i<radios.length; i++)
        	radios[i].setEnabled( enabled );
    }
	
 
    
	/**
	  * add the listener to listen the user's click on the radio buttons.
	  * @param listener the listener to listen the radio button's click.
	  */
	public void addActionListener(ActionListener listener)
	{
		for (int i=0; i<radios.length; i++)
		   radios[i].addActionListener(listener);
	}
    
	/**
	  * Remove the listener to listen to the user's click on the radio buttons.
	  * @param listener the listener to listen the radio button's click.
	  */
	public void removeActionListener(ActionListener listener)
	{
		for (int i=0; i<radios.length; i++)
		   radios[i].removeActionListener(listener);
	}

	 /**
     * Tests whether the radio group representing this property is visible
     * (whether it will be displayed or not).
     *
     * @return true if the radio group will be displayed; otherwise false is returned.
     */
	public boolean isVisible()
	{
		 int i=0; 
		 if (i<radios.length)
			return radios[i].isVisible();
		 
		 return false;
	}
	
	 /**
     * Set the radio group to be displayed (setControlsVisible) or hidden.
     *
     * @param flag true if to be displayed, false if to be hidden.
     */
	public void setVisible( boolean flag )
	{
	    _panel.setVisible( flag );
	    _label.setVisible( flag );
	    for (int i=0; i<radios.length; i++)
	    	radios[i].setVisible( flag ); 
	    }
	
	 /** 
	  * validate the user's input. For radio panel, it
      * will always be ok.
	  * @exception ValidationException if failed
	  */
	public void  validateInput() throws ValidationException
	{	
	} 

     /**
      * Builds the radio group for this property panel and adds it
      * to the parent panel.
      * 
      * @param jp javax.swing.JPanel the parent panel for the new radio group.
      * @param location The panel location instance helping layout
      */
      public void build( JPanel jp, PanelLocation location )
      {
        _parent = jp;
        
        
        GridBagUtil gbu = new GridBagUtil();
        GridBagLayout gbl = (GridBagLayout)jp.getLayout();
        
        GridBagConstraints c = gbu.constrainNW(0, location.getRow(),
		         FIELD_WEIGHT_OF_X, 0,
		         GridBagConstraints.HORIZONTAL,
		         GridBagConstraints.REMAINDER, 
		         FIELD_HEIGHT_OF_Y);
        
        gbl.setConstraints(_panel, c);
        jp.add( _panel, c );

        if (this.defval != null && !valueChanged)
        	this.setInputValue(defval);
          
      }
      
      /**
       * This routine is called either after construction of the property
       * or to reset to the defaults provided by the agent.
       * 
       * It retrieves the default value from the agent and then
       * sets the radio button panel setting based on it.
       */
     public void loadDefaultValues() 
     {
	   	 super.loadDefaultValues();
         /*
           find the value in the set of buttons matching
           the default value, and set that button only
           */
     	 String value = property.getDefaultValue();
     	 Value[] restrictValues = property.getRestrictedValues( );
         for (int i = 0; i < restrictValues.length; i++ )
         {
        	 this.radios[i].setSelected( restrictValues[i].getName().equalsIgnoreCase( value ) );
         }
             
     }   
    
	/**
     * The only constructor that is available to this radio button property panel.
     */
     public RadioPropertyPanel( AgentConfigPanelProvider provider,
                                Property property
                               )
     {
		super(provider, property);
		init();
     }
	
	
	public void setEditable(boolean value)
	{
	}
	
	public void requestFocus()
	{  
		for ( int i = 0; i < radios.length; i++ )
		{
			if (radios[i].isSelected() == true) 
			  radios[i].requestFocus(); 
		}
	}
	
    
    /**
      * Inform the abstract class that this component wants to know about
      * the user changing... 
     *
     * <P> Also listens to the radio buttons of this panel.
     * */
    public void addModificationListener(ModificationListener ml)
    {
    	// Add to the base class to note that a user has modified this panel
        super.addModificationListener( ml );
        // but also, while we are here, we'll get user's changes to the radios (once)
        this.removeActionListener(_modificationNotifier);
        this.addActionListener(_modificationNotifier);
    }  

	/**
     * Stop listening for changes to user input.
     */
     public void removeModificationListener(ModificationListener ml)
     {
     	 // remove myself at the base class
     	 super.removeModificationListener(ml);
     	 // remove the radios as listeners to the user's input, after the last listener
     	 if (_modificationListeners.isEmpty())
     	 	 this.removeActionListener(_modificationNotifier);
     }   
 
    /**
    * Every property panel should be able to return a string which is
    * their current value as entered by the user.
    * This is used to display the user's choices on the panel
    * 
    * @return A string of the current value displayed on the panel
    */
	public String getValueDisplay()
	{
		for (int i = 0; i < radios.length; i++)
        {
			if ( radios[i].isSelected() )
			{
				return radios[i].getText();
			}
        }
			
		return null;
	}
    
    /**
     * Initializes the controls of this property panel.
     */
	protected void init() 
  	{
	     GridBagUtil gbu = new GridBagUtil();
	
	     _label = new MultiLineToolTipJLabel(_provider.getSchemaText(property.getLabel()));
	     setToolTipText(_label);
	     setLabelStyle(_label);
	     
	     //hold on to the radio button group of panels here
	     _panel = new JPanel( new BorderLayout() );
	
	     // put the _label and the _helpComponent on a panel
	     // so they are together, and place the label panel
	     // on top of the button panel
	     JPanel p = new JPanel();
	     FlowLayout fl = new FlowLayout( FlowLayout.LEFT );
	     fl.setHgap( 5 );    //  #of pixels between two buttons
	     fl.setVgap( 0 );  //  #of pixels between two rows
	     p.setLayout( fl );
	     p.add( _label );
	     if ( property.isHelp() )
	     {
	       p.add( this.createHelp() );
	     }
	     _panel.add( p, BorderLayout.NORTH );
	
         defval = property.getDefaultValue();
	
	     // build a button panel holding a button for each Value
	     JPanel buttonPanel = new JPanel(new GridBagLayout());
	     Value[] restrictValues = property.getRestrictedValues( );
		 group = new ButtonGroup();
		radios = new JRadioButton[ restrictValues.length ];
		 for (int i = 0; i < restrictValues.length; i++ )
		 {
			 // save the label for the button
			String buttonLabel = _provider.getSchemaText( restrictValues[ i ].getLabel() );
			radios[i] = new JRadioButton( buttonLabel);
			 
			 // save the value (command) of the button
			 radios[i].setActionCommand( restrictValues[ i ].getName() );
			 radios[i].addChangeListener(this); // check if value changed, this to be used to overwrite the value set intializing from input file
             // mark the button matching the default value selected
             radios[i].setSelected
                        ( 
             		restrictValues[i].getName().equalsIgnoreCase( defval )
                        );
			 buttonPanel.add( radios[i], gbu.constrain_Label(i) );
			 group.add(radios[i]);
		 }
		
		// now that the control of the buttons is set up, add this
		// into the radio button group
		_panel.add( buttonPanel, BorderLayout.SOUTH );	 
		 
         // set the status of this property panel (display or not, enable or not)
         setStatus();
		 
  	}

    /**
     * Returns the Swing components of this panel.
     */
    public Component[] getJavaNativeComponents()
    {
     	Component[] c = new Component[radios.length + 2 ];
     	int i = 0;
     	c[i++] = _label;
     	c[i++] = _panel;
     	 
     	for ( int j=0; j < radios.length; j++ )
     	   c[j+2] = radios[j];
     	
     	return c;
    }
      
      /**
       * Remove from a panel
       */
      public void removeFromPanel()
      {
     	 // remove the radio group panel from the "combo" panel (property panel)
     	_parent.remove(_panel);
      }  

		public void stateChanged(ChangeEvent e)
		{
			
			if (!(this.getInputValue().equals(defval)))
				valueChanged = true;
			
		}
}
