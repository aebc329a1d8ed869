package com.ibm.tivoli.monitoring.deployment.config.ui;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.swing.MultiLineToolTipJComboBox;
import candle.kjr.swing.MultiLineToolTipJLabel;
import candle.kjr.swing.MultiLineToolTipJPasswordField;
import candle.kjr.swing.MultiLineToolTipJTextField;
import candle.kjr.util.CRYPTO;
import candle.kjr.util.CryptoFailedException;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Value;
import com.ibm.tivoli.monitoring.deployment.config.trace.Function;
import com.ibm.tivoli.monitoring.deployment.config.trace.Unit;
import com.ibm.tivoli.monitoring.deployment.config.trace.UnitFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ToolTipManager;

public class AgentConfigPanel
  extends JPanel {

	private Bundle _bundle;
	private ResourceBundle _msgBundle;
	private AgentConfigPanelProvider _provider;
	private int _mode;
	private Agent _agentSchema;
	private String _archType;
	private JTabbedPane _tabbedPane;

	private PropertyPanel _keyPropertyPanel;

	private boolean _inTEP = true;

	public static final int MODE_CREATE = 0;
	public static final int MODE_MODIFY = 1;

	static Unit unit = UnitFactory.getUnit("AgentFactory", "candle.kjr.deployment.metadata", "Revision 1.23");

	/**
	 * Constructor.
	 * @param provider configuration schema provider
	 * @param mode create or modify mode
	 * @exception ProviderException if the provider throws an exception
	 */
	public AgentConfigPanel(AgentConfigPanelProvider provider, int mode)
		throws ProviderException {

		Function function = unit.entry(512, "constructor");

		_bundle = KjrBundle.getBundle();
    _msgBundle = ResourceBundle.getBundle("candle.kjr.resources.KjrMessageBundle");

		_provider = provider;
		_mode = mode;

		try {
			String classpath = System.getProperty("java.class.path");
			if (classpath.indexOf("KinConfgXML.jar") != -1 || classpath.indexOf("KinConfigXml.jar") != -1) {
				function.print("Running config gui from CandleManage/kinconfg");
				_inTEP = false;
				File directory = new File(System.getProperty("user.dir"));
				File candleHome = directory.getParentFile();
				File keyFile;
				String OS = System.getProperty("os.name");
				if (OS.toLowerCase().startsWith("win")) {
					keyFile = new File(candleHome, "keyfiles");
				} else {
					keyFile = new File(candleHome, "keyfiles");
				}
				System.setProperty("kjr.crypto.keyfilesURL", keyFile.toURL().toString());
			}

			_archType = _provider.getArchitectureType();
			_agentSchema = _provider.getAgentSchema();

			_build();
			_loadConfig();

		} catch (ProviderException e) {
            function.print(e, true);
            cleanup();
            throw e;
		} catch (Exception e) {
            function.print(e, true);
		}

		function.exit();
	}

	/**
	 * Retrieves the tabbed pane for this metadata-driven panel
	 */
	public JTabbedPane getTabbedPane() {
			return _tabbedPane;
		}

	/**
	 * Validates the configuration input.
	 * @exception ValidationException if any of the input values are invalid
	 * @see ValidationException
	 */
	public void validateInput()
		throws ValidationException {

		Component[] panels = _tabbedPane.getComponents();
		for( int i = 0; i < panels.length; i++) {
			if (panels[i] instanceof TabPanel) {
				((TabPanel)panels[i]).validateInput();
			}
		}
	}

	/**
	 * Retrieves the user's configuration values from the panel.
	 * The user's input is represented as an agent configuration object.
	 * @return agent configuration object
	 */
	public AgentConfig saveConfig() {

		AgentConfig agentConfig = new AgentConfig();
		InstanceConfig instance = agentConfig.createInstance(
			(_keyPropertyPanel != null) ? _keyPropertyPanel.getInputValue() : null
		);

		Component[] panels = _tabbedPane.getComponents();
		for( int i = 0; i < panels.length; i++) {
			if (panels[i] instanceof TabPanel) {
				((TabPanel)panels[i]).saveConfig(instance);
			}
		}

		return agentConfig;
	}

	/**
	 * Sets the key property for the agent instance (if instances are supported).
	 * @param value the agent instance name
	 */
	public void setInstance(String value) {
		_keyPropertyPanel.setInputValue(value);
	}

	/**
	 * Destroys all data for use by garbage collection
	 */
	public void cleanup() {
		_bundle = null;
    _msgBundle = null;

		_provider = null;
		_agentSchema = null;
		_archType = null;

		_tabbedPane = null;
		_keyPropertyPanel = null;
	}

	/**
	 * Builds all top-level tabs in the UI.
	 */
	private void _build() {

		setLayout(new GridBagLayout());

		_tabbedPane = new JTabbedPane();
		GridBagConstraints constraints = createGridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, new Insets(4,4,4,4));
		add(_tabbedPane, constraints);

		if (_agentSchema != null) {

			Section[] sections = _agentSchema.getSections();
			for( int i = 0; i < sections.length; i++) {

				TabPanel section;
				if (sections[i].getIdLabel() != null) {
					section = new RepeatingSectionTabPanel(sections[i]);
				}
				else {
					section = new SingleSectionTabPanel(sections[i]);
				}

				_tabbedPane.addTab(_provider.getSchemaText(sections[i].getLabel()), section);
		}
		}
	}

	/**
	 * Loads an existing agent configuration into the panel for viewing and/or editing.
	 */
	private void _loadConfig()
		throws ProviderException {

		AgentConfig agentConfig = _provider.getAgentConfig();
		if (agentConfig != null && agentConfig.getInstances().size() > 0) {

			/* get the first instance from the retrieved configuration */
			InstanceConfig instance = (InstanceConfig)agentConfig.getInstances().get(0);

			if (_keyPropertyPanel != null && instance.getName() != null) {
				_keyPropertyPanel.setInputValue(instance.getName());
			}

			Component[] panels = _tabbedPane.getComponents();
			for( int i = 0; i < panels.length; i++) {
				if (panels[i] instanceof TabPanel) {
					((TabPanel)panels[i]).loadConfig(instance);
			}
		}
	}
	}

	/**
	 * Creates a grid bag constraints instance with the given parameters
	 * @return the grid bag constraints instance
	 */
	private GridBagConstraints createGridBagConstraints (
		int x,
		int y,
		int w,
		int h,
		double weightx,
		double weighty,
		int fill,
		int anchor,
		Insets insets) {

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.gridwidth = w;
		constraints.gridheight = h;
		constraints.weightx = weightx;
		constraints.weighty = weighty;
		constraints.fill = fill;
		constraints.anchor = anchor;
		if (insets != null) {
			constraints.insets = insets;
		}
		return constraints;
	}

	/**
	 * Exception class to indicate when the user's input is invalid.
	 */
  public class ValidationException
    extends Exception {
    private Component _component;
		public ValidationException(String message, Component component) {
			super(message);
			_component = component;
		}
    public void focusSource() {
      PropertyPanel propertyPanel = null;
      TabPanel tabPanel = null;
      Component c = _component.getParent();
      while (tabPanel == null) {
        if (c instanceof PropertyPanel) {
          propertyPanel = (PropertyPanel)c;
        }
        else if (c instanceof TabPanel) {
          tabPanel = (TabPanel)c;
        }
        c = c.getParent();
      }
      if (_tabbedPane.getSelectedComponent() != tabPanel) {
        _tabbedPane.setSelectedComponent(tabPanel);
      }
      propertyPanel.scrollRectToVisible(
        new Rectangle(0, 0, propertyPanel.getWidth(), propertyPanel.getHeight())
      );
      _component.requestFocus();
      tabPanel.validate();
    }
	}

  /**
   * Super class for all top-level panels in the UI.
   */
  private abstract class TabPanel
    extends JPanel {
    protected Section section;
    protected TabPanel(Section section) {
      this.section = section;
    }
    public abstract void validateInput() throws ValidationException;
    public abstract void loadConfig(InstanceConfig instance);
    public abstract void saveConfig(InstanceConfig instance);
  }

  /**
   * A top-level panel which contains a single (non-repeating) section.
	 * Note that the section is always scrollable.
   */
	private class SingleSectionTabPanel
		extends TabPanel {

			private JScrollPane _scrollPane;
			private SectionPanel _sectionPanel;

			/**
			 * Constructor.
			 * @param section the section schema object
			 */
			public SingleSectionTabPanel(Section section) {
				super(section);
				_build();
			}

			/**
			 * Validates the section's input values
			 * @exception ValidationException if any of the input values are invalid
			 * @see ValidationException
			 */
			public void validateInput()
				throws ValidationException {
				_sectionPanel.validateInput();
			}

			/**
			 * Loads a section configuration into the panel for viewing and/or editing.
			 * @param instance an instance configuration object
			 */
			public void loadConfig(InstanceConfig instance) {

				/* get the matching section configuration */
				List sections = instance.getSections();
				for( int i = 0; i < sections.size(); i++) {
					ConfigSection section = (ConfigSection)sections.get(i);
					if (this.section.getName().equals(section.getName())) {
						_sectionPanel.loadConfig(section);
						break;
					}

				}
			}

			/**
			 * Retrieves the user's section configuration values from the panel.
			 * The user's section input is added to the given instance configuration
			 * object
			 * @param instance the instance configuration object
			 */
			public void saveConfig(InstanceConfig instance) {
				_sectionPanel.saveConfig(instance);
			}

			/**
			 * Builds the section UI.
			 */
			private void _build() {

				setLayout(new GridBagLayout());

				/* add optional section description */
				if (section.getDescription()  != null) {
					GridBagConstraints constraints = createGridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(4,4,4,4));
					add(new JLabel(
						"<html>"+_provider.getSchemaText(section.getDescription())+"</html>"), constraints);
				}

					_sectionPanel = new SectionPanel(section);

					JPanel contentPanel = new JPanel(new BorderLayout());
					contentPanel.add(_sectionPanel, BorderLayout.NORTH);

					_scrollPane = new JScrollPane(contentPanel);
					GridBagConstraints constraints = createGridBagConstraints(0,1,1,1,1.0,1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, new Insets(4,4,4,4));
					add(_scrollPane, constraints);
			}
		}

	/**
	 * A top-level panel which contains a repeating (non-singleton) section.
	 * A "new" button at the top of the panel allows additional instances of
	 * the section to added.  Sections are contained within a scrollable
	 * "container" panel and can be deleted by clicking on each section's
	 * "delete" button.
	 */
	private class RepeatingSectionTabPanel
		extends TabPanel {

		private JScrollPane _scrollPane;
		private JPanel _sectionsPanel;
		private JButton _newButton;

		/**
		 * Constructor.
		 * @param section the section schema object
		 */
		public RepeatingSectionTabPanel(Section section) {
			super(section);
			_build();
		}

		/**
		 * Validates the input values of the section instances contained within this panel.
		 * @exception ValidationException if any of the input values are invalid
		 * @see ValidationException
		 */
		public void validateInput()
			throws ValidationException {

			Component[] sections = _sectionsPanel.getComponents();
			for( int i = 0; i < sections.length; i++) {
				if (sections[i] instanceof SectionPanel) {
					((SectionPanel)sections[i]).validateInput();
				}
			}
		}

		/**
		 * Loads a list of section configurations into the panel for viewing and/or editing.
		 * @param instance an instance configuration object
		 */
		public void loadConfig(InstanceConfig instance) {

			/* get all matching section configurations */
			List sections = instance.getSections();
			int panelCount = 0;
			for( int i = 0; i < sections.size(); i++) {

				ConfigSection section = (ConfigSection)sections.get(i);
				if (this.section.getName().equals(section.getName())) {

					SectionPanel sectionPanel = _createSectionPanel(this.section);

					GridBagConstraints constraints = createGridBagConstraints(0,panelCount,1,1,1.0,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets((panelCount == 0) ? 4 : 0,4,4,4));
					_sectionsPanel.add(sectionPanel, constraints);
					panelCount++;

					/* load the configuration into the panel */
					sectionPanel.loadConfig(section);
				}
			}
		}

		/**
		 * Retrieves user's section configuration values from the panel.
		 * For each section instance contained within this panel, the user's section
		 * input is added to the given instance configuration object
		 * @param instance an instance configuration object
		 */
		public void saveConfig(InstanceConfig instance) {

			Component[] sections = _sectionsPanel.getComponents();
			for( int i = 0; i < sections.length; i++) {
				if (sections[i] instanceof SectionPanel) {
					((SectionPanel)sections[i]).saveConfig(instance);
				}
			}
		}

		/**
		 * Builds the section UI.
		 */
	private void _build() {

		setLayout(new GridBagLayout());

		/* add optional section description */
		if (section.getDescription()  != null) {
			GridBagConstraints constraints = createGridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(4,4,4,4));
			add(new JLabel(
				"<html>"+_provider.getSchemaText(section.getDescription())+"</html>"), constraints);
		}

		/* add "new" button to create and add new section instances */
		_newButton = new JButton();
		_newButton.setText(_bundle.getString("KJRac000001"));
		_newButton.setMnemonic(_bundle.getMnemonic("KJRac000001"));
    _newButton.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent event) {
      _onNewPressed();
      }
    });
		GridBagConstraints constraints = createGridBagConstraints(1,0,1,1,0.0,0.0, GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, new Insets(4,4,4,4));
		add(_newButton, constraints);

		_sectionsPanel = new JPanel(new GridBagLayout());
		_sectionsPanel.setOpaque(false);

		/* scrollable container for section instances */
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setOpaque(false);
		contentPanel.add(_sectionsPanel, BorderLayout.NORTH);

		_scrollPane = new JScrollPane(contentPanel);
		_scrollPane.getViewport().setBackground(Color.WHITE);
		GridBagConstraints scrollPaneConstraints = createGridBagConstraints(0,1,2,1,1.0,1.0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, new Insets(4,4,4,4));
		add(_scrollPane, scrollPaneConstraints);
	}

	/**
	 * Event listener invoked when the user clicks the "new" button.
	 * Creates and adds a new section instance.
	 * The container panel is automatically scrolled to dimension of the
	 * section panel.
	 */
	private void _onNewPressed() {
		SectionPanel newSection = _createSectionPanel(this.section);

		int count = _sectionsPanel.getComponentCount();
		GridBagConstraints constraints = createGridBagConstraints(0,count,1,1,1.0,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, new Insets((count == 0) ? 4 : 0,4,4,4));
		_sectionsPanel.add(newSection, constraints);

		_scrollPane.validate();

		newSection.scrollRectToVisible(
			new Rectangle(0, 0, newSection.getWidth(), newSection.getHeight())
		);
	}

	/**
	 * Creates a new section panel instance with an action listener
	 * to handle the section's delete button.
	 */
	private SectionPanel _createSectionPanel(Section section) {
		SectionPanel sectionPanel = new SectionPanel(section, new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			if (event.getActionCommand().equals("DELETE")) {
				_onSectionDelete((SectionPanel)event.getSource());
			}
			}
		});
		return sectionPanel;
	}

	/**
	 * Event listener invoked when the user clicks a section's
	 * delete button.
	 * Deletes and removes a section instance from this panel.
	 * All remaining sections are automatically adjusted upwards
	 * within the container as needed.
	 */
	private void _onSectionDelete(SectionPanel sectionPanel) {

		GridBagLayout layout = (GridBagLayout)_sectionsPanel.getLayout();
		GridBagConstraints constraints = layout.getConstraints(sectionPanel);
		int minimumY = constraints.gridy;

		_sectionsPanel.remove(sectionPanel);

		Component[] sections = _sectionsPanel.getComponents();
		for( int i = 0; i < sections.length; i++) {

			constraints = layout.getConstraints(sections[i]);

			if (constraints.gridy > minimumY) {
				constraints.gridy--;
			}

			if (constraints.gridy == 0) {
				constraints.insets.top = 4;
			}

			layout.setConstraints(sections[i], constraints);
		}

		_scrollPane.validate();
		_newButton.requestFocus();
	}
	}

	/**
	 * A panel which contains a section's properties
	 *
	 */
