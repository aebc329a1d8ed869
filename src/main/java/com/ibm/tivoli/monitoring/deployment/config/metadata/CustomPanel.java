package com.ibm.tivoli.monitoring.deployment.config.metadata;

/**
 * Names the SectionPanel subclass that draws a section instead of the generic section panel.
 */
public class CustomPanel {
    private String className;

    public CustomPanel() {}

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
