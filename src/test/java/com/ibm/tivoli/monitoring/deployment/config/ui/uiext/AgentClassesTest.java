/*
 * Checks that the listener, section-listener, panel and model classes named in
 * AgentClassesSchema.xml are loaded and wired into the config panel's tree layout. Each test opens
 * the panel through the ConfigTool rule, then reads components back from PanelPool by property
 * name. The test never constructs the nested classes itself, so they report through the static
 * fields events, enters, exits and mayLeave. reset clears those fields before each test, and close
 * tears down the panel and DataPool after it.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeNotNull;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ITCAMAgentConfigPanel.RepeatingSectionTabPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ITCAMAgentConfigPanel.SingleSectionTabPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.CheckboxPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.Instance;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.SectionPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.TreePropertyPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Agent-supplied classes: the listeners, section listener, custom section panel and
 * list/tree models that AgentClassesSchema.xml names (the nested classes below) are found by
 * ClassLoaderHelper and used by the XML Config tool (tree layout).
 */
public class AgentClassesTest {
  /**
   * Event names in arrival order. Tests compare the whole list, so one extra recorded event makes
   * them fail.
   */
  static final List<String> events = new ArrayList<String>();
  /**
   * Number of Gate.onEnter and Gate.onExit calls so far in the current test.
   */
  static int enters, exits;
  /**
   * Returned by Gate.onExit; sectionListenerCanKeepTheUserInTheSection sets it to false to block
   * leaving a section.
   */
  static boolean mayLeave;

  /** Bound to every event kind; records the document and selection events. */
  public static class Recorder extends ListenerHelper
      implements DocumentListener, ListSelectionListener, FocusListener, MouseListener, KeyListener {
    /**
     * Only insertions are recorded, so setting a field's value shows up as a single "document"
     * entry.
     */
    public void insertUpdate(DocumentEvent e) { events.add("document"); }
    public void removeUpdate(DocumentEvent e) { }
    public void changedUpdate(DocumentEvent e) { }
    /**
     * Recorded on every valueChanged call, whether or not the selection is still adjusting.
     */
    public void valueChanged(ListSelectionEvent e) { events.add("selection"); }
    /**
     * The remaining handlers do nothing; focus, mouse and key bindings are checked only by finding
     * a Recorder among a component's listeners (see has).
     */
    public void focusGained(FocusEvent e) { }
    public void focusLost(FocusEvent e) { }
    public void mouseClicked(MouseEvent e) { }
    public void mousePressed(MouseEvent e) { }
    public void mouseReleased(MouseEvent e) { }
    public void mouseEntered(MouseEvent e) { }
    public void mouseExited(MouseEvent e) { }
    public void keyTyped(KeyEvent e) { }
    public void keyPressed(KeyEvent e) { }
    public void keyReleased(KeyEvent e) { }
  }

  /** Fills in the port of its own server instance when SSL is ticked. */
  public static class SslToPort extends ListenerHelper implements ActionListener {
    /**
     * The S_PORT that setText reaches is the one in this listener's own instance;
     * listenerHelperWorksThroughItsPrefix checks that only the second server's port becomes "443".
     */
    public void actionPerformed(ActionEvent e) { setText("S_PORT", "443"); }
  }

  /**
   * onEnter only counts. onExit counts and then returns mayLeave, which decides whether
   * gotoNextSection may move on.
   */
  public static class Gate implements SectionListener {
    public void onEnter() { enters++; }
    public boolean onExit() { exits++; return mayLeave; }
  }

  /**
   * Adds nothing to SectionPanel; agentClassesAreLoadedAndUsed only checks that the CUSTOM tab's
   * section panel is of this type.
   */
  public static class Custom extends SectionPanel {
    public Custom(AgentConfigPanelProvider p, Section s, String prefix, Boolean discovered) { super(p, s, prefix, discovered); }
  }

  public static class Items extends DefaultListModel<String> {
    /**
     * With two items, the model's toString reads "[alpha, beta]", which the first test compares
     * verbatim.
     */
    public Items() { addElement("alpha"); addElement("beta"); }
  }

  public static class Root extends DefaultMutableTreeNode {
    /**
     * The root's only child is a leaf holding an Instance, so that leaf is row 1 under the root
     * row, the row treeLeavesToggleAndTakeItems edits.
     */
    public Root() { super("root"); add(new DefaultMutableTreeNode(new Instance("leaf"))); }
  }

  /**
   * TOPO is expected to use this model; BADTREE keeps a plain DefaultTreeModel.
   */
  public static class Model extends DefaultTreeModel {
    public Model(DefaultMutableTreeNode root) { super(root); }
  }

  /**
   * Holds the source file, compiled classes and schema written by
   * classesAreFoundOnTheSchemasClasspath.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Points user.dir at a temporary folder while a test runs and disposes the dialogs it opened
   * afterwards.
   */
  @Rule
  public ConfigTool tool = new ConfigTool();