private class SectionPanel
	extends JPanel {

	private Section _section;
	private PropertyPanel _sectionIdPropertyPanel;
	private JButton _deleteButton;
	private ActionListener _listener;

	/**
	 * Constructor.
	 * @param section the section schema object
	 */
	public SectionPanel(Section section) {
		this(section, null);
	}

	/**
	 * Constructor.
	 * @param section the section schema object
	 * @param listener the event listener for the delete button
	 */
	public SectionPanel(Section section, ActionListener listener) {
		_section = section;
		_listener = listener;

		_build();
	}

	/**
	 * Retrieves the section name associated with this panel.
	 */
	public String getSectionName() {
		return _section.getName();
	}

	/**
	 * Loads an existing section configuration into the panel for viewing and/or editing.
	 */
	public void loadConfig(ConfigSection section) {

		Map entries = section.getEntries();

		if (_sectionIdPropertyPanel != null && section.getId() != null) {
		    	_sectionIdPropertyPanel.setInputValue(section.getId());
		}

		Iterator iter = entries.keySet().iterator();
		while(iter.hasNext()) {
			String key = (String)iter.next();
			String value = (String)entries.get(key);
			if (value != null) {
				PropertyPanel propertyPanel = _findPropertyPanelByName(key);
				if (propertyPanel != null) {
					propertyPanel.setInputValue(value);
				}
			}
		}
	}

	/**
	 * Validates the property input values
	 * @exception ValidationException if any of the input values are invalid
	 * @see ValidationException
	 */
	public void validateInput()
		throws ValidationException {

		Component[] properties = getComponents();
		for( int i = 0; i < properties.length; i++) {
			if (properties[i] instanceof PropertyPanel) {
				((PropertyPanel)properties[i]).validateInput();
			}
		}
	}

	/**
	 * Retrieves the user's section configuration values from the panel.
	 * The user's input is added to the given instance configuration
	 * object
	 * @param instance an instance configuration object
	 */
	public void saveConfig(InstanceConfig instance) {

		ConfigSection configSection = new ConfigSection(_section.getName());
		instance.addSection(configSection);

		if (_sectionIdPropertyPanel != null) {
		    	configSection.setId(_sectionIdPropertyPanel.getInputValue());
		}

		Component[] properties = getComponents();
		for( int i = 0; i < properties.length; i++) {
			if (properties[i] instanceof PropertyPanel) {
				PropertyPanel propertyPanel = (PropertyPanel)properties[i];
				if (propertyPanel.isKeyProperty() || propertyPanel.isSectionId()) {
					continue;
				}
				if (propertyPanel.getInputValue() != null) {
				    configSection.writeEntry(propertyPanel.getPropertyName(), propertyPanel.getInputValue());
				}
			}
		}
	}

	/**
	 * Builds all property UI.
	 */
	private void _build() {

		setLayout(new GridBagLayout());

		if (_section.getIdLabel() != null) {

			setBorder(BorderFactory.createEtchedBorder());

			if (_section.getSectionLabel() != null) {
				JLabel sectionLabel = new JLabel(_provider.getSchemaText(_section.getSectionLabel()));
				/* mark the section label as required */
				sectionLabel.setText("*"+sectionLabel.getText());
                add(sectionLabel,createGridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(4,4,4,4)));
            }
			else {
                _provider.logWarning("Repeatable sections should have section labels.  Section '"+_section.getName()+"' does not.");
			}

            _deleteButton = new JButton();
			_deleteButton.setText(_bundle.getString("KJRac000002"));
			_deleteButton.setMnemonic(_bundle.getMnemonic("KJRac000002"));
            _deleteButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
      			_onDeletePressed();
      			}
    		});
            _deleteButton.addFocusListener(new FocusListener() {
    		public void focusGained(FocusEvent event) {
				scrollRectToVisible(_deleteButton.getBounds());
      			}
    		public void focusLost(FocusEvent event) {}
    		});

            GridBagConstraints constraints = createGridBagConstraints(1,0,1,1,0.0,0.0, GridBagConstraints.NONE, GridBagConstraints.NORTHEAST, new Insets(4,4,4,4));
            add(_deleteButton, constraints);
		}

		int i = (_section.getIdLabel() != null) ? 1 : 0;
		int gridwidth = (_section.getIdLabel() != null) ? 2 : 1;

		if (_section.getKeyProperty() != null && _section.getIdLabel() == null) {
			if (_appliesOnArchType(_section.getKeyProperty())) {
				PropertyPanel panel = _createPropertyPanel(_section.getKeyProperty());
										panel.markAsKeyProperty();
										add(panel,  createGridBagConstraints(
											0,i++,gridwidth,1,1.0,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(0,4,4,4)));
                if (_keyPropertyPanel == null) {  //1st one need global reference
				    _keyPropertyPanel = panel;
                }
			}
		}

		if (_section.getIdLabel() != null && _section.getKeyProperty() != null) {
                _provider.logWarning("Repeatable sections should not have key properties.  Section '"+_section.getName()+"' does.");
		}

		if (_section.getIdLabel() != null) {

			/* create a section id property */
			Property sectionIdProperty = new Property();
			sectionIdProperty.setType(Property.TYPE_STRING);
			sectionIdProperty.setLabel(_section.getIdLabel());
			sectionIdProperty.setDescription(_section.getIdDescription());
			sectionIdProperty.setName("*^*SECTION_ID*^*");
			sectionIdProperty.setRequired(true);

			PropertyPanel panel = _createPropertyPanel(sectionIdProperty);
            panel.markAsSectionId();
            add(panel,  createGridBagConstraints(
				0,i++,gridwidth,1,1.0,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(0,4,4,4)));

            _sectionIdPropertyPanel = panel;
			}

			/* create property panels and add to section panel */
			Property[] properties = _section.getProperties();
		for( int j = 0; j < properties.length; j++) {
			if (_appliesOnArchType(properties[j])) {
                GridBagConstraints constraints = createGridBagConstraints(0,i++,gridwidth,1,1.0,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(0,4,4,4));
                add(_createPropertyPanel(properties[j]), constraints);
				}
			}
		}

		private boolean _appliesOnArchType(Property property) {

		String[] platforms = property.getSupportedPlatforms();
		if (_archType != null && platforms != null && platforms.length != 0) {

			String archType = _archType.toLowerCase();

			if (archType.startsWith("wi")) {
				archType = "winnt";
			}

			for( int i = 0; i < platforms.length; i++) {
				if (platforms[i].equals("windows") && archType.startsWith("wi")) {
					return true;
				}
				if (archType.equals(platforms[i])) {
					return true;
				}
				if (platforms[i].equals("unix") && !archType.startsWith("wi")) {
					return true;
				}
			}

			return false;
		}

		return true;
		}

	private void _onDeletePressed() {
		if (_listener != null) {
		_listener.actionPerformed( new ActionEvent(this, 0, "DELETE"));
			}
		}

	private PropertyPanel _createPropertyPanel(Property property) {
		if (property.getType() == Property.TYPE_STRING) {
			return new StringPropertyPanel(_section, property);
		}
		else if (property.getType() == Property.TYPE_NUMERIC) {
			return new NumericPropertyPanel(_section, property);
		}
		else if (property.getType() == Property.TYPE_PASSWORD) {
			return new PasswordPropertyPanel(_section, property);
		}
		else {
			/* default to restricted value type */
			return new RestrictedPropertyPanel(_section, property);
			}
		}

	private PropertyPanel _findPropertyPanelByName(String name) {
		Component[] properties = this.getComponents();
		for( int i = 0; i < properties.length; i++) {
			if (properties[i] instanceof PropertyPanel) {
				PropertyPanel propertyPanel = (PropertyPanel)properties[i];
				if (propertyPanel.getPropertyName().equals(name)) {
					if ( !propertyPanel.isKeyProperty() && !propertyPanel.isSectionId()) {
						return propertyPanel;
					}
				}
			}
		}
		return null;
	}
	}

	/**
	 * Super class for all property panels in the UI.
	 */
  private abstract class PropertyPanel
    extends JPanel {

		protected Section section;
		protected Property property;

		private boolean _isKeyProperty;
		private boolean _isSectionId;

		/**
		 * Constructor.
		 * @param section the section schema object
		 * @param property the property schema object
		 */
		protected PropertyPanel(Section section, Property property) {
			this.section = section;
			this.property = property;
			_isKeyProperty = false;
		}

		/**
		 * Tests if the panel is a key property panel.
		 * @return true if the property panel is marked as the
		 * key property of its section
		 */
		public boolean isKeyProperty() {
			return _isKeyProperty;
		}

		/**
		 * Tests if the panel is a section id panel.
		 * @return true if the property panel is marked as the
		 * section id panel of a repeatable section instance
		 */
		public boolean isSectionId() {
			return _isSectionId;
		}

		/**
		 * Marks the property panel as a key property.
		 */
		public void markAsKeyProperty() {
			_isKeyProperty = true;
		}

		/**
		 * Marks the property panel as a section id panel.
		 */
		public void markAsSectionId() {
			_isSectionId = true;
		}

		/**
		 * Gets the property name.
		 */
		public String getPropertyName() {
			return property.getName();
		}

		/**
		 * Tests if the property value is required.
		 * A key property value is required unless its section
		 * supports a default instance.
		 */
		public boolean isRequired() {
			boolean required = false;
			if (_isKeyProperty && !section.supportsDefaultInstance()) {
				/* key property is required */
				required = true;
			}
			else if (!_isKeyProperty) {
				/* test explicit required attribute or section id */
				required = property.isRequired() || _isSectionId;
			}
			return required;
		}

		/**
		 * Gets the default property value.
		 */
		public String getDefaultValue() {
			return property.getDefaultValue();
		}

		/**
		 * Gets the user's property value from the panel
		 * @return the value or null, if no value is specified
		 */
		public abstract String getInputValue();

		/**
		 * Sets the user's property value into the panel
		 */
		public abstract void setInputValue(String value);

		/**
		 * Validates the property's input values
		 * @exception ValidationException if any of the input values are invalid
		 * @see ValidationException
		 */
		public abstract void validateInput()
			throws ValidationException;

		/**
		 * Sets the tooltip text of a control based on the
		 * property description.
		 */
		protected void setToolTipText(JComponent control) {
			if (property.getDescription() != null) {
				control.setToolTipText(_provider.getSchemaText(property.getDescription()));
				ToolTipManager.sharedInstance().setDismissDelay(60000);  // 1 minute
			}
			else {
                _provider.logWarning("Properties should have descriptions.  Property '"+getPropertyName()+"' does not.");
			}
		}

		/**
		 * Sets the label style based on whether or not the property value is required
		 * @param labelControl the label control
		 */
		protected void setLabelStyle(JLabel labelControl) {
			if (isRequired()) {
				/* mark the label as required */
				labelControl.setText("*"+labelControl.getText());
			}
		}

		/**
		 * Adds a listener that scrolls this property panel into view
		 * when the component gains the focus.
		 * @param component the control to monitor
		 */
		protected void addFocusListenerTo(JComponent component) {

			component.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent event) {
				scrollRectToVisible(
					new Rectangle(0, 0, getWidth(), getHeight())
				);
				}
			public void focusLost(FocusEvent event) {}
			} );
			}

    protected SectionPanel getEnclosingSectionPanel() {
		Component c = this.getParent();
		while (c != null) {
			if (c instanceof SectionPanel) {
				return ((SectionPanel)c);
			}
			c = c.getParent();
		}
		return null;
	}

    protected void runProviderValidation(Component component)
		throws ValidationException {
    	String sectionName = getEnclosingSectionPanel().getSectionName();
    	String propertyName = getPropertyName();
    	String propertyValue = getInputValue();

    	String errorMessage = _provider.validateProperty(sectionName, propertyName, propertyValue);
    	if (errorMessage != null) {
    		throw new ValidationException(errorMessage, component);
    	}
    }

	}

	/**
	 * A panel for editing string properties
	 */
