package com.ibm.tivoli.monitoring.deployment.config.ui;

/**
 * Thrown when a provider can't supply the schema or the configuration.
 */
public class ProviderException extends Exception {
	public ProviderException(Throwable cause) {
		super(cause);
	}
}
