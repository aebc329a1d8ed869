package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

/**
 * An agent-supplied class named by a section's "sectionEvent" listening. A new instance is made
 * each time the section is entered or left.
 */
public interface SectionListener {
	public void onEnter();

	/**
	 * @return false to keep the user in the section
	 */
	public boolean onExit();
}
