package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.EventListening;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ITCAMAgentConfigPanel.TabPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.AbstractPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.BorderGroupPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.ButtonPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.CheckboxPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.FilePropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.ListPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.NumericPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.RadioPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.RestrictedPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.StringPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.TreePropertyPanel;

import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionListener;

/**
 * This class provide a pool of all property panels.
 * 
 */
public class PanelPool {	
	/**
	 * keep track of mapping between the name of the property panel and 
	 * property panel instance
	 */
	private static Map coms = new Hashtable();
	
	
	/**
	 * keep track of mapping between the prefixed listener class name and 
	 * listener instance
	 */
	private static Map listeners = new Hashtable();
	/**
	 * keep track of mapping between the name of the Section and 
	 * Section panel instance
	 */
	private static Map panels = new Hashtable();
	
	
	/**
	 * One configuration panel is held for the whole class, and a later register call replaces the
	 * earlier one.
	 */
	private static ITCAMAgentConfigPanel agentConfigPanel;
	
	private static Agent agent;
	/**
	 * Register a property panel
	 * 
	 * @param com
	 *            the property panel object which need to be registered
	 */
	public static void register(AbstractPropertyPanel com) {
		// Border group panels are keyed by their group name and all others by property name. A
		// second panel with the same key replaces the first, and a null key makes Hashtable throw
		// NullPointerException.
		if (com instanceof BorderGroupPropertyPanel) {
			coms.put(com.getProperyGroupname(), com);
		} else {
			coms.put(com.getPropertyName(), com);
		}
	}
	/**
	 * remove a property panel
	 * 
	 * @param com
	 *            the property panel object which need to remove
	 */
	public static void remove(AbstractPropertyPanel com) {
		// The key must be chosen the same way as in register, or the entry is not found and stays
		// in the pool.
		if (com instanceof BorderGroupPropertyPanel) {
			coms.remove(com.getProperyGroupname());
		} else {
			coms.remove(com.getPropertyName());
		}
	}
	/**
	 * Register a Section panel
	 * 
	 * @param panel
	 *            the Section panel object which need to be registered
	 */
	public static void register(TabPanel panel){
		// Sections are keyed by name, so registering a second panel for the same section replaces
		// the first.
		panels.put(panel.getSectionName(), panel);
	}
	
	public static void register(ITCAMAgentConfigPanel agentConfigPanel){
		PanelPool.agentConfigPanel = agentConfigPanel;
	}
	
	public static void register(Agent agent){
		PanelPool.agent = agent;
	}
	
	/**
	 * get the property panel object by it's name
	 * 
	 * @param name
	 *            the name of the property panel which want to get
	 * 
	 * @return AbstractPropertyPanel the property panel object
	 */
	public static AbstractPropertyPanel getPropertyPanel(String name) {
		// Hashtable.get would throw NullPointerException on a null key, so a null name is reported
		// as an argument error instead. An unknown name returns null.
		if (null == name) {
			throw new IllegalArgumentException("name = null");//$NON-NLS-1$
		}

		return (AbstractPropertyPanel) coms.get(name);
	}
	
	/**
	 * This is set only by setCurrentTabPanel and need not be one of the panels registered by
	 * section name.
	 */
	private static TabPanel currentTabPanel;
	public static void setCurrentTabPanel(TabPanel panel) {
		currentTabPanel = panel;
	}
	
	public static TabPanel getCurrentTabPanel() {
		return currentTabPanel;
	}

	/**
	 * get the Section panel object by it's section name
	 * 
	 * @param sectionName
	 *            the section name of the Section panel which want to get
	 * 
	 * @return  the Section panel object
	 */
	public static TabPanel getTabPanel(String sectionName){
		if (null == sectionName) {
			throw new IllegalArgumentException("sectionName = null");//$NON-NLS-1$
		}
		// This is null when no panel has been registered under this section name.
		return (TabPanel)panels.get(sectionName);
	}
	
