/*
 * Holds one section of the agent schema as MetaDataBuilder builds it: its name, texts, optional
 * key property, ordered properties, flags, custom panel and event listenings. Properties can be
 * read all at once or filtered against an agent through PropertyFilter. copyTo fills another
 * Section with this one's state, giving it new text and property objects while the custom panel
 * and the event listenings are shared.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.PropertyFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of an agent schema. A section with an id label repeats: the user adds as many
 * instances of it as needed, each with its own id.
 */
public class Section {
    private String name;
    private NLSText label;
    private NLSText description;
    private NLSText sectionLabel;
    private NLSText idLabel;
    private NLSText idDescription;
    /**
     * Null when no key property was set; it is kept apart from the properties list.
     */
    private Property keyProperty;
    /**
     * Property objects in the order they were added.
     */
    private List properties = new ArrayList();
    /**
     * The condition attribute as written in the schema, or null when it is absent.
     */
    private String condition;
    /**
     * Set by MetaDataBuilder from boolean attributes through isTrue.
     */
    private boolean configurableDefaults;
    private boolean overridesSameNameProperties;
    private boolean overridesArbitraryProperties;
    private boolean supportsDefaultInstance;
    /**
     * Stays null when no custom panel was set.
     */
    private CustomPanel customPanel;
    private List eventListenings = new ArrayList();

    public Section() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public NLSText getLabel() {
        return label;
    }

    public void setLabel(NLSText label) {
        this.label = label;
    }

    public NLSText getDescription() {
        return description;
    }

    public void setDescription(NLSText description) {
        this.description = description;
    }

    public NLSText getSectionLabel() {
        return sectionLabel;
    }

    public void setSectionLabel(NLSText sectionLabel) {
        this.sectionLabel = sectionLabel;
    }

    public NLSText getIdLabel() {
        return idLabel;
    }

    public void setIdLabel(NLSText idLabel) {
        this.idLabel = idLabel;
    }

    public NLSText getIdDescription() {
        return idDescription;
    }

    public void setIdDescription(NLSText idDescription) {
        this.idDescription = idDescription;
    }

    public Property getKeyProperty() {
        return keyProperty;
    }

    public void setKeyProperty(Property keyProperty) {
        this.keyProperty = keyProperty;
    }

    public void addProperty(Property property) {
        properties.add(property);
    }

    /**
     * All properties of the section, in schema order.
     */
    public Property[] getProperties() {
        // A new array each call, in schema order; changing it leaves the section's list unchanged,
        // but it holds the same Property objects.
        return (Property[])properties.toArray(new Property[properties.size()]);
    }

    /**
     * The properties whose condition holds for the agent.
     */
    public Property[] getProperties(Agent agent) {
        // A fresh PropertyFilter is made on each call and is given the full property array
        // together with the agent.
        return new PropertyFilter().filter(getProperties(), agent);
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public boolean hasConfigurableDefaults() {
        return configurableDefaults;
    }

    public void setConfigurableDefaults(boolean configurableDefaults) {
        this.configurableDefaults = configurableDefaults;
    }

    public boolean overridesSameNameProperties() {
        return overridesSameNameProperties;
    }

    public void setOverridesSameNameProperties(boolean overrides) {
        this.overridesSameNameProperties = overrides;
    }

    public boolean overridesArbitraryProperties() {
        return overridesArbitraryProperties;
    }

    public void setOverridesArbitraryProperties(boolean overrides) {
        this.overridesArbitraryProperties = overrides;
    }

    public boolean supportsDefaultInstance() {
        return supportsDefaultInstance;
    }

    public void setSupportsDefaultInstance(boolean supportsDefaultInstance) {
        this.supportsDefaultInstance = supportsDefaultInstance;
    }

    public CustomPanel getCustomPanel() {
        return customPanel;
    }

    public void setCustomPanel(CustomPanel customPanel) {
        this.customPanel = customPanel;
    }

    public void addEventListening(EventListening listening) {
        eventListenings.add(listening);
    }

    public EventListening[] getEventListenings() {
        return (EventListening[])eventListenings.toArray(new EventListening[eventListenings.size()]);
    }

    /**
     * A deep copy: the texts, the key property and the properties are copied into new objects,
     * so renaming the copy's properties leaves this section's own unchanged.
     */
    public void copyTo(Section section) {
        // The name and condition strings are shared. Properties and event listenings are appended
        // to the target's lists, so copying into a section that already has entries keeps them.
        section.setName(name);
        section.setLabel(copyOf(label));
        section.setDescription(copyOf(description));
        section.setSectionLabel(copyOf(sectionLabel));
        section.setIdLabel(copyOf(idLabel));
        section.setIdDescription(copyOf(idDescription));
        // The target's key property changes only when this section has one; otherwise the target
        // keeps whatever it had.
        if (keyProperty != null) {
            Property key = new Property();
            keyProperty.copyTo(key);
            section.setKeyProperty(key);
        }
        // Each property is copied through Property.copyTo into a new Property, keeping schema
        // order.
        for (int i = 0; i < properties.size(); i++) {
            Property property = new Property();
            ((Property)properties.get(i)).copyTo(property);
            section.addProperty(property);
        }
        section.setCondition(condition);
        section.setConfigurableDefaults(configurableDefaults);
        section.setOverridesSameNameProperties(overridesSameNameProperties);
        section.setOverridesArbitraryProperties(overridesArbitraryProperties);
        section.setSupportsDefaultInstance(supportsDefaultInstance);
        // The custom panel is passed by reference, so both sections share the same CustomPanel
        // object.
        section.setCustomPanel(customPanel);
        for (int i = 0; i < eventListenings.size(); i++) {
            // Each EventListening is shared with the copy; only the list that holds them belongs
            // to the target.
            section.addEventListening((EventListening)eventListenings.get(i));
        }
    }

    /**
     * Null stays null; otherwise the result is a new NLSText with the same key, class name and
     * default text.
     */
    private static NLSText copyOf(NLSText text) {
        if (text == null) {
            return null;
        }
        NLSText copy = new NLSText();
        text.copyTo(copy);
        return copy;
    }
}
