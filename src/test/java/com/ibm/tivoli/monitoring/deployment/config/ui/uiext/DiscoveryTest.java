package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import static org.junit.Assert.*;

import com.ibm.tivoli.monitoring.deployment.config.ConfigSection;
import com.ibm.tivoli.monitoring.deployment.config.InstanceConfig;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ITCAMAgentConfigPanel.RepeatingSectionTabPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.CheckboxPropertyPanel;

import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Discovery results: a host's DataPool.setDiscoveryResult turns a repeating section with a
 * discovered checkbox key into one checkbox panel per result, saved with the discovered id when
 * checked (XML Config tool, tree layout, DiscoverySchema.xml).
 */
public class DiscoveryTest {
  @Rule
  public ConfigTool tool = new ConfigTool();

  private ITCAMAgentConfigPanel panel;

  @Before
  public void open() throws Exception {
    panel = ConfigTool.panel(tool.open(new File(getClass().getResource("DiscoverySchema.xml").toURI()).getPath(), "tree"));
    // The panel's constructor cleans the data pool, so the host sets the results once it is built.
    DataPool.setDiscoveryResult(new Map[] { result("web01", "80"), result("web02", "8443") });
  }

  @After
  public void close() {
    panel.cleanup();
    DataPool.clean();
  }

  /** Two results, the second checked: exactly that one is saved, with its id and values. */
  @Test
  public void checkedResultIsSavedWithTheDiscoveredId() {
    assertTrue(panel.gotoNextSection());
    RepeatingSectionTabPanel servers = (RepeatingSectionTabPanel) PanelPool.getTabPanel("SERVERS");
    assertEquals(2, servers.getSectionsPanel().getComponentCount());
    CheckboxPropertyPanel second = (CheckboxPropertyPanel) PanelPool.getPropertyPanel("1-SERVER");
    assertEquals("web02", second.getCheckBox().getText());
    second.getCheckBox().doClick();

    List<ConfigSection> saved = sections("SERVERS");
    assertEquals(1, saved.size());
    assertEquals("web02", saved.get(0).getId());
    assertEquals("8443", saved.get(0).getEntries().get("PORT"));
  }

  /** Only a discovered key makes discovery panels, and it must be a checkbox (else a warning). */
  @Test
  public void discoveryNeedsADiscoveredCheckboxKey() {
    assertTrue(panel.gotoNextSection());
    assertTrue(panel.gotoNextSection());
    RepeatingSectionTabPanel plain = (RepeatingSectionTabPanel) PanelPool.getTabPanel("PLAIN");
    assertEquals(0, plain.getSectionsPanel().getComponentCount());
    boolean hasNew = false;
    for (Component c : plain.getComponents())
      hasNew |= c instanceof JButton && "New".equals(((JButton) c).getText());
    assertTrue("PLAIN keeps its New button", hasNew);

    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      assertTrue(panel.gotoNextSection());
    }
    finally {
      System.setOut(old);
    }
    assertTrue(out.toString().contains("WARNING: The keyProperty should be defined and type should be \"checkbox\"."));
    assertEquals(0, sections("BADKEY").size());
  }

  private List<ConfigSection> sections(String name) {
    List<ConfigSection> found = new ArrayList<ConfigSection>();
    InstanceConfig inst = (InstanceConfig) panel.saveConfig().getInstances().get(0);
    for (ConfigSection s : inst.getSections())
      if (s.getName().equals(name))
        found.add(s);
    return found;
  }

  private static Map<String, String> result(String server, String port) {
    Map<String, String> m = new HashMap<String, String>();
    m.put("SERVER", server);
    m.put("PORT", port);
    return m;
  }
}