private class StringPropertyPanel
	extends PropertyPanel {

	private MultiLineToolTipJTextField _textField;

	/**
	 * Constructor.
	 * @param section the section schema object
	 * @param property the property schema object
	 */
	public StringPropertyPanel(Section section, Property property) {
		super(section, property);
		_build();
	}

	/**
	 * Prevents key property from being modified.
	 */
	public void markAsKeyProperty() {
		super.markAsKeyProperty();
		if (_mode == MODE_MODIFY) {
			_textField.setEditable(false);
		}
	}

	/**
	 * Gets the user's property value from the panel
	 * @return the value or null, if no value is specified
	 */
	public String getInputValue() {
		String text = _textField.getText().trim();
		return ( (text == null) || (text.length() == 0) ) ? null : text;
	}

	/**
	 * Sets the user's property value into the panel
	 */
	public void setInputValue(String value) {
		_textField.setText(value);
	}

	/**
	 * Validates the property's input values
	 * @exception ValidationException if any of the input values are invalid
	 * @see ValidationException
	 */
	public void validateInput()
		throws ValidationException {

		if (isRequired() && getInputValue() == null) {
			String label = _provider.getSchemaText(property.getLabel());
			String message = MessageFormat.format(_msgBundle.getString("AGENT_CONFIG_PANEL_REQUIRED_VALUE"),
					label);
			throw new ValidationException(message, _textField);
		}
		runProviderValidation(_textField);
	}

	/**
	 * Builds the property UI.
	 */
	private void _build() {

		setLayout(new GridBagLayout());

		MultiLineToolTipJLabel labelControl = new MultiLineToolTipJLabel(_provider.getSchemaText(property.getLabel()));
		setToolTipText(labelControl);
		setLabelStyle(labelControl);

		add(labelControl, createGridBagConstraints(0,0,1,1,0.2,0.0, GridBagConstraints.NONE, GridBagConstraints.WEST, new Insets(2,0,0,0)));

		_textField = new MultiLineToolTipJTextField();
		setToolTipText(_textField);
		addFocusListenerTo(_textField);

		GridBagConstraints constraints = createGridBagConstraints(0,1,1,1,0.8,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(2,0,0,0));
		add(_textField, constraints);

		if (_mode == MODE_CREATE && property.getDefaultValue() != null) {
			_textField.setText(property.getDefaultValue());
		}
	}
	}

	/**
	 * A panel for editing password properties
	 */
