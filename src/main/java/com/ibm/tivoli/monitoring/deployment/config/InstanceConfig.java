/*
 * Holds one named agent instance's configuration; it compares equal to a String naming it and
 * hashes by that name.
 */
package com.ibm.tivoli.monitoring.deployment.config;

/**
 * Stores the configuration of a named agent instance
 */
public class InstanceConfig extends ConfigBase {
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp.5724-C04Copyright Example Corp. 2005 All Rights ReservedUS Government Users Restricted Rights - Use, duplication ordisclosure restricted by GSA ADP Schedule Contract withExample Corp.";

	
	private String m_name = "";

	public InstanceConfig(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public boolean equals(Object obj) {
		boolean retVal = false;

		// A String matches when it equals the name ignoring case, so "Inst1" equals an instance
		// named "inst1"; other objects use the superclass's equality.
		if (obj instanceof String) {
			if (((String) obj).compareToIgnoreCase(m_name) == 0)
				retVal = true;
		} else
			retVal = super.equals(obj);

		return retVal;
	}

	public int hashCode() {
		return m_name.hashCode();
	}
}
