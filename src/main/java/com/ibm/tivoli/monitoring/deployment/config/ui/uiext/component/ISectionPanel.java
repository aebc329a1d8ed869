package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

/**
 * The type of the section panels that the tab panels of the configuration tool hold.
 */
public interface ISectionPanel {
}
