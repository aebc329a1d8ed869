package com.ibm.tivoli.monitoring.deployment.config.trace;

/**
 * Trace unit of one class. Each traced method call starts with entry, which hands back the
 * Function that traces that call.
 */
public interface Unit {
   /**
    * @param scope Public (0x0200), Restricted (0x0400) or Private (0x0800)
    * @param methodName name of the traced method
    * @return the function tracing this call; its ENTRY line is already written
    */
   Function entry(int scope, String methodName);
}
