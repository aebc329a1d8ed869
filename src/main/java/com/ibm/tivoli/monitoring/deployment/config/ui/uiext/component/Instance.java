/*
 * Holds a name and a selection flag, and toString returns the name, so the object shows as that
 * name wherever it is turned into text.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext.component;

public class Instance
{
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM"
            + "5724-C04"
            + "Copyright IBM Corp. 2005 All Rights Reserved"
            + "US Government Users Restricted Rights - Use, duplication or"
            + "disclosure restricted by GSA ADP Schedule Contract with"
            + "IBM Corp.";

    String name;
    /**
     * Both fields are package-private; selected starts false, and nothing in this class changes
     * it.
     */
    boolean selected = false;

    public Instance(String s)
    {
        name = s;
    }

    public String toString()
    {
        return name;
    }
}
