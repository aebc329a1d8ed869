package com.ibm.tivoli.monitoring.deployment.config.trace;

/**
 * Hands out the trace units of the package, which write to standard output.
 */
public class UnitFactory {
   /**
    * For example getUnit("A", "p", "Revision 1.0") gives a unit whose lines name "p.A".
    */
   public static Unit getUnit(String className, String packageName, String revision) {
      return new StdOutUnit(className, packageName, revision);
   }
}
