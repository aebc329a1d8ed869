package com.ibm.tivoli.monitoring.deployment.config;

import java.util.HashMap;

/**
 * One named section of an instance, with an optional id and its key=value entries.
 */
public class ConfigSection {

	private String m_name;
	private String m_id = null;
	private HashMap<String, String> m_entries = new HashMap<String, String>();

	public ConfigSection(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	/**
	 * Null when no id was set.
	 */
	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	/**
	 * A second entry with the same key replaces the first.
	 */
	public void writeEntry(String key, String value) {
		m_entries.put(key, value);
	}

	public HashMap<String, String> getEntries() {
		return m_entries;
	}
}
