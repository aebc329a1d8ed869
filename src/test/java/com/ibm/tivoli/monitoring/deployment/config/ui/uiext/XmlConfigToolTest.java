/*
 * Tests the config dialog in its "tree" layout (a navigator list of sections) and its "tab" layout
 * (one tab per section). Each test drives it through the ConfigTool rule: set fills fields, press
 * clicks a button and yields the error texts shown, and DataPool and tool.resultText expose the
 * stored and written values. The tests check section moves with Next and Back, validation when
 * leaving a section or on OK, and that OK writes output and closes the dialog. They also check
 * that a reopened dialog loads the saved values and that Cancel first asks for confirmation.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import static com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ConfigTool.*;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.*;

import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.navigator.NavigatorTree;

/**
 * The XML Config tool (SampleAgentConfigDialog on the sample schema) in the tree and
 * the tab layout, and its OK and Cancel rules.
 */
public class XmlConfigToolTest {
  @Rule
  public ConfigTool tool = new ConfigTool();

  /**
   * Copies the navigator's entries into a list; this assumes the list model is a DefaultListModel,
   * otherwise the cast throws ClassCastException.
   */
  private static List<Object> items(JList<?> l) {
    return Collections.list(((DefaultListModel<Object>) l.getModel()).elements());
  }

  @Test
  public void treeLayoutMovesValidatesSavesAndLoadsBack() throws Exception {
    SampleAgentConfigDialog d = tool.open("tree");
    ITCAMAgentConfigPanel p = panel(d);
    // The navigator tree is found in the panel first, then its JList inside it.
    JList<?> nav = find(find(p, NavigatorTree.class, null), JList.class, null);
    // Only the first two entries are checked before Next, since later entries depend on the values
    // entered.
    assertEquals(asList("Basic Settings", "Monitored Servers"), items(nav).subList(0, 2));
    assertEquals("Basic Settings", nav.getSelectedValue());

    set("INSTANCE_NAME", "inst1", "HOST", "web01", "USE_SSL", "true", "LOG_LEVEL", "WARN", "COLLECTORS", "DISK");
    assertEquals(emptyList(), press(d.getContentPane(), "Next"));
    assertEquals("web01", DataPool.getString("HOST"));
    // With USE_SSL true, after Next the navigator holds an SSL Settings entry, and Next lands on
    // it at index 1.
    assertEquals(asList("Basic Settings", "SSL Settings", "Monitored Servers", "test"), items(nav));
    assertEquals(1, p.getCurrentIndex());
    assertEquals("SSL Settings", nav.getSelectedValue());

    // leaving a section validates it
    assertEquals(asList("Key store is a required field. Enter a value."), press(d.getContentPane(), "Next"));
    assertEquals(1, p.getCurrentIndex());
    set("SSL.KEYSTORE", "/ks");
    assertEquals(emptyList(), press(d.getContentPane(), "Back"));
    assertEquals(0, p.getCurrentIndex());
    assertEquals("Basic Settings", nav.getSelectedValue());
    assertEquals("web01", prop("HOST").getInputValue());

    assertEquals(emptyList(), press(d.getContentPane(), "OK"));
    assertFalse("OK closes the dialog", d.isDisplayable());
    String saved = tool.resultText();
    for (String s : asList("INSTANCE=inst1", "HOST=web01", "LOG_LEVEL=WARN", "COLLECTORS=DISK", "KEYSTORE=/ks"))
      assertTrue(s + " in " + saved, saved.contains(s));

    // Opening a new dialog reads back what OK wrote, so each saved value reappears in its editor,
    // including the SSL key store.
    tool.open("tree");
    assertEquals("inst1", PanelPool.getPropertyPanel("INSTANCE_NAME").getInputValue());
    assertEquals("web01", prop("HOST").getInputValue());
    assertEquals("WARN", prop("LOG_LEVEL").getInputValue());
    assertEquals("DISK", prop("COLLECTORS").getInputValue());
    assertEquals("/ks", prop("SSL.KEYSTORE").getInputValue());
  }

  @Test
  public void tabLayoutShowsOneTabPerSectionAndSaves() throws Exception {
    SampleAgentConfigDialog d = tool.open("tab");
    JTabbedPane tabs = find(panel(d), JTabbedPane.class, null);
    // Before any Next, the SSL section has no tab, so there are 3 tabs.
    assertEquals(3, tabs.getTabCount());
    assertEquals(asList("Basic Settings", "Monitored Servers", "test"),
      asList(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2)));

