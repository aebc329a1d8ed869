/*
 * Checks how conditions declared in an agent schema filter sections and properties against
 * DataPool values. AgentFactory parses the inline XML. The test then sets X, Z and Y one at a time
 * and compares the comma-joined names that getSections and getProperties return after each change.
 * The pool is cleared before and after the test.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import static org.junit.Assert.assertEquals;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.AgentFactory;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Conditional sections and properties: Agent.getSections() and Section.getProperties(agent)
 * keep an item with a condition only while the condition matches the DataPool values.
 */
public class PropertyFilterTest {

    /**
     * Covers AND, OR, NOT and a condition that refers to another one: C_REF combines C_NOT with an
     * item whose value is $(Z). Sections and properties refer to these by id; NO_SUCH is never
     * declared.
     */
    private static final String XML = "<agent>"
        + "<condition id=\"C_AND\" op=\"AND\"><item name=\"$(X)\" value=\"1\"/><item name=\"$(Y)\" value=\"1\"/></condition>"
        + "<condition id=\"C_OR\" op=\"OR\"><item name=\"$(X)\" value=\"1\"/><item name=\"$(Y)\" value=\"1\"/></condition>"
        + "<condition id=\"C_NOT\" op=\"NOT\"><item name=\"$(X)\" value=\"1\"/></condition>"
        + "<condition id=\"C_REF\"><item refcond=\"C_NOT\"/><item name=\"on\" value=\"$(Z)\"/></condition>"
        + "<section name=\"ALL\"><label>L</label>" + prop("P_AND", "C_AND") + prop("P_OR", "C_OR")
        + prop("P_NOT", "C_NOT") + prop("P_REF", "C_REF") + prop("P_UNKNOWN", "NO_SUCH") + prop("P_PLAIN", null)
        + "</section>"
        + "<section name=\"ONLY_AND\" condition=\"C_AND\"><label>L</label></section>"
        + "<section name=\"UNKNOWN\" condition=\"NO_SUCH\"><label>L</label></section>"
        + "</agent>";

    /**
     * Builds a string property element; the condition attribute is added only when condition is
     * not null, so P_PLAIN has none.
     */
    private static String prop(String name, String condition) {
        return "<property name=\"" + name + "\" type=\"string\""
            + (condition == null ? "" : " condition=\"" + condition + "\"") + "><label>L</label></property>";
    }

    @Before
    @After
    public void cleanPool() {
        DataPool.clean();
    }

    /** AND, OR, NOT, a refcond, an unknown condition id and no condition, for sections and properties. */
    @Test
    public void conditionsFollowThePool() throws Exception {
        Agent agent = AgentFactory.getAgent(XML);
        // getSectionsNoFilter returns ALL regardless of conditions, so its properties can be
        // checked without the section's own visibility getting in the way.
        Section all = agent.getSectionsNoFilter()[0];

        // Empty pool: AND and OR fail, NOT of X=1 holds, and C_REF fails while Z is unset. The
        // unknown id and the unconditioned property are kept.
        assertEquals("P_NOT,P_UNKNOWN,P_PLAIN", names(all.getProperties(agent)));
        DataPool.setValue("Z", "ON");
        assertEquals("P_NOT,P_REF,P_UNKNOWN,P_PLAIN", names(all.getProperties(agent)));
        // ONLY_AND stays hidden while C_AND fails; UNKNOWN is shown, because an unknown condition
        // id does not filter.
        assertEquals("ALL,UNKNOWN", names(agent.getSections()));

        DataPool.setValue("X", "1");
        // With X=1, OR now matches, NOT fails, and C_REF fails along with it. AND still needs Y.
        assertEquals("P_OR,P_UNKNOWN,P_PLAIN", names(all.getProperties(agent)));
        assertEquals("ALL,UNKNOWN", names(agent.getSections()));

        DataPool.setValue("Y", "1");
        assertEquals("P_AND,P_OR,P_UNKNOWN,P_PLAIN", names(all.getProperties(agent)));
        // With both X and Y set to 1, AND matches, revealing P_AND and the ONLY_AND section.
        assertEquals("ALL,ONLY_AND,UNKNOWN", names(agent.getSections()));
    }

    private static String names(Object[] items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            // Any item that is not a Section is cast to Property.
            String name = item instanceof Section ? ((Section) item).getName() : ((Property) item).getName();
            sb.append(sb.length() == 0 ? "" : ",").append(name);
        }
        return sb.toString();
    }
}
