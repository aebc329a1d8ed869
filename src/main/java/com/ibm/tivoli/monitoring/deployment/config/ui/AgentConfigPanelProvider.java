package com.ibm.tivoli.monitoring.deployment.config.ui;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;

/**
 * What a configuration panel needs from the program that hosts it: the agent schema, the
 * existing configuration, the texts, and validation and logging.
 */
public interface AgentConfigPanelProvider {

	/**
	 * The architecture of the target system, for example "winnt"; properties that list platforms
	 * are shown only where they apply.
	 */
	public String getArchitectureType();

	public Agent getAgentSchema() throws ProviderException;

	/**
	 * The configuration to show, or null when there is none.
	 */
	public AgentConfig getAgentConfig() throws ProviderException;

	/**
	 * The text to show for a schema text.
	 */
	public String getSchemaText(NLSText text);

	/**
	 * @return an error message, or null when the value is valid
	 */
	public String validateProperty(String sectionName, String propertyName, String value);

	public void logWarning(String message);
}
