/*
 * Holds a condition read from the schema: an id, an op string and an ordered list of ConditionItem
 * objects, which MetaDataBuilder fills through addItem and readers get back as an array.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A named condition: its items combined with the op "AND", "OR" or "NOT".
 */
public class Condition {
    private String id;
    private String op;
    private List items = new ArrayList();

    public Condition() {}

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public void addItem(ConditionItem item) {
        items.add(item);
    }

    /**
     * Returns a new array each call, in the order the items were added.
     */
    public ConditionItem[] getItems() {
        return (ConditionItem[])items.toArray(new ConditionItem[items.size()]);
    }
}
