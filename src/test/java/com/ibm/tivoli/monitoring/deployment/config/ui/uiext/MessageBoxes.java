package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * For the Swing tests: runs an action on the event thread and closes each message box it shows,
 * as a user would, so that no test waits on a modal dialog.
 */
public class MessageBoxes {

  /**
   * @return the messages of the boxes shown while the action ran; a closed confirm box answers -1
   */
  public static List<String> closeWhile(final Runnable action) throws Exception {
    final List<String> messages = new ArrayList<String>();
    final Timer timer = new Timer(50, e -> {
      for (Window w : Window.getWindows()) {
        JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w) : null;
        if (pane != null) {
          messages.add(String.valueOf(pane.getMessage()));
          w.dispose();
        }
      }
    });
    SwingUtilities.invokeAndWait(() -> {
      timer.start();
      try {
        action.run();
      }
      finally {
        timer.stop();
      }
    });
    return messages;
  }

  private static JOptionPane find(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof JOptionPane)
        return (JOptionPane) child;
      if (child instanceof Container) {
        JOptionPane pane = find((Container) child);
        if (pane != null)
          return pane;
      }
    }
    return null;
  }
}
