/*
 * Turns a parsed agent schema DOM into the metadata model. getAgent reads the root element's
 * attributes and texts, then builds each condition child and then each section child, in document
 * order. buildSection in turn builds the section's custom panel, event listenings, key property
 * and properties, and buildProperty builds each property's values and platforms. Attribute values
 * come from ParserUtil as strings and are converted here: booleans by isTrue, and the type through
 * the TYPES table. Only direct children are read, matched by local name.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Builds the Agent model from a validated agent schema document. Absent attributes get their
 * defaults from AgentConfig.xsd, which the validating parser puts into the document.
 */
public class MetaDataBuilder {
    /**
     * The values of the property type attribute, in the order of the Property.TYPE_ codes.
     */
    private static final String[] TYPES = {
        "string", "numeric", "password", "restricted", "tree", "list", "checkbox", "radio",
        "choice", "browse", "separator", "button", "text", "custompanel"
    };

    /**
     * May be null; getAgent rejects that case before any DOM access.
     */
    private Document document;

    public MetaDataBuilder(Document document) {
        this.document = document;
    }

    /**
     * @throws DeploymentDescriptorException when there is no document, because the XML could not
     *         be parsed
     */
    public Agent getAgent() throws DeploymentDescriptorException {
        if (document == null) {
            throw new DeploymentDescriptorException("The agent schema is not well-formed XML");
        }
        // Attribute names map to their string values; an attribute missing from the root gives
        // null from get, which the string setters store as is.
        Node root = document.getDocumentElement();
        Map attrs = ParserUtil.getNodeAttributes(root);

        Agent agent = new Agent();
        agent.setId((String)attrs.get("id"));
        agent.setVersion((String)attrs.get("version"));
        agent.setNavigatorType((String)attrs.get("navigatorType"));
        agent.setClassPath((String)attrs.get("classpath"));
        // Any value other than "true" or "1", including a missing attribute, leaves
        // saveAllSections false.
        agent.setSaveAllSections(isTrue(attrs, "saveAllSections"));
        agent.setProductName(getText(root, "productName"));
        agent.setProductDescription(getText(root, "productDescription"));

        // Conditions and sections each keep document order, and only direct children named
        // condition or section are read.
        for (Iterator it = ParserUtil.getChildElements(root, "condition").iterator(); it.hasNext();) {
            agent.addCondition(buildCondition((Node)it.next()));
        }
        for (Iterator it = ParserUtil.getChildElements(root, "section").iterator(); it.hasNext();) {
            agent.addSection(buildSection((Node)it.next()));
        }
        return agent;
    }

    /**
     * Builds one condition from its id and op attributes; each item child parses itself through
     * ConditionItem.parse, in document order.
     */
    private Condition buildCondition(Node node) {
        Map attrs = ParserUtil.getNodeAttributes(node);
        Condition condition = new Condition();
        condition.setID((String)attrs.get("id"));
        condition.setOp((String)attrs.get("op"));
        for (Iterator it = ParserUtil.getChildElements(node, "item").iterator(); it.hasNext();) {
            ConditionItem item = new ConditionItem();
            item.parse((Node)it.next());
            condition.addItem(item);
        }
        return condition;
    }

    /**
     * Copies the section's attributes and its optional texts; a text element that is missing
     * leaves that field null.
     */
    private Section buildSection(Node node) {
        Map attrs = ParserUtil.getNodeAttributes(node);
        Section section = new Section();
        section.setName((String)attrs.get("name"));
        section.setCondition((String)attrs.get("condition"));
        section.setConfigurableDefaults(isTrue(attrs, "configurableDefaults"));
        section.setOverridesSameNameProperties(isTrue(attrs, "overridesSameNameProperties"));
        section.setOverridesArbitraryProperties(isTrue(attrs, "overridesArbitraryProperties"));
        section.setSupportsDefaultInstance(isTrue(attrs, "supportsDefaultInstance"));
        section.setLabel(getText(node, "label"));
        section.setDescription(getText(node, "description"));
        section.setSectionLabel(getText(node, "sectionLabel"));
        section.setIdLabel(getText(node, "idLabel"));
        section.setIdDescription(getText(node, "idDescription"));

        // Only the first customPanel child is used; a section without one keeps a null custom
        // panel.
        Node customPanel = ParserUtil.getChildElement(node, "customPanel");
        if (customPanel != null) {
            CustomPanel panel = new CustomPanel();
            panel.setClassName((String)ParserUtil.getNodeAttributes(customPanel).get("className"));
            section.setCustomPanel(panel);
        }
        // Each eventListening child becomes a listening with its source, listenerClass and event
        // attributes, kept in document order.
        for (Iterator it = ParserUtil.getChildElements(node, "eventListening").iterator(); it.hasNext();) {
            Map listeningAttrs = ParserUtil.getNodeAttributes((Node)it.next());
            EventListening listening = new EventListening();
            listening.setSource((String)listeningAttrs.get("source"));
            listening.setListenerClass((String)listeningAttrs.get("listenerClass"));
            listening.setEvent((String)listeningAttrs.get("event"));
            section.addEventListening(listening);
        }
        // The key property is built by the same buildProperty as the ordinary properties, but it
        // is stored apart and not added to the property list.
        Node keyProperty = ParserUtil.getChildElement(node, "keyProperty");
        if (keyProperty != null) {
            section.setKeyProperty(buildProperty(keyProperty));
        }
        for (Iterator it = ParserUtil.getChildElements(node, "property").iterator(); it.hasNext();) {
            section.addProperty(buildProperty((Node)it.next()));
        }
        return section;
    }

