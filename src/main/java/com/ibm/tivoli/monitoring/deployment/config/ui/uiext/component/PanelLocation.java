package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

/**
 * The grid row a property panel is built at. A panel that takes more than one row moves it to
 * its last row.
 */
public class PanelLocation {
	private int row = 0;

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}
}
