package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.swing.MultiLineToolTipJLabel;
import candle.kjr.swing.MultiLineToolTipJPasswordField;
import candle.kjr.util.CRYPTO;
import candle.kjr.util.CryptoFailedException;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.trace.Function;
import com.ibm.tivoli.monitoring.deployment.config.trace.Unit;
import com.ibm.tivoli.monitoring.deployment.config.trace.UnitFactory;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.DataPool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ITCAMAgentConfigPanel;

import java.awt.Component;
import java.awt.FlowLayout;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 
 * Property panel for password.
 * <p>
 * This is for password with optional confirmation field.
 * When a password property can be confirmed
 * (property.isConfirmable() == true)
 * a confirmation field for that password will be shown
 * which is a duplicate of the passwordField and will be used
 * to verify that the input in the passwordField was not mistyped.
 * 
 */

public class PasswordPropertyPanel extends AbstractPropertyPanel 
{
	public static final String COPYRIGHT = "Licensed Materials - Property of Example5724-C04Copyright Example Corp. 2005 All Rights ReservedUS Government Users Restricted Rights - Use, duplication ordisclosure restricted by GSA ADP Schedule Contract withExample Corp.";

	// resource bundle that stores tool tip text
	private Bundle _bundle = KjrBundle.getBundle(); 

    /**
     * a constant to be input to DES for encryption.
     */
	private final String KEY = "CHANGEME";

	/**
	 * A javax.swing.JPasswordField for user to input password.
	 */
	private MultiLineToolTipJPasswordField _passwordField;
	
	/**
	 * A javax.swing.JPasswordField for user to input password value for confirmation.
	 */
	private MultiLineToolTipJPasswordField _confirmField;
	
	/**
	 * A javax.swing.JLabel which displays tag associated with the passwordField.
	 */
	private MultiLineToolTipJLabel _label;
	
	/**
	 * A javax.swing.JLabel which displays "Confirm" associated with the confirmField.
	 */
	private MultiLineToolTipJLabel _cLabel;
	
	/**
	 * A help panel which includes _label and _helpcomponent.
	 */
	private JPanel _pane;

    /**
     * Specifies the tracing Unit associated with this class.
     */
    static Unit unit = UnitFactory.getUnit("AbstractPropertyPanel", "candle.kjr.deployment.metadata", "Revision 1.9"); 

   
	
	/**
	 * Create a modification change listener for adding and removing
	 * listeners into confirmField and passwordField.  Call notifyModificationListeners() in those
	 * changed events.  
	 */
	private DocumentListener _modificationNotifier =
	    new DocumentListener()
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

	public void addDocumentListener(DocumentListener documentListener)
	{
	    _passwordField.getDocument().addDocumentListener(documentListener);
	}
	
	public void removeDocumentListener(DocumentListener documentListener)
	{
	    _passwordField.getDocument().removeDocumentListener(documentListener);
	}
	
    /**
     * Sets the password field, and the confirm field if present,
     * to be editable, or not.
     */
     public void setEditable(boolean editable)
     {
        _passwordField.setEditable(editable);
        
        // control whether confirm field is editable
        if (property.isConfirmable())
        	_confirmField.setEditable(editable);
     }      

     /**
       * Get the current value entered by the user, but in encrypted form.
       *
       * @return An encrypted String value  which contains the password input into the
       *         password field.
       */
     public String getInputValue()
     {             
    	 Function fn = unit.entry(512, "getInputValue");
    	 char[] pwd = _passwordField.getPassword() ;
		 if ( pwd == null  ||  pwd.length == 0)
		 	return null;
		String plainText = new String(pwd);
		String encrypted = null;
		try{
            if(ITCAMAgentConfigPanel.isInTEP()){
                encrypted = CRYPTO.encrypt(plainText.getBytes("UTF-8"), "DES", KEY.getBytes("UTF-8"));
            }else{
                    //  AES 256 outside the TEP
                encrypted = CRYPTO.encrypt(plainText.getBytes("UTF-8"), "AES256", "default");                
            }
		} catch(UnsupportedEncodingException uee) {
		    fn.print(_msgBundle.getString("CRYERR_PROPERTY_VALUE_ENCODE_ERROR"));
			fn.print(uee, true);
			uee.printStackTrace();
		} catch (CryptoFailedException cte) {
			fn.print(cte, true);
			cte.printStackTrace();
		}
		
        return encrypted;
     }
     
