/*
 * Builds a Swing panel for one configuration section: it turns the section's properties into
 * property panels, lays them out on a grid, and moves their values between the panels, the shared
 * DataPool and saved ConfigSection entries. The constructor copies and prefixes the section,
 * creates every property panel into container, builds header rows (a label, delete button or note
 * and id field, or in discovery mode a checkbox that shows or hides the sub-panel), then does a
 * first layout. onEnter lays the panels out again and, on the first entry, loads defaults, links
 * default panels and applies any stored config; onExit validates, writes values to DataPool and
 * asks the section listener; saveConfig writes values that differ from their defaults. Sections
 * that override arbitrary properties get a combo of earlier sections; choosing one creates hidden
 * shadow panels for that section's properties which this section lacks, on first use, and shows
 * them.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;

import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.EventListening;
import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.ProviderException;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ClassLoaderHelper;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.DataPool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ITCAMAgentConfigPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.PanelPool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.SectionListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class SectionPanel extends JPanel implements ISectionPanel {
	private static final long serialVersionUID = -2457416727010822102L;

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM" + "5724-C04" + "Copyright IBM Corp. 2005 All Rights Reserved"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "disclosure restricted by GSA ADP Schedule Contract with"
			+ "IBM Corp.";

	/**
	 * Horizontal weight given to the repeatable section's title label so it stretches across the
	 * grid.
	 */
	private static final int FIELD_WEIGHT_OF_X = 100;

	/**
	 * Grid height, in rows, of that title label.
	 */
	private static final int FIELD_HEIGHT_OF_Y = 1;

	/**
	 * Panels laid out on the current entry, in layout order; rebuilt by createCurrentPropPanel,
	 * and shadow panels are appended to it when they are created.
	 */
	private List currentPropPanel;

	/**
	 * Stays null when the provider throws, and then _appliesOnArchType accepts every property.
	 */
	private String _archType;

	/**
	 * Passed to Section.getProperties; stays null when the provider throws.
	 */
	private Agent _agentSchema;

	/**
	 * Set only by buildComponent, for a section without an id label whose key property applies to
	 * the architecture.
	 */
	private AbstractPropertyPanel _sectionKeyPropertyPanel;

	// the prefix of all section panel
	private String _prefix = "";

	private Bundle _bundle;

	/**
	 * Receives the "DELETE" action fired by the delete button.
	 */
	private ActionListener _listener;

	/**
	 * The constructor's copy of the given section; its name and property names get the prefix
	 * added during construction.
	 */
	private Section _section;

	private JButton _deleteButton;

	/**
	 * In normal mode the generated section-id text field; in discovery mode the key-property
	 * checkbox, whose "true" value decides whether saveConfig writes the section.
	 */
	private AbstractPropertyPanel _sectionIdPropertyPanel;

	private AgentConfigPanelProvider _provider;

	private boolean _fromDiscovery = false;

	/**
	 * Maps unprefixed property names to discovered strings; it also supplies the checkbox label
	 * and the saved section id.
	 */
	private Map _discoveryResult;

	/**
	 * indicates that this is the FIRST time we view this panel. Since we want
	 * to copy default values from the data model. we should only do this once
	 */
	private boolean _viewedOnce = false;

	/**
	 * Set by loadConfig(ConfigSection) and read again by initializePanel and when shadow panels
	 * are created, so values reach panels built later.
	 */
	private ConfigSection _configToLoad = null;

	// A section is repeatable if it has a section id.
	private boolean _repeatableSection;

	/**
	 * True for a repeatable section with configurable defaults and an empty or null prefix; such a
	 * panel shows a note instead of a delete button and gets no section-id field.
	 */
	private boolean _defaultRepeatableSection;

	/**
	 * temporarily holds the property values loaded for the configuration, which
	 * cannot be matched instantly in currentPropPanel list. theses property
	 * values will be loaded later into the shadow panel lists.
	 */
	private Map shadowPropertyValues = new HashMap();

	/**
	 * when a section contains overridablePropery, this object stores the list
	 * of all the previous (before this one) sections that are non-repeatable.
	 * 
	 * null if this is the first.
	 */
	private List _originalSectionPanels = null;

	/**
	 * Earlier sections' panels of overridable types, keyed by property name; filled by
	 * hasOverridableProperties and read by initializeOverrides.
	 */
	private Map _originalPropertyPanels = null;

	/**
	 * Combo model whose element 0 is a placeholder string and whose later elements are
	 * SectionPanelShadow entries.
	 */
	private DefaultComboBoxModel _nonRepeatableSections = null;

	private JComboBox _overrideCombo = null;

	private JLabel _overrideLabel = null;

	/**
	 * Hides the shadow panels of the previous combo entry, then shows those of the new entry that
	 * this section does not define itself and focuses the first one shown. selectedIndex starts at
	 * 0, the placeholder, which has no shadows; index -1 means no selection and is ignored. For
	 * example, switching from entry 1 to entry 2 hides entry 1's panels and makes
	 * getShadowPropertyPanels(2) create entry 2's panels if it has not done so yet.
	 */
	private ActionListener _overrideListener = new ActionListener() {
		private int selectedIndex = 0;

		public void actionPerformed(ActionEvent e) {
			int nowSelectedIndex = _overrideCombo.getSelectedIndex();
			if (nowSelectedIndex != selectedIndex && nowSelectedIndex >= 0) {
				List shadows = getShadowPropertyPanels(selectedIndex);
				if (shadows != null) {
					for (int i = 0; i < shadows.size(); i++) {
						((AbstractPropertyPanel) shadows.get(i)).setVisible(false);
					}
				}
				selectedIndex = nowSelectedIndex;
				shadows = getShadowPropertyPanels(selectedIndex);
				AbstractPropertyPanel toFocus = null;
				if (shadows != null) {
					for (int i = 0; i < shadows.size(); i++) {
						AbstractPropertyPanel p = (AbstractPropertyPanel) shadows.get(i);
						boolean toShow = !containsProperty(p.property.getName());
						if (toShow) {
							p.setVisible(true);
							if (toFocus == null)
								toFocus = p;
						}
					}
					if (toFocus != null)
						toFocus.requestFocus();
				}
			}
		}
	};

	/**
	 * Set by setDefaultsPanel; its shadow panels at the same combo index become the default panels
	 * of this panel's shadows.
	 */
	private SectionPanel _defaultsPanel;

	/**
	 * Next free grid row; each build call returns, through PanelLocation, the last row it used,
	 * and this becomes that row plus one.
	 */
	private int _nextRow = 0;

	/**
	 * Rows taken by the header at construction; onEnter restarts layout below them.
	 */
	private int _headerRows = 0;

	/**
	 * Keyed by prefixed property name for property panels and by group name for
	 * BorderGroupPropertyPanel frames; shadow panels are added here too.
	 */
	private Map container = new HashMap();

	/**
	 * In discovery mode the property panels are built here instead of on this panel.
	 */
	private JPanel subComponents;

	/**
	 * Wraps subComponents with an indent and an etched border; its visibility follows the key
	 * checkbox.
	 */
	private final JPanel subCompBorder = new JPanel();

	/**
	 * Owner for validation error dialogs, looked up on the first failure.
	 */
	private JDialog parentDialog;

	public String getPrefix() {
		return _prefix;
	}

	public boolean isFromDiscovery() {
		return _fromDiscovery;
	}

	public AbstractPropertyPanel getSectionIdPropertyPanel() {
		return _sectionIdPropertyPanel;
	}

	public Map getDiscoveryResult() {
		return _discoveryResult;
	}

	// ///////////////////////////////////
	// PUBLIC APIS:
	// ///////////////////////////////////

	public SectionPanel(AgentConfigPanelProvider provider, Section section, String prefix, Boolean fromDiscovery) {
		// Chains with a null discovery result, listener and earlier-section list.
		this(provider, section, prefix, fromDiscovery, null);
	}

	public SectionPanel(AgentConfigPanelProvider provider, Section section, String prefix, Boolean fromDiscovery, Map discoveryResult) {
		this(provider, section, prefix, fromDiscovery, discoveryResult, null, null);
	}

	public SectionPanel(AgentConfigPanelProvider provider, Section section, String prefix, Boolean fromDiscovery, Map discoveryResult,
			ActionListener listener, List originalSectionPanels) {
		// The listener and the list of earlier section panels are stored as given and may be null;
		// without earlier panels no override combo is created.
		_bundle = KjrBundle.getBundle();
		this._provider = provider;
		this._section = new Section();
		section.copyTo(this._section);
		this._listener = listener;
		this._prefix = prefix;
		this._fromDiscovery = fromDiscovery.booleanValue();
		this._discoveryResult = discoveryResult;
		this._originalSectionPanels = originalSectionPanels;
		this.subComponents = new JPanel();
		this.subComponents.setLayout(new GridBagLayout());
		// A provider failure leaves architecture and schema null instead of stopping construction.
		try {
			this._archType = this._provider.getArchitectureType();
			this._agentSchema = this._provider.getAgentSchema();
		} catch (ProviderException e) {
			// ignore
		}

		// the panel is "repeatable", when section id label is present and
		// the panel is not hand-built
		_repeatableSection = ((_section.getIdLabel() != null) && (_section.getCustomPanel() == null));
		// A null or empty prefix is required, so prefixed sections never count as the default
		// repeatable section.
		_defaultRepeatableSection = _repeatableSection && _section.hasConfigurableDefaults()
				&& (prefix == null || prefix.length() == 0);
		// Panels must exist in container before the first layout below; the header is built after
		// them but before _headerRows is captured, so later entries lay out below it.
		createAllPropertyPanel();
		if (!_fromDiscovery) {
			this._build();
		} else {
			this._buildDiscoveryResult();
		}
		this._headerRows = _nextRow;
		// The first layout passes false, so defaults, overrides and stored config are only applied
		// on the first onEnter or validateInput.
		this.createCurrentPropPanel(false);
		// Event listeners are registered from the section argument passed in, not from the
		// prefixed copy.
		PanelPool.createListeners(section.getEventListenings(), null, prefix);
	}

	/**
	 * Lays the panels out again from the header row, loads first-entry state, then notifies the
	 * section listener.
	 */
	public void onEnter() {
		subComponents.removeAll();
		// when re entering, we should clear out everything
		_nextRow = _headerRows;

		this.createCurrentPropPanel(true);
		subComponents.validate();

		this.callOnEnter();
	}

	/**
	 * Marks every property returned for the schema as not required; whether existing panels notice
	 * depends on when they read the Property.
	 */
	public void makePropertiesNotRequired() {
		Property[] props = _section.getProperties(this._agentSchema);
		for (int i = 0; i < props.length; i++) {
			props[i].setRequired(false);
		}
	}

	/**
	 * Uses two passes over the properties. The first collects each group's member panels in
	 * property order; the second lays out ungrouped panels at _nextRow and, at a group's first
	 * member, builds the group frame and all its members inside it at rows 0, 1, 2, skipping later
	 * members through buildGroups. For properties a, b (group g), c, d (group g) the rows are a, g
	 * holding b and d, then c, and currentPropPanel is a, b, d, c.
	 */
	private void createCurrentPropPanel(boolean entering) {
		Property[] props = _section.getProperties(this._agentSchema);
		Map groupMap = new HashMap();
		currentPropPanel = new ArrayList();
		Vector buildGroups = new Vector();
		for (int i = 0; i < props.length; i++) {
			String propName = props[i].getName();
			AbstractPropertyPanel pn = (AbstractPropertyPanel) container.get(propName);
			// Properties filtered out by architecture have no panel and are skipped.
			if (pn == null)
				continue;
			if (props[i].getGroupName() != null && props[i].getGroupName().length() > 0) {
				BorderGroupPropertyPanel groupPanel = (BorderGroupPropertyPanel) container.get(props[i].getGroupName());
				List l = new ArrayList();
				if (groupMap.containsKey(groupPanel)) {
					l = (List) groupMap.get(groupPanel);
				} else {
					groupMap.put(groupPanel, l);
				}
				l.add(pn);
			}
		}
		PanelLocation panelLoc = new PanelLocation();
		for (int i = 0; i < props.length; i++) {
			String propName = props[i].getName();
			AbstractPropertyPanel pn = (AbstractPropertyPanel) container.get(propName);
			if (pn == null)
				continue;
			if (props[i].getGroupName() != null && props[i].getGroupName().length() > 0) {
				BorderGroupPropertyPanel groupPanel = (BorderGroupPropertyPanel) container.get(props[i].getGroupName());
				if (!buildGroups.contains(groupPanel)) {
					List l = (List) groupMap.get(groupPanel);
					PanelLocation gpl = new PanelLocation();

					panelLoc.setRow(_nextRow);

					if (_fromDiscovery) {
						groupPanel.build(subComponents, panelLoc);
					} else {
						groupPanel.build(this, panelLoc);
					}
					_nextRow = panelLoc.getRow() + 1;
					for (int j = 0; j < l.size(); j++) {
						gpl.setRow(j);
						AbstractPropertyPanel ap = (AbstractPropertyPanel) l.get(j);
						ap.build(groupPanel.getBorderGroupPanel(), gpl);
						currentPropPanel.add(ap);
					}
					buildGroups.add(groupPanel);
				}
			} else {
				currentPropPanel.add(pn);

				panelLoc.setRow(_nextRow);
				if (_fromDiscovery) {
					pn.build(this.subComponents, panelLoc);
				} else {
					pn.build(this, panelLoc);
				}
				_nextRow = panelLoc.getRow() + 1;
			}
		}

		// The override label and combo take one row after the properties; they are created on the
		// first layout and added again on each entry.
		if (_section.overridesArbitraryProperties() && _originalSectionPanels != null) {
			if (_overrideCombo == null) {
				_nonRepeatableSections = new DefaultComboBoxModel();
				_nonRepeatableSections.addElement("- " + _bundle.getString("KJR223") + " - ");
				_overrideLabel = new JLabel();
				_overrideLabel.setText(_bundle.getString("KJR222"));
				_overrideCombo = new JComboBox(_nonRepeatableSections);

				_overrideCombo.setSelectedIndex(0);
				_overrideCombo.addActionListener(_overrideListener);
			}
			GridBagUtil gbu = new GridBagUtil();
			add(_overrideLabel, gbu.constrain_Label(_nextRow));
			add(_overrideCombo, gbu.constrain_Field(_nextRow++));
		}
		// Overrides, defaults and stored config are applied only on the first entry.
		if (entering && !_viewedOnce) {
			initOverridablePropertyPanelMap();
			initializeOverrides();
			this.initializePanel();
		}
		// Normal panels take their value from DataPool; discovery panels read the discovery result
		// under the unprefixed name, so with prefix "x_" the panel "x_port" reads key "port".
		for (int i = 0; i < currentPropPanel.size(); i++) {
			AbstractPropertyPanel pn = (AbstractPropertyPanel) currentPropPanel.get(i);
			if (!_fromDiscovery) {
				// Non-discovery panels get a "$(key)" reference to the section-qualified data pool
				// entry, not the value itself (list panels get the value).
				this.setPanelValue(pn);
			} else if (_discoveryResult != null) {
				// get property value from discovery result.
				String name = pn.getPropertyName().substring(_prefix.length());
				String discoveredValue = (String) _discoveryResult.get(name);
				if (discoveredValue != null) {
					pn.setInputValue(discoveredValue);
				}
			}
		}
	}

	/**
	 * initialize the property panels and do other stuffs to get the panel
	 * value. does not need to do this more than once.
	 */
	private void initializePanel() {
		// Saved config is loaded after defaults so stored values replace defaults;
		// followDefaultsPanel also sets _viewedOnce.
		if (!_viewedOnce) {
			if (!_fromDiscovery) {
				if (_sectionIdPropertyPanel != null) {
					_sectionIdPropertyPanel.loadDefaultValues();
				}
				for (int i = 0; i < currentPropPanel.size(); i++) {
					((AbstractPropertyPanel) currentPropPanel.get(i)).loadDefaultValues();
				}
			}
			// Only need to call this method once
			this.followDefaultsPanel(); // has to call after all default values
			// have been loaded
			this.loadConfig();
			_viewedOnce = true;
		}
	}

	/**
	 * Records each panel of the earlier section whose type is not button, separator or text in
	 * _originalPropertyPanels, even when this section has the same property, and returns true only
	 * when at least one such panel is missing here. For an earlier section with host, port and a
	 * text note, where this section defines host, the map gets host and port and the count is 1,
	 * so it returns true.
	 */
	private boolean hasOverridableProperties(SectionPanel potentialSection) {
		int countOverrides = 0;
		Iterator iterator = potentialSection.getPropertyPanels().iterator();
		while (iterator.hasNext()) {
			AbstractPropertyPanel panel = (AbstractPropertyPanel) iterator.next();
			String propName = panel.getPropertyName();
			int panelType = panel.getPropertyType();
			boolean overridable = panelType != Property.TYPE_BUTTON && panelType != Property.TYPE_SEPARATOR && panelType != Property.TYPE_TEXT;
			if (overridable)
				_originalPropertyPanels.put(propName, panel);
			if (containsProperty(propName))
				continue;
			if (overridable)
				countOverrides++;
		}
		return countOverrides > 0;
	}

	private void initOverridablePropertyPanelMap() {
		// Runs once, when earlier sections exist; entries are added only while the combo holds
		// just its placeholder, so a second pass cannot duplicate them.
		if (_originalPropertyPanels == null && _originalSectionPanels != null && _originalSectionPanels.size() > 0) {
			_originalPropertyPanels = new HashMap();
			Iterator sectionPanelIterator = null;

			// Note: here, we are assuming that there exists the LAST section
			// which has overridable property
			// AND if so, it is the ONLY one that has overridable property.
			boolean applyAdd = _nonRepeatableSections != null && _nonRepeatableSections.getSize() <= 1;

			sectionPanelIterator = _originalSectionPanels.iterator();
			while (sectionPanelIterator.hasNext()) {
				SectionPanel potentialSection = (SectionPanel) sectionPanelIterator.next();
				// hasOverridableProperties runs before applyAdd is tested, so the property map is
				// filled even when nothing is added to the combo; passing the current size makes
				// each shadow's index equal its combo position.
				if (hasOverridableProperties(potentialSection) && applyAdd) {
					int size = _nonRepeatableSections.getSize();
					_nonRepeatableSections.addElement(new SectionPanelShadow(potentialSection, size));
				}
			}
		}
	}

	/**
	 * Only for repeatable sections that override same-name properties, when this is the default
	 * repeatable section or the section has no configurable defaults; a panel with an empty
	 * default takes the same-named earlier panel, with the prefix removed, as its default panel.
	 */
	private void initializeOverrides() {
		if (_repeatableSection && _section.overridesSameNameProperties() && _originalPropertyPanels != null
				&& (_defaultRepeatableSection || !_section.hasConfigurableDefaults())) {
			Iterator iterator = currentPropPanel.iterator();
			while (iterator.hasNext()) {
				AbstractPropertyPanel currentPanel = (AbstractPropertyPanel) iterator.next();
				String panelDefaultValue = currentPanel.getDefaultValue();
				if (panelDefaultValue == null || panelDefaultValue.length() == 0) {
					// no default value, just pull from section above.
					String propNameOrig = currentPanel.getPropertyName().substring(_prefix.length());
					if (_originalPropertyPanels.containsKey(propNameOrig)) {
						AbstractPropertyPanel originPanel = (AbstractPropertyPanel) _originalPropertyPanels.get(propNameOrig);
						currentPanel.setDefaultPanel(originPanel);
					}
				}
			}
		}
	}

	/**
	 * For section "net" and property "port" the key is "net.port": a list panel selects DataPool's
	 * string for it, any other panel gets the text "$(net.port)"; nothing changes when DataPool
	 * has no value.
	 */
	private void setPanelValue(AbstractPropertyPanel pn) {
		String dpKey = getFullyQualifiedDataPoolName(pn.getPropertyName());
		if (DataPool.hasValue(dpKey)) {
			if (pn instanceof ListPropertyPanel) {
				((ListPropertyPanel) pn).setSelectedValue(DataPool.getString(dpKey));
			} else {
				pn.setInputValue("$(" + dpKey + ")");
			}

		}
	}

	/**
	 * Validation runs first, so on failure no value is written: the failing panel is focused, an
	 * error dialog is shown and false is returned. Panels that follow their default panel are not
	 * stored.
	 */
	public boolean onExit() {
		boolean userConfirmToMoveon = false;
		try {
			this.validateInput();
			for (int i = 0; i < currentPropPanel.size(); i++) {
				AbstractPropertyPanel pn = (AbstractPropertyPanel) currentPropPanel.get(i);
				if (pn.getFollowDefaultPanel())
					continue;
				this.setDataPoolValue(pn);
			}
			userConfirmToMoveon = callOnExit();
		} catch (ValidationException e) {
			e.focusSource();
			String title = _bundle.getString("KFWam_c003"); //$NON-NLS-1$
			if (parentDialog == null)
				parentDialog = (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, this);
			JOptionPane.showMessageDialog(parentDialog, e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
		}
		return userConfirmToMoveon;
	}

	/**
	 * Stores values without validation and without asking the section listener.
	 */
	public void onBack() {
		for (int i = 0; i < currentPropPanel.size(); i++) {
			AbstractPropertyPanel pn = (AbstractPropertyPanel) currentPropPanel.get(i);
			if (pn.getFollowDefaultPanel())
				continue;
			this.setDataPoolValue(pn);
		}
	}

	/**
	 * Separator, button, text, tree and group panels store nothing.
	 */
	private void setDataPoolValue(AbstractPropertyPanel pn) {
		if (pn instanceof SeparatorPropertyPanel || pn instanceof ButtonPropertyPanel || pn instanceof TextPropertyPanel)
			return;

		if (pn instanceof ListPropertyPanel) {
			setDataPoolValueTwice(pn.getPropertyName(), ((ListPropertyPanel) pn).getSelectedValue());
		} else if (pn instanceof TreePropertyPanel) {
			// nothing to store
		} else if (pn instanceof BorderGroupPropertyPanel) {
			// nothing to store
		} else {
			setDataPoolValueTwice(pn.getPropertyName(), pn.getInputValue());
		}
	}

	/**
	 * Stores under both the bare name and the section-qualified name, for example "port" and
	 * "net.port".
	 */
	private void setDataPoolValueTwice(String propName, Object value) {
		DataPool.setValue(propName, value);

		// also store the value under the fully qualified data pool key
		DataPool.setValue(getFullyQualifiedDataPoolName(propName), value);
	}

	/**
	 * The section name already carries the prefix, added while the header is built.
	 */
	private String getFullyQualifiedDataPoolName(String name) {
		return this.getSectionName() + "." + name;
	}

	/**
	 * A new listener instance is created on each call, so nothing is kept between onEnter and
	 * onExit; load failures are printed and ignored.
	 */
	private void callOnEnter() {
		try {
			String listenerFullClassName = getSectionListener();
			if (listenerFullClassName == null)
				return;
			SectionListener listener = (SectionListener) ClassLoaderHelper.newInstance(listenerFullClassName);
			listener.onEnter();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any failure to create the listener counts as consent to leave, returning true.
	 */
	private boolean callOnExit() {
		try {
			String listenerFullClassName = getSectionListener();
			if (listenerFullClassName == null)
				return true;
			SectionListener listener = (SectionListener) ClassLoaderHelper.newInstance(listenerFullClassName);
			return listener.onExit();
		} catch (InstantiationException e) {
			e.printStackTrace();
			return true;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return true;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Returns the class of the first listening whose event is "sectionEvent", or null if there is
	 * none.
	 */
	private String getSectionListener() {
		EventListening[] listenings = _section.getEventListenings();
		String listenerFullClassName = null;
		if (listenings != null) {
			for (int i = 0; i < listenings.length; i++) {
				EventListening listening = listenings[i];
				if ("sectionEvent".equals(listening.getEvent())) {
					listenerFullClassName = listening.getListenerClass();
					break;
				}
			}
		}
		return listenerFullClassName;
	}

	public String getSectionName() {
		return _section.getName();
	}

	/**
	 * Stores the section, then applies it at once to the panels that already exist.
	 */
	public void loadConfig(ConfigSection section) {
		this._configToLoad = section;
		this.loadConfig();
	}

	/**
	 * Config keys are unprefixed, so the prefix is added to find the panel; values with no
	 * matching panel are kept in shadowPropertyValues. Then the combo selects the first earlier
	 * section that has a property named like one shadow key, compared ignoring case; selecting
	 * fires _overrideListener, which creates the shadow panels and loads the values into them. The
	 * key is taken from a HashMap, so which one is picked depends on its iteration order.
	 */
	private void loadConfig() {
		if (_configToLoad != null) {
			ConfigSection section = _configToLoad;
			Map entries = section.getEntries();
			if (_sectionIdPropertyPanel != null && section.getId() != null)
				_sectionIdPropertyPanel.setInputValue(section.getId());
			Iterator iterator = entries.keySet().iterator();
			while (iterator.hasNext()) {
				String prop = (String) iterator.next();
				String value = (String) entries.get(prop);
				if (value != null) {
					if (_prefix != null)
						prop = _prefix + prop;
					AbstractPropertyPanel pn = _findPropertyPanelByName(prop);
					if (pn != null) {
						pn.setInputValue(value);
					} else {
						// ok, so while we could not find it, temporary keep it
						// in memory so that when overridable sections are
						// manipulated, properties not matched are reloaded.
						shadowPropertyValues.put(prop, value);
					}
				}
			}

			try {
				// now that we also load shadow property values,
				// we need to see what the currently active combo box value is.
				if (shadowPropertyValues != null && !shadowPropertyValues.isEmpty()) {
					String propName = (String) shadowPropertyValues.keySet().iterator().next();
					if (_prefix != null) {
						propName = propName.substring(_prefix.length());
					}

					if (_nonRepeatableSections != null && _nonRepeatableSections.getSize() > 0) {
						boolean found = false;
						for (int i = 0; i < _nonRepeatableSections.getSize(); i++) {
							Object element = _nonRepeatableSections.getElementAt(i);
							if (element instanceof SectionPanelShadow) {
								Property[] shadowProps = ((SectionPanelShadow) element).getSectionPanel().getSection().getProperties();
								if (shadowProps != null && shadowProps.length > 0) {
									for (int j = 0; j < shadowProps.length; j++) {
										if (shadowProps[j].getName().equalsIgnoreCase(propName)) {
											found = true;
											break;
										}
									}
								}
								if (found) {
									if (_overrideCombo != null) {
										_overrideCombo.setSelectedIndex(i);
									}
									return;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gives freshly created shadow panels their stored values, looked up by unprefixed name, and
	 * drops their keys from shadowPropertyValues so saving does not write them twice.
	 */
	private void loadConfig(List panels) {
		if (_configToLoad != null) {
			Map entries = _configToLoad.getEntries();
			Iterator iterator = panels.iterator();
			while (iterator.hasNext()) {
				AbstractPropertyPanel panel = (AbstractPropertyPanel) iterator.next();
				String fullName = panel.getPropertyName();
				String value = (String) entries.get(this._prefix == null ? fullName : fullName.substring(this._prefix.length()));
				if (value != null)
					panel.setInputValue(value);
				if (shadowPropertyValues.containsKey(fullName)) {
					shadowPropertyValues.remove(fullName);
				}
			}
		}
	}

	/**
	 * Pairs this panel's current panels with the defaults panel's by position.
	 */
	public void setDefaultsPanel(SectionPanel defaultsPanel) {
		setPropertyDefaultPanels(currentPropPanel, defaultsPanel.currentPropPanel);
		this._defaultsPanel = defaultsPanel;
	}

	/**
	 * Sets the default panels for all panels in the given list, taking them
	 * from the given list which should have the same number of elements.
	 */
	private static void setPropertyDefaultPanels(List panels, List defaults) {
		// If this list is longer than the defaults list nothing is linked at all; null entries in
		// panels are skipped.
		if (panels.size() > defaults.size())
			return;
		for (int i = 0; i < panels.size(); i++) {
			AbstractPropertyPanel panel = (AbstractPropertyPanel) panels.get(i);
			AbstractPropertyPanel defaultPanel = (AbstractPropertyPanel) defaults.get(i);
			if (panel != null)
				panel.setDefaultPanel(defaultPanel);
		}
	}

	/**
	 * Sets _viewedOnce first, so a later initializePanel does nothing, including loading defaults
	 * and stored config.
	 */
	public void followDefaultsPanel() {
		_viewedOnce = true;
		followDefaultsPanel(currentPropPanel);
	}

	/**
	 * Sets the "follow default" state for all property panels that have a
	 * default panel associated with them.
	 */
	private static void followDefaultsPanel(List panels) {
		// Only panels that have a default panel are switched to follow it.
		for (int i = 0; i < panels.size(); i++) {
			AbstractPropertyPanel panel = (AbstractPropertyPanel) panels.get(i);
			if (panel.getDefaultPanel() != null)
				panel.setFollowDefaultPanel(true);
		}
	}

	/**
	 * @throws ValidationException
	 */
	public void validateInput() throws ValidationException {
		// before doing anything, need to initializePanel().
		initializePanel();
		if (_sectionIdPropertyPanel != null)
			_sectionIdPropertyPanel.validateInput();
		if (_sectionKeyPropertyPanel != null)
			_sectionKeyPropertyPanel.validateInput();
		for (int i = 0; i < currentPropPanel.size(); i++) {
			AbstractPropertyPanel pn = (AbstractPropertyPanel) currentPropPanel.get(i);
			pn.validateInput();
		}
	}

	/**
	 * The section is saved under its unprefixed name. In discovery mode it is saved only when the
	 * key checkbox reads "true", with the id taken from the discovery result under the unprefixed
	 * key-property name ("" when there is no result); in normal mode it is always saved, with the
	 * id field's text as its id.
	 */
	public void saveConfig(InstanceConfig config) {
		String sectionName = this._section.getName();

		if (_prefix != null)
			sectionName = sectionName.substring(_prefix.length());
		ConfigSection section = new ConfigSection(sectionName);
		boolean needSave = false;
		if (_fromDiscovery) {
			if (_sectionIdPropertyPanel != null && "true".equalsIgnoreCase(_sectionIdPropertyPanel.getInputValue())) {
				needSave = true;
				String keyId = _section.getKeyProperty().getName();
				if (_prefix != null)
					keyId = keyId.substring(_prefix.length());
				String discoveryKeyId = "";
				if (null != _discoveryResult) {
					discoveryKeyId = (String) _discoveryResult.get(keyId);
				}
				section.setId(discoveryKeyId);

				this.saveAllProperties(section);
			}
		} else {
			needSave = true;
			if (_sectionIdPropertyPanel != null)
				section.setId(this._sectionIdPropertyPanel.getInputValue());

			this.saveAllProperties(section);
		}

		if (needSave)
			config.addSection(section);
	}

	/**
	 * Skips panels whose value equals their default panel's, so only overriding values are
	 * written, and skips group frames; shadow panels are included because they sit in container.
	 */
	private void saveAllProperties(ConfigSection section) {
		Iterator iter = this.container.keySet().iterator();
		while (iter.hasNext()) {
			String panelName = (String) iter.next();
			AbstractPropertyPanel panel = (AbstractPropertyPanel) container.get(panelName);
			AbstractPropertyPanel defaultPanel = panel.getDefaultPanel();
			if (defaultPanel != null && panel.valueEquals(defaultPanel))
				continue;
			if (panel instanceof BorderGroupPropertyPanel)
				continue;
			this.saveSingleProperty(section, panel);
		}

		// the above does not cover the shadow panels
		iter = shadowPropertyValues.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			saveSingleProperty(section, key, (String) shadowPropertyValues.get(key));
		}
	}

	/**
	 * Key property, section id, UI-only properties and null values are not written.
	 */
	private void saveSingleProperty(ConfigSection section, AbstractPropertyPanel propPanel) {
		if (propPanel.isKeyProperty() || propPanel.isSectionId())
			return;
		if (propPanel.isUIProperty())
			return;
		if (propPanel.getInputValue() == null)
			return;
		saveSingleProperty(section, propPanel.getPropertyName(), propPanel.getInputValue());
	}

	/**
	 * The prefix is removed, so with prefix "x_" the key "x_port" is written as "port"; empty
	 * values are not written.
	 */
	private void saveSingleProperty(ConfigSection section, String key, String value) {
		String shortKey = key;
		if (_prefix != null)
			shortKey = shortKey.substring(_prefix.length());
		if (value != null && !value.equalsIgnoreCase(""))
			section.writeEntry(shortKey, value);
	}

	/**
	 * Puts the key checkbox at the top and the bordered subComponents in the centre, where
	 * createCurrentPropPanel later builds the property panels. Without a checkbox key property
	 * only a warning is logged and neither part is added.
	 */
	private void _buildDiscoveryResult() {
		setLayout(new BorderLayout());
		// generate property name with prefix
		PanelLocation panelLoc = new PanelLocation();
		_section.setName(_prefix + _section.getName());
		// The key property must be of type TYPE_CHECKBOX, because its panel is cast to CheckboxPropertyPanel.
		if (_section.getKeyProperty() != null && _section.getKeyProperty().getType() == Property.TYPE_CHECKBOX) {
			String name = _section.getKeyProperty().getName();
			_section.getKeyProperty().setName(_prefix + name);

			String label = null;

			if (_discoveryResult != null) {
				// The discovered value under the unprefixed key name becomes the checkbox label.
				label = (String) _discoveryResult.get(name);
				if (label != null) {
					NLSText nlsText = new NLSText();
					nlsText.setDefaultText(label);
					_section.getKeyProperty().setLabel(nlsText);
				}
			}

			// set the sub components to visible and enabled first.
			// it will be disabled later based on whether the parent checkbox is
			// selected
			// so we have to do in this order
			Border border = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
			subCompBorder.setLayout(new FlowLayout());
			// Spacer label that indents the sub-panel.
			subCompBorder.add(new JLabel("   "));
			subCompBorder.add(subComponents);
			subCompBorder.setBorder(border);
			JPanel buildPanel = new JPanel(new GridBagLayout());
			CheckboxPropertyPanel pn = (CheckboxPropertyPanel) ITCAMAgentConfigPanel.createPropertyPanel(_provider,
					_section.getKeyProperty());
			panelLoc.setRow(_nextRow);
			pn.build(buildPanel, panelLoc);
			pn.loadDefaultValues();
			_nextRow = panelLoc.getRow() + 1;
			pn.addActionListener(new DisplayActionListener(subCompBorder));
			this.add(buildPanel, BorderLayout.NORTH);
			// The checkbox doubles as the section-id panel, so saveConfig reads its "true" or
			// "false" value.
			_sectionIdPropertyPanel = pn;
			this.add(subCompBorder, BorderLayout.CENTER);
			// Initial visibility follows the checkbox default; later changes come through
			// DisplayActionListener.
			subCompBorder.setVisible(pn.isSelected());
		} else {
			_provider.logWarning("The keyProperty should be defined and type should be \"checkbox\".");
		}

	}

	/**
	 * Shows the given panel when a checkbox event source is selected and hides it otherwise; other
	 * sources are ignored.
	 */
	class DisplayActionListener implements ActionListener {
		private JPanel p;

		public DisplayActionListener(JPanel p) {
			this.p = p;
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JCheckBox) {
				this.p.setVisible(((JCheckBox) e.getSource()).isSelected());
			}
		}
	}

	/**
	 * Repeatable, non-custom sections get an etched border, a title row, and either a delete
	 * button or a read-only note; buildComponent then adds the key or section-id field.
	 */
	private void _build() {
		setLayout(new GridBagLayout());

		_section.setName(_prefix + _section.getName());

		if (_section.getIdLabel() != null && _section.getCustomPanel() == null) {
			setBorder(BorderFactory.createEtchedBorder());

			GridBagUtil gbu = new GridBagUtil();

			if (_section.getSectionLabel() != null) {
				JLabel lab = new JLabel(_provider.getSchemaText(_section.getSectionLabel()));
				// An asterisk is prepended to the section label.
				lab.setText("*" + lab.getText());
				((GridBagLayout) getLayout()).setConstraints(lab, gbu.constrainNW(0, _nextRow++, FIELD_WEIGHT_OF_X, 0, GridBagConstraints.HORIZONTAL,
						GridBagConstraints.REMAINDER, FIELD_HEIGHT_OF_Y));
				add(lab);
			} else {
				// warnings... repeatable sections should have section label
				// defined.
				_provider.logWarning("Repeatable sections should have section labels.  Section '"
						+ _section.getName() + "' does not.");
			}

			if (!_defaultRepeatableSection) {
				_deleteButton = new JButton();
				_deleteButton.setText(_bundle.getString("KJRac000002")); //$NON-NLS-1$
				_deleteButton.setMnemonic(_bundle.getMnemonic("KJRac000002")); //$NON-NLS-1$
				_deleteButton.addActionListener(new ActionListener() {
					public void actionPerformed(final ActionEvent evt) {
						_onDeletePressed();
					}
				});
				_deleteButton.addFocusListener(new FocusListener() {
					public void focusGained(final FocusEvent evt) {
						// Keeps the delete button visible inside a scrolling parent when it gains
						// focus.
						scrollRectToVisible(_deleteButton.getBounds());
					}

					public void focusLost(final FocusEvent evt) {
					}
				});
				add(_deleteButton, gbu.constrain_Field(_nextRow++));
			} else {
				// warning label in the last section.
				_nextRow++;
				JLabel lab = new JLabel();
				JTextArea ta = new JTextArea();
				ta.setText(_bundle.getString("KJR221"));
				ta.setLineWrap(true);
				ta.setWrapStyleWord(true);
				ta.setEditable(false);
				ta.setFont(lab.getFont());
				ta.setForeground(lab.getForeground());
				ta.setBackground(lab.getBackground());
				add(ta, gbu.constrain_Field(_nextRow++));
				GridBagLayout gbl = (GridBagLayout) getLayout();
				GridBagConstraints gbc = gbu.constrain_Label(_nextRow++);
				gbc.gridwidth = 2;
				gbc.insets.bottom = 5;
				gbl.setConstraints(ta, gbc);
			}
		}
		buildComponent();
	}

	/**
	 * A key-property panel is built only for sections without an id label whose key property
	 * applies to the architecture, and it is also registered with ITCAMAgentConfigPanel.
	 * Repeatable, non-custom, non-default sections get a required 15-wide text field named after
	 * the prefixed section name, marked as section id so that lookups and saving skip it.
	 */
	private void buildComponent() {
		PanelLocation panelLoc = new PanelLocation();
		if (_section.getKeyProperty() != null) {
			if (_section.getIdLabel() == null && _appliesOnArchType(_section.getKeyProperty())) {
				_section.getKeyProperty().setName(_prefix + _section.getKeyProperty().getName());
				AbstractPropertyPanel pn = ITCAMAgentConfigPanel.createPropertyPanel(_provider, _section.getKeyProperty());
				panelLoc.setRow(_nextRow);
				pn.build(this, panelLoc);
				_nextRow = panelLoc.getRow() + 1;
				pn.markAsKeyProperty();
				_sectionKeyPropertyPanel = pn;
				ITCAMAgentConfigPanel.setKeyPropertyPanel(pn);
			}
		}
		if (_section.getIdLabel() != null && _section.getCustomPanel() == null && !_defaultRepeatableSection) {
			Property propObject = new Property();
			propObject.setType(Property.TYPE_STRING);
			propObject.setLabel(_section.getIdLabel());
			propObject.setDescription(_section.getIdDescription());
			propObject.setName(_section.getName());
			propObject.setRequired(true);
			propObject.setVisible(true);
			propObject.setEditable(true);
			propObject.setEnable(true);
			propObject.setDiscovered(false);
			propObject.setWidth(15);
			AbstractPropertyPanel pn = ITCAMAgentConfigPanel.createPropertyPanel(_provider, propObject);
			pn.markAsSectionId();
			panelLoc.setRow(_nextRow);
			pn.build(this, panelLoc);
			_nextRow = panelLoc.getRow() + 1;
			_sectionIdPropertyPanel = pn;
		}
	}

	/**
	 * Adds the prefix to every property name of the section copy before creating panels, so
	 * container keys carry the prefix.
	 */
	private void createAllPropertyPanel() {
		Property[] props = _section.getProperties();
		for (int i = 0; i < props.length; i++) {
			props[i].setName(_prefix + props[i].getName());
		}
		createPropertyPanels(props);
	}

	/**
	 * Null entries and properties not for this architecture are skipped; each panel loads its
	 * defaults when created. The first member of a group creates the group frame under the group
	 * name, and each member is added to it.
	 */
	private void createPropertyPanels(Property[] props) {
		for (int i = 0; i < props.length; i++) {
			if (props[i] != null && this._appliesOnArchType(props[i])) {
				AbstractPropertyPanel pn = ITCAMAgentConfigPanel.createPropertyPanel(_provider, props[i]);
				container.put(props[i].getName(), pn);
				pn.loadDefaultValues();
				String groupName = props[i].getGroupName();
				if (groupName == null)
					continue;
				if (groupName != null && !groupName.equals("")) {
					BorderGroupPropertyPanel groupPanel = null;
					if (container.containsKey(groupName)) {
						groupPanel = (BorderGroupPropertyPanel) container.get(groupName);
					} else {
						groupPanel = new BorderGroupPropertyPanel(_provider, pn);
						container.put(groupName, groupPanel);
					}
					groupPanel.addSubProperty(props[i]);
				}
			}
		}
	}

	/**
	 * Returns the live list, never null, so callers also see shadow panels appended later.
	 */
	public List getPropertyPanels() {
		if (currentPropPanel == null) {
			currentPropPanel = new ArrayList(0);
		}
		return currentPropPanel;
	}

	/**
	 * A combo entry for an earlier section; toString supplies its schema label as the combo text,
	 * and index is its combo position.
	 */
	private class SectionPanelShadow {
		private SectionPanel sectionPanel;

		private String label;

		private int index;

		private List shadowPropertyPanels;

		public SectionPanelShadow(SectionPanel legitSectionPanel, int index) {
			sectionPanel = legitSectionPanel;
			this.index = index;
			label = _provider.getSchemaText(sectionPanel._section.getLabel());
		}

		public SectionPanel getSectionPanel() {
			return sectionPanel;
		}

		public String toString() {
			return label;
		}

		/**
		 * Built once per entry. Properties of the earlier section that this section lacks are
		 * copied under this panel's prefix, created into container and laid out below the existing
		 * rows. Their default panels come from the defaults panel's shadows at the same index, or
		 * else from the earlier section's own panels. They then follow those defaults, take stored
		 * config values, join currentPropPanel and stay hidden until _overrideListener shows them.
		 */
		public List getShadowPropertyPanels() {
			if (shadowPropertyPanels == null) {
				Property[] props = sectionPanel._section.getProperties(_agentSchema);
				Property[] newProperties = new Property[props.length];
				for (int i = 0; i < props.length; i++) {
					String propName = props[i].getName();
					if (SectionPanel.this.containsProperty(propName)) {
						newProperties[i] = null;
					} else {
						Property newProp = new Property();
						props[i].copyTo(newProp);
						newProp.setName(_prefix + newProp.getName());
						newProperties[i] = newProp;
					}
				}
				createPropertyPanels(newProperties);
				shadowPropertyPanels = new ArrayList(newProperties.length);
				List addOns = new ArrayList(newProperties.length);
				// addOns keeps null where this section already has the property, so position i
				// still matches the earlier section's panel list. For earlier properties host and
				// port, with host defined here, addOns is null then the port panel, which gets the
				// earlier port panel as its default.
				for (int i = 0; i < newProperties.length; i++) {
					if (newProperties[i] != null) {
						AbstractPropertyPanel pn = (AbstractPropertyPanel) container.get(newProperties[i].getName());
						shadowPropertyPanels.add(pn);
						addOns.add(pn);
					} else {
						addOns.add(null);
					}
				}

				PanelLocation panelLoc = new PanelLocation();

				for (int i = 0; i < shadowPropertyPanels.size(); i++) {
					panelLoc.setRow(_nextRow);
					((AbstractPropertyPanel) shadowPropertyPanels.get(i)).build(SectionPanel.this, panelLoc);
					_nextRow = panelLoc.getRow() + 1;
				}

				// set default panels to all property panels belonging to this
				// co-sectionPanel. That way when user delete part or all
				// from one section panel and come back, we know how to reset
				// values from the previous panel(s).
				validate();
				// find suitable default panel if necessary.
				if (_defaultsPanel != null) {
					List defaultPanelsList = _defaultsPanel.getShadowPropertyPanels(index);
					if (defaultPanelsList != null) {
						setPropertyDefaultPanels(shadowPropertyPanels, defaultPanelsList);
					}
				} else {
					setPropertyDefaultPanels(addOns, sectionPanel.currentPropPanel);
				}

				followDefaultsPanel(shadowPropertyPanels);
				loadConfig(shadowPropertyPanels);
				currentPropPanel.addAll(shadowPropertyPanels);
				for (int i = 0; i < shadowPropertyPanels.size(); i++) {
					((AbstractPropertyPanel) shadowPropertyPanels.get(i)).setVisible(false);
				}
			}
			return shadowPropertyPanels;
		}
	}

	/**
	 * Returns null for the placeholder, an out-of-range index, or any non-shadow entry.
	 */
	List getShadowPropertyPanels(int index) {
		List result = null;

		if (index >= 0 && index < _overrideCombo.getItemCount()) {
			Object obj = _overrideCombo.getItemAt(index);
			if (obj instanceof SectionPanelShadow) {
				result = ((SectionPanelShadow) obj).getShadowPropertyPanels();
			}
		}

		return result;
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// PRIVATE METHODS
	// ////////////////////////////////////////////////////////////////////////////////

	private boolean _appliesOnArchType(Property prop) {
		String[] platforms = prop.getSupportedPlatforms();

		if (this._archType == null || platforms == null || platforms.length == 0)
			return true;

		String archType = _archType.toLowerCase();
		// windows somehow has specified as win... or winnt. For general purpose
		// we use winnt here
		if (archType.startsWith("wi"))
			archType = "winnt";
		int length = platforms.length;
		for (int i = 0; i < length; i++) {
			if (platforms[i].equals("windows") && archType.startsWith("wi"))
				return true;
			if (archType.equals(platforms[i]))
				return true;
			if (platforms[i].equals("unix") && !archType.startsWith("wi"))
				return true;
		}
		return false;
	}

	/**
	 * Forwards the delete to the listener as an ActionEvent with this panel as source and command
	 * "DELETE"; without a listener nothing happens.
	 */
	private void _onDeletePressed() {
		if (this._listener != null) {
			this._listener.actionPerformed(new ActionEvent(this, 0, "DELETE")); //$NON-NLS-1$
		}
	}

	/**
	 * Scans container for a property panel with exactly this prefixed name, ignoring groups, the
	 * key property and the section id; returns null when none matches.
	 */
	private AbstractPropertyPanel _findPropertyPanelByName(String name) {
		AbstractPropertyPanel target = null;
		Iterator iter = this.container.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			AbstractPropertyPanel pn = (AbstractPropertyPanel) this.container.get(key);
			if (pn instanceof BorderGroupPropertyPanel)
				continue;
			String pName = pn.getPropertyName();
			if (pName.equals(name) && !pn.isKeyProperty() && !pn.isSectionId())
				return pn;
		}
		return target;
	}

	/**
	 * Compares against the section's own property names with the prefix removed.
	 */
	private boolean containsProperty(String propName) {
		Property[] props = _section.getProperties();
		int prefixLength = _prefix.length();
		for (int i = 0; i < props.length; i++) {
			String p = props[i].getName();
			if (prefixLength > 0 && p.startsWith(_prefix))
				p = p.substring(prefixLength);
			if (p.equals(propName))
				return true;
		}
		return false;
	}

	/**
	 * Returns the internal copy, whose name and properties carry the prefix.
	 */
	public Section getSection() {
		return _section;
	}
}
