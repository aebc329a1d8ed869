package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ITCAMAgentConfigPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.PanelPool;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Thrown when an input value is invalid. The source is the field that holds the value.
 */
public class ValidationException extends Exception {
	private Component _source;

	public ValidationException(String message, Component source) {
		super(message);
		_source = source;
	}

	/**
	 * Brings the source into view: goes to its section when that is not shown, then scrolls to
	 * the source and focuses it.
	 */
	public void focusSource() {
		Container c = _source.getParent();
		while (c != null && !(c instanceof ITCAMAgentConfigPanel.TabPanel)) {
			c = c.getParent();
		}
		ITCAMAgentConfigPanel agentConfigPanel = PanelPool.getAgentConfigPanel();
		if (c != null && agentConfigPanel != null && !c.isShowing()) {
			agentConfigPanel.gotoSection((ITCAMAgentConfigPanel.TabPanel) c);
		}
		if (_source instanceof JComponent) {
			((JComponent) _source).scrollRectToVisible(new Rectangle(0, 0, _source.getWidth(), _source.getHeight()));
		}
		_source.requestFocus();
	}
}
