package com.ibm.tivoli.monitoring.deployment.config.trace;

/**
 * Traces one method call: free form lines while it runs and one EXIT line when it ends.
 */
public interface Function {
   void exit();
   void exit(boolean result);
   void exit(int result);
   void exit(Object result);
   void print(String text);
   void print(Exception ex, boolean trace);
}
