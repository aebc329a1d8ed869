package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.AbstractPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.SectionPanel;

/**
 * For the XML Config tool tests: opens SampleAgentConfigDialog on the sample schema as its main
 * would (without the modal layout dialog), with a temporary working directory, and disposes the
 * dialogs afterwards without letting their window listener exit the JVM.
 */
public class ConfigTool extends ExternalResource {
  static final String SCHEMA = "src/main/resources/com/ibm/tivoli/monitoring/deployment/config/metadata/AgentConfigSample1.xml";

  private final TemporaryFolder dir = new TemporaryFolder();
  private final List<SampleAgentConfigDialog> dialogs = new ArrayList<SampleAgentConfigDialog>();
  private String userDir;

  @Override
  public Statement apply(Statement base, Description description) {
    return dir.apply(super.apply(base, description), description);
  }

  @Override
  protected void before() throws Throwable {
    userDir = System.getProperty("user.dir");
    System.setProperty("user.dir", dir.getRoot().getAbsolutePath());
  }

  @Override
  protected void after() {
    try {
      SwingUtilities.invokeAndWait(() -> dialogs.forEach(SampleAgentConfigDialog::dispose));
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    finally {
      System.setProperty("user.dir", userDir);
    }
  }

  /** Builds the dialog with layout "tree" or "tab" on the event thread; it is not shown. */
  public SampleAgentConfigDialog open(final String layout) throws Exception {
    return open(new File(SCHEMA).getAbsolutePath(), layout);
  }

  /** The same on another schema file. */
  public SampleAgentConfigDialog open(String schemaPath, final String layout) throws Exception {
    Field f = SampleAgentConfigDialog.class.getDeclaredField("xmlfile");
    f.setAccessible(true);
    f.set(null, schemaPath);
    final SampleAgentConfigDialog[] d = new SampleAgentConfigDialog[1];
    SwingUtilities.invokeAndWait(() -> {
      d[0] = new SampleAgentConfigDialog(layout);
      for (WindowListener l : d[0].getWindowListeners())
        d[0].removeWindowListener(l);
    });
    dialogs.add(d[0]);
    return d[0];
  }

  public static ITCAMAgentConfigPanel panel(SampleAgentConfigDialog d) throws Exception {
    Field f = SampleAgentConfigDialog.class.getDeclaredField("_panel");
    f.setAccessible(true);
    return (ITCAMAgentConfigPanel) f.get(d);
  }

  /**
   * The panel of a BASIC property ("SECTION.NAME" for another single section). PanelPool holds one
   * panel per name, and SERVERS' HOST and PORT replace those of BASIC there.
   */
  public static AbstractPropertyPanel prop(String name) {
    String section = name.contains(".") ? name.substring(0, name.indexOf('.')) : "BASIC";
    name = name.substring(name.indexOf('.') + 1);
    SectionPanel sp = ((ITCAMAgentConfigPanel.SingleSectionTabPanel) PanelPool.getTabPanel(section)).getSectionPanel();
    for (Object p : sp.getPropertyPanels())
      if (((AbstractPropertyPanel) p).getPropertyName().equals(name))
        return (AbstractPropertyPanel) p;
    return PanelPool.getPropertyPanel(name);
  }

  /** The instance panels of a repeating section; with configurable defaults the first is the defaults panel. */
  public static List<SectionPanel> instances(String section) {
    List<SectionPanel> l = new ArrayList<SectionPanel>();
    for (Component c : ((ITCAMAgentConfigPanel.RepeatingSectionTabPanel) PanelPool.getTabPanel(section)).getSectionsPanel().getComponents())
      l.add((SectionPanel) c);
    return l;
  }

  /** Sets property values on the event thread: name, value, name, value, ... (names as for prop) */
  public static void set(final String... nameValues) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      for (int i = 0; i < nameValues.length; i += 2)
        prop(nameValues[i]).setInputValue(nameValues[i + 1]);
    });
  }

  /** Presses the button with that text in c and returns the messages of the boxes it showed. */
  public static List<String> press(Container c, String text) throws Exception {
    final AbstractButton b = find(c, AbstractButton.class, text);
    if (b == null)
      throw new AssertionError("no button " + text);
    return MessageBoxes.closeWhile(b::doClick);
  }

  /** The first component of that type (and, if text is not null, that text) in c. */
  public static <T extends Component> T find(Container c, Class<T> type, String text) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child) && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))
        return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  public File result() {
    return new File(dir.getRoot(), "config_result.txt");
  }

  public String resultText() throws Exception {
    return new String(Files.readAllBytes(result().toPath()), StandardCharsets.UTF_8);
  }
}
