package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.navigator;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the section titles beside the sections and marks the current one. It only shows where
 * the user is: moving is done with Back and Next.
 */
public class NavigatorTree extends JPanel {
	private DefaultListModel items = new DefaultListModel();
	private JList list = new JList(items);
	private String current;

	public NavigatorTree() {
		super(new BorderLayout());
		list.setFocusable(false);
		// A click does not move anywhere, so the mark goes back to the current section.
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (current != null && !current.equals(list.getSelectedValue()))
					list.setSelectedValue(current, true);
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	/**
	 * @param titles the section titles, in order
	 */
	public void setItems(ArrayList titles) {
		items.clear();
		for (int i = 0; i < titles.size(); i++)
			items.addElement(titles.get(i));
		setCurrentItem(current);
	}

	public void setCurrentItem(String title) {
		current = title;
		list.setSelectedValue(title, true);
	}
}
