/*
 * Subclasses supply getComponent, which turns a property name into the AbstractPropertyPanel
 * holding that property's value.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.AbstractPropertyPanel;

/**
 * Reads property panels by name.
 */
public abstract class ValueReaderHelper {
	protected abstract AbstractPropertyPanel getComponent(String propName);
}
