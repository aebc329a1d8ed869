/*
 * Writes method-level trace lines to standard output for one call of a method in the class a
 * StdOutUnit describes. Creating the object prints an ENTRY line at once, an exit overload prints
 * the EXIT line with an optional result, and the print methods add free text or an exception in
 * between. Every line goes through formatTrace, which joins the current time, the unit's full
 * class name, the method name and the message with '|'.
 */
package com.ibm.tivoli.monitoring.deployment.config.trace;

import java.util.Date;

class StdOutFunction implements Function {
   public static final String COPYRIGHT = 
      "Licensed Materials - Property of IBM" +
      "5724-C04" +
      "Copyright IBM Corp. 2005 All Rights Reserved" +
      "US Government Users Restricted Rights - Use, duplication or" +
      "disclosure restricted by GSA ADP Schedule Contract with" +
      "IBM Corp.";

   /**
    * These are scope codes a caller passes as the constructor's scope argument.
    */
   public static final int Public = 0x0200; // Externally accessible method
   public static final int Restricted = 0x0400; // Intra-package method
   public static final int Private = 0x0800; // Internal only method
   private static final char TRACE_DELIMITER_CHAR = '|';
   private int m_scope = Public;
   private StdOutUnit m_unit = null;
   private String m_methodName = "";

   /**
    * The unit must be non-null, because the ENTRY line is printed inside the constructor and
    * formatTrace reads the class name from it.
    */
   public StdOutFunction(int scope, String methodName, StdOutUnit unit) {
      m_scope = scope;
      m_methodName = methodName;
      m_unit = unit;
      System.out.println(formatTrace("ENTRY"));
   }
   /**
    * Writes an EXIT message to standard output when this function completes execution.
    */
   public void exit() {
      System.out.println(formatTrace("EXIT"));
   }
   public void exit(boolean result) {
      System.out.println(formatTrace("EXIT " + result));
   }
   public void exit(byte result) {
      System.out.println(formatTrace("EXIT " + result));
   }
   public void exit(char result) {
      System.out.println(formatTrace("EXIT " + result));
   }
   public void exit(double result) {
      System.out.println(formatTrace("EXIT " + result));
   }
   public void exit(float result) {
      System.out.println(formatTrace("EXIT " + result));
   }
   public void exit(int result) {
      System.out.println(formatTrace("EXIT " + result));
   }
   public void exit(Object result) {
      System.out.println(formatTrace("EXIT " + result));
   }
   public void exit(Object result, boolean brackets) {
      // With brackets true a result x prints as "EXIT [x]", otherwise as "EXIT x"; a null result
      // prints as "null" either way.
      System.out.println(formatTrace("EXIT " + (brackets ? "[" + result + "]" : String.valueOf(result))));
   }
   public void exit(long result) {
      System.out.println(formatTrace("EXIT " + result));
   }
   public void exit(short result) {
      System.out.println(formatTrace("EXIT " + result));
   }

   /**
    * Writes a free form message to standard output.
    * 
    * @param text message to trace
    */
   public void print(String text) {
      System.out.println(formatTrace(text));
   }
   /**
    * Writes the exception stack trace to standard output.
    * 
    * @param ex exception to dump
    * @param trace not used
    * 
    */
   public void print(Exception ex, boolean trace) {
      System.out.println(formatTrace("Exception caught:"));
      // Only the header line goes through formatTrace, so the stack trace lines that follow carry
      // no timestamp, class or method name.
      ex.printStackTrace(System.out);
   }
   private String formatTrace(String text) {
      // Builds one line as date|package.class|method|text; for method run of class C in package
      // a.b, exit(5) gives "<current date>|a.b.C|run|EXIT 5", where the date is Date.toString of
      // the current time.
      StringBuffer sb = new StringBuffer();
      sb.append(new Date().toString());
      sb.append(TRACE_DELIMITER_CHAR);
      sb.append(m_unit.getFullClassName());
      sb.append(TRACE_DELIMITER_CHAR);
      sb.append(m_methodName);
      sb.append(TRACE_DELIMITER_CHAR);
      sb.append(text);
      return sb.toString();
   }
}
