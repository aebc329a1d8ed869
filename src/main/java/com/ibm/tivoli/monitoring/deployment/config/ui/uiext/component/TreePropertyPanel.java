/*
 * Builds a configuration panel that shows a labelled tree for one property, with checkbox rows for
 * nodes whose user object is an Instance. The constructor runs init, which creates the label and
 * optional help, then picks the root node and tree model. It keeps plain defaults unless the
 * property is discovered, in which case it tries classes named by the property. init also wires a
 * custom renderer and editor onto the tree. Ticking a box ends an edit that writes the checkbox
 * state into that Instance's selected flag. setValues replaces the root's children, build places
 * the panel into a GridBagLayout parent, and removeFromPanel takes it out again.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import candle.kjr.swing.MultiLineToolTipJLabel;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.trace.Function;
import com.ibm.tivoli.monitoring.deployment.config.trace.Unit;
import com.ibm.tivoli.monitoring.deployment.config.trace.UnitFactory;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ClassLoaderHelper;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.GridBagUtil;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.IItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreePropertyPanel extends AbstractPropertyPanel {

	public static final String COPYRIGHT = "Licensed Materials - Property of IBM"
			+ "5724-C04" + "Copyright IBM Corp. 2005 All Rights Reserved"
			+ "US Government Users Restricted Rights - Use, duplication or"
			+ "disclosure restricted by GSA ADP Schedule Contract with"
			+ "IBM Corp.";

	private DefaultMutableTreeNode selectedNode = null;

	private JTree jtTopology;

	private JScrollPane jspScroller;

	private MultiLineToolTipJLabel _label;

	private JPanel _panel;

	private DefaultMutableTreeNode _top;

	private DefaultTreeModel _model;

	private static final int FIELD_WEIGHT_OF_X = 100;

	private static final int FIELD_HEIGHT_OF_Y = 1;

	/**
	 * Specify <code>AgentConfigPanelProvider</code> which is assigned to this
	 * panel
	 */
	public TreePropertyPanel(AgentConfigPanelProvider p, Property property) {
		super(p, property);
		// init creates every component the other methods touch, so it must finish before any of
		// them is called.
		init();
	}

	

	/**
	 * Shared trace unit for all instances; init opens a Function from it so load failures can be
	 * printed.
	 */
	static Unit unit = UnitFactory.getUnit("TreePropertyPanel",
			"candle.kjr.deployment.metadata", "Revision 1.4");
	
	
	
	
	public void setValues(IItem[] items) {
		// The items become the children of the root, which are cleared first, so a null array
		// leaves the root without children.
		_top.removeAllChildren();
		if (items != null)
			for (int i = 0; i < items.length; i++) {
				// Each item becomes a leaf; unless it is also an Instance, the renderer draws it
				// as plain text from its toString.
				_top.add(new DefaultMutableTreeNode(items[i]));
			}
		// reload tells the tree the structure changed from the root down; without it the tree
		// would keep showing the old children.
		_model.reload();
	}

	/**
	 * The panel carries no text value: getInputValue always returns null, setInputValue ignores
	 * its argument and validateInput accepts any state.
	 */
	public String getInputValue() {
		return null;
	}

	public void setInputValue(String v) {

	}

	public void validateInput() throws ValidationException {
	}

	/**
	 * Mouse and key listeners are forwarded to the tree rather than the outer panel, so they
	 * receive events on the tree rows.
	 */
	public void addMouseListener(MouseListener l) {
		jtTopology.addMouseListener(l);
	}

	public void addKeyListener(KeyListener l) {
		jtTopology.addKeyListener(l);
	}

	/**
	 * Layout the tree panel on the parent panel
	 */
	public void build(JPanel parent, PanelLocation pl) {
		_parent = parent;
		GridBagUtil panelUtil = new GridBagUtil();
		// The parent must already use a GridBagLayout, or this cast throws ClassCastException.
		GridBagLayout layout = (GridBagLayout) parent.getLayout();
		// Puts _panel at column 0 of the row given by pl, with horizontal fill and REMAINDER so it
		// spans the rest of that row.
		GridBagConstraints constraints = panelUtil.constrainNW(0, pl.getRow(),
				FIELD_WEIGHT_OF_X, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.REMAINDER, FIELD_HEIGHT_OF_Y);
		layout.setConstraints(_panel, constraints);
		// _parent is recorded above so removeFromPanel can later take _panel out of the same
		// container.
		parent.add(_panel);
	}

	/**
	 * Walks the subtree depth first and fires an expansion event for each leaf path. For a root
	 * with child A (holding a1 and a2) and leaf B, events go to root/A/a1, root/A/a2 and root/B. A
	 * root with no children gets one event for its own path.
	 */
	private void fireLeavesExpanded(DefaultMutableTreeNode node, JTree tree) {
		if (null == node)
			return;

		int size = node.getChildCount();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				fireLeavesExpanded((DefaultMutableTreeNode) node.getChildAt(i), tree);
			}
		} else {
			TreePath tp = new TreePath(node.getPath());
			// fireTreeExpanded only notifies the tree's expansion listeners; it does not change
			// which rows are expanded.
			tree.fireTreeExpanded(tp);
		}

	}

	/**
	 * Draws Instance nodes as a checkbox beside the instance name, and every other node through
	 * the default tree renderer.
	 */
	class CheckBoxNodeRenderer extends DefaultTreeCellRenderer implements
			TreeCellRenderer {

		private JCheckBox leafRenderer = new JCheckBox();

		private Instance instance = null;

		private DefaultTreeCellRenderer nonLeafRenderer = new DefaultTreeCellRenderer();

		private Color SelectedBackgroundColor;

		private Color SelectedForegroundColor;

		private Color BackgroundColor;

		private Color ForegroundColor;

		Color selectionBorderColor, selectionForeground, selectionBackground,
				nonSelectionBackground, textForeground, textBackground;

		protected JCheckBox getLeafRenderer() {
			return leafRenderer;
		}

		protected Instance getInstance() {
			return instance;
		}

		public CheckBoxNodeRenderer() {

			Font fontValue;

			SelectedBackgroundColor = UIManager
					.getColor("List.selectionBackground");
			SelectedForegroundColor = UIManager
					.getColor("List.selectionForeground");
			BackgroundColor = UIManager.getColor("List.background");
			ForegroundColor = UIManager.getColor("List.foreground");

			// Font and focus settings come from the look and feel. A missing
			// Tree.drawsFocusBorderAroundIcon entry counts as false.
			fontValue = UIManager.getFont("Tree.font");
			if (fontValue != null) {
				leafRenderer.setFont(fontValue);
			}
			Boolean booleanValue = (Boolean) UIManager
					.get("Tree.drawsFocusBorderAroundIcon");
			leafRenderer
					.setFocusPainted((booleanValue != null)
							&& (booleanValue.booleanValue()));

			selectionBorderColor = UIManager.getColor("Tree.selectionBorderColor");
			
			selectionForeground = UIManager.getColor("Tree.selectionForeground");
			
			selectionBackground = UIManager
					.getColor("Tree.selectionBackground");
			
			textForeground = UIManager.getColor("Tree.textForeground");
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

			// Every value must be a DefaultMutableTreeNode, or this cast throws
			// ClassCastException.
			if (((DefaultMutableTreeNode) value).getUserObject() instanceof Instance) {
				tree.convertValueToText(value, selected, expanded, leaf, row, false);

				//			 Need to figure out the state; from the user object
				leafRenderer.setSelected(false);

				// The checkbox follows the tree's enabled state, so a disabled tree shows greyed
				// checkboxes.
				leafRenderer.setEnabled(tree.isEnabled());

				if (selected) {
					leafRenderer.setForeground(selectionForeground);
					leafRenderer.setBackground(selectionBackground);
				} else {
					leafRenderer.setForeground(textForeground);
					leafRenderer.setBackground(textBackground);
				}

			
				// The instance drawn last is remembered, because the editor's getCellEditorValue
				// writes the checkbox state back into it.
				Instance instance = (Instance)(((DefaultMutableTreeNode) value).getUserObject());
					leafRenderer.setSelected(instance.selected);
					this.instance = instance;

				JLabel label = new JLabel(instance.name);
				if (selected) {
					label.setBackground(selectionBackground);
				} else {
					label.setBackground(textBackground);
				}
				
				// A new panel and label are made on every call, while the single checkbox is
				// reused. Adding it here moves it out of the panel returned by the previous call.
				FlowLayout flow = new FlowLayout();
				flow.setHgap(0);
				flow.setVgap(0);
				JPanel panel = new JPanel();
				panel.setLayout(flow);
				
				panel.add(leafRenderer);
				panel.add(label);
				if (selected) {
					panel.setBackground(selectionBackground);
				} else {
					panel.setBackground(textBackground);
				}
				return panel;
			} else {
				// For other nodes the renderer returns itself, a JLabel, so callers that look for
				// a JPanel treat these rows as having no checkbox.
				super.getTreeCellRendererComponent(tree, value, selected,
						expanded, leaf, row, hasFocus);
				return this;
			}

		}

		

	}

	/**
	 * Lets a selected Instance leaf be toggled in place; the toggle itself ends the edit.
	 */
	class CheckBoxNodeEditor extends AbstractCellEditor implements
			TreeCellEditor {

		/**
		 * The editor has its own renderer, separate from the one init sets on the tree, so its
		 * checkbox and remembered instance belong only to the current edit.
		 */
		CheckBoxNodeRenderer renderer = new CheckBoxNodeRenderer();

		ChangeEvent changeEvent = null;

		JTree tree;

		public CheckBoxNodeEditor(JTree tree) {
			this.tree = tree;
		}

		/**
		 * getTreeCellEditorComponent must have run first, since the renderer's instance starts as
		 * null. The returned object is the same Instance, now updated in place.
		 */
		public Object getCellEditorValue() {
			JCheckBox checkbox = renderer.getLeafRenderer();
			Instance ci = renderer.getInstance();
			 ci.selected = checkbox.isSelected();
			return ci;
		}

		public boolean isCellEditable(EventObject event) {
			boolean rtn = false;

			// The event is ignored; editability depends on the current selection. The selected
			// node must be a leaf holding an Instance, and with no selection the answer is false.
			TreePath path = tree.getSelectionPath();
			if (path != null) {
				Object o = path.getLastPathComponent();

				if ((o != null) && o instanceof DefaultMutableTreeNode) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) o;
					Object userObject = node.getUserObject();

					rtn = node.isLeaf() && (userObject instanceof Instance);
				}
			}

			return rtn;
		}

		public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {

			// The edited node is always rendered as selected and focused. The returned panel holds
			// the renderer's single shared checkbox, so toggling it changes the state that
			// getCellEditorValue reads. The listener of an earlier edit comes off it first.
			ItemListener[] old = renderer.getLeafRenderer().getItemListeners();
			for (int i = 0; i < old.length; i++)
				if (old[i] instanceof CheckBoxItemListener)
					renderer.getLeafRenderer().removeItemListener(old[i]);
			Component editor = renderer.getTreeCellRendererComponent(tree,
					value, true, expanded, leaf, row, true);

			// Only an Instance node yields a JPanel, so nothing is listened to for other nodes.
			if (editor instanceof JPanel) {
				JCheckBox checkbox = getCheckBox((JPanel) editor);

				if (null != checkbox) {
					checkbox.addItemListener(new CheckBoxItemListener(checkbox));
				}

			}
			return editor;
		}

		/**
		 * Returns the first direct child that is a JCheckBox, or null when there is none.
		 */
		private JCheckBox getCheckBox(Container panel) {

			Component[] c = panel.getComponents();
			if (null != c) {
				for (int i = 0; i < c.length; i++) {
					if (c[i] instanceof JCheckBox) {
						return (JCheckBox) c[i];
					} 
				}
			}
			return null;

		}

		class CheckBoxItemListener implements ItemListener {
			JCheckBox checkbox;

			CheckBoxItemListener(JCheckBox jcb) {
				this.checkbox = jcb;
			}

			/**
			 * Any checkbox change ends the edit, and the tree then reads the new state through
			 * getCellEditorValue.
			 */
			public void itemStateChanged(ItemEvent itemEvent) {
				if (stopCellEditing()) {
					fireEditingStopped();
				}
			}

		}

	}

	/**
	 * No implement
	 */
	public void requestFocus() {
	}

	/**
	 * No implement
	 */
	public void setEditable(boolean isEditable) {
	}

	/**
	 * Forward to JPanel
	 */
	public void setEnabled(boolean enabled) {
		// Swing does not pass the enabled state down to children, so only the outer panel changes
		// here.
		_panel.setEnabled(enabled);
	}

	/**
	 * Forward to JPanel
	 */
	public void setVisible(boolean isVisible) {
		_panel.setVisible(isVisible);
	}

	public String getValueDisplay() {
		return "";
	}

	/**
	 * Initial variables and components
	 */
	protected void init() {
		// This Function receives the error text and stack trace when a configured class fails to
		// load.
		Function fc = TreePropertyPanel.unit.entry(512,
				"init()");

		_label = new MultiLineToolTipJLabel(_provider.getSchemaText(property
				.getLabel()));
		setToolTipText(_label);
		setLabelStyle(_label);

		_panel = new JPanel(new BorderLayout());

		JPanel lp = new JPanel();
		FlowLayout flow = new FlowLayout(FlowLayout.LEFT);
		flow.setHgap(5);
		flow.setVgap(0);
		lp.setLayout(flow);

		lp.add(_label);

		if (property.isHelp()) {
			lp.add(this.createHelp());
		}

		_panel.add(lp, BorderLayout.NORTH);

		// An empty root is the fallback; it stays when the property is not discovered or its node
		// class cannot be made.
		_top = new DefaultMutableTreeNode();

		if (property.isDiscovered()) {
			try {
				Object o = ClassLoaderHelper.newInstance(property.getTreeNode());
				// A loaded object that is not a DefaultMutableTreeNode is ignored and the empty
				// root is kept.
				if (o instanceof DefaultMutableTreeNode) {
					_top = (DefaultMutableTreeNode) o;
				}
			} catch (Exception e) {
				fc.print("Load TreeNode error! " + property.getName());
				fc.print(e, true);
			}
		}

		// The default model is built first so a failed custom load leaves a working model.
		_model = new DefaultTreeModel(_top);
		
		if (property.isDiscovered()) {
			try {
				Class<?> cls = ClassLoaderHelper.loadClass(property.getTreeModel());
				// The custom model class needs a public constructor taking a
				// DefaultMutableTreeNode, and it receives the root chosen above.
				Constructor<?> cons = cls.getConstructor(new Class[]{DefaultMutableTreeNode.class});
				Object obj = cons.newInstance(new Object[]{_top});
				if (obj instanceof DefaultTreeModel) {
					_model = (DefaultTreeModel) obj;
				}
			} catch (Exception e) {
				fc.print("Load TreeModel error! " + property.getName());
				fc.print(e, true);
			}
		}

		
		jtTopology = new JTree(_model);

		// The tree's renderer draws rows, while the editor builds its own renderer for the row
		// being toggled.
		CheckBoxNodeRenderer renderer = new CheckBoxNodeRenderer(); 
		CheckBoxNodeEditor editor = new CheckBoxNodeEditor(jtTopology);
		
		jtTopology.setCellEditor(editor);
		jtTopology.setCellRenderer(renderer);
		// Editing must be on for the tree to consult the editor's isCellEditable.
		jtTopology.setEditable(true);
		
		
		jspScroller = new JScrollPane(jtTopology);

		jspScroller.setOpaque(true);

		// Runs once on the initial root only; setValues does not fire these events again.
		fireLeavesExpanded(_top, jtTopology);

		jtTopology.setRootVisible(true);

		// The tree shown to the user sits in this scroll pane, with a preferred size of 500 by
		// 300, below the label row.
		JScrollPane jsp = new JScrollPane();
		jsp.getViewport().add(jtTopology);
		jsp.setPreferredSize(new Dimension(500, 300));

		_panel.add(jsp, BorderLayout.SOUTH);

		setStatus();
	}

	

	/**
	 * Get Java-Native components
	 */
	public Component[] getJavaNativeComponents() {
		// The label, outer panel and tree are all reported, so callers can reach the tree
		// directly.
		return new Component[] { _label, _panel, jtTopology };
	}

	/**
	 * Remove GUI from panel
	 */
	public void removeFromPanel() {
		// Uses the parent recorded by build, so build must have been called first.
		_parent.remove(_panel);
	}

	

}
