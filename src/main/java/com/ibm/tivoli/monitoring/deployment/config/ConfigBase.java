package com.ibm.tivoli.monitoring.deployment.config;

import java.util.ArrayList;

/**
 * Holds the ordered sections of an instance.
 */
public class ConfigBase {

	private ArrayList<ConfigSection> m_sections = new ArrayList<ConfigSection>();

	/**
	 * The live list, not a copy: sections come back in the order they were added.
	 */
	public ArrayList<ConfigSection> getSections() {
		return m_sections;
	}

	public void addSection(ConfigSection section) {
		m_sections.add(section);
	}
}
