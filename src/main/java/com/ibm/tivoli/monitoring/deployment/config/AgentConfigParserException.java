package com.ibm.tivoli.monitoring.deployment.config;

/**
 * Thrown when the text of an agent configuration can't be parsed.
 */
public class AgentConfigParserException extends Exception {
	public AgentConfigParserException(String message) {
		super(message);
	}
}
