package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.deployment.config.trace.Function;
import com.ibm.tivoli.monitoring.deployment.config.trace.Unit;
import com.ibm.tivoli.monitoring.deployment.config.trace.UnitFactory;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.ProviderException;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.AbstractPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.ButtonPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.CheckboxPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.FilePropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.ListPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.NumericPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.PasswordPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.RadioPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.RestrictedPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.SectionPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.SeparatorPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.StringPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.TextPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.TreePropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.ValidationException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ITCAMAgentConfigPanel extends JPanel {

	/**
	 *  The copyright.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "5724-C04" + "Copyright IBM Corp. 2005 All Rights Reserved" + "US Government Users Restricted Rights - Use, duplication or" + "disclosure restricted by GSA ADP Schedule Contract with" + "IBM Corp.";

	/**
	 *  Mode for creating a new configuration.
	 */
	public static final int MODE_CREATE = 0;

	public static final int MODE_MODIFY = 1;

	/**
	 *  Context key for the node; its presence means a remote deployment.
	 */
	public static final String CONTEXT_NODE = "CONTEXT_NODE";

	/**
	 *  Id of product to be configured
	 */
	public static final String CONTEXT_PID = "CONTEXT_PID";

	/**
	 *  Current Version of product
	 */
	public static final String CONTEXT_PVER = "CONTEXT_PVER";

	/**
	 *  Context key for the host type.
	 */
	public static final String CONTEXT_PHOSTTYPE = "CONTEXT_PHOSTTYPE";

	/**
	 *  A passed-in value for Instance name
	 */
	public static final String CONTEXT_INSTNAME = "CONTEXT_INSTNAME";

	/**
	 *  Data pool key telling whether the deployment is remote.
	 */
	public static final String IS_REMOTE_DEPLOY = "IS_REMOTE_DEPLOY";

	/**
	 *  section id pool
	 */
	private static Vector sectionIDPool = new Vector();

	private Bundle _bundle = KjrBundle.getBundle();

	private ResourceBundle _msgBundle = ResourceBundle.getBundle("candle.kjr.resources.KjrMessageBundle");

	/**
	 *  The configuration provider.
	 */
	private AgentConfigPanelProvider _provider;

	/**
	 *  Tab panels.
	 */
	private TabPanel[] tabPanels;

	/**
	 *  Run mode, set in the constructor.
	 */
	private static int _mode;

	/**
	 * Schema of the agent.
	 */
	private Agent _agentSchema;

	/**
	 *  Tree titles.
	 */
	private String[] treeTitles;

	/**
	 *  parent JDialog
	 */
	private JDialog parentDialog;

	/**
	 *  panel list of single section
	 */
	private List _singleSectionPanels = new ArrayList();

	/**
	 *  Property panel holding the instance name.
	 */
	private static AbstractPropertyPanel _keyPropertyPanel;

	/**
	 *  Keys are sections, values are the tab panels.
	 */
	private Hashtable tabPanelsBySection;

	/**
	 *  Currently displayed panel.
	 */
	protected int current = 0;

	/**
	 *  Whether (true) we are running in TEP or (false) in CandleManage
	 */
	private static boolean _inTEP = true;

	/**
	 *  Listeners for section changes.
	 */
	private List changeListeners = new Vector();

	/**
	 *  Context.
	 */
	private Map _context;

	/**
	 *  Static code unit.
	 */
	static Unit unit = UnitFactory.getUnit("ITCAMAgentConfigPanel", "candle.kjr.deployment.metadata", "Revision 1.22");

	/**
	 *  Constructor.
	 *
	 *@param  provider               a <code>AgentConfigPanelProvider</code>
	 *      value
	 *@param  context                a <code>Map</code> value
	 *@param  mode                   an <code>int</code> value
	 *@exception  ProviderException  if an error occurs
	 */
	public ITCAMAgentConfigPanel(AgentConfigPanelProvider provider, Map context, int mode) throws ProviderException {
		// _mode, _inTEP and _keyPropertyPanel are static. Constructing a panel therefore changes
		// what getRunModel, isInTEP and getKeyPropertyPanel return for every panel.
		Function function = unit.entry(512, "constructor");

		_context = context;
		_provider = provider;
		_mode = mode;

		//clean data pool before displaying this GUI
		DataPool.clean();
		PanelPool.resetComs();
		PanelPool.resetPanels();

		// The deployment counts as remote only when the context holds a non-null CONTEXT_NODE. A
		// null context gives "false".
		if (context != null && context.get(CONTEXT_NODE) != null) {
			DataPool.setValue(IS_REMOTE_DEPLOY, "true");
		} else {
			DataPool.setValue(IS_REMOTE_DEPLOY, "false");
		}

		function.print("_context: " + _context);

		PanelPool.register(this);

		try {
			String classPath = System.getProperty("java.class.path");

			// Either jar name on the class path marks a run outside TEP. Nothing in this class
			// sets _inTEP back to true.
			if (classPath.indexOf("KinConfgXML.jar") != -1 || classPath.indexOf("KinConfigXml.jar") != -1) {
				function.print("Running config gui from CandleManage/kinconfg");

				_inTEP = false;

				// The key files directory is a sibling of the working directory. For a user.dir of
				// /opt/a/bin it resolves to /opt/a/keyfiles.
				File workingDir = new File(System.getProperty("user.dir"));
				File keyfilesDir;

				if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
					keyfilesDir = new File(workingDir.getParentFile(), "keyfiles");
				} else {
					keyfilesDir = new File(workingDir.getParentFile(), "keyfiles");
				}

				System.setProperty("kjr.crypto.keyfilesURL", keyfilesDir.toURL().toString());
			}

			// Get agent schema and build GUI components.
			_agentSchema = _provider.getAgentSchema();
			PanelPool.register(_agentSchema);
			_build();

			function.print("_mode: " + _mode);
		} catch (ProviderException pe) {
			function.print(pe, true);

			cleanup();

			throw pe;
		} catch (Exception e) {
			e.printStackTrace();
		}

		function.exit();
	}

	/**
	 *  Whether are we in TEP?
	 *
	 *@return    true if in TEP.
	 */
	public static boolean isInTEP() {
		return _inTEP;
	}

	/**
	 *  Gets the runModel attribute of the AgentConfigPanel class
	 *
	 *@return    The runModel value
	 */
	public static int getRunModel() {
		return _mode;
	}

	/**
	 *  Gets the context.
	 *
	 *@return    The context.
	 */
	public Map getContext() {
		return _context;
	}

	/**
	 *  Gets the configuration provider.
	 *
	 *@return    The configuration provider.
	 */
	public AgentConfigPanelProvider getProvider() {
		return _provider;
	}

	/**
	 *  Add listener for section change events
	 *
	 *@param  listener  the listener
	 */
	public void addSectionChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	/**
	 *  Remove listener for section change events
	 *
	 *@param  listener  the listener
	 */
	public void remoetSectionChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}

	/**
	 *  get section chage listener
	 *
	 *@return    The sectionChangeListener value
	 */
	public List getSectionChangeListener() {
		return changeListeners;
	}

	/**
	 *  Notifies the listeners that the section changed.
	 */
	public void fireSectionChange() {
		// Listeners are called in the order they were added, each with its own event.
		for (int i = 0; i < changeListeners.size(); i++) {
			ChangeEvent changeEvent = new ChangeEvent(this);
			((ChangeListener) (changeListeners.get(i))).stateChanged(changeEvent);
		}
	}

	/**
	 *  Goes to the previous section.
	 *
	 *@return    true if can go previous section.
	 */
	public abstract boolean gotoPrevSection();

	/**
	 *  Goes to the next section.
	 *
	 *@return    true if can go next section.
	 */
	public abstract boolean gotoNextSection();

	public abstract void addSection(String title, JPanel panel);

	/**
	 *  Goes to the first section.
	 */
	public abstract void gotoFirstSection();

	/**
	 *  TabPanel.
	 */
	public abstract class TabPanel extends JPanel {

		protected Section section;

		protected ITCAMAgentConfigPanel _agentConfigPanel;

		/**
		 *  Called when this tab is entered.
		 */
		public abstract void onEnter();

		/**
		 *  Called when leaving this tab.
		 */
		public abstract boolean onExit();

		/**
		 *  Back from next section
		 */
		public abstract void onBack();

		/**
		 *  Validates the input of this tab.
		 *
		 *@exception  ValidationException
		 */
		public abstract void validateInput() throws ValidationException;

		/**
		 *  Loads configuration to this tab.
		 *
		 *@param  instance
		 */
		public abstract void loadConfig(InstanceConfig instance);

		/**
		 *  Saves this tab.
		 *
		 *@param  instance
		 */
		public abstract void saveConfig(InstanceConfig instance);

		/**
		 *  Constructor.
		 *
		 *@param  section
		 */
		protected TabPanel(Section section, ITCAMAgentConfigPanel agentConfigPanel) {
			this.section = section;
			_agentConfigPanel = agentConfigPanel;

			PanelPool.register(this);
		}

		/**
		 *  get agent config panel instance
		 *
		 *@return
		 */
		public ITCAMAgentConfigPanel getAgentConfigPanel() {
			return _agentConfigPanel;
		}

		/**
		 *  Creates a section panel based on the section this tab represents.
		 *
		 *@param  sectionz
		 *@param  prefix
		 *@param  fromDiscovery
		 *@param  discoveryResult
		 *@param  l
		 *@return
		 */
		protected SectionPanel _createSectionPanel(Section sectionz, String prefix, boolean fromDiscovery, Map discoveryResult, ActionListener l) {
			SectionPanel sectionPanel = null;

			if (sectionz.getCustomPanel() == null) {
				sectionPanel = new SectionPanel(_provider, sectionz, prefix, Boolean.valueOf(fromDiscovery), discoveryResult, l, getSingleSectionPanelList());
			} else {
				try {
					// The custom class is loaded by name and must declare a public constructor
					// whose parameter types match exactly, including the runtime class of the
					// section. Any reflection failure is printed and null is returned.
					Class clazz = ClassLoaderHelper.loadClass(section.getCustomPanel().getClassName());

					if (l == null) {
						sectionPanel = (SectionPanel) clazz.getConstructor(new Class[] { AgentConfigPanelProvider.class, section.getClass(), String.class, Boolean.class }).newInstance(new Object[] { _provider, sectionz, prefix, Boolean.valueOf(fromDiscovery) });
					} else {
						sectionPanel = (SectionPanel) clazz.getConstructor(new Class[] { AgentConfigPanelProvider.class, section.getClass(), String.class, Boolean.class, ActionListener.class }).newInstance(new Object[] { _provider, sectionz, prefix, Boolean.valueOf(fromDiscovery), null, l });
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return sectionPanel;
		}

		/**
		 *  get single section panel list.
		 *
		 *@return    The singleSectionPanelList value
		 */
		protected abstract List getSingleSectionPanelList();

		/**
		 *  get Title for the node in tree
		 *
		 *@return    The title value
		 */
		public String getTitle() {
			return _provider.getSchemaText(section.getLabel());
		}

		/**
		 *  Gets section name.
		 */
		public String getSectionName() {
			return section.getName();
		}

		/**
		 *  Gets secion model
		 *
		 *@return    The section value
		 */
		public Section getSection() {
			return section;
		}

	}

	/**
	 *  panel having only one config instance in one section conrresponding to each
	 *  tree node
	 */
	public class SingleSectionTabPanel extends TabPanel {

		private static final long serialVersionUID = -3800860086132652590L;

		private JScrollPane _scrollPane;

		private SectionPanel _sectionPanel;

		/**
		 *  Called when this tab is entered.
		 */
		public void onEnter() {
			requestFocus();

			try {
				_sectionPanel.onEnter();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 *  Called when leaving this tab.
		 *
		 *@return    false if the section panel refuses to exit or fails
		 */
		public boolean onExit() {
			// An exception from the section panel counts as a refusal to leave the tab.
			boolean result = false;

			try {
				result = _sectionPanel.onExit();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		/**
		 *  Back from next section
		 */
		public void onBack() {
			try {
				_sectionPanel.onBack();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 *  get SectionPanel component
		 *
		 *@return    The sectionPanel value
		 */
		public SectionPanel getSectionPanel() {
			return _sectionPanel;
		}

		/**
		 *  Validates the section panel.
		 *
		 *@exception  ValidationException  if the input is invalid
		 */
		public void validateInput() throws ValidationException {
			_sectionPanel.validateInput();
		}

		/**
		 *  Loads the matching configuration section.
		 *
		 *@param  instance  the instance configuration
		 */
		public void loadConfig(InstanceConfig instance) {
			List _sections = instance.getSections();

			for (int i = 0; i < _sections.size(); i++) {
				ConfigSection configSection = (ConfigSection) _sections.get(i);

				if (this.section.getName().equals(configSection.getName())) {
					_sectionPanel.loadConfig(configSection);

					break;
				}
			}
		}

		/**
		 *  Saves the section panel.
		 *
		 *@param  instance  the instance configuration
		 */
		public void saveConfig(InstanceConfig instance) {
			_sectionPanel.saveConfig(instance);
		}

		/**
		 *  get single section panel list.
		 *
		 *@return    The singleSectionPanelList value
		 */
		protected List getSingleSectionPanelList() {
			return null;
		}

		/**
		 *  Build the GUI.
		 */
		private void _build() {
			// Set layout.
			setLayout(new BorderLayout());

			// Add description if any.
			if (section.getDescription() != null) {
				JTextArea _descArea = new JTextArea();

				_descArea.setText(_provider.getSchemaText(section.getDescription()));
				_descArea.setEditable(false);
				_descArea.setLineWrap(true);
				_descArea.setWrapStyleWord(true);

				// Description text is not focusable.
				_descArea.setFocusTraversalKeysEnabled(false);
				_descArea.setFocusable(false);
				_descArea.setBackground(getBackground());

				add(_descArea, BorderLayout.NORTH);
			}

			JPanel panel_ = new JPanel(new BorderLayout());

			// Create section panel.
			_sectionPanel = _createSectionPanel(section, "", false, null, null);
			panel_.add(_sectionPanel, BorderLayout.NORTH);

			_scrollPane = new JScrollPane(panel_);

			add(_scrollPane, BorderLayout.CENTER);

		}

		/**
		 *  Constructor.
		 *
		 *@param  section
		 */
		public SingleSectionTabPanel(Section section, ITCAMAgentConfigPanel agentConfigPanel) {
			super(section, agentConfigPanel);

			_build();
			// This adds to the outer list, which repeating tabs pass by reference to their section
			// panels. Single section tabs pass null instead.
			_singleSectionPanels.add(getSectionPanel());
		}

	}

	/**
	 *  Panel having many config instances in one section coreesponding to on tree
	 *  node
	 */
	public class RepeatingSectionTabPanel extends TabPanel {

		private static final long serialVersionUID = 630248143000002638L;

		private JScrollPane _scrollPane;

		private JButton _newButton;

		private SectionPanel _defaultsSectionPanel = null;

		private JPanel _sectionsPanel;

		private boolean fromDiscovery = false;

		private int lastPrefixNumber = 0;

		/**
		 *  get section panel
		 *
		 *@return    The sectionsPanel value
		 */
		public JPanel getSectionsPanel() {
			return _sectionsPanel;
		}

		/**
		 *  Called when this tab is entered.
		 */
		public void onEnter() {
			try {
				// Set focus so user can use TAB immediately if desired.
				requestFocus();

				_agentConfigPanel.fireSectionChange();

				Component[] components = _sectionsPanel.getComponents();

				for (int i = 0; i < components.length; i++) {
					if (components[i] instanceof SectionPanel) {
						((SectionPanel) components[i]).onEnter();
					}
				}

				// Rebuild from the discovery result when there is one.
				if ((section.getKeyProperty() != null) && section.getKeyProperty().isDiscovered() && (DataPool.getDiscoveryResult() != null)) {
					// Every entry while a discovery result exists discards the current components
					// and rebuilds one panel per result.
					this.removeAll();

					fromDiscovery = true;

					_build();

					this.repaint();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 *  Called when leaving this tab.
		 *
		 *@return    false if a section panel refuses to exit or validation fails
		 */
		public boolean onExit() {
			boolean result = true;

			try {
				_agentConfigPanel.fireSectionChange();

				Component[] components = _sectionsPanel.getComponents();

				for (int i = 0; i < components.length; i++) {
					if (components[i] instanceof SectionPanel) {
						result = ((SectionPanel) components[i]).onExit();

						if (!result) {
							break;
						}
					}
				}

				// The section ID check runs even after a panel refused to exit. Only a
				// ValidationException resets the result and shows the message.
				validateSectionID();
			} catch (ValidationException vee) {
				vee.focusSource();

				String _title = _bundle.getString("KFWam_c003");

				// The dialog owner is looked up once and kept in the outer field for later
				// messages.
				if (parentDialog == null) {
					parentDialog = (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, RepeatingSectionTabPanel.this);
				}

				JOptionPane.showMessageDialog(parentDialog, vee.getMessage(), _title, JOptionPane.ERROR_MESSAGE);

				result = false;
			} catch (Exception e) {
				e.printStackTrace();

				result = false;
			}

			return result;
		}

		/**
		 *  Back from next section
		 */
		public void onBack() {
			_agentConfigPanel.fireSectionChange();

			Component[] components = _sectionsPanel.getComponents();

			for (int i = 0; i < components.length; i++) {
				if (components[i] instanceof SectionPanel) {
					((SectionPanel) components[i]).onBack();
				}
			}
		}

		/**
		 *  Validates all section panels and the uniqueness of the section IDs.
		 *
		 *@exception  ValidationException  if the input is invalid
		 */
		public void validateInput() throws ValidationException {
			Component[] components = _sectionsPanel.getComponents();

			for (int i = 0; i < components.length; i++) {
				if (components[i] instanceof SectionPanel) {
					((SectionPanel) components[i]).validateInput();
				}
			}

			// validate unique of Section ID
			validateSectionID();
		}

		/**
		 *  validate unique of section id in repeating section
		 *
		 *@exception  ValidationException  if a section id is used twice
		 */
		public void validateSectionID() throws ValidationException {
			// sectionIDPool is static and shared by every repeating tab, so it is cleared on each
			// call. Only IDs within this tab are compared.
			sectionIDPool.clear();

			Component[] components = _sectionsPanel.getComponents();

			for (int i = 0; i < components.length; i++) {
				if (components[i] instanceof SectionPanel) {
					AbstractPropertyPanel sectionIdPanel = ((SectionPanel) components[i]).getSectionIdPropertyPanel();

					if ((sectionIdPanel != null)) {
						if (sectionIdPanel instanceof StringPropertyPanel) {
							if (!addSectionID(sectionIdPanel)) {
								String msg;
								JComponent source;

								msg = MessageFormat.format(_msgBundle.getString("AGENT_CONFIG_PANEL_SECTIONID_MUST_BE_UNIQUE"), _provider.getSchemaText(sectionIdPanel.getProperty().getLabel()));

								// This is the focus target of the ValidationException, taken from
								// index 2 of the StringPropertyPanel's native components.
								int textFieldIndex = 2;

								source = (JComponent) sectionIdPanel.getJavaNativeComponents()[textFieldIndex];

								throw new ValidationException(msg, source);
							}
						}
					}
				}
			}
		}

		/**
		 * This returns false if the value is already in sectionIDPool, otherwise it records the
		 * value and returns true. The comparison is exact and case-sensitive.
		 */
		private boolean addSectionID(AbstractPropertyPanel sectionIdPanel) {
			boolean ret = true;

			String propertyValue = sectionIdPanel.getInputValue();

			// Make sure section ID not already in sectionIDPool.
			int i = 0;
			boolean notFound = true;

			for (i = 0; i < sectionIDPool.size(); i++) {
				if (propertyValue.equals(sectionIDPool.get(i))) {
					notFound = false;

					break;
				}
			}

			if (notFound) {
				// Section ID not in table, ok to add.
				sectionIDPool.add(propertyValue);
				ret = true;
			} else {
				ret = false;
			}

			return ret;
		}

		/**
		 *  Loads the matching configuration sections.
		 *
		 *@param  instance  the instance configuration
		 */
		public void loadConfig(InstanceConfig instance) {
			// Only load if not built from discovery results.
			if (fromDiscovery) {
				return;
			}

			// If the section doesn't allow configurable defaults,
			// remove all the current sections.
			if (!this.section.hasConfigurableDefaults()) {
				_sectionsPanel.removeAll();
			} else {
				// Remove all but the defaults section panel.
				while (_sectionsPanel.getComponentCount() > 1) {
					_sectionsPanel.remove(_sectionsPanel.getComponentCount() - 1);
				}
			}

			// Walk through the sections. If the section is one of
			// the sections this tab represents and if the section
			// doesn't have an ID and the section allows configurable
			// defaults, then this is the defaults section. Otherwise,
			// it's a normal repeating section.
			List _sections = instance.getSections();
			int sectionCount = 0;

			for (int i = 0; i < _sections.size(); i++) {
				ConfigSection configSection = (ConfigSection) _sections.get(i);

				if (this.section.getName().equals(configSection.getName())) {
					// A matching section with no ID is loaded into the defaults panel, and only
					// when the schema allows configurable defaults. Otherwise every matching
					// section becomes its own repeating panel.
					if (this.section.hasConfigurableDefaults() && configSection.getId() == null) {
						_defaultsSectionPanel.loadConfig(configSection);
					} else {
						// Normal repeating section.
						lastPrefixNumber = sectionCount;

						// Prefixes follow load order: "0-", "1-", and so on. With configurable
						// defaults the rows start at 1, because row 0 holds the defaults panel.
						String prefix = sectionCount + "-";
						SectionPanel sectionPanel = _createSectionPanel(section, prefix);
						sectionPanel.loadConfig(configSection);

						// Create grid bag constraints.
						GridBagConstraints constraints = createSubPanelGridBagConstraints(sectionCount + (this.section.hasConfigurableDefaults() ? 1 : 0));

						// Add section panel.
						_sectionsPanel.add(sectionPanel, constraints);

						sectionCount++;
					}
				}
			}

			repaint();
		}

		/**
		 *  Saves all section panels.
		 *
		 *@param  instance  the instance configuration
		 */
		public void saveConfig(InstanceConfig instance) {
			Component[] components = _sectionsPanel.getComponents();

			for (int i = 0; i < components.length; i++) {
				if (components[i] instanceof SectionPanel) {
					((SectionPanel) components[i]).saveConfig(instance);
				}
			}
		}

		/**
		 *  get single section panel list.
		 *
		 *@return    The singleSectionPanelList value
		 */
		protected List getSingleSectionPanelList() {
			return _singleSectionPanels;
		}

		/**
		 *  Build the GUI.
		 */
		private void _build() {
			// Set layout.
			setLayout(new GridBagLayout());

			GridBagConstraints constraints;

			// Add description if any.
			if (section.getDescription() != null) {
				constraints = createGridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(4, 4, 4, 4));

				JTextArea _descArea = new JTextArea();

				_descArea.setText(_provider.getSchemaText(section.getDescription()));
				_descArea.setEditable(false);
				_descArea.setLineWrap(true);
				_descArea.setWrapStyleWord(true);

				// Description text is not focusable.
				_descArea.setFocusTraversalKeysEnabled(false);
				_descArea.setFocusable(false);
				_descArea.setBackground(getBackground());

				add(_descArea, constraints);
			}

			// Add sections panel. This panel is wrapped inside of a
			// scroll pane so the user can scroll all the
			// repeating sections. The _sectionsPanel is nested inside
			// panel_ so there is no central fill if the sections
			// aren't full.
			_sectionsPanel = new JPanel(new GridBagLayout());
			JPanel panel_ = new JPanel(new BorderLayout());
			panel_.add(_sectionsPanel, BorderLayout.NORTH);

			_scrollPane = new JScrollPane(panel_);

			// The New button and the defaults panel exist only when the tab is not built from
			// discovery results.
			if (!fromDiscovery) {
				// Add new button. This button adds a new
				// repeating section.
				_newButton = new JButton();
				_newButton.setText(_bundle.getString("KJRac000001"));
				_newButton.setMnemonic(_bundle.getMnemonic("KJRac000001"));
				_newButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						_onNewPressed();
					}
				});
				constraints = createGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, new Insets(4, 4, 4, 4));
				add(_newButton, constraints);

				_sectionsPanel.setOpaque(false);
				panel_.setOpaque(false);
				_scrollPane.getViewport().setBackground(Color.WHITE);
				// If the section allows configurable defaults, add the defaults panel.
				if (section.hasConfigurableDefaults()) {
					_defaultsSectionPanel = _createSectionPanel(section, "", false, null, null);

					// Make all properties of the defaults section panel not required.
					_defaultsSectionPanel.makePropertiesNotRequired();

					constraints = createSubPanelGridBagConstraints(0);

					_sectionsPanel.add(_defaultsSectionPanel, constraints);
				}
			} else {
				// Draw sections from the discovery result
				Map[] discoveryResult = DataPool.getDiscoveryResult();

				for (int i = 0; i < discoveryResult.length; i++) {
					_buildDiscoveryResultPanel(discoveryResult[i]);
				}
			}

			// Add scroll pane.
			constraints = createGridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, new Insets(4, 4, 4, 4));
			add(_scrollPane, constraints);
		}

		/**
		 *  Create the discovery result panel according to one discover result map and
		 *  add the created SectionPanel to _sectionsPanel
		 *
		 *@param  discoveryResult
		 */
		private void _buildDiscoveryResultPanel(Map discoveryResult) {
			SectionPanel sectionPanel;

			String prefix;
			GridBagConstraints constraints;

			// The prefix comes from the current component count, so each discovery result gets the
			// next free index. The panel works on a copy of the section, so the shared schema
			// section is not changed.
			int componentCount = _sectionsPanel.getComponentCount();

			int sectionCount = componentCount + (this.section.hasConfigurableDefaults() ? 1 : 0);
			prefix = componentCount + "-";

			// Work on a copy of the section.
			Section sectionCopy = new Section();

			this.section.copyTo(sectionCopy);

			// Creating one section per discovery result
			sectionPanel = _createSectionPanel(sectionCopy, prefix, fromDiscovery, discoveryResult, null);
			// Create constraints.
			constraints = createSubPanelGridBagConstraints(sectionCount);

			// Add section panel.
			_sectionsPanel.add(sectionPanel, constraints);

			_scrollPane.validate();

			sectionPanel.scrollRectToVisible(new Rectangle(0, 0, sectionPanel.getWidth(), sectionPanel.getHeight()));

		}

		/**
		 *  Called when new button is pressed.
		 */
		private void _onNewPressed() {
			GridBagConstraints constraints;
			// Get the current number of sections. (Subtract out defaults.)
			int sectionCount = _sectionsPanel.getComponentCount();

			int adjustedSectionCount = sectionCount - (this.section.hasConfigurableDefaults() ? 1 : 0);
			String prefix = adjustedSectionCount + "-";

			lastPrefixNumber++;

			// lastPrefixNumber only grows, so after a delete the new prefix does not reuse
			// one still held by a remaining panel. For example, with a defaults panel and three
			// loaded sections the counter is 2. After one delete, three components remain, so the
			// adjusted count is 2, the counter becomes 3, and the prefix is "3-" rather than "2-".
			if (lastPrefixNumber > adjustedSectionCount) {
				prefix = lastPrefixNumber + "-";
			}

			// Create new section.
			Section newSection = new Section();
			this.section.copyTo(newSection);
			// Create section panel.
			SectionPanel sectionPanel = _createSectionPanel(newSection, prefix);
			sectionPanel.onEnter();
			sectionPanel.followDefaultsPanel();

			// Create constraints.
			constraints = createSubPanelGridBagConstraints(sectionCount);

			// Add section panel.
			_sectionsPanel.add(sectionPanel, constraints);

			_scrollPane.validate();

			sectionPanel.scrollRectToVisible(new Rectangle(0, 0, sectionPanel.getWidth(), sectionPanel.getHeight()));
		}

		/**
		 *  create sub panel grid bag constraints
		 *
		 *@param  gridy
		 *@return
		 */
		private GridBagConstraints createSubPanelGridBagConstraints(int gridy) {
			// Only row 0 gets a top inset. When that row is the defaults panel, the bottom inset
			// of 30 sets it apart from the repeating sections under it.
			int top = gridy == 0 ? 4 : 0;
			int bottom = gridy == 0 && section.hasConfigurableDefaults() ? 30 : 4;

			return createGridBagConstraints(0, gridy, 1, 1, 1.0, 0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets(top, 4, bottom, 4));
		}

		/**
		 *  Create a section panel.
		 *
		 *@param  sectionz
		 *@param  prefix
		 *@return
		 */
		private SectionPanel _createSectionPanel(Section sectionz, String prefix) {
			SectionPanel sectionPanel = _createSectionPanel(sectionz, prefix, false, null, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getActionCommand().equals("DELETE")) {
						_onSectionDelete((SectionPanel) e.getSource());
					}
				}
			});

			// New and loaded panels share the defaults panel only when the section allows
			// configurable defaults. Otherwise _defaultsSectionPanel is null.
			if (sectionz.hasConfigurableDefaults()) {
				sectionPanel.setDefaultsPanel(_defaultsSectionPanel);
			}

			return sectionPanel;
		}

		/**
		 *  Called when a section delete button is pressed.
		 */
		private void _onSectionDelete(SectionPanel sectionPanel) {
			// Shift other sections.
			GridBagLayout gbl = (GridBagLayout) _sectionsPanel.getLayout();
			GridBagConstraints gbc = gbl.getConstraints(sectionPanel);

			// Rows below the removed one move up by one, so the grid stays gapless. For rows 0 to
			// 4, removing row 2 turns rows 3 and 4 into 2 and 3. Whichever panel lands on row 0
			// gets the top inset of 4 that createSubPanelGridBagConstraints gives row 0.
			int removedGridy = gbc.gridy;

			// Remove section panel.
			_sectionsPanel.remove(sectionPanel);

			Component[] components = _sectionsPanel.getComponents();

			for (int i = 0; i < components.length; i++) {
				gbc = gbl.getConstraints(components[i]);

				if (gbc.gridy > removedGridy) {
					gbc.gridy--;
				}

				if (gbc.gridy == 0) {
					gbc.insets.top = 4;
				}

				gbl.setConstraints(components[i], gbc);
			}

			// Validate for redisplay.
			_scrollPane.validate();
			_newButton.requestFocus();
		}

		/**
		 *  Constructor.
		 *
		 *@param  section
		 */
		public RepeatingSectionTabPanel(Section section, ITCAMAgentConfigPanel agentConfigPanel) {
			super(section, agentConfigPanel);

			// fromDiscovery must be set before _build, because it decides between the New button
			// with the defaults panel and the discovery panels.
			if ((section.getKeyProperty() != null) && section.getKeyProperty().isDiscovered() && (DataPool.getDiscoveryResult() != null)) {
				fromDiscovery = true;
			}

			_build();
		}

	}

	/**
	 *  Whether the configuration is saved when exiting a section.
	 *
	 *@return
	 */
	public boolean saveExitSection() {
		return true;
	}

	public boolean isLastSection() {
		// This uses the filtered section count, which matches the length of tabPanels.
		return current == this.getSectionCount() - 1;
	}

	public boolean isFirstSection() {
		return current == 0;
	}

	/**
	 *  Gets various section panels are valid.
	 *
	 *@exception  ValidationException
	 */
	public void validateInput() throws ValidationException {
		int sectionCount = getSectionCount();

		for (int i = 0; i < sectionCount; i++) {
			TabPanel tabPanel = (TabPanel) getSection(i);

			if (null != tabPanel) {
				tabPanel.validateInput();
			}
		}
	}

	/**
	 *  Can get configuration based on the container that stored TabPanel. It is up
	 *  to caller to save.
	 *
	 *@return    The config value
	 */
	public AgentConfig saveConfig() {
		AgentConfig _agentConfig = new AgentConfig();

		// With no key property panel, the instance is created with a null name.
		String instName = _keyPropertyPanel == null ? null : _keyPropertyPanel.getInputValue();

		InstanceConfig _instance = _agentConfig.createInstance(instName);

		// Whether to save all sections, including the filtered ones
		boolean saveAllSections = _agentSchema.getSaveAllSections();
		int count = 0;

		if (saveAllSections) {
			count = _agentSchema.getSectionsNoFilter().length;
		} else {
			count = _agentSchema.getSections().length;
		}

		for (int i = 0; i < count; i++) {
			TabPanel tabPanel;

			if (saveAllSections) {
				tabPanel = (TabPanel) tabPanelsBySection.get(_agentSchema.getSectionsNoFilter()[i]);
			} else {
				tabPanel = (TabPanel) tabPanelsBySection.get(_agentSchema.getSections()[i]);
			}

			if (null != tabPanel) {
				tabPanel.saveConfig(_instance);
			}

		}

		return _agentConfig;
	}

	/**
	 *  Sets the default instance.
	 *
	 *@param  instance  the name of the instance.
	 */
	public void setInstance(String instance) {
		if (_keyPropertyPanel != null) {
			_keyPropertyPanel.setInputValue(instance);
		}
	}

	public static void setKeyPropertyPanel(AbstractPropertyPanel keyPropertyPanel) {
		_keyPropertyPanel = keyPropertyPanel;
	}

	/**
	 *  Gets the keyPropertyPanel attribute of the AgentConfigPanel object
	 *
	 *@return    The keyPropertyPanel value
	 */
	public static AbstractPropertyPanel getKeyPropertyPanel() {
		return _keyPropertyPanel;
	}

	/**
	 *  Cleans up, you shouldn't be using this panel again.
	 */
	public void cleanup() {
		// This also clears the static key panel that all panels share.
		_provider = null;
		_agentSchema = null;
		_keyPropertyPanel = null;
	}

	/**
	 *  Gets navigator type.
	 */
	public String getNavigatorType() {
		return _agentSchema.getNavigatorType();
	}

	public abstract void addSectionPanel(TabPanel section);

	/**
	 *  Builds the components.
	 */
	private void _build() {
		tabPanelsBySection = new Hashtable();

		beforeInit();

		// Build sections for tree/roller bar.
		_buildSections();
	}

	/**
	 *  Builds tab panels corresponding to each section in the agent schema.
	 */
	protected TabPanel[] _buildSections() {
		Function function = unit.entry(512, "_buildSections");

		// Tab panels are built for every section, including filtered ones, so saveConfig can find
		// them when all sections are saved.
		Section[] sections = _agentSchema.getSectionsNoFilter();

		//Get current agent config
		List instances = null;

		try {
			AgentConfig _agentConfig = _provider.getAgentConfig();
			function.print("agentConfig: " + _agentConfig);

			if (_agentConfig != null) {
				instances = _agentConfig.getInstances();
			}
		} catch (ProviderException pe) {
			function.print(pe, true);
		}

		for (int i = 0; i < sections.length; i++) {
			// The map is keyed by Section, so a section that appears more than once in the
			// schema gets a single tab panel.
			if (!tabPanelsBySection.containsKey(sections[i])) {
				TabPanel tabPanel = null;

				// A section with an ID label and no custom panel is repeating,
				// otherwise it is a single instance panel
				if (sections[i].getIdLabel() != null && sections[i].getCustomPanel() == null) {
					// Repeating section.
					tabPanel = new RepeatingSectionTabPanel(sections[i], this);
				} else {
					tabPanel = new SingleSectionTabPanel(sections[i], this);
				}

				// Load data into section panel based on available instances.
				if ((null != instances) && instances.size() > 0) {
					// Only the first stored instance is loaded. The instance name is copied into
					// the key panel only while that panel is still empty.
					InstanceConfig instanceConfig = (InstanceConfig) instances.get(0);

					tabPanel.loadConfig(instanceConfig);

					if (null != _keyPropertyPanel && (_keyPropertyPanel.getInputValue() == null || _keyPropertyPanel.getInputValue().length() == 0)) {
						String instName = instanceConfig.getName();
						_keyPropertyPanel.setInputValue(instName);
					}
				}

				tabPanelsBySection.put(sections[i], tabPanel);
			}
		}

		// Only the filtered sections are shown. tabPanels and treeTitles are parallel arrays
		// indexed by displayed position, and only the first tab receives onEnter here.
		sections = _agentSchema.getSections();
		treeTitles = new String[sections.length];

		tabPanels = new TabPanel[sections.length];

		for (int i = 0; i < sections.length; i++) {
			// Add section to tree and section panel to container.
			tabPanels[i] = (TabPanel) tabPanelsBySection.get(sections[i]);
			addSectionPanel(tabPanels[i]);

			if (i == 0) {
				tabPanels[i].onEnter();
			}

			// Build tree titles.
			treeTitles[i] = tabPanels[i].getTitle();
		}

		return tabPanels;
	}

	/**
	 *  Gets the tab panel at an index.
	 *
	 *@param  i
	 *@return
	 */
	protected Component getSection(int i) {
		// An index past the end gives null. A negative index throws.
		if (i < tabPanels.length) {
			return tabPanels[i];
		}

		return null;
	}

	/**
	 *  Return current section count according to agent schema
	 */
	public int getCurrentSectionCount() {
		return tabPanels.length;
	}

	/**
	 *  Gets currently displayed section index.
	 *
	 *@return    the currently displayed section index.
	 */
	public abstract int getCurrentIndex();

	/**
	 *  Goes to a specific section.
	 *
	 *@param  section  the section tab panel.
	 */
	public abstract void gotoSection(final TabPanel section);

	/**
	 *  Gets section count according to agent schema
	 *
	 *@return    the section count.
	 */
	protected int getSectionCount() {
		return _agentSchema.getSections().length;
	}

	/**
	 *  Gets section count without section node existence property
	 *
	 *@return    the section count.
	 */
	protected int getSectionCountNoFilter() {
		return _agentSchema.getSectionsNoFilter().length;
	}

	protected String[] getTreeNames() {
		return treeTitles;
	}

	/**
	 *  do some work before all panels are built.
	 */
	protected abstract void beforeInit();

	/**
	 *  Creates the appropriate property panel based on the property.
	 *
	 *@param  provider
	 *@param  property
	 *@return
	 */
	public static AbstractPropertyPanel createPropertyPanel(AgentConfigPanelProvider provider, Property property) {
		// The type codes map to panel classes. Any code not matched here, such as 8, gets a string
		// panel.
		if (property.getType() == Property.TYPE_STRING) {
			return new StringPropertyPanel(provider, property);
		}

		if (property.getType() == Property.TYPE_NUMERIC) {
			return new NumericPropertyPanel(provider, property);
		}

		if (property.getType() == Property.TYPE_PASSWORD) {
			return new PasswordPropertyPanel(provider, property);
		}

		if (property.getType() == Property.TYPE_RESTRICTED) {
			return new RestrictedPropertyPanel(provider, property);
		}

		if (property.getType() == Property.TYPE_CHECKBOX) {
			return new CheckboxPropertyPanel(provider, property);
		}

		if (property.getType() == Property.TYPE_LIST) {
			return new ListPropertyPanel(provider, property);
		}

		if (property.getType() == Property.TYPE_RADIO) {
			return new RadioPropertyPanel(provider, property);
		}

		if (property.getType() == Property.TYPE_TREE) {
			return new TreePropertyPanel(provider, property);
		}

		if (property.getType() == Property.TYPE_SEPARATOR) {
			return new SeparatorPropertyPanel(provider, property);
		}

		if (property.getType() == Property.TYPE_BUTTON) {
			return new ButtonPropertyPanel(provider, property);
		}

		if (property.getType() == Property.TYPE_TEXT) {
			return new TextPropertyPanel(provider, property);
		}

		if (property.getType() == Property.TYPE_BROWSE) {
			return new FilePropertyPanel(provider, property);
		}

		// Default to string.
		return new StringPropertyPanel(provider, property);
	}

	/**
	 *  Creates grid bag layout constraints. A utility method that allows for
	 *  shorter, easier to read code.
	 *
	 *@param  gridx
	 *@param  gridy
	 *@param  gridwidth
	 *@param  gridheight
	 *@param  weightx
	 *@param  weighty
	 *@param  fill
	 *@param  anchor
	 *@param  insets
	 *@return                 the constraints.
	 */
	protected GridBagConstraints createGridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int fill, int anchor, Insets insets) {
		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.gridwidth = gridwidth;
		constraints.gridheight = gridheight;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		constraints.fill = fill;
		constraints.anchor = anchor;

		// A null insets argument leaves the GridBagConstraints default of zero insets.
		if (insets != null) {
			constraints.insets = insets;
		}

		return constraints;
	}

}