  /**
   * Set by open; stays null in a test that never opens a dialog, which close checks.
   */
  private ITCAMAgentConfigPanel panel;

  @Before
  public void reset() {
    // The static fields outlive each test, so every test starts from empty counts and an empty
    // event list.
    events.clear();
    enters = exits = 0;
    // Starts at true so that leaving a section succeeds unless a test says otherwise.
    mayLeave = true;
  }

  @After
  public void close() {
    // Only a test that opened a dialog has a panel to clean up.
    if (panel != null)
      panel.cleanup();
    DataPool.clean();
  }

  /** A listener bound, list and tree models loaded, the custom panel drawing its section. */
  @Test
  public void agentClassesAreLoadedAndUsed() throws Exception {
    open(schema());
    // Typing a value into HOST should reach the Recorder bound to that field as exactly one
    // insertion.
    PanelPool.getPropertyPanel("HOST").setInputValue("web01");
    assertEquals(Arrays.asList("document"), events);
    assertEquals("[alpha, beta]", list("ITEMS").getModel().toString());
    assertTrue(tree("TOPO").getModel() instanceof Model);
    assertTrue(tree("TOPO").getModel().getRoot() instanceof Root);
    // Shows the custom class replaced the default section panel for CUSTOM.
    assertTrue(((SingleSectionTabPanel) PanelPool.getTabPanel("CUSTOM")).getSectionPanel() instanceof Custom);
  }

  /**
   * Each event name reaches its panel kind (selection: list; focus: field; mouse, key: tree);
   * the unknown listener class before them is skipped; unusable model classes leave defaults.
   */
  @Test
  public void eventsBindByNameAndUnusableClassesAreSkipped() throws Exception {
    open(schema());
    // Selecting index 1 ("beta") should fire the Recorder's valueChanged once. No document event
    // appears, because reset emptied the list and nothing was typed.
    list("ITEMS").setSelectedIndex(1);
    assertEquals(Arrays.asList("selection"), events);
    // Index 2 of the native components is taken as the field itself, as in list and tree.
    assertTrue(has(PanelPool.getPropertyPanel("HOST").getJavaNativeComponents()[2].getFocusListeners()));
    assertTrue(has(tree("TOPO").getMouseListeners()));
    assertTrue(has(tree("TOPO").getKeyListeners()));

    // BADLIST's model class is unusable, so the panel keeps an empty DefaultListModel.
    assertEquals(DefaultListModel.class, list("BADLIST").getModel().getClass());
    assertEquals(0, list("BADLIST").getModel().getSize());
    assertEquals(DefaultTreeModel.class, tree("BADTREE").getModel().getClass());
    // Although BADTREE keeps the default model, its root is still a Root, so the root class is
    // used independently of the model class.
    assertTrue(tree("BADTREE").getModel().getRoot() instanceof Root);
  }

  /** A click on a leaf's checkbox ticks it; setValues puts items under the root. */
  @Test
  public void treeLeavesToggleAndTakeItems() throws Exception {
    open(schema());
    JTree tree = tree("TOPO");
    // Row 0 is the root; row 1 is the only leaf that Root adds.
    TreePath leaf = tree.getPathForRow(1);
    tree.setSelectionPath(leaf);
    // Editing makes the editor's checkbox a child of the tree that can be clicked.
    tree.startEditingAtPath(leaf);
    assertTrue(tree.isEditing());
    for (Component c : tree.getComponents()) // the editor's, not the renderer pane's
      if (!(c instanceof CellRendererPane))
        ConfigTool.find((Container) c, JCheckBox.class, null).doClick();
    // The click ends editing, so the ticked state is read back through the renderer.
    assertFalse(tree.isEditing());
    // Renders the leaf as unselected, expanded, a leaf, at row 1, without focus; the checkbox it
    // returns reflects the stored state.
    Component shown = tree.getCellRenderer().getTreeCellRendererComponent(tree, leaf.getLastPathComponent(), false, false, true, 1, false);
    assertTrue(ConfigTool.find((Container) shown, JCheckBox.class, null).isSelected());

    ((TreePropertyPanel) PanelPool.getPropertyPanel("TOPO")).setValues(new IItem[] { new IItem() {
      // Every attribute of the single item reads "one".
      public Object getAttribute(String name) { return "one"; }
      public String getTooltip() { return "one"; }
      public boolean isSelected() { return false; }
      public void setSelected(boolean selected) { }
    } });
    // One child, not two: the item takes the place of the leaf that Root started with.
    assertEquals(1, tree.getModel().getChildCount(tree.getModel().getRoot()));
    // Subtracting the root row leaves the one new item as the only visible row.
    assertEquals(1, tree.getRowCount() - 1);
  }

