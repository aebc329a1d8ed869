/*
 * Holds one condition entry read from an XML element: its name, its value and a refcond id. Only
 * parse sets these fields.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import java.util.Map;

import org.w3c.dom.Node;

public class ConditionItem {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" +
     "5724-C04" +
     "Copyright IBM Corp. 2005 All Rights Reserved" +
     "US Government Users Restricted Rights - Use, duplication or" +
     "disclosure restricted by GSA ADP Schedule Contract with" +
     "IBM Corp.";
     
    private String name;
    private String value;
    private String refcondID;

    public ConditionItem() {
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getRefcondID() {
        return refcondID;
    }

    /**
     * Looks up the exact keys name, value and refcond. An attribute absent from the map gives
     * null. Each call overwrites all three fields.
     */
    void parse(Node node) {
        Map attrs = ParserUtil.getNodeAttributes(node);

        name = (String)attrs.get("name");
        value = (String)attrs.get("value");
        refcondID = (String)attrs.get("refcond");
    }
}
