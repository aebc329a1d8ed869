/*
 * Checks that AgentFactory turns agent XML into the Agent model and reports bad input. sample()
 * loads AgentConfigSample1.xml from the classpath beside AgentFactory. The model test reads that
 * sample field by field, so it depends on the file's exact order of sections and properties. A
 * minimal inline document shows which values come from schema defaults. A schema violation, plain
 * text and a failing Reader each have to surface as DeploymentDescriptorException.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;

/**
 * Agent schema loading: AgentFactory validates agent XML against AgentConfig.xsd and
 * builds the Agent, Section, Property, Value and Condition model.
 */
public class AgentSchemaTest {

    /**
     * The resource is looked up relative to AgentFactory's package, and try-with-resources closes
     * the stream after getAgent has built the model from it.
     */
    private static Agent sample() throws Exception {
        try (InputStream in = AgentFactory.class.getResourceAsStream("AgentConfigSample1.xml")) {
            return AgentFactory.getAgent(in);
        }
    }

    /** AgentFactoryTest main loads the sample without error. */
    @Test
    public void agentFactoryTestMainLoadsSample() {
        // stdout is swapped so that the Running and Finished lines of the test main can be
        // checked; finally restores it even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            AgentFactoryTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Finished must appear as well as Running, so testValidXML has to complete, not only
        // start.
        assertTrue(buf.toString().contains("Running: testValidXML"));
        assertTrue(buf.toString().contains("Finished: testValidXML"));
    }

    /** The sample's sections, key property, types, restricted values, condition and texts. */
    @Test
    public void sampleBuildsTheModel() throws Exception {
        Agent agent = sample();
        assertEquals("r2", agent.getId());
        assertEquals("tree", agent.getNavigatorType());
        assertEquals("Sample Web Server Agent", agent.getProductName().getDefaultText());

        // The sample has one condition, SSL_ON, an AND over the single item $(USE_SSL) = true; the
        // SSL section refers to it by that id below.
        Condition[] conditions = agent.getConditions();
        assertEquals(1, conditions.length);
        assertEquals("SSL_ON", conditions[0].getID());
        assertEquals("AND", conditions[0].getOp());
        assertEquals("$(USE_SSL)", conditions[0].getItems()[0].getName());
        assertEquals("true", conditions[0].getItems()[0].getValue());

        // getSectionsNoFilter returns all three sections in file order, including SSL, whose
        // condition is SSL_ON.
        Section[] sections = agent.getSectionsNoFilter();
        assertEquals(3, sections.length);
        Section basic = sections[0], ssl = sections[1], servers = sections[2];
        assertEquals("BASIC", basic.getName());
        assertEquals("INSTANCE_NAME", basic.getKeyProperty().getName());
        assertNull(basic.getIdLabel());
        // This array gives the expected type of each BASIC property in file order. The lengths are
        // compared first, so an added or removed property fails before the per-index checks.
        int[] types = { Property.TYPE_STRING, Property.TYPE_NUMERIC, Property.TYPE_PASSWORD,
            Property.TYPE_RESTRICTED, Property.TYPE_LIST, Property.TYPE_CHECKBOX, Property.TYPE_RADIO,
            Property.TYPE_BROWSE, Property.TYPE_SEPARATOR, Property.TYPE_BUTTON, Property.TYPE_TEXT,
            Property.TYPE_STRING, Property.TYPE_NUMERIC };
        Property[] props = basic.getProperties();
        assertEquals(types.length, props.length);
        for (int i = 0; i < types.length; i++) {
            // The property name is the assertion message, so a failure names the property with the
            // wrong type.
            assertEquals(props[i].getName(), types[i], props[i].getType());
        }
        // The indexes follow the types array: 0 is the host string, 1 the numeric port, 2 the
        // password, 3 the restricted level, 4 the list, 7 the browse field and 11 the second
        // string property, which belongs to group Proxy.
        assertTrue(props[0].isRequired() && props[0].isHelp());
        assertTrue(props[0].getDescription().getDefaultText().startsWith("The host name"));
        assertEquals("8080", props[1].getDefaultValue());
        assertEquals(6, props[1].getWidth());
        assertTrue(props[2].isConfirmable());
        Value[] levels = props[3].getRestrictedValues();
        assertEquals(3, levels.length);
        assertEquals("WARN", levels[1].getName());
        assertEquals("Warnings", levels[1].getLabel().getDefaultText());
        assertFalse(props[4].isDiscovered());
        assertEquals("dir", props[7].getBrowseType());
        assertEquals("Proxy", props[11].getGroupName());

        assertEquals("SSL", ssl.getName());
        assertEquals("SSL_ON", ssl.getCondition());
        assertEquals("SERVERS", servers.getName());
        assertEquals("Server ID", servers.getIdLabel().getDefaultText());
        assertEquals("Virtual server", servers.getSectionLabel().getDefaultText());
        // SERVERS has an id label and a section label, and both flags are on; BASIC has neither
        // label's effect on the flags, and both of its flags are off.
        assertTrue(servers.hasConfigurableDefaults() && servers.overridesSameNameProperties());
        assertFalse(basic.hasConfigurableDefaults() || basic.overridesSameNameProperties());
    }

    /** A property giving only name, type and label takes the XSD's defaults, not the class's. */
    @Test
    public void bareElementsTakeSchemaDefaults() throws Exception {
        // Only name, type and label are given, so every other value checked below comes from
        // defaults.
        Agent agent = AgentFactory.getAgent("<agent><section name=\"S\"><label>L</label>"
            + "<property name=\"P\" type=\"string\"><label>P</label></property></section></agent>");
        // saveAllSections comes out true though the XML has no attribute for it.
        assertTrue(agent.getSaveAllSections());
        Property p = agent.getSectionsNoFilter()[0].getProperties()[0];
        assertTrue(p.isVisible() && p.isEnable() && p.isEditable() && p.isSelectable());
        assertFalse(p.isRequired() || p.isDiscovered() || p.isHelp() || p.isMultiple() || p.isConfirmable());
        // Width 20, an empty default value and an empty condition are defaults. The description is
        // null because the XML has no description element.
        assertEquals(20, p.getWidth());
        assertEquals("", p.getDefaultValue());
        assertEquals("", p.getCondition());
        assertNull(p.getDescription());
    }

    /** A schema violation names its line and column, so does text that is not XML; a read error is reported. */
    @Test
    public void invalidXmlIsRejected() throws Exception {
        try {
            AgentFactory.getAgent(new StringReader("<agent>\n<section name=\"S\"><label>L</label>\n"
                + "  <property type=\"string\"><label>P</label></property></section></agent>"));
            fail("property without a name accepted");
        } catch (DeploymentDescriptorException e) {
            assertNotNull(e.getErrors());
            assertEquals(1, e.getErrors().length);
            assertTrue(e.getErrors()[0], e.getErrors()[0].matches("Line 3, column \\d+: .*'name'.*"));
        }
        try {
            AgentFactory.getAgent("this is not XML");
            fail("text accepted");
        } catch (DeploymentDescriptorException e) {
            assertNotNull(e.getErrors());
            assertTrue(e.getErrors()[0], e.getErrors()[0].startsWith("Line 1, column "));
        }
        try {
            // This Reader fails on its first read, and the IOException's message has to come
            // through unchanged as the exception's message.
            AgentFactory.getAgent(new Reader() {
                public int read(char[] buf, int off, int len) throws IOException {
                    throw new IOException("device gone");
                }
                public void close() {
                }
            });
            fail("read error not reported");
        } catch (DeploymentDescriptorException e) {
            assertEquals("device gone", e.getMessage());
        }
    }
}
