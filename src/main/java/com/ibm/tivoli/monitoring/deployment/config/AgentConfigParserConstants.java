package com.ibm.tivoli.monitoring.deployment.config;

/**
 * Shared by ConfigWriter and ConfigParser.
 */
public interface AgentConfigParserConstants {
	/**
	 * The characters written with a '\' in front, so that the parser reads names, ids, keys and
	 * values back unchanged. The escape character itself comes first.
	 */
	char[] ESCAPECHARS = { '\\', '[', ']', '{', '}', '=' };
}