private class PasswordPropertyPanel
	extends PropertyPanel {

		private MultiLineToolTipJPasswordField _passwordField;
		private MultiLineToolTipJPasswordField _confirmField;

		private final String KEY = "KDY_DPLY";

		/**
		 * Constructor.
		 * @param section the section schema object
		 * @param property the property schema object
		 */
		public PasswordPropertyPanel(Section section, Property property) {
			super(section, property);
			_build();
		}

		/**
		 * Returns the user's encrypted property value from the panel
		 * @return the value or null, if no value is specified
		 */
  public String getInputValue() {
    Function function = unit.entry(512, "getInputValue");
    String encrypted = null;
    char[] password = _passwordField.getPassword();
    if (password != null && password.length != 0) {
      String ps = new String(password);
      try {
        if (_inTEP) {
          encrypted = CRYPTO.encrypt(ps.getBytes("UTF-8"), "DES", KEY.getBytes("UTF-8"));
        }
        else {
          encrypted = CRYPTO.encrypt(ps.getBytes("UTF-8"), "AES256", "default");
        }
      }
      catch (UnsupportedEncodingException uee) {
        function.print(_msgBundle.getString("CRYERR_PROPERTY_VALUE_ENCODE_ERROR"));
				function.print(uee, true);
      }
      catch (CryptoFailedException cfe) {
        function.print(cfe, true);
			}
		}
    return encrypted;
	}
  public void setInputValue(String encrypted) {
    Function function = unit.entry(512, "setInputValue");
    String clear = encrypted;
    try {
      if (_inTEP && encrypted.indexOf("{DES:none:a}") >=0 ) {
        byte[] key = KEY.getBytes("UTF-8");
    		clear = new String(CRYPTO.decrypt(encrypted, key));
      }
      else {
        clear = new String(CRYPTO.decrypt(encrypted));
      }
    }
    catch (UnsupportedEncodingException uee) {
      function.print(_msgBundle.getString("CRYERR_PROPERTY_VALUE_ENCODE_ERROR"));
      function.print(uee, true);
    }
    catch (CryptoFailedException cfe) {
      function.print(cfe, true);
    }

    _passwordField.setText(clear);
    _confirmField.setText(clear);
	}

  /**
	 * Validates the property's input values
	 * @exception ValidationException if any of the input values are invalid
	 * @see ValidationException
	 */
	public void validateInput()
		throws ValidationException {

		String label = _provider.getSchemaText(property.getLabel());
		char[] pwd = _passwordField.getPassword();
		char[] cpwd = _confirmField.getPassword();

		if (isRequired() && pwd.length == 0 && cpwd.length == 0) {
			String message = MessageFormat.format(_msgBundle.getString("AGENT_CONFIG_PANEL_REQUIRED_VALUE"),
					label);
			throw new ValidationException(message, _passwordField);
		}

			/*
			 * It is valid for the values to both be empty.
			 */
		if (pwd.length == 0 && cpwd.length == 0 || (String.valueOf(pwd).equals(String.valueOf(cpwd)))) {
			runProviderValidation(_passwordField);
		}
		else {
			String message = MessageFormat.format(
			_msgBundle.getString("AGENT_CONFIG_PANEL_CONFIRM_FAILED"),
				label);
			throw new ValidationException(message, _passwordField);
		}
	}

  /**
	 * Builds the property UI.
	 */
	private void _build() {

		    setLayout(new GridLayout(1,2));

		    JPanel passPanel = new JPanel(new GridBagLayout());
			JPanel confirmPanel = new JPanel(new GridBagLayout());
		    add(passPanel);
				add(confirmPanel);

			MultiLineToolTipJLabel labelControl = new MultiLineToolTipJLabel(_provider.getSchemaText(property.getLabel()));
			setToolTipText(labelControl);
			setLabelStyle(labelControl);
			passPanel.add(labelControl, createGridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(0,0,0,2)));

			_passwordField = new MultiLineToolTipJPasswordField();
			setToolTipText(_passwordField);
			addFocusListenerTo(_passwordField);

			GridBagConstraints passwordconstraints = createGridBagConstraints(0,1,1,1,1.0,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(2,0,0,2));
			passPanel.add(_passwordField, passwordconstraints);


			String confirmText = null;
			if (property.getConfirmationLbl() != null) {
				confirmText = _provider.getSchemaText(property.getConfirmationLbl());
				}
				else {
					confirmText = _bundle.getString("KJRac000003", _provider.getSchemaText(property.getLabel()));
				}
			MultiLineToolTipJLabel confirmLabel = new MultiLineToolTipJLabel(confirmText);
			setToolTipText(confirmLabel);
			setLabelStyle(confirmLabel);
			confirmPanel.add(confirmLabel,
				createGridBagConstraints(0,0,1,1,1.0,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(0,2,0,0)));

			_confirmField = new MultiLineToolTipJPasswordField();
			setToolTipText(_confirmField);
			addFocusListenerTo(_confirmField);

			GridBagConstraints confirmconstraints = createGridBagConstraints(0,1,1,1,1.0,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(2,2,0,0));
			confirmPanel.add(_confirmField, confirmconstraints);
		}
	}

	/**
	 * A panel for editing numeric properties
	 */