    /**
     * Reads every property attribute, then its label, description, confirmation label, allowed
     * values and platforms.
     */
    private Property buildProperty(Node node) {
        Map attrs = ParserUtil.getNodeAttributes(node);
        Property property = new Property();
        property.setName((String)attrs.get("name"));
        // The type code is the index of the type attribute in TYPES: "list" gives 5 and
        // "custompanel" gives 13, while a missing or unknown type gives -1 from indexOf.
        property.setType(Arrays.asList(TYPES).indexOf(attrs.get("type")));
        property.setRequired(isTrue(attrs, "required"));
        property.setDefaultValue((String)attrs.get("defaultValue"));
        property.setDiscovered(isTrue(attrs, "discovered"));
        property.setEditable(isTrue(attrs, "editable"));
        property.setSelectable(isTrue(attrs, "selectable"));
        property.setMultiple(isTrue(attrs, "multiple"));
        property.setEnable(isTrue(attrs, "enable"));
        property.setConfirmable(isTrue(attrs, "confirmable"));
        property.setHelp(isTrue(attrs, "help"));
        property.setVisible(isTrue(attrs, "visible"));
        property.setCondition((String)attrs.get("condition"));
        property.setMatch((String)attrs.get("match"));
        property.setBrowseType((String)attrs.get("browseType"));
        property.setListModel((String)attrs.get("listModel"));
        property.setPanelClass((String)attrs.get("panelClass"));
        // The width attribute must be present as a decimal string, for example "20" gives 20; null
        // or non-numeric text makes Integer.parseInt throw NumberFormatException.
        property.setWidth(Integer.parseInt((String)attrs.get("width")));
        property.setTreeModel((String)attrs.get("treeModel"));
        property.setTreeNode((String)attrs.get("treeNode"));
        property.setGroupName((String)attrs.get("groupName"));
        property.setUIOnly(isTrue(attrs, "uiOnly"));

        property.setLabel(getText(node, "label"));
        property.setDescription(getText(node, "description"));
        property.setConfirmationLbl(getText(node, "confirmationLabel"));
        // Each value child gives a Value with its name attribute and label text, in document
        // order.
        for (Iterator it = ParserUtil.getChildElements(node, "value").iterator(); it.hasNext();) {
            Node valueNode = (Node)it.next();
            Value value = new Value();
            value.setName((String)ParserUtil.getNodeAttributes(valueNode).get("name"));
            value.setLabel(getText(valueNode, "label"));
            property.addRestrictedValue(value);
        }
        // Each platform child contributes its trimmed text, for example " winnt " gives "winnt".
        for (Iterator it = ParserUtil.getChildElements(node, "platform").iterator(); it.hasNext();) {
            property.addSupportedPlatform(ParserUtil.getText((Node)it.next()));
        }
        return property;
    }

    /**
     * The NLSText of the named child element, or null when there is none.
     */
    private NLSText getText(Node parent, String name) {
        Node node = ParserUtil.getChildElement(parent, name);
        if (node == null) {
            return null;
        }
        Map attrs = ParserUtil.getNodeAttributes(node);
        NLSText text = new NLSText();
        text.setMsgKey((String)attrs.get("msgKey"));
        text.setMsgClassName((String)attrs.get("msgClassName"));
        // Only the first child of that name is read; its default text is the trimmed text content,
        // and msgKey and msgClassName are null when absent.
        text.setDefaultText(ParserUtil.getText(node));
        return text;
    }

    /**
     * An xs:boolean attribute: "true" or "1".
     */
    private static boolean isTrue(Map attrs, String name) {
        // The raw string is compared exactly, so "false", "0", "TRUE" or a missing attribute all
        // give false.
        Object value = attrs.get(name);
        return "true".equals(value) || "1".equals(value);
    }
}
