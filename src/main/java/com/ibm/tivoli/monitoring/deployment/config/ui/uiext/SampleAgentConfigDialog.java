/*
 * A command-line demo dialog that acts as the AgentConfigPanelProvider for a tree or tab
 * ITCAMAgentConfigPanel. main stores the agent XML path in the static xmlfile, asks UtilDialog for
 * a layout name, then builds and shows the dialog. The panel calls back into getAgentSchema,
 * getAgentConfig and getSchemaText, so xmlfile must be set before construction. Back and Next
 * drive the panel's navigation, and a section-change listener re-enables them from the panel's
 * index and count. OK validates, writes the panel's AgentConfig to config_result.txt in the
 * working directory, which getAgentConfig parses on a later run, and then disposes the dialog,
 * which ends the JVM.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import candle.kjr.JR_Utility;

import com.ibm.tivoli.monitoring.deployment.config.AgentConfig;
import com.ibm.tivoli.monitoring.deployment.config.ConfigParser;
import com.ibm.tivoli.monitoring.deployment.config.ConfigWriter;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.AgentFactory;
import com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText;
import com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider;
import com.ibm.tivoli.monitoring.deployment.config.ui.ProviderException;
import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component.ValidationException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SampleAgentConfigDialog extends JDialog implements AgentConfigPanelProvider {
  public static final String COPYRIGHT =
    "Licensed Materials - Property of IBM" +
    "5724-C04" +
    "Copyright IBM Corp. 2005 All Rights Reserved" +
    "US Government Users Restricted Rights - Use, duplication or" +
    "disclosure restricted by GSA ADP Schedule Contract with" +
    "IBM Corp.";

  /**
   * Chosen in the constructor from the layout name: "tree" (ignoring case) or null gives a tree
   * panel, and "tab" (ignoring case) gives a tab panel.
   */
  private ITCAMAgentConfigPanel _panel;
  /**
   * Loaded on the first getSchemaText call from ud_1_dd.properties beside this class and reused
   * afterwards; it stays null while loading fails, so each later call tries again.
   */
  private ResourceBundle _bundle;
  private JButton finishButton;
  private JButton nextButton;
  private JButton prevButton;
  private JButton cancelButton;
  private JButton okButton;
  /**
   * Schema parsed once by getAgentSchema and cached; getSchemaText also reads its class path.
   */
  private Agent agent;
  /**
   * Static because main sets it before any dialog exists, so it is already in place when
   * getAgentSchema first reads it.
   */
  private static String xmlfile = null;

  /**
   * 
   */
  public SampleAgentConfigDialog(String layout) {
    this.setTitle("ITCAM Agents XML Config Demo");
    this.getContentPane().setLayout(new BorderLayout());
    try {
      if (layout != null) {
        if (layout.equalsIgnoreCase("tree")) {
          _panel = new TreeAgentConfigPanel(this, ITCAMAgentConfigPanel.MODE_MODIFY);
        }
        else if (layout.equalsIgnoreCase("tab")) {
          _panel = new TabAgentConfigPanel(this, ITCAMAgentConfigPanel.MODE_MODIFY);
        }
      }
      else {
        // A null layout name falls back to the tree panel, the layout UtilDialog starts with.
        _panel = new TreeAgentConfigPanel(this, ITCAMAgentConfigPanel.MODE_MODIFY);
      }
    }
    catch (ProviderException e1) {
      e1.printStackTrace();
      // A panel that cannot be built ends the program at once, with exit status 0.
      System.exit(0);
    }

    this.getContentPane().add(_panel, BorderLayout.CENTER);

    JPanel buttonsPnl = new JPanel();
    prevButton = new JButton("Back");
    // Back only becomes enabled through the section-change listener below, once the panel's index
    // is above 0.
    prevButton.setEnabled(false);
    prevButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        _panel.gotoPrevSection();
      }
    });
    buttonsPnl.add(prevButton);

    nextButton = new JButton("Next");
    nextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        _panel.gotoNextSection();
      }
    });
    buttonsPnl.add(nextButton);

    okButton = new JButton("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        _onOkPressed();
      }
    });
    buttonsPnl.add(okButton);

    finishButton = new JButton("Finish");
    // Finish is enabled only by the listener, on the last section; its action does nothing.
    finishButton.setEnabled(false);
    finishButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
      }
    });
    buttonsPnl.add(finishButton);

    cancelButton = new JButton("Cancel");
    // Cancel asks for confirmation and exits with status -1 on OK; choosing cancel leaves the
    // dialog open.
    cancelButton.addActionListener(new QuitAction(this));
    buttonsPnl.add(cancelButton);

    JButton helpButton = new JButton("Help");
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        System.out.println("This function to do");
      }
    });
    buttonsPnl.add(helpButton);
    this.getContentPane().add(buttonsPnl, BorderLayout.SOUTH);

    // windowClosing only disposes; windowClosed then runs the panel's cleanup and exits with
    // status 0. Because of this, the dispose at the end of the OK path also ends the program.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
      }

      public void windowClosed(WindowEvent e) {
        _panel.cleanup();
        System.exit(0);
      }
    });

    pack();
    // The fixed 680x480 size replaces the size that pack computed.
    setSize(680, 480);
    JR_Utility.centerComponentOnScreen(this, null, null);

    // With 4 sections, index 0 gives Back off and Next on (0 < 3); index 3 gives Back on and Next
    // off (3 < 3 is false), and Finish follows isLastSection.
    _panel.addSectionChangeListener(new ChangeListener() {
      public void stateChanged(final ChangeEvent ev) {
        prevButton.setEnabled(_panel.getCurrentIndex() > 0);
        nextButton.setEnabled(_panel.getCurrentIndex() < (_panel.getCurrentSectionCount() - 1));
        if (_panel.isLastSection()) {
          finishButton.setEnabled(true);
        }
        else
          finishButton.setEnabled(false);

      }
    });
    JPanel testPanel = new JPanel();
    testPanel.add(new JTextField("your"));
    testPanel.add(new JButton("my"));
    // Appends a "test" section that is not a TabPanel after the panel's own sections. On the tree
    // panel this sets addPanel, so its section counts and title list grow by one.
    this._panel.addSection("test", testPanel);
  }

  public String getArchitectureType() {
    return "winnt";
  }

  public Agent getAgentSchema() throws ProviderException {
    try {
      if (this.agent == null) {
        // The stream is closed in finally even if parsing throws. Any failure, including a null
        // xmlfile, is printed and wrapped in ProviderException.
        InputStream in = new FileInputStream(xmlfile);
        try {
          this.agent = AgentFactory.getAgent(in);
        }
        finally {
          in.close();
        }
      }
      return agent;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new ProviderException(e);
    }
  }

  public void print() {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider#getAgentConfig()
   */
  public AgentConfig getAgentConfig() throws ProviderException {
    try {
      AgentConfig config = new AgentConfig();
      ConfigParser parser = new ConfigParser();
      // This is the same path that _onOkPressed writes to. An empty file is created when none
      // exists, so the first run parses nothing instead of failing.
      String confile = System.getProperty("user.dir") + "/config_result.txt";
      if (!(new File(confile)).exists())
        new File(confile).createNewFile();

      parser.parseConfigFile(new FileInputStream(confile), config);
      return config;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new ProviderException(e);
    }
  }

  public String validateProperty(final String sectionName, final String propertyName, final String value) {
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider#isDebugLoggingEnabled()
   */
  public boolean isDebugLoggingEnabled() {
    return true;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider#logDebug(java.lang.String)
   */
  public void logDebug(String msg) {
    System.out.println("DEBUG: " + msg);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider#logWarning(java.lang.String)
   */
  public void logWarning(String msg) {
    System.out.println("WARNING: " + msg);
  }

  private void _onOkPressed() {
    try {
      // validateInput throws before anything is saved, so invalid input never reaches the file.
      // Write errors are only printed, and the dialog is still disposed.
      _panel.validateInput();
      // Save configuration
      AgentConfig result = _panel.saveConfig();
      ConfigWriter writer = new ConfigWriter();
      String resultfile = System.getProperty("user.dir") + "/config_result.txt";
      try {
        writer.writeStream(resultfile, result);
      }
      catch (FileNotFoundException e) {
        e.printStackTrace();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    catch (ValidationException e) {
      // Tell the user what went wrong, and focus on the source component
      e.focusSource();
      // The offending component is focused first, then the message is shown, and the dialog stays
      // open for correction.
      JOptionPane.showMessageDialog(this, e.getMessage(), "Validation Error", JOptionPane.ERROR_MESSAGE);
      // and don't do anything else
      return;
    }
    // Close the window
    try {
      // Disposing fires windowClosed, which cleans up the panel and exits.
      dispose();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Sample usage from command line.
   * 
   * @param args
   *          the first argument is the path of the agent xml file
   */
  public static void main(String[] args) {
    // Without a path the program prints a message and exits with status 1.
    if (args.length > 0) {
      xmlfile = args[0];
    }
    else {
      System.out.println("Should provide the xml file path and name!");
      System.exit(1);
    }
    System.out.println("Starting");
    try {
      // A look-and-feel failure is only printed, and the default look is kept.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (final Exception e) {
      e.printStackTrace();
    }

    // The layout dialog is modal, so the chosen layout is known when its constructor returns.
    new SampleAgentConfigDialog(new UtilDialog(null).getLayoutString()).setVisible(true);
  }
  /**
   * Confirms before exiting with status -1. The exit here does not go through the windowClosed
   * handler.
   */
  private class QuitAction implements ActionListener {
    JDialog theDialog;

    public QuitAction(JDialog xdialog) {
      theDialog = xdialog;
    }

    public void actionPerformed(ActionEvent e) {
      int choice = JOptionPane.showConfirmDialog(theDialog, "Do you confirm exit this system", "Configure Operation fail!",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
      if (choice == JOptionPane.OK_OPTION) {
        System.exit(-1);
      }
    }

  }
  /*
   * (non-Javadoc)
   * 
   * @see com.ibm.tivoli.monitoring.deployment.config.ui.AgentConfigPanelProvider#getSchemaText(com.ibm.tivoli.monitoring.deployment.config.metadata.NLSText)
   */
  public String getSchemaText(NLSText msg) {
    // Text is taken from the first source that works: the key in the properties bundle, then
    // getString(key) on a class loaded from the agent's class path, then the message's default
    // text.
    boolean found = false;
    // Get the text from the properties file
    try {
      // Load the bundle if it hasn't been loaded yet
      if ( null == this._bundle ) {
        // A missing resource or a missing key throws, and the catch below moves on to the class
        // lookup.
        InputStream bundlefile = SampleAgentConfigDialog.class.getResourceAsStream("ud_1_dd.properties");
        this._bundle = new PropertyResourceBundle( bundlefile );
        bundlefile.close();
      }
      // Get the string from the bundle
      if ( null != this._bundle ) {
        return this._bundle.getString( msg.getMsgKey() );
      }
    }
    catch ( Exception e ) {
      // If we cannot find the file (e.g. file not found, or key not found) then
      // fall back to the other tecniques to get the text
      found = false;
    }
    // Next, try the class to get the string
    if ( !found && msg.getMsgClassName() != null && !msg.getMsgClassName().equals("") && agent.getClassPath() != null) {
      // Reached only when the bundle lookup threw and msg names a class. The agent's class path is
      // split on File.pathSeparator, for example "a.jar:b.jar" on Unix, and only entries that
      // exist become URLs.
      try {
        // Create a class loader with our classpath as a URL list
        ArrayList urls = new ArrayList();
        StringTokenizer tokenizer = new StringTokenizer(agent.getClassPath(), File.pathSeparator);
        while (tokenizer.hasMoreTokens()) {
          String classpathentry = tokenizer.nextToken();
          File f = new File(classpathentry);
          if (f.exists())
            urls.add(f.toURL());
        }
        URL[] urlArr = new URL[urls.size()];
        for (int i = 0; i < urls.size(); i++) {
          urlArr[i] = (URL) urls.get(i);
        }
        URLClassLoader classLoader = new URLClassLoader(urlArr);

        // Load from the class msg.getMsgClassName() the message msg.getMsgKey()
        Class cls = classLoader.loadClass(msg.getMsgClassName());
        // The class needs a public no-argument constructor and a public getString(String), and its
        // result is returned as it is. Any failure is printed and falls through to the default
        // text.
        Object obj = cls.newInstance();
        Class[] paramList = new Class[] { String.class };
        Method met = cls.getMethod("getString", paramList);
        Object[] params = new Object[] { msg.getMsgKey() };
        String text = (String) met.invoke(obj, params);
        classLoader.close();
        return text;
      }
      catch (Exception e) {
        // We could not load the class for some reason -- don't do anything (we will below fall back to the text from the
        // XML message.
        e.printStackTrace();
      }
    }
    // If there was no result above, use the default message
    return msg.getDefaultText();
  }

}