  /** A helper's setText reaches the panel of its own repeated instance, through its prefix. */
  @Test
  public void listenerHelperWorksThroughItsPrefix() throws Exception {
    open(schema());
    RepeatingSectionTabPanel servers = (RepeatingSectionTabPanel) PanelPool.getTabPanel("SERVERS");
    // Each button on the tab is clicked twice; the test expects this to leave instances at index 0
    // and 1.
    for (Component c : servers.getComponents())
      if (c instanceof JButton) {
        ((JButton) c).doClick();
        ((JButton) c).doClick();
      }
    // The prefixes keep the two instances' properties apart in PanelPool, for example second +
    // "SSL".
    String first = ((SectionPanel) servers.getSectionsPanel().getComponent(0)).getPrefix();
    String second = ((SectionPanel) servers.getSectionsPanel().getComponent(1)).getPrefix();
    ((CheckboxPropertyPanel) PanelPool.getPropertyPanel(second + "SSL")).getCheckBox().doClick();
    assertEquals("443", PanelPool.getPropertyPanel(second + "S_PORT").getInputValue());
    // The first instance's port stays empty, showing that setText went through the listener's own
    // prefix.
    assertEquals("", PanelPool.getPropertyPanel(first + "S_PORT").getInputValue());
  }

  /** The section listener runs on entering and leaving; its onExit false keeps the user there. */
  @Test
  public void sectionListenerCanKeepTheUserInTheSection() throws Exception {
    open(schema());
    // Opening the panel enters no Gate section; Gate is entered only on the first move.
    assertEquals(0, enters);
    assertTrue(panel.gotoNextSection()); // FIELDS' unknown section listener does not hold
    assertEquals(1, enters);
    mayLeave = false;
    // onExit returns false, so the move fails and the panel stays at index 1, even though the exit
    // attempt is counted.
    assertFalse(panel.gotoNextSection());
    assertEquals(1, panel.getCurrentIndex());
    assertEquals(1, exits);
    mayLeave = true;
    // With mayLeave true again, the same move succeeds and counts a second exit.
    assertTrue(panel.gotoNextSection());
    assertEquals(2, panel.getCurrentIndex());
    assertEquals(2, exits);
  }

  /** A class found only in the directory that the schema's classpath attribute names, by one loader. */
  @Test
  public void classesAreFoundOnTheSchemasClasspath() throws Exception {
    // Returns null on a runtime without a compiler; assumeNotNull then skips the test rather than
    // failing it.
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    assumeNotNull(javac);
    File source = new File(tmp.newFolder("src"), "ExtItems.java");
    write(source, "package ext; public class ExtItems extends javax.swing.DefaultListModel<String> {"
        + " public ExtItems() { addElement(\"ext\"); } }");
    File classes = tmp.newFolder("classes");
    // A zero return means compilation succeeded; the class lands under ext/ in the classes folder.
    assertEquals(0, javac.run(null, null, null, "-d", classes.getPath(), source.getPath()));
    File schema = tmp.newFile("classpath.xml");
    // The classpath attribute names the classes folder, the only place ext.ExtItems exists.
    write(schema, "<agent id='cp' classpath='" + classes.getPath() + "'><section name='S'><label>S</label>"
        + "<property name='EXT' type='list' discovered='true' listModel='ext.ExtItems'>"
        + "<label>Ext</label><description>Ext.</description></property></section></agent>");
    open(schema.getPath());
    assertEquals("[ext]", list("EXT").getModel().toString());
    // The same Class object must come back from ClassLoaderHelper, so one loader served both
    // lookups.
    assertSame(list("EXT").getModel().getClass(), ClassLoaderHelper.loadClass("ext.ExtItems"));
  }

  private void open(String schemaPath) throws Exception {
    panel = ConfigTool.panel(tool.open(schemaPath, "tree"));
  }

  private String schema() throws Exception {
    // Turns the schema resource next to this class into a file path, because tool.open takes a
    // path.
    return new File(getClass().getResource("AgentClassesSchema.xml").toURI()).getPath();
  }

  private static void write(File file, String text) throws Exception {
    Writer w = new FileWriter(file);
    try {
      w.write(text);
    }
    finally {
      // Closing in finally releases the file even if write throws.
      w.close();
    }
  }

  /**
   * True if any listener is a Recorder; other listeners are ignored.
   */
  private static boolean has(EventListener[] listeners) {
    for (EventListener l : listeners)
      if (l instanceof Recorder)
        return true;
    return false;
  }

  private static JList<?> list(String name) {
    // The test relies on the list or tree being the third of the property panel's native
    // components.
    return (JList<?>) PanelPool.getPropertyPanel(name).getJavaNativeComponents()[2];
  }

  private static JTree tree(String name) {
    return (JTree) PanelPool.getPropertyPanel(name).getJavaNativeComponents()[2];
  }
}
