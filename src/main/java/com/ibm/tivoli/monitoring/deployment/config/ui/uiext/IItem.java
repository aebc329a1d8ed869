package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

/**
 * One checkable row of a list property: named attributes (at least "name"), a tooltip and a
 * check mark of its own.
 */
public interface IItem {
	public Object getAttribute(String name);

	public String getTooltip();

	public boolean isSelected();

	public void setSelected(boolean selected);
}