private class NumericPropertyPanel
	extends PropertyPanel {

	private MultiLineToolTipJTextField _textField;

	/**
	 * Constructor.
	 * @param section the section schema object
	 * @param property the property schema object
	 */
	public NumericPropertyPanel(Section section, Property property) {
		super(section, property);
		_build();
	}

	/**
	 * Gets the user's property value from the panel
	 * @return the value or null, if no value is specified
	 */
	public String getInputValue() {
		String text = _textField.getText().trim();
		return ( (text == null) || (text.length() == 0) ) ? null : text;
	}

	/**
	 * Sets the user's property value into the panel
	 */
	public void setInputValue(String value) {
		_textField.setText(value);
	}

	/**
	 * Validates the property's input values
	 * @exception ValidationException if any of the input values are invalid
	 * @see ValidationException
	 */
	public void validateInput()
		throws ValidationException {
		String label = _provider.getSchemaText(property.getLabel());
		if (isRequired() && _textField.getText().length() == 0) {
			String message = MessageFormat.format(_msgBundle.getString("AGENT_CONFIG_PANEL_REQUIRED_VALUE"),
					label);
			throw new ValidationException(message, _textField);
		}
		try {
			if (_textField.getText().length() != 0) {
				Integer.parseInt(_textField.getText());
			}
		}
		catch (NumberFormatException e) {
			String message = MessageFormat.format(_msgBundle.getString("AGENT_CONFIG_PANEL_VALUE_MUST_BE_INTEGER"),
					label);
			throw new ValidationException(message, _textField);
		}
		runProviderValidation(_textField);
	}

	/**
	 * Builds the property UI.
	 */
	private void _build() {

		setLayout(new GridBagLayout());

		MultiLineToolTipJLabel labelControl = new MultiLineToolTipJLabel(_provider.getSchemaText(property.getLabel()));
		setToolTipText(labelControl);
		setLabelStyle(labelControl);

		add(labelControl,createGridBagConstraints(0,0,1,1,0.2,0.0, GridBagConstraints.NONE, GridBagConstraints.WEST, new Insets(0,0,0,0)));

		_textField = new MultiLineToolTipJTextField();
		setToolTipText(_textField);
		addFocusListenerTo(_textField);

		GridBagConstraints constraints = createGridBagConstraints(0,1,1,1,0.8,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(2,0,0,0));
		add(_textField, constraints);

		if (property.getDefaultValue() != null) {
			_textField.setText(property.getDefaultValue());
		}
	}
	}

	/**
	 * A panel for editing restricted properties
	 */
