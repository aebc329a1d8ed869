package com.ibm.tivoli.monitoring.deployment.config.metadata;

/**
 * One allowed value of a property: the name that is saved and the label that is shown.
 */
public class Value {
    private String name;
    private NLSText label;

    public Value() {}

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

    /**
     * The label is copied into a new NLSText, so the copy can be changed on its own.
     */
    public void copyTo(Value value) {
        value.setName(name);
        if (label != null) {
            NLSText copy = new NLSText();
            label.copyTo(copy);
            value.setLabel(copy);
        }
    }
}
