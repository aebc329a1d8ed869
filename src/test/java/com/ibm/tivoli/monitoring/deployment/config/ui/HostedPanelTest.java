/*
 * Drives SampleAgentConfigPanelDialog end to end with the AgentConfigPanel it holds, built from
 * the HostedSchema.xml resource. open() sets the dialog's static xmlfile and configfile through
 * reflection before constructing it, then removes its window listeners and reads its private
 * _panel. Tests find widgets by their visible text: field() takes the first text field sharing a
 * container with a label, and buttons() collects buttons by caption anywhere in the component
 * tree. OK prints a FULL_CONFIG line to stdout, which the tests capture and parse back with
 * ConfigParser to check what was saved.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui;

import static org.junit.Assert.*;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.ConfigParser;
import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.ConfigWriter;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.MessageBoxes;

import candle.kjr.util.CRYPTO;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The hosted tabbed panel: ui/AgentConfigPanel as its README example
 * SampleAgentConfigPanelDialog hosts it (tabs, key property, New/Delete, validateInput and
 * focusSource, saveConfig, loading of the provider's config).
 */
public class HostedPanelTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private SampleAgentConfigPanelDialog dialog;
  private AgentConfigPanel panel;

  @After
  public void dispose() throws Exception {
    // configfile is static on the dialog class, so it goes back to null after every test and no
    // path outlives the test that set it.
    setStatic("configfile", null);
    if (dialog != null)
      dialog.dispose();
  }

  /** The README start: fill in, New, OK prints the config text, which reads back. */
  @Test
  public void okPrintsTheEnteredConfig() throws Exception {
    // With no config file the panel opens empty, and the schema yields exactly the tabs Basic and
    // Servers.
    open(null);
    JTabbedPane tabs = panel.getTabbedPane();
    assertEquals(Arrays.asList("Basic", "Servers"), Arrays.asList(tabs.getTitleAt(0), tabs.getTitleAt(1)));
    assertEquals(2, tabs.getTabCount());
    field(tabs, "Instance").setText("inst1");
    field(tabs, "Host name").setText("web01");
    // New adds a server instance, whose Server ID and URL fields are filled next; they are the
    // only ones of their kind at this point.
    button(tabs, "New").doClick();
    field(tabs, "Server ID").setText("s1");
    field(tabs, "URL").setText("http://s1");

    JButton ok = button(dialog, "OK");
    // From everything OK prints, only a line starting with FULL_CONFIG is kept, the last one if
    // there are several.
    String out = stdoutOf(() -> ok.doClick());
    String text = null;
    for (String line : out.split("\\r?\\n"))
      if (line.startsWith("FULL_CONFIG "))
        text = line;
    assertNotNull(out, text);
    AgentConfig config = new AgentConfig();
    new ConfigParser().parseConfigString(text, config);
    InstanceConfig inst = (InstanceConfig) config.getInstances().get(0);
    assertEquals("inst1", inst.getName());
    assertEquals("web01", section(inst, "BASIC", null).getEntries().get("HOST"));
    // PORT was never typed, so its 8080 comes from the schema default; the server section is
    // picked by its id s1.
    assertEquals("8080", section(inst, "BASIC", null).getEntries().get("PORT"));
    assertEquals("http://s1", section(inst, "SERVERS", "s1").getEntries().get("URL"));
  }

  /** OK on bad input shows the message, prints nothing and brings the field's tab forward. */
  @Test
  public void okWithInvalidInputShowsTheMessageOnTheFieldsTab() throws Exception {
    open(null);
    JTabbedPane tabs = panel.getTabbedPane();
    field(tabs, "Instance").setText("inst1");
    // The Servers tab is brought forward first, so finding tab 0 selected afterwards shows that
    // the failed OK switched to the tab holding the bad field.
    tabs.setSelectedIndex(1);
    final JButton ok = button(dialog, "OK");
    final List<List<String>> shown = new ArrayList<List<String>>();
    String out = stdoutOf(() -> {
      try {
        // The shown messages come back as a list for the assertion below. Checked exceptions are
        // wrapped in AssertionError so the block fits stdoutOf's Runnable.
        shown.add(MessageBoxes.closeWhile(() -> ok.doClick()));
      }
      catch (Exception e) {
        throw new AssertionError(e);
      }
    });
    // Host name is required and left empty, so its message is the one shown, and the absence of a
    // FULL_CONFIG line means OK stopped before printing.
    assertEquals(Arrays.asList("Host name is a required field. Enter a value."), shown.get(0));
    assertFalse(out, out.contains("FULL_CONFIG"));
    assertEquals(0, tabs.getSelectedIndex());
  }

  /** Each rule of validateInput names its field: key, integer, confirmation, instance id. */
  @Test
  public void validateInputNamesTheBadField() throws Exception {
    open(null);
    JTabbedPane tabs = panel.getTabbedPane();
    field(tabs, "Host name").setText("web01");
    // Each step fixes the previous error, so the messages show the order validateInput checks in:
    // Instance, then Port as an integer, then the password confirmation, then the Server ID of a
    // new instance.
    assertInvalid("Instance is a required field. Enter a value.");
    field(tabs, "Instance").setText("inst1");
    field(tabs, "Port").setText("80x");
    assertInvalid("Port must be an integer.");
    field(tabs, "Port").setText("80");
    field(tabs, "Password").setText("a");
    field(tabs, "Confirm Password").setText("b");
    assertInvalid("The value of Password and its confirmation differ.");
    field(tabs, "Confirm Password").setText("a");
    button(tabs, "New").doClick();
    assertInvalid("Server ID is a required field. Enter a value.");
    field(tabs, "Server ID").setText("s1");
    // With every field valid, validateInput returns without throwing.
    panel.validateInput();
  }

  /** New adds an instance; Delete removes that one only, and saveConfig keeps the rest. */
  @Test
  public void newAddsAndDeleteRemovesAnInstance() throws Exception {
    open(null);
    // Tab 1 is Servers, and searching only inside it keeps the Delete buttons limited to server
    // instances.
    Container servers = (Container) panel.getTabbedPane().getComponentAt(1);
    button(servers, "New").doClick();
    button(servers, "New").doClick();
    List<JButton> deletes = buttons(servers, "Delete");
    assertEquals(2, deletes.size());
    // Each Delete button shares its parent with its own instance's fields, so the Server ID found
    // there belongs to the same instance.
    field(deletes.get(0).getParent(), "Server ID").setText("a");
    field(deletes.get(1).getParent(), "Server ID").setText("b");
    // Deleting the first instance (a) leaves one Delete button, and saveConfig then holds only
    // server b.
    deletes.get(0).doClick();
    assertEquals(1, buttons(servers, "Delete").size());
    InstanceConfig inst = (InstanceConfig) panel.saveConfig().getInstances().get(0);
    assertEquals(1, sections(inst, "SERVERS").size());
    assertNotNull(section(inst, "SERVERS", "b"));
  }

  /** The config file given as second argument fills the fields and saves back unchanged. */
  @Test
  public void configFileIsLoadedIntoTheFields() throws Exception {
    // The password is stored in the form CRYPTO.encrypt produces, and the panel has to turn it
    // back into s3cret for the password field.
    String secret = CRYPTO.encrypt("s3cret".getBytes("UTF-8"), "DES", "KDY_DPLY".getBytes("UTF-8"));
    AgentConfig config = new AgentConfig();
    InstanceConfig inst = config.createInstance("inst1");
    ConfigSection basic = new ConfigSection("BASIC");
    basic.writeEntry("HOST", "web01");
    basic.writeEntry("PORT", "81");
    basic.writeEntry("LEVEL", "WARN");
    basic.writeEntry("PASSWORD", secret);
    inst.addSection(basic);
    for (String id : new String[] { "a", "b" }) {
      ConfigSection server = new ConfigSection("SERVERS");
      server.setId(id);
      server.writeEntry("URL", "http://" + id);
      inst.addSection(server);
    }
    // The config goes to a real file because the dialog loads its configfile from a path.
    File file = tmp.newFile("loaded.cfg");
    new ConfigWriter().writeStream(file.getPath(), config);

    open(file.getPath());
    JTabbedPane tabs = panel.getTabbedPane();
    assertEquals("inst1", field(tabs, "Instance").getText());
    assertEquals("web01", field(tabs, "Host name").getText());
    assertEquals("s3cret", new String(((JPasswordField) field(tabs, "Password")).getPassword()));
    // Two Delete buttons show that both saved server instances, a and b, got panels.
    assertEquals(2, buttons(tabs, "Delete").size());

    InstanceConfig saved = (InstanceConfig) panel.saveConfig().getInstances().get(0);
    assertEquals("inst1", saved.getName());
    // The saved BASIC entries must equal the written ones exactly, so PORT 81, LEVEL WARN and the
    // password in its encrypted form all come back as written.
    assertEquals(basic.getEntries(), section(saved, "BASIC", null).getEntries());
    assertEquals("http://a", section(saved, "SERVERS", "a").getEntries().get("URL"));
    assertEquals("http://b", section(saved, "SERVERS", "b").getEntries().get("URL"));
  }

  private void open(String configfile) throws Exception {
    // Both statics are set before construction, and configFileIsLoadedIntoTheFields reads the
    // fields right after open returns, so loading happens while the dialog is built.
    setStatic("xmlfile", new File(getClass().getResource("HostedSchema.xml").toURI()).getPath());
    setStatic("configfile", configfile);
    // Removing every window listener means that closing or disposing the dialog runs none of its
    // own window handling.
    dialog = new SampleAgentConfigPanelDialog();
    for (WindowListener l : dialog.getWindowListeners())
      dialog.removeWindowListener(l);
    // _panel is private, so it is read through reflection.
    Field f = SampleAgentConfigPanelDialog.class.getDeclaredField("_panel");
    f.setAccessible(true);
    panel = (AgentConfigPanel) f.get(dialog);
  }

  private static void setStatic(String name, String value) throws Exception {
    Field f = SampleAgentConfigPanelDialog.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  /**
   * Passes only if validateInput throws AgentConfigPanel.ValidationException with exactly this
   * message; a normal return fails the test.
   */
  private void assertInvalid(String message) {
    try {
      panel.validateInput();
      fail("valid, expected: " + message);
    }
    catch (AgentConfigPanel.ValidationException e) {
      assertEquals(message, e.getMessage());
    }
  }

  /**
   * System.out is restored in finally even if the action throws, and everything printed in between
   * is returned as one string.
   */
  private static String stdoutOf(Runnable action) {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      action.run();
    }
    finally {
      System.setOut(old);
    }
    return buf.toString();
  }

  /**
   * Walks the tree depth first, adding matches in tree order, and also descends into containers
   * that matched, so nested components are found.
   */
  private static <T extends Component> List<T> all(Container c, Class<T> type, List<T> into) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child))
        into.add(type.cast(child));
      if (child instanceof Container)
        all((Container) child, type, into);
    }
    return into;
  }

  /** The text field beside the label (a leading required mark aside). */
  private static JTextField field(Container c, String label) {
    // The first label whose text equals label, once a single leading asterisk is removed, decides
    // the match. Its field is the first JTextField under that label's parent, which also finds
    // JPasswordField because it is a JTextField. A label with no such field throws
    // IndexOutOfBoundsException.
    for (JLabel l : all(c, JLabel.class, new ArrayList<JLabel>()))
      if (l.getText().replaceFirst("^\\*", "").equals(label))
        return all(l.getParent(), JTextField.class, new ArrayList<JTextField>()).get(0);
    throw new AssertionError("no field " + label);
  }

  private static List<JButton> buttons(Container c, String text) {
    List<JButton> found = new ArrayList<JButton>();
    for (JButton b : all(c, JButton.class, new ArrayList<JButton>()))
      if (text.equals(b.getText()))
        found.add(b);
    return found;
  }

  /**
   * Throws IndexOutOfBoundsException when no button has this text, and returns the first in tree
   * order when several do.
   */
  private static JButton button(Container c, String text) {
    return buttons(c, text).get(0);
  }

  private static List<ConfigSection> sections(InstanceConfig inst, String name) {
    List<ConfigSection> found = new ArrayList<ConfigSection>();
    for (ConfigSection s : inst.getSections())
      if (s.getName().equals(name))
        found.add(s);
    return found;
  }

  /**
   * A null id matches only sections without an id, and no match fails with the name and id that
   * were asked for.
   */
  private static ConfigSection section(InstanceConfig inst, String name, String id) {
    for (ConfigSection s : sections(inst, name))
      if (id == null ? s.getId() == null : id.equals(s.getId()))
        return s;
    throw new AssertionError("no section " + name + ":" + id);
  }
}
