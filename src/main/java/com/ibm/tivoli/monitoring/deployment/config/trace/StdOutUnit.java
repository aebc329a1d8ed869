/*
 * Describes one traced class by class name, package name and revision, and creates the
 * StdOutFunction objects whose trace lines carry this unit's full class name.
 */
package com.ibm.tivoli.monitoring.deployment.config.trace;

class StdOutUnit implements Unit {
  public static final String COPYRIGHT = 
     "Licensed Materials - Property of IBM" +
     "5724-C04" +
     "Copyright IBM Corp. 2005 All Rights Reserved" +
     "US Government Users Restricted Rights - Use, duplication or" +
     "disclosure restricted by GSA ADP Schedule Contract with" +
     "IBM Corp.";

   private String m_className = "";
   private String m_pkgName = "";
   private String m_revision = "";
   public StdOutUnit(String className, String pkgName, String revision) {
      m_className = className;
      m_pkgName = pkgName;
      m_revision = revision;
   }
   public Function entry(int scope, String methodName) {
      // Each call creates a new StdOutFunction, which prints its ENTRY line straight away, so
      // calling entry is itself the entry trace.
      return new StdOutFunction(scope, methodName, this);
   }
   public String getFullClassName() {
      // Joins package and class with a dot, so package "a.b" and class "C" give "a.b.C", and an
      // empty package still gives a leading dot, ".C".
      return m_pkgName + '.' + m_className;
   }
   public String getClassName() {
      return m_className;
   }
   public String getPkgName() {
      return m_pkgName;
   }
   public String getRevision() {
      return m_revision;
   }
   public void setClassName(String classname) {
      m_className = classname;
   }
   public void setPkgName(String pkgname) {
      m_pkgName = pkgname;
   }
   public void setRevision(String revision) {
      m_revision = revision;
   }
}
