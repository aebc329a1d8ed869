/*
 * Tests the property editors built from BASIC in the "tree" layout. One test maps each property to
 * its panel class and checks the starred labels. Others cover OK's checks on integer and password
 * input, hidden fields skipped on save, and password encryption in both directions. The last test
 * covers an editable restricted combo box and removal of a password panel. The label and password
 * helpers reach into each panel's Swing components by index: 0 is the label, 2 the input, and 4
 * the password confirmation.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

import static com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ConfigTool.*;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.*;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ConfigTool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.ITCAMAgentConfigPanel;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.PanelPool;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.SampleAgentConfigDialog;

/**
 * The property editors the XML Config tool builds from the sample schema's BASIC section,
 * and their input rules as OK enforces them.
 */
public class PropertyEditorsTest {
  @Rule
  public ConfigTool tool = new ConfigTool();

  private static String label(AbstractPropertyPanel p) {
    return ((JLabel) p.getJavaNativeComponents()[0]).getText();
  }

  private static void password(final String pwd, final String confirm) throws Exception {
    // Components are fetched off the event thread, but both fields are set inside invokeAndWait.
    final java.awt.Component[] c = prop("PASSWORD").getJavaNativeComponents();
    SwingUtilities.invokeAndWait(() -> {
      ((JPasswordField) c[2]).setText(pwd);
      ((JPasswordField) c[4]).setText(confirm);
    });
  }

  @Test
  public void eachTypeGetsItsEditorAndRequiredLabelsAreStarred() throws Exception {
    tool.open("tree");
    // Pairs of property name and expected panel class; the assertion message names the property
    // that failed.
    Object[][] types = { { "HOST", StringPropertyPanel.class }, { "PORT", NumericPropertyPanel.class },
      { "PASSWORD", PasswordPropertyPanel.class }, { "LOG_LEVEL", RestrictedPropertyPanel.class },
      { "COLLECTORS", ListPropertyPanel.class }, { "USE_SSL", CheckboxPropertyPanel.class },
      { "PROTOCOL", RadioPropertyPanel.class }, { "INSTALL_DIR", FilePropertyPanel.class },
      { "SEPARATOR1", SeparatorPropertyPanel.class }, { "TEST_CONNECTION", ButtonPropertyPanel.class },
      { "NOTE", TextPropertyPanel.class }, { "PROXY_PORT", NumericPropertyPanel.class } };
    for (Object[] t : types)
      assertEquals((String) t[0], t[1], prop((String) t[0]).getClass());
    // "Proxy" is looked up directly in PanelPool and must be the border group holding PROXY_PORT.
    assertEquals(BorderGroupPropertyPanel.class, PanelPool.getPropertyPanel("Proxy").getClass());

    // Required properties get a leading "*" on their label; optional PASSWORD gets none.
    assertEquals("*Host name", label(prop("HOST")));
    assertEquals("*Port", label(prop("PORT")));
    assertEquals("Password", label(prop("PASSWORD")));
  }

  @Test
  public void okRejectsNonIntegerAndUnconfirmedPasswordButSkipsHiddenFields() throws Exception {
    SampleAgentConfigDialog d = tool.open("tree");
    set("INSTANCE_NAME", "inst1", "HOST", "web01", "PORT", "80x");
    assertEquals(asList("Port must be an integer."), press(d.getContentPane(), "OK"));

    set("PORT", "80");
    // The two entries differ only in letter case, and that already fails confirmation.
    password("secret", "secreT");
    assertEquals(asList("The value of Password and its confirmation differ."), press(d.getContentPane(), "OK"));
    assertEquals("", tool.resultText());

    password("secret", "secret");
    set("HOST", "");
    // HOST is emptied and then hidden; OK skips hidden fields, so it passes and HOST is not
    // written.
    SwingUtilities.invokeAndWait(() -> prop("HOST").setVisible(false));
    assertEquals(emptyList(), press(d.getContentPane(), "OK"));
    String saved = tool.resultText();
    // "PORT=80 " with its space rules out a longer number. The DES tag's braces appear
    // backslash-escaped, and the clear password must not appear.
    assertTrue(saved, saved.contains("PORT=80 ") && saved.contains("PASSWORD=\\{DES:none:a\\}"));
    assertFalse(saved, saved.contains("{ HOST=") || saved.contains("secret"));
  }

  @Test
  public void passwordIsEncryptedOutAndClearIn() throws Exception {
    tool.open("tree");
    // The encryption below is asserted only with isInTEP true.
    assertTrue(ITCAMAgentConfigPanel.isInTEP());
    password("secret", "secret");
    String value = prop("PASSWORD").getInputValue();
    // getInputValue returns the DES-tagged cipher text, never the typed password.
    assertTrue(value, value.startsWith("{DES:none:a}") && !value.contains("secret"));

    password("", "");
    // Setting the encrypted value back decrypts it into both password fields.
    SwingUtilities.invokeAndWait(() -> prop("PASSWORD").setInputValue(value));
    java.awt.Component[] c = prop("PASSWORD").getJavaNativeComponents();
    assertEquals("secret", new String(((JPasswordField) c[2]).getPassword()));
    assertEquals("secret", new String(((JPasswordField) c[4]).getPassword()));
  }

  /** An editable combo box shows a typed value; a removed password panel leaves no confirm row behind. */
  @Test
  public void typedRestrictedValueShowsAndRemovedPasswordLeavesNoRow() throws Exception {
    tool.open("tree");
    AbstractPropertyPanel level = prop("LOG_LEVEL");
    SwingUtilities.invokeAndWait(() -> {
      // setEditable lets the combo box take "DEBUG", which is typed rather than chosen from its
      // items.
      level.setEditable(true);
      ((JComboBox<?>) level.getJavaNativeComponents()[2]).setSelectedItem("DEBUG");
    });
    assertEquals("DEBUG", level.getValueDisplay());

    AbstractPropertyPanel pwd = prop("PASSWORD");
    JPanel parent = pwd.getParent();
    int rows = parent.getComponentCount();
    SwingUtilities.invokeAndWait(pwd::removeFromPanel);
    // removeFromPanel takes 4 components from the parent, so no row of the password panel is left.
    assertEquals(rows - 4, parent.getComponentCount());
  }
}