	/**
	 * return a copy of all property panel
	 * 
	 * @return AbstractPropertyPanel[] a copy of all property panel
	 */
	public static AbstractPropertyPanel[] getAllPropertyPanel(){
		// The order follows Hashtable iteration, not registration order, and callers must not rely
		// on it.
		AbstractPropertyPanel[] allPanels = new AbstractPropertyPanel[coms.size()];
		int i = 0;
		for (Iterator iter=coms.keySet().iterator(); iter.hasNext(); ){
			allPanels[i++] = (AbstractPropertyPanel)coms.get(iter.next());
		}
		
		return allPanels;
	}
	
	/**
	 * return a copy of all section panel
	 * 
	 * @return TabPanel[] a copy of all section panel
	 */
	public static TabPanel[] getAllSectionPanel(){
		// As with property panels, the order follows Hashtable iteration.
		TabPanel[] allPanels = new TabPanel[panels.size()];
		int i = 0;
		for (Iterator iter=panels.keySet().iterator(); iter.hasNext(); ){
			allPanels[i++] = (TabPanel)panels.get(iter.next());
		}
		
		return allPanels;
	}
	
	/**
	 * get the agent Schema handler object
	 * 
	 * @return agent Schema Handler
	 */
	public static Agent getAgentSchema(){
		return agent;
	}
	/**
	 * get the agent configuration panel
	 * 
	 * @return agent configuration panel
	 */
	public static ITCAMAgentConfigPanel getAgentConfigPanel(){
		return agentConfigPanel;
	}
	
	/**
	 * clear all property panels in panel pool
	 */
	public static void resetComs() {
		// The listener pool is not cleared here, so cached listener instances are reused for
		// panels registered after a reset.
		coms.clear();
	}
	
	/**
	 * clear all section panels in panel pool
	 */
	public static void resetPanels() {
		panels.clear();
	}
	