    set("INSTANCE_NAME", "inst1", "HOST", "web01", "USE_SSL", "true");
    assertEquals(emptyList(), press(d.getContentPane(), "Next"));
    assertEquals("SSL Settings", tabs.getTitleAt(tabs.getSelectedIndex()));
    assertEquals(emptyList(), press(d.getContentPane(), "Back"));
    // The SSL tab exists after Next with USE_SSL true; OK validates it, reports the missing key
    // store and selects that tab at index 1.
    assertEquals(asList("Key store is a required field. Enter a value."), press(d.getContentPane(), "OK"));
    assertEquals("OK stopped on the SSL tab", 1, panel(d).getCurrentIndex());
    set("SSL.KEYSTORE", "/ks");
    assertEquals(emptyList(), press(d.getContentPane(), "OK"));
    String saved = tool.resultText();
    assertTrue(saved, saved.contains("INSTANCE=inst1") && saved.contains("HOST=web01") && saved.contains("KEYSTORE=/ks"));
  }

  /** Next on the last tab stays there; a second tool's tab panel leaves the first one's tabs alone. */
  @Test
  public void tabNextStopsAtTheLastTabAndEachPanelKeepsItsTabs() throws Exception {
    SampleAgentConfigDialog d = tool.open("tab");
    ITCAMAgentConfigPanel p = panel(d);
    JTabbedPane tabs = find(p, JTabbedPane.class, null);
    set("INSTANCE_NAME", "inst1", "HOST", "web01");
    assertEquals(emptyList(), press(d.getContentPane(), "Next"));
    assertEquals(1, p.getCurrentIndex());
    // Calling gotoNextSection directly from index 1 leaves the index at 1.
    SwingUtilities.invokeAndWait(p::gotoNextSection);
    assertEquals(1, p.getCurrentIndex());

    // A second dialog is opened; the first panel still going to its first section must show its
    // own tab titles.
    tool.open("tab");
    SwingUtilities.invokeAndWait(p::gotoFirstSection);
    assertEquals(asList("Basic Settings", "Monitored Servers"), asList(tabs.getTitleAt(0), tabs.getTitleAt(1)));
  }

  /** The tree layout's cards are found again by the title they were added under. */
  @Test
  public void cardLayoutGivesTheCardAddedUnderATitle() {
    ITCAMCardLayout cards = new ITCAMCardLayout();
    JPanel section = new JPanel();
    cards.addLayoutComponent(section, "Basic Settings");
    assertSame(section, cards.getValue("Basic Settings"));
  }

  @Test
  public void okWithEmptyRequiredFieldGoesToItAndWritesNothing() throws Exception {
    SampleAgentConfigDialog d = tool.open("tree");
    ITCAMAgentConfigPanel p = panel(d);
    set("INSTANCE_NAME", "inst1", "HOST", "web01");
    assertEquals(emptyList(), press(d.getContentPane(), "Next"));
    assertEquals(1, p.getCurrentIndex());

    set("HOST", "");
    assertEquals(asList("Host name is a required field. Enter a value."), press(d.getContentPane(), "OK"));
    assertEquals("back at the section of the field", 0, p.getCurrentIndex());
    assertTrue(d.isDisplayable());
    assertEquals("", tool.resultText());
  }

  @Test
  public void reenteredSectionShowsTheListValueInTheDataPool() throws Exception {
    SampleAgentConfigDialog d = tool.open("tree");
    set("INSTANCE_NAME", "inst1", "HOST", "web01");
    assertEquals(emptyList(), press(d.getContentPane(), "Next"));
    // After Next, BASIC.COLLECTORS holds "CPU" in the data pool. A value put straight into
    // DataPool appears in the list editor on Back.
    assertEquals("CPU", DataPool.getString("BASIC.COLLECTORS"));
    DataPool.setValue("BASIC.COLLECTORS", "MEMORY");
    assertEquals(emptyList(), press(d.getContentPane(), "Back"));
    assertEquals("MEMORY", prop("COLLECTORS").getInputValue());
  }

  @Test
  public void cancelAsksFirst() throws Exception {
    SampleAgentConfigDialog d = tool.open("tree");
    // the confirm box is closed (answer -1), so nothing exits
    assertEquals(asList("Do you confirm exit this system"), press(d.getContentPane(), "Cancel"));
    assertTrue(d.isDisplayable());
  }
}
