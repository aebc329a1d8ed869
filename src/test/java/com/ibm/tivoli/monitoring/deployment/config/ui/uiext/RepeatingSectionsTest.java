/*
 * Tests the repeating SERVERS section through the ConfigTool rule. The tests cover adding and
 * deleting instances, rejecting duplicate section ids on OK, and how each instance's HOST follows
 * the defaults panel and BASIC's HOST. Each test opens a dialog with tool.open, fills fields with
 * set, clicks buttons with press (its result is compared with the expected error texts), and reads
 * the written output with tool.resultText. The host and typeHost helpers locate and edit the HOST
 * editor of one SERVERS instance, where index 0 is the defaults panel.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import static com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ConfigTool.*;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.*;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.AbstractPropertyPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.SectionPanel;

/**
 * The repeating SERVERS section of the sample schema in the XML Config tool (New, Delete,
 * unique ids, the configurable defaults panel, and overriding of BASIC's same-name properties).
 */
public class RepeatingSectionsTest {
  /**
   * A fresh ConfigTool for each test; it supplies open and resultText.
   */
  @Rule
  public ConfigTool tool = new ConfigTool();

  /** The HOST panel of an instance (index 0 is the defaults panel). */
  private static AbstractPropertyPanel host(int instance) {
    SectionPanel sp = instances("SERVERS").get(instance);
    for (Object p : sp.getPropertyPanels())
      if (((AbstractPropertyPanel) p).getPropertyName().equals(sp.getPrefix() + "HOST"))
        return (AbstractPropertyPanel) p;
    // Failing with the section name shows which instance lacked a HOST editor.
    throw new AssertionError("no HOST in " + sp.getSectionName());
  }

  /** Types into the HOST field of an instance, as a user would. */
  private static void typeHost(final int instance, final String value) throws Exception {
    // Component 2 of a property panel is its input field, after the label at 0. invokeAndWait runs
    // the edit on the event thread and waits, so listeners have run before the next assertion.
    SwingUtilities.invokeAndWait(() -> ((JTextField) host(instance).getJavaNativeComponents()[2]).setText(value));
  }

  @Test
  public void newAddsDeleteRemovesAndIdsMustBeUnique() throws Exception {
    SampleAgentConfigDialog d = tool.open("tree");
    JPanel servers = PanelPool.getTabPanel("SERVERS");
    set("INSTANCE_NAME", "inst1", "HOST", "web01");
    press(servers, "New");
    press(servers, "New");
    // Two New clicks plus the defaults panel give 3 instances.
    assertEquals(3, instances("SERVERS").size());
    SwingUtilities.invokeAndWait(() -> {
      instances("SERVERS").get(1).getSectionIdPropertyPanel().setInputValue("s1");
      instances("SERVERS").get(2).getSectionIdPropertyPanel().setInputValue("s1");
    });
    // Both instances carry id s1, so OK returns only the uniqueness error, and the empty result
    // shows nothing was written.
    assertEquals(asList("Server ID must be unique."), press(d.getContentPane(), "OK"));
    assertEquals("", tool.resultText());

    // Deleting the duplicate leaves the defaults panel and instance 1, so OK now passes.
    press(instances("SERVERS").get(2), "Delete");
    assertEquals(2, instances("SERVERS").size());
    assertEquals(emptyList(), press(d.getContentPane(), "OK"));
    String saved = tool.resultText();
    // First and last positions of "SECTION=SERVERS:" are equal only when exactly one SERVERS
    // section, s1, was saved.
    assertEquals(saved, saved.indexOf("SECTION=SERVERS:s1"), saved.lastIndexOf("SECTION=SERVERS:"));
    assertTrue(saved, saved.contains("SECTION=SERVERS:s1"));
  }

  @Test
  public void newInstanceFollowsTheDefaultsUntilEdited() throws Exception {
    tool.open("tree");
    // Trace: defaults "dflt" is copied to the new instance, "d2" still reaches it, but after the
    // instance is typed as "own", "d3" no longer overrides it.
    typeHost(0, "dflt");
    press(PanelPool.getTabPanel("SERVERS"), "New");
    assertEquals("dflt", host(1).getInputValue());
    typeHost(0, "d2");
    assertEquals("d2", host(1).getInputValue());
    typeHost(1, "own");
    typeHost(0, "d3");
    assertEquals("own", host(1).getInputValue());
  }

  @Test
  public void defaultsFollowTheSameNamePropertiesOfBasic() throws Exception {
    SampleAgentConfigDialog d = tool.open("tree");
    set("INSTANCE_NAME", "inst1", "HOST", "web01");
    // After Next leaves BASIC, the defaults panel's HOST holds BASIC's "web01", and a new instance
    // copies it.
    assertEquals(emptyList(), press(d.getContentPane(), "Next"));
    assertEquals("web01", host(0).getInputValue());
    press(PanelPool.getTabPanel("SERVERS"), "New");
    assertEquals("web01", host(1).getInputValue());

    assertEquals(emptyList(), press(d.getContentPane(), "Back"));
    set("HOST", "web02");
    assertEquals("web02", host(0).getInputValue());
    assertEquals("web02", host(1).getInputValue());
  }
}