	/**
	 * create the listener helper for a property panel and add the listener helper
	 * into the panel
	 *	
	 *
	 * @param listenings the EventListening instance
	 * 
	 * @param adapter GUIAdapter object
	 * 
	 * @param prefix prefix of the property panel and listener names
	 */
	public static void createListeners(EventListening[] listenings, GUIAdapter adapter, String prefix) {
        
        // A null array binds nothing, and an empty array also leaves every panel unchanged.
        if(null == listenings){
        	return;
        }
        
        for(int i = 0; i < listenings.length; i++){
        	EventListening listening = listenings[i];
        	
        	String source = listening.getSource();                
                                        
            // Panel and listener names are both looked up with the prefix. A source with no
            // registered panel is skipped without notice.
            AbstractPropertyPanel com = PanelPool.getPropertyPanel(prefix + source);
            if(null == com){
            	continue;
            }
            
            // Listeners are cached by prefix plus class name, so every source with the same prefix
            // and listener class shares one instance.
            String listenerClass = listening.getListenerClass();
            //get listener from pool
            Object listener = listeners.get(prefix + listenerClass);
            // This marks a listener created in this call, so the adapter and prefix are set only
            // once. init() below still runs on every binding, cached or not.
            boolean needCreate = false;
            //if is null, need create instance
            if(null == listener){
            	needCreate = true;
            	//create listener instance; on failure the listener stays null and is skipped
            	try {
					listener = ClassLoaderHelper.newInstance(listenerClass);					
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
            }
                        
            //if the listener is null, no need add listener to widget
            if(null == listener){
            	continue;
            }
            
            //save listener to pool
            listeners.put(prefix + listenerClass, listener);
                       
            //get listener helper instance
            if((listener instanceof ListenerHelper) && (needCreate)){                   
            	// A cached helper keeps the adapter and prefix it got when first created, even if
            	// a later call passes different ones.
            	ListenerHelper helper = (ListenerHelper)listener;                	
            	//pass ui
            	helper.setGUIAdapter(adapter);                	
            	//set prefix before init
            	helper.setPrefix(prefix);
            }
            
            //invoke init() when listener implements ListenerHelper
            if(listener instanceof ListenerHelper) {
            	((ListenerHelper)listener).init();
            }
            //get event type
            String eventType = listening.getEvent();                
            
            // Event names match exactly and are case-sensitive. An unknown event, a listener
            // without the matching interface, or a panel of another type binds nothing.
            // "itemEvent" never binds.
            if("actionEvent".equals(eventType)){
            	if(listener instanceof ActionListener){
            		//get ActionListener instance
            		ActionListener action = (ActionListener)listener;
            		// Only the first matching panel type in this chain receives the listener.
            		if(com instanceof RestrictedPropertyPanel){
                		((RestrictedPropertyPanel)com).addActionListener(action);
            		} else if(com instanceof FilePropertyPanel){
            			((FilePropertyPanel)com).addActionListener(action);
            		} else if(com instanceof RadioPropertyPanel){
            			((RadioPropertyPanel)com).addActionListener(action);
            		} else if(com instanceof CheckboxPropertyPanel){
            			((CheckboxPropertyPanel)com).addActionListener(action);
            		} else if(com instanceof ButtonPropertyPanel){
            			((ButtonPropertyPanel)com).addActionListener(action);
            		}
            	}
            } else if("documentEvent".equals(eventType)){
            	if(listener instanceof DocumentListener){
            		//get DocumentListener instance
            		DocumentListener document = (DocumentListener)listener;
            		// Only the first matching panel type receives the document listener.
            		if(com instanceof StringPropertyPanel){
                		((StringPropertyPanel)com).addDocumentListener(document);
            		} else if(com instanceof NumericPropertyPanel){
            			((NumericPropertyPanel)com).addDocumentListener(document);
            		} else if(com instanceof FilePropertyPanel){
            			((FilePropertyPanel)com).addDocumentListener(document);
            		}
            	}
            } else if("itemEvent".equals(eventType)){
            	
            } else if("selectionEvent".equals(eventType)){
            	if(listener instanceof ListSelectionListener){
            		//get ListSelectionListener instance
            		ListSelectionListener selection = (ListSelectionListener)listener;
            		if(com instanceof ListPropertyPanel){
            			((ListPropertyPanel)com).addSelectionListener(selection);
            		}
            	}
            } else if("focusEvent".equals(eventType)){
            	if(listener instanceof FocusListener){
            		//get FocusListener instance
            		FocusListener focus = (FocusListener)listener;
            		
            		// Each panel type has its own focus method, and only the first matching type
            		// is used.
            		if(com instanceof StringPropertyPanel){
						((StringPropertyPanel)com).addStringProertyFocusListener(focus);
            		} else if(com instanceof NumericPropertyPanel){
						((NumericPropertyPanel)com).addNumericProertyFocusListener(focus);
            		} else if(com instanceof FilePropertyPanel){
						((FilePropertyPanel)com).addFilePropertyFocusListener(focus);
            		}
            	}
            } else if("mouseEvent".equals(eventType)){
            	if(listener instanceof MouseListener){
            		//get MouseListener instance
            		MouseListener mouse = (MouseListener)listener;
            		// Only tree and list panels take mouse listeners, and other panel types are
            		// passed over.
            		if(com instanceof TreePropertyPanel) {
            			((TreePropertyPanel)com).addMouseListener(mouse); 
            		} else if(com instanceof ListPropertyPanel){
            			((ListPropertyPanel)com).addMouseListener(mouse);
            		}
            	}
            } else if("keyEvent".equals(eventType)){
            	if(listener instanceof KeyListener){
            		//get KeyListener instance
            		KeyListener key = (KeyListener)listener;
            		if(com instanceof TreePropertyPanel) {
            			((TreePropertyPanel)com).addKeyListener(key); 
            		} else if(com instanceof ListPropertyPanel){
            			((ListPropertyPanel)com).addKeyListener(key);
            		}
            	}
            }                
          
        }

	}
}
