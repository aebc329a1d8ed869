/*
 * Shows config sections as cards in an ITCAMCardLayout panel, with a NavigatorTree of section
 * titles on the west side, and keeps the shown card and the tree item matched by title. beforeInit
 * creates the cards, layout and tree, and _init then lays them out and fails if there is no
 * section 0. addSection adds one extra card whose title is kept in treeTitle, and addPanel then
 * adds one to every count and to the title list. Navigation moves current, rebuilds the cards and
 * tree items, fires a section change, runs the TabPanel hooks, and shows the card and tree item
 * for the new title.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.ProviderException;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.navigator.NavigatorTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Panel whose config panels are shown in a tree.
 * 
 */
public class TreeAgentConfigPanel extends ITCAMAgentConfigPanel{
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM"
			+ "5724-C04"
			+ "Copyright IBM Corp. 2005 All Rights Reserved"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "disclosure restricted by GSA ADP Schedule Contract with"
			+ "IBM Corp.";
   /**
    * These fields have no initializers, so the values beforeInit sets during super construction
    * are kept.
    */
   private JPanel cards;
   private NavigatorTree treePanel;
   private JPanel pane;
    /**
     * Holds the title of the extra section. A second addSection call overwrites it, and the counts
     * still add only one.
     */
    private String treeTitle;
    private boolean addPanel=false;
    private ITCAMCardLayout clayout;

    public static final String OK_BUTTON_NAME = "OK_BUTTON";
    public static final String CANCEL_BUTTON_NAME = "CANCEL_BUTTON";
    public static final String HELP_BUTTON_NAME = "HELP_BUTTON";
    public static final String BACK_BUTTON_NAME = "BACK_BUTTON";
    public static final String NEXT_BUTTON_NAME = "NEXT_BUTTON";
    public static final String GOHOME_BUTTON_NAME = "GOHOME_BUTTON";


	/**
	 * 
	 * @param provider
	 * @throws ProviderException
	 */
	public TreeAgentConfigPanel( final AgentConfigPanelProvider provider, int mode ) throws ProviderException {
		// Create an empty data pool
		this( provider, new java.util.HashMap(), mode );
	}

	/**
	 * 
	 * @param provider
	 * @param pool
	 * @throws ProviderException
	 */
	public TreeAgentConfigPanel( final AgentConfigPanelProvider provider, final java.util.Map pool, int mode ) throws ProviderException {
		super( provider, pool, mode );
		_init();
	}

	  /*
	   * (non-Javadoc)
	   * 
	   * @see com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ITCAMAgentConfigPanel#beforeInit()
	   */
	  protected void beforeInit(){
		  this.cards = new JPanel();
		  this.clayout = new ITCAMCardLayout() ;
		  this.cards.setLayout(this.clayout) ;
		  this.treePanel = new NavigatorTree();
	  }
		/**
		 * Builds the layout with the card panel and the navigator tree.
		 * 
		 */
		private void _init() {	  
		  this.setLayout(new BorderLayout());
		  this.add(this.cards, BorderLayout.CENTER);
		  ArrayList items = this.getTreeContent();
		
			// Fill the navigator tree with the section titles
		  this.treePanel.setItems(items);
		  // Section 0 is required and is cast to TabPanel to select its title in the tree.
		  if (getSection(0)==null) throw new RuntimeException("New verion panel layout, you should define one section at least in your xml file!!");
		  this.treePanel.setCurrentItem(((TabPanel)getSection(0)).getTitle());
		  this.add(this.treePanel, BorderLayout.WEST);
			// With at most one section there is nothing to navigate, so the tree is hidden.
			if (this.getSectionCountNoFilter() <= 1) {
				this.treePanel.setVisible(false);
			}
			else {
				this.treePanel.setVisible(true);
			}

		}

	   /**
	    * set tree panel selected
	    * 
	    */
	   public void setTreePanelSelected(int index){
	    // index must lie within the title array, which includes the extra section when one exists.
	    String[] titles = this.getTreeTitleNames() ;
		this.treePanel.setCurrentItem(titles[index]);
	    this.clayout.show(this.cards, titles[index]);
	    this.revalidate(); this.repaint();
	   }
	   public void buildSections() {
		   this.addCards();
		   ArrayList items = this.getTreeContent();
		   this.treePanel.setItems(items);
		   // current must be below the item count, or get throws.
		   this.treePanel.setCurrentItem((String)items.get(this.current));

       }
	   public void addSection(String treeTitle, JPanel sec){
        	this.addPanel = true ;
        	this.treeTitle = treeTitle ;
		    // The card is registered with the layout and the container under the same title, which
		    // show() uses later. Visibility is rechecked: one XML section plus this one gives 2,
		    // so the tree appears.
		    this.clayout.addLayoutComponent(sec, this.treeTitle) ;

            cards.add(this.treeTitle,sec);
			if (this.getSectionCountNoFilter() <= 1) {
				this.treePanel.setVisible(false);
			}
			else {
				this.treePanel.setVisible(true);
			}

    }