private class RestrictedPropertyPanel
	extends PropertyPanel {

	private MultiLineToolTipJComboBox _comboBox;

	/**
	 * Constructor.
	 * @param section the section schema object
	 * @param property the property schema object
	 */
	public RestrictedPropertyPanel(Section section, Property property) {
		super(section, property);
		_build();
	}

	/**
	 * Gets the user's property value from the panel
	 * @return the value or null, if no value is selected
	 */
	public String getInputValue() {
		ValueItem item = (ValueItem)_comboBox.getSelectedItem();
		return (item == null) ? null : item.getName();
	}

	/**
	 * Sets the user's property value into the panel
	 */
	public void setInputValue(String value) {
		DefaultComboBoxModel model = (DefaultComboBoxModel)_comboBox.getModel();
		for( int i = 0; i < model.getSize(); i++) {
			ValueItem item = (ValueItem)model.getElementAt(i);
			if (item.getName().equals(value) ) {
				_comboBox.setSelectedItem(item);
				break;
			}
		}
	}

	/**
	 * Validates the property's input values
	 * @exception ValidationException if any of the input values are invalid
	 * @see ValidationException
	 */
	public void validateInput()
		throws ValidationException {
    runProviderValidation(_comboBox);
  }

  /**
	 * Builds the property UI.
	 */
	private void _build() {

		setLayout(new GridBagLayout());

		MultiLineToolTipJLabel labelControl = new MultiLineToolTipJLabel(_provider.getSchemaText(property.getLabel()));
		setToolTipText(labelControl);
		setLabelStyle(labelControl);

		add(labelControl, createGridBagConstraints(0,0,1,1,0.2,0.0, GridBagConstraints.NONE, GridBagConstraints.WEST, new Insets(0,0,0,0)));

		_comboBox = new MultiLineToolTipJComboBox();
		setToolTipText(_comboBox);
		addFocusListenerTo(_comboBox);

		GridBagConstraints constraints = createGridBagConstraints(0,1,1,1,0.8,0.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, new Insets(2,0,0,0));
		add(_comboBox, constraints);

		DefaultComboBoxModel model = (DefaultComboBoxModel)_comboBox.getModel();

		Value[] values = property.getRestrictedValues();
		ValueItem defaultItem = null;
		String defaultValue = getDefaultValue();

		for( int i = 0; i < values.length; i++) {
			ValueItem item = new ValueItem(values[i]);
			if (defaultValue != null) {
				if (item.getName().equals(defaultValue)) {
					defaultItem = item;
				}
			}
			model.addElement(item);
		}

		if (defaultItem != null) {
			model.setSelectedItem(defaultItem);
		}
	}
	}

private class ValueItem {
	private Value _value;
	public ValueItem(Value value) {
		_value = value;
	}

	public String getName() {
		return _value.getName();
	}

	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		else if ( (other instanceof ValueItem) == false) {
			return false;
		}
		else {
			return _value.getName().equals(((ValueItem)other)._value.getName());
		}
	}

	public String toString() {
		return _provider.getSchemaText(_value.getLabel());
	}
	}
}
