package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;

/**
 * What the tab panels of the configuration tool do with a section panel.
 */
public interface ISectionPanel {
	public void onEnter();

	public boolean onExit();

	public void onBack();

	public void validateInput() throws ValidationException;

	public void loadConfig(ConfigSection section);

	public void saveConfig(InstanceConfig config);

	public void makePropertiesNotRequired();

	public void followDefaultsPanel();

	public void setDefaultsPanel(SectionPanel defaultsPanel);

	public AbstractPropertyPanel getSectionIdPropertyPanel();
}