     protected void copyInputValueFrom(AbstractPropertyPanel ppanel)
     {
         if (ppanel instanceof PasswordPropertyPanel)
         {
             // read both fields of the ppanel;
             // copy only if they match
             PasswordPropertyPanel pwdPanel = (PasswordPropertyPanel) ppanel;
             char[] pwd = pwdPanel._passwordField.getPassword();
             char[] pwdConf = pwdPanel._confirmField.getPassword();
             if (pwd.length != pwdConf.length)
                 return;
             for (int i = 0; i < pwd.length; i++)
                 if (pwd[i] != pwdConf[i])
                     return;
             
             // now save this one into our passwordField (and confirmed field)
             setFollowDefaultPanel(false);
             String strPwd = new String(pwd);
             _passwordField.setText(strPwd);
             _confirmField.setText(strPwd);
         }
         else
             super.copyInputValueFrom(ppanel);
     }
        
      /**
      * Set the input value to be displayed on the property panel.
      *
      * @param value The property panel input value.  An encrypted
      * password value is expected to be passed in as the input by the 
      * caller.
      */
      public void setInputValue(String value)
      {            
    	  Function fn = unit.entry(512, "setInputValue");
    	  setFollowDefaultPanel(false);
    	  String res = DataPool.resolveString(value);
    	  try
    	  {
              if (ITCAMAgentConfigPanel.isInTEP() || res.indexOf("{DES:none:a}") >= 0 )
              {
            	  byte[] key = KEY.getBytes("UTF-8");
            	  res = new String(CRYPTO.decrypt(res, key));
              }
              else
            	  res = new String(CRYPTO.decrypt(res));
    	  }
    	  catch(UnsupportedEncodingException uee){
    	    //  Log an error
    	    fn.print(_msgBundle.getString("CRYERR_PROPERTY_VALUE_ENCODE_ERROR"));
            fn.print(uee, true);
    	  }catch(CryptoFailedException cte){
    	    //  Log an error
    	    fn.print(cte, true);
    	  }

          _passwordField.setText(res);
      
          if ( property.isConfirmable() )
        	  _confirmField.setText(res);
      }
      
      /**
       * Loads the default values from the default metadata.xml
       * This method is implemented to call setInputValue(...)
       * with value copied from the default value specified in schema.
       */
     public void loadDefaultValues() 
     {
     	 super.loadDefaultValues();
     	 
     	 String value = property.getDefaultValue( );
         setInputValue(value );
     }

