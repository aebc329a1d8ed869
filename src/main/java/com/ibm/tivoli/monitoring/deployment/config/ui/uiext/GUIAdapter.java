package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

/**
 * The hosting GUI as a listener helper sees it. The tool itself passes none.
 */
public interface GUIAdapter {
}
