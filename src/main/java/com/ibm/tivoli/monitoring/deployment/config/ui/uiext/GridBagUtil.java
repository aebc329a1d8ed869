package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Constraints for the two-column rows of the property panels: the label in column 0 and the
 * field in column 1.
 */
public class GridBagUtil {

	public GridBagConstraints constrain_Label(int row) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		return c;
	}

	public GridBagConstraints constrain_Field(int row) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = row;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		return c;
	}

	/**
	 * Constraints anchored north-west. A gridwidth of GridBagConstraints.REMAINDER (0) takes the
	 * rest of the row.
	 */
	public GridBagConstraints constrainNW(int gridx, int gridy, double weightx, double weighty, int fill,
			int gridwidth, int gridheight) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = gridx;
		c.gridy = gridy;
		c.weightx = weightx;
		c.weighty = weighty;
		c.fill = fill;
		c.gridwidth = gridwidth;
		c.gridheight = gridheight;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(2, 4, 2, 4);
		return c;
	}
}