    /**
     *  Determines whether the value entered into the passwordField
     *  is present when required and, if confirmable, matches the
     *  confirm field. If not, then this method will throw an Exception.
     * 
     *  <P> This method is only used if on a panel that is currently displayed
     */
     public void validateInput() throws ValidationException
     {
         
         // prerequisite for the positive result:
         // 1. Required OR user entered something
         // 2. if confirmable, confirm field entry matches passwordField entry
         
         String name = _provider.getSchemaText(property.getLabel());
         char[] pwd = _passwordField.getPassword();
         
         // validate only the panels that are currently displaying
         if (_pane.isVisible())
         {
             if (property.isConfirmable())
             {                
                 char[] pwdConf = _confirmField.getPassword();
                 
                 // is required and user entered nothing?
                 if (isRequired() && pwd.length==0 && pwdConf.length==0)
                 {
                     String message = MessageFormat.format(_msgBundle.getString("AGENT_CONFIG_PANEL_REQUIRED_VALUE"), 
                             new Object[] { name } );
                     throw new ValidationException(
                             message,
                             _passwordField);
                 }
                 
                 // At this point either:  not (required and user entered nothing)
                 // if blanks, both fields should be blank
                 // if not blankS, the passwords should match
                 if (pwd.length!=0 || pwdConf.length!=0)
                 {
                     String strPwd = String.valueOf(pwd);
                     String strConf = String.valueOf(pwdConf);
                     if (! strPwd.equals(strConf))
                     {
                         String message = MessageFormat.format(_msgBundle.getString("AGENT_CONFIG_PANEL_CONFIRM_FAILED"), 
                                 new Object[] { name } );
   
                         throw new ValidationException(
                                 message,
                                 _passwordField);
                     }
                 }
             }
             else  // if not confirmable
             {
                 //if (required) then have user enter some characters 
                 if ( isRequired() && pwd.length == 0 )
                 {
                     String message = MessageFormat.format(_msgBundle.getString("AGENT_CONFIG_PANEL_REQUIRED_VALUE"), 
                             new Object[] { name } );
   
                     throw new ValidationException(
                             message,
                             _passwordField);
                 }
             }
             
             // at this point, the local checks are satisfied
             // so do the provider validation
             runProviderValidation( _passwordField );
         }
     }  

	 /**
      * This is a method that builds the components specific to this
      * property panel and adds them to the parent panel.
      * 
      * <P> A confirm field is added if property.isConfirmable().
      * 
      * @param jp javax.swing.JPanel which is the parent panel for adding
      * 	      the password field etc.
      * @param location The panel location instance helping layout
      */
     public void build(JPanel jp, PanelLocation location)
     {
         _parent = jp;
         
         GridBagUtil gbu = new GridBagUtil();
         
         jp.add( _pane, gbu.constrain_Label( location.getRow() ) );
         jp.add( _passwordField, gbu.constrain_Field( location.getRow() ) );
 
         if (property.isConfirmable())
         {
        	 location.setRow(location.getRow()+1);
        	 
             // put "confirm" tag to left of passwordField
        	 JPanel cPane = new JPanel();
        	 FlowLayout fl = new FlowLayout(FlowLayout.LEFT);
        	 fl.setHgap(5);
        	 fl.setVgap(0);
        	 cPane.setLayout(fl);
             cPane.add(_cLabel);

             jp.add( cPane, gbu.constrain_Label(location.getRow()) );
             jp.add(_confirmField, gbu.constrain_Field(location.getRow()));
         }
     }

     /**
      * The only constructor that is available to this Password property panel.
      */
     public PasswordPropertyPanel( AgentConfigPanelProvider provider,
                             Property property
                           )
     {
         super(provider, property);
         init();
     }     

	 public void setEnabled( boolean value )
	 {
	     _passwordField.setEnabled( value );
	     _label.setEnabled( value );
	     if (property.isConfirmable())
	     {
	    	 _cLabel.setEnabled(value);
	    	 _confirmField.setEnabled(value);
	     }
	 }
	 
     /**
      * Sets the corresponding password and confirmation field
      * to be displayed (setControlsVisible) or hidden.
      * 
      * @param value true if to be displayed, false if to be hidden.
      */
    public void setVisible( boolean value )
    {
    	_pane.setVisible(value);
        _passwordField.setVisible( value );
        _label.setVisible( value );
        
        if (property.isConfirmable())
        {
        	_cLabel.setVisible(value);
        	_confirmField.setVisible(value);
        }
    	
    }

    /**
     * Request the focus to be set on the _passwordField.
     */
    public void requestFocus()
    {
        _passwordField.requestFocus();
    }
    
