/*
 * Gives listener subclasses shortcuts to the property panels, tabs, sections and groups of the
 * agent configuration UI held in PanelPool. Each property name has prefix put in front of it
 * before lookup, so one helper can address a prefixed set of panels. setGUIAdapter stores an
 * adapter in a protected field for subclasses, and init and resolveString do nothing of their own.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.AbstractPropertyPanel;

import java.util.ArrayList;
import java.util.List;

public class ListenerHelper extends ValueReaderHelper {
	
  public static final String COPYRIGHT =
     "Licensed Materials - Property of IBM" +
     "5724-C04" +
     "Copyright IBM Corp. 2005 All Rights Reserved" +
     "US Government Users Restricted Rights - Use, duplication or" +
     "disclosure restricted by GSA ADP Schedule Contract with" +
     "IBM Corp.";

	protected GUIAdapter adapter;
	protected String prefix="";
	public  void init(){}
	public void setPrefix(String prefix){
		this.prefix = prefix;
	}
	
	public void setGUIAdapter(GUIAdapter adapter){
        this.adapter = adapter;
    }

	protected String resolveString(String s){
		return s;
	}


	protected void setEditable(String propName, boolean b){
		// Unlike setVisible, setEditable, setEnabled and setText call the panel without a null
		// check, so they need getComponent to find a panel for the prefixed name.
		getComponent(propName).setEditable(b);
	}

	protected void setVisible(String propName, boolean b){
		AbstractPropertyPanel panel = getComponent(propName);
		if (null != panel){
			panel.setVisible(b);
		}
	}

	protected void setEnabled(String propName, boolean b){
		getComponent(propName).setEnabled(b);
	}

	protected void setText(String propName, String text){
		AbstractPropertyPanel  c = getComponent(propName);
		// A null text becomes "", so the panel never receives null as its input value.
		if(text ==null) text ="";
		c.setInputValue(text);
	}

	@Override
	protected AbstractPropertyPanel  getComponent(String propName){
		// With prefix "p." and name "host" the lookup key is "p.host"; the default prefix ""
		// leaves names unchanged.
		return PanelPool.getPropertyPanel(prefix+propName);
	}
	
	protected ITCAMAgentConfigPanel.TabPanel getTabPanel(String tabName){
	    return PanelPool.getTabPanel(tabName);
	}
	
	protected Section getSection(String sectionName){
	  // Returns the first section whose name equals sectionName, or null when there is no agent
	  // schema, no sections, no match or a null sectionName.
	  Agent agent = PanelPool.getAgentSchema();
	  if (null != agent){
	      Section[] sections = agent.getSections();
	      if (null != sections && sections.length > 0){
	          for (int i = 0; i < sections.length; i++){
	              if (null != sectionName && null != sections[i].getName()){
	                  if (sectionName.equals(sections[i].getName())){
	                      return sections[i];
	                  }
	              }
	          }
	      }
	  }
	  return null;
	}
	
	protected List getGroup(String groupName){
	  // groupName must be non-null, because equals is called on it; the list keeps the order in
	  // which PanelPool returns panels and is empty when none match.
	  AbstractPropertyPanel[] panels = PanelPool.getAllPropertyPanel();
	  List<AbstractPropertyPanel> list = new ArrayList<AbstractPropertyPanel>();
	  for (int i = 0; i < panels.length; i++){
	      if (groupName.equals(panels[i].getProperyGroupname())){
	         list.add(panels[i]);
	      }
	  }
	  return list;
	}

}
