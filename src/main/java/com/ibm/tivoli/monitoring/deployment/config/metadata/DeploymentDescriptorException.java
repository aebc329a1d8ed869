package com.ibm.tivoli.monitoring.deployment.config.metadata;

/**
 * Thrown when an agent schema can't be read. getErrors gives the parser's messages, each naming
 * its line and column, or null when none were given.
 */
public class DeploymentDescriptorException extends Exception {
    private String[] errors;

    public DeploymentDescriptorException(String message) {
        this(message, null);
    }

    public DeploymentDescriptorException(String message, String[] errors) {
        super(message);
        this.errors = errors;
    }

    public String[] getErrors() {
        return errors;
    }
}