	   public String[] getTreeTitleNames(){
           String[] baseTitles = super.getTreeNames();
           // For example, base titles {"A","B"} with addPanel set give {"A","B","test"}. Without
           // addPanel, the base titles are fetched again and returned.
           String[] titles = new String[baseTitles.length+1];

           for (int i=0;i<baseTitles.length;i++){
               titles[i]=baseTitles[i];
           }
          titles[baseTitles.length]= this.treeTitle;
          if (addPanel) return titles ;
          return super.getTreeNames() ;
       }

        public boolean gotoPrevSection() {
			boolean result = false;
			if (this.current > 0) {
				// onBack runs on the section being left and cannot stop the move; the method
				// returns false only at index 0.
				Component section = getSection(this.current);
				if (section instanceof TabPanel) {
					((TabPanel) section).onBack();
				}

				this.current--;
				buildSections();
				fireSectionChange();

				Component panel = getSection(this.current);
				if (panel instanceof TabPanel) {
					((TabPanel) panel).onEnter();
				}
				String[] tt  = this.getTreeTitleNames();
				this.treePanel.setCurrentItem(tt[current]);
				this.clayout.show(this.cards,tt[current]);
				this.revalidate(); this.repaint();
	    	result = true; 
			}
				return result;
		}
        
	    public void gotoSection(TabPanel panel) {
	      // Matches by title. If nothing matches, current stays the same, but the change event
	      // still fires.
	      int sectionCount = getSectionCount();
		  for (int i=0;i<sectionCount;i++){
		  Component component = getSection(i);
		  if (component instanceof TabPanel){
		   if (((TabPanel)component).getTitle().equals(panel.getTitle())){
              this.current=i ;
              String[] tt  = this.getTreeTitleNames();
              this.treePanel.setCurrentItem(tt[current]);
              this.clayout.show(this.cards,tt[current]);
    	      this.revalidate(); this.repaint();	
    	      break ;
		   }
		  }
	      }
		  fireSectionChange();
	    }
        
        public boolean saveExitSection() {
			boolean result = true;
			Component section = getSection(this.current);
			if (section instanceof TabPanel) {
				result = ((TabPanel) section).onExit();
			}
			return result;
		}

		public boolean gotoNextSection() {
			boolean result = false;
			// onExit runs even on the last section, so Next there still checks the section and
			// returns its answer. Sections that are not TabPanels, such as the added one, always
			// pass, and current moves only when it is below the last index.
			if (this.current <= getSectionCount() - 1 ) {
				Component section = getSection(this.current);
				if (section instanceof TabPanel) {
					result = ((TabPanel) section).onExit();
				}else{
                    result = true ;
                }
				if (result && this.current < getSectionCount() - 1)
			
				{
					// current is advanced before the rebuild so that buildSections selects the new
					// tree item.
					this.current++;
					buildSections();
					fireSectionChange();

					Component panel = getSection(this.current);
					if (panel instanceof TabPanel) {
						((TabPanel) panel).onEnter();
					}
					String[] tt  = this.getTreeTitleNames();
					this.treePanel.setCurrentItem(tt[current]);
					this.clayout.show(this.cards,tt[current]);
		    	    this.revalidate(); this.repaint();
				}
			}
			return result;
		}

        public void addSectionPanel(TabPanel panel){
            	this.cards.add(panel.getTitle(),panel);
        }
        public void addCards() {
    	  // Each built TabPanel is registered with the layout under its title so that show() can
    	  // find it.
    	  TabPanel[] panels = super._buildSections();
    	  for (int i=0;i< panels.length ;i++){
    	  this.clayout.addLayoutComponent(panels[i], panels[i].getTitle());
    	  }
    	}
		public int getCurrentIndex() {
			return this.current ;
		}
		
		/**
		 * Takes titles for the first getSectionCount indexes and skips any past the title array; a
		 * count of 3 with 2 titles gives 2 items.
		 */
		public ArrayList getTreeContent() {
			ArrayList al = new ArrayList();
			int count = getSectionCount();
			String[] tt  = this.getTreeTitleNames();
			for (int i = 0; i < count; i++) {
				if (i<tt.length)
				   al.add(tt[i]);
			}
			return al;
		}

		public Component getSection(int sn) {
			return super.getSection(sn) ; 
		}
        public int getSectionCount() {
          if (this.addPanel) return (super.getSectionCount() + 1) ;
          return super.getSectionCount() ; 
        }
        public int getSectionCountNoFilter(){
          if (this.addPanel) return (super.getSectionCountNoFilter() + 1) ;
          return super.getSectionCountNoFilter() ; 
        }
        
        public int getCurrentSectionCount() {
          if (this.addPanel) return (super.getCurrentSectionCount() + 1) ;
          return super.getCurrentSectionCount() ; 
        }
        
        
     
        
    	public void gotoFirstSection(){
    		// The shared DataPool is cleaned before the sections are rebuilt and the first one is
    		// shown.
    		DataPool.clean();
    		this.current = 0;
    	    this.buildSections();
    	    this.fireSectionChange();

    	    Component component = getSection(this.current);
    	    if (component instanceof TabPanel) {
    		 ((TabPanel) component).onEnter();
    	    }
    	    String[] tt  = this.getTreeTitleNames();
    	    this.treePanel.setCurrentItem(tt[current]);
    	    this.clayout.show(this.cards,tt[current]);
        	this.revalidate(); this.repaint();
    	
    	}
}
