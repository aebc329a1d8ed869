package com.ibm.tivoli.monitoring.deployment.config.ui;

import candle.kjr.JR_Utility;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.ConfigParser;
import com.ibm.tivoli.monitoring.deployment.config.ConfigWriter;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.AgentFactory;
import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Sample host of AgentConfigPanel, doing a hosting console's part: it is the panel's provider and
 * shows the panel with an OK button that validates the input and prints the configuration text.
 */
public class SampleAgentConfigPanelDialog extends JDialog implements AgentConfigPanelProvider {
  private AgentConfigPanel _panel;
  private static String xmlfile = null;
  private static String configfile = null;

  public SampleAgentConfigPanelDialog() throws ProviderException {
    this.setTitle("Agent Config Panel Demo");
    this.getContentPane().setLayout(new BorderLayout());
    _panel = new AgentConfigPanel(this, AgentConfigPanel.MODE_CREATE);
    this.getContentPane().add(_panel, BorderLayout.CENTER);

    JPanel buttonsPnl = new JPanel();
    JButton okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        _onOkPressed();
      }
    });
    buttonsPnl.add(okButton);
    this.getContentPane().add(buttonsPnl, BorderLayout.SOUTH);

    // Closing the window ends the program.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosed(WindowEvent e) {
        System.exit(0);
      }
    });
    setSize(640, 480);
    JR_Utility.centerComponentOnScreen(this, null, null);
  }

  /**
   * Invalid input is shown and focused; valid input is printed as configuration text.
   */
  private void _onOkPressed() {
    try {
      _panel.validateInput();
    }
    catch (AgentConfigPanel.ValidationException e) {
      e.focusSource();
      JOptionPane.showMessageDialog(this, e.getMessage(), "Validation Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    StringBuffer text = new StringBuffer();
    new ConfigWriter().writeStream(text, _panel.saveConfig());
    System.out.println(text);
  }

  public String getArchitectureType() {
    return "winnt";
  }

  public Agent getAgentSchema() throws ProviderException {
    try {
      return AgentFactory.getAgent(new FileInputStream(xmlfile));
    }
    catch (Exception e) {
      throw new ProviderException(e);
    }
  }

  /**
   * The configuration of the file named by the second argument, or none.
   */
  public AgentConfig getAgentConfig() throws ProviderException {
    if (configfile == null)
      return null;
    try {
      AgentConfig config = new AgentConfig();
      new ConfigParser().parseConfigFile(configfile, config);
      return config;
    }
    catch (Exception e) {
      throw new ProviderException(e);
    }
  }

  public String getSchemaText(NLSText msg) {
    return msg.getDefaultText();
  }

  public String validateProperty(String sectionName, String propertyName, String value) {
    return null;
  }

  public void logWarning(String msg) {
    System.out.println("WARNING: " + msg);
  }

  /**
   * @param args the agent xml file, and optionally a configuration file to load
   */
  public static void main(String[] args) throws ProviderException {
    if (args.length == 0) {
      System.out.println("Should provide the xml file path and name!");
      System.exit(1);
    }
    xmlfile = args[0];
    if (args.length > 1)
      configfile = args[1];
    new SampleAgentConfigPanelDialog().setVisible(true);
  }
}