    /**
      * Inform the abstract class that this component wants to know about
      * the user changing... 
     *
     * <P> Also listens to the password and confirm fields.
     * */
    public void addModificationListener(ModificationListener ml)
    {
    	// at this point, we have both a mod listener and a document listener.
    	// pass the mod listener up to the base class...
    	super.addModificationListener( ml );
    	// but pass the document listener here to the passwordField (once)
    	removeDocumentListener(_modificationNotifier);
    	_confirmField.getDocument().removeDocumentListener(_modificationNotifier);
    	addDocumentListener(_modificationNotifier);
   	 	_confirmField.getDocument().addDocumentListener(_modificationNotifier);
    }   
    
    /**
     * Stop listening for changes to user input.
     */
     public void removeModificationListener(ModificationListener ml)
     {
     	 super.removeModificationListener(ml);
     	 if (!_modificationListeners.isEmpty())
     	 	 return;
     	 removeDocumentListener(_modificationNotifier);

    	 _confirmField.getDocument().removeDocumentListener(_modificationNotifier);
     }   

    /**
	 * Get the value representing the user input in the property panel.
	 * The value is not the password but is replaced with as many
	 * echo characters as the characters input into the passwordField.
	 */
	public String getValueDisplay() 
	{
		String ret = "";
        for (int i=0; i < _passwordField.getPassword().length; i++)
        {
        	ret = ret + _passwordField.getEchoChar();
        }
        return ret;
	}
	
    /**
     * Initializes the controls of this property panel.
     */
	protected void init() 
    {
    	 // construct all components that this password panel includes
		 _label = new MultiLineToolTipJLabel(_provider.getSchemaText(property.getLabel()));
		 setToolTipText(_label);
		 setLabelStyle(_label);
		 
		 // put the _label and the _helpComponent on a panel
		 // so they are together
		 _pane = new JPanel();
		 FlowLayout fl = new FlowLayout( FlowLayout.LEFT );
		 fl.setHgap( 5 );    //  #of pixels between two buttons
		 fl.setVgap( 0 );  //  #of pixels between two rows
		 _pane.setLayout( fl );
         _pane.add( _label );
         if ( property.isHelp() == true )
         {
             _pane.add( this.createHelp() ); 
         }

         // create the password field
         _passwordField = new MultiLineToolTipJPasswordField(property.getWidth());
		 setToolTipText(_passwordField);
         addFocusListenerTo(_passwordField);
         
         // create the confirm label and confirm field
         String cfmLabel = "";
		 if (property.getConfirmationLbl() != null)
			 cfmLabel = _provider.getSchemaText(property.getConfirmationLbl());
		 else
			 cfmLabel = _bundle.getString("KJRac000003", _provider.getSchemaText(property.getLabel()));
		 _cLabel = new MultiLineToolTipJLabel(cfmLabel);
		 setLabelStyle(_cLabel);
		 _cLabel.setToolTipText(_bundle.getString("KJRac000003", _provider.getSchemaText(property.getLabel())));//object specific tool tip on confirm password fields
		 
		 _confirmField = new MultiLineToolTipJPasswordField(property.getWidth());
		 _confirmField.setToolTipText(_bundle.getString("KJRac000003", _provider.getSchemaText(property.getLabel())));//object specific tool tip on confirm password fields
		 addFocusListenerTo(_confirmField);

         // set the status of this property panel (display or not, enable or not)
         setStatus();
    }
    
    /**
     * Returns the Swing components of this panel.
     */
    public Component[] getJavaNativeComponents()
    {
     	Component[] c = new Component[5];
        
     	c[0] = _label;
     	c[1] = _pane;
     	c[2] = _passwordField;
     	c[3] = _cLabel;
     	c[4] = _confirmField;
     	return c;
    } 
    
    
    
    /**
     * Remove components from the parent panel that were added
     * in the Build routine. 
     */
    public void removeFromPanel()
    {
    	_parent.remove(_pane);
        _parent.remove(_passwordField);
        
        if (property.isConfirmable())
        {
        	// build put the confirm label on its own panel, and that panel is the parent's row
        	_parent.remove(_cLabel.getParent());
        	_parent.remove(_confirmField);
        }
    }
 
}
