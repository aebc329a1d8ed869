package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.ProviderException;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panel whose config panels are shown in a tab structure.
 * 
 */
public class TabAgentConfigPanel extends ITCAMAgentConfigPanel {
    public static final String IBMCopyright = "Licensed Materials-Property of IBM\n" 
        	+ "5724-C04\n" 
            + "Copyright IBM Corp 1998,2015 All Rights Reserved\n" 
        	+ "US Govt Users Restricted Rights-Use,duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";

	/**
	 * Each panel's own tabbed pane. beforeInit sets it from the super constructor, and having no
	 * initializer, the field keeps that value.
	 */
	private JTabbedPane _tabbedPane;

	/**
	 * 
	 * @param provider
	 * @throws ProviderException
	 */
	public TabAgentConfigPanel(final AgentConfigPanelProvider provider, int mode ) throws ProviderException {
		// Create an empty data pool
		this(provider, new java.util.HashMap(), mode);
	}

	/**
	 * 
	 * @param provider
	 * @param pool
	 * @throws ProviderException
	 */
	public TabAgentConfigPanel(final AgentConfigPanelProvider provider,
			final java.util.Map pool, int mode) throws ProviderException {
		super(provider, pool, mode);
		_init();
	}

	/**
	 *  
	 */
	private void _init() {
		// No sections other than the config panels
	}
	/*
	   * (non-Javadoc)
	   * 
	   * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ITCAMAgentConfigPanel#beforeInit()
	   */
	  protected void beforeInit(){
	    setLayout(new GridBagLayout());
	    _tabbedPane = new JTabbedPane();
	    _tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);

	    // Tabbed pane filling the whole panel
	    GridBagConstraints gbc = createGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
	        GridBagConstraints.BOTH, GridBagConstraints.CENTER,
	        new Insets(4, 4, 4, 4));
	    add(_tabbedPane, gbc);

	  }
    public void buildSections() {
		addCards();
    }

    /**
     * Steps back one tab, rebuilds all tabs, fires the section change and calls onEnter on the new
     * tab. It returns true even when already on the first tab.
     */
    public boolean gotoPrevSection() {
	  boolean ret = true ;
      if (current > 0 ) {
          current --;
            buildSections();
          Component panel = _tabbedPane.getComponentAt(current);
                fireSectionChange();
                if (panel instanceof TabPanel){
                    ((TabPanel) panel).onEnter();
                }

        _tabbedPane.setSelectedIndex(current);
              revalidate(); repaint();
	    }
      return ret;
    }

    /**
     * The tab being left runs onExit first and stays when it refuses. The tabs are rebuilt before
     * current is advanced, and the selection is set only after the change event has fired. On the
     * last tab nothing happens.
     */
    public boolean gotoNextSection(){
      if (current < getSectionCount() - 1) {
          Component panel = _tabbedPane.getComponentAt(current);
          if (panel instanceof TabPanel && !((TabPanel) panel).onExit()){
              return false;
          }
      buildSections();
  	  current++;
            fireSectionChange();
          panel = _tabbedPane.getComponentAt(current);
          if (panel instanceof TabPanel){
              ((TabPanel) panel).onEnter();
          }

          _tabbedPane.setSelectedIndex(current);
            revalidate(); repaint();
      }
      return true;
    }

    /**
     * Returns the current tab's onExit result, or true when the tab is not a TabPanel.
     */
    public boolean saveExitSection(){
        boolean ret = true ;
          Component panel = _tabbedPane.getComponentAt(current);
          if (panel instanceof TabPanel){
              ret=((TabPanel) panel).onExit();
          }
          return ret;
    }

    public void addSectionPanel(TabPanel panel){
		_tabbedPane.addTab(panel.getTitle(), panel);

    }
    
    public void gotoSection(TabPanel panel) {

    	if (_tabbedPane.getSelectedComponent() != panel )
    		_tabbedPane.setSelectedComponent(panel); 
    	current = _tabbedPane.getSelectedIndex();
        fireSectionChange();
	}
    
    /**
     * Removes every tab and re-adds only the sections from _buildSections. Tabs added through
     * addSection are therefore gone after any rebuild.
     */
    public void addCards() {
      _tabbedPane.removeAll();
      TabPanel[] panels = super._buildSections();
      for (int i=0;i< panels.length ;i++){
      addSectionPanel(panels[i]);
      }
    }
    public int getCurrentIndex(){
        return current ;
    }
	public Component getSection(int sn) {
		return super.getSection(sn);
	}

	public int getSectionCount() {
		return super.getSectionCount();
	}
    public void addSection(String treeTitle, JPanel sec){
        _tabbedPane.addTab(treeTitle, sec);
   }
 
    /**
     * The shared DataPool is cleared before the rebuild, so the first section is rebuilt and
     * entered with empty data.
     */
    public void gotoFirstSection(){
    	current = 0;
	    DataPool.clean();
	    this.buildSections();
		Component component = _tabbedPane.getComponentAt(current);
		fireSectionChange();
		if (component instanceof TabPanel) {
			((TabPanel) component).onEnter();
		}
		_tabbedPane.setSelectedIndex(current);
		revalidate();
		repaint();
    
    }
}
