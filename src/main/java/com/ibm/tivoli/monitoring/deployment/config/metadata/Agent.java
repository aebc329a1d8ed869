/*
 * Holds the metadata for one agent: its id, localized product name and description, version,
 * navigator type and class path, plus ordered lists of conditions and sections. addSection and
 * addCondition skip nulls and any entry equal to one already held, so each list keeps insertion
 * order without duplicates. getSections passes the stored sections through PropertyFilter together
 * with this agent, while getSectionsNoFilter returns every stored section. The product name and
 * description setters are package-private, so only code in this package can set them.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import com.ibm.tivoli.monitoring.deployment.config.ui.uiext.PropertyFilter;

import java.util.ArrayList;
import java.util.List;

public class Agent {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" +
     "5724-C04" +
     "Copyright IBM Corp. 2005 All Rights Reserved" +
     "US Government Users Restricted Rights - Use, duplication or" +
     "disclosure restricted by GSA ADP Schedule Contract with" +
     "IBM Corp.";
     
    private String id;
    private NLSText productName;
    private NLSText productDesc;
    private String version;
    private String navigatorType;
    private String classpath;
    
    private List conditions = new ArrayList();
    private List sections = new ArrayList();

    /**
     * Starts as true and changes only through setSaveAllSections.
     */
    private boolean saveAllSections = true; // Default to true.

    public Agent() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    void setProductName(NLSText productName) {
        this.productName = productName;
    }

    public NLSText getProductName() {
        return productName;
    }

    void setProductDescription(NLSText productDesc) {
        this.productDesc = productDesc;
    }

    public NLSText getProductDescription() {
        return productDesc;
    }

    /**
     * The duplicate check uses List.contains, which relies on Section.equals and scans the whole
     * list on every add.
     */
    public void addSection(Section section) {
        if (section != null && !sections.contains(section)) {
            sections.add(section);
        }
    }

    /**
     * What the filter keeps depends on PropertyFilter and on this agent's state, so two calls can
     * return different arrays if the agent changes in between.
     */
    public Section[] getSections() {
        return new PropertyFilter().filter(getSectionsNoFilter(), this);
    }

    /**
     * Builds a new array on each call, so callers can change the returned array without touching
     * the internal list.
     */
    public Section[] getSectionsNoFilter() {
        return (Section[])sections.toArray(new Section[sections.size()]);
    }

    public String getNavigatorType() {
        return navigatorType;
    }

    public void setNavigatorType(String navigatorType) {
        this.navigatorType = navigatorType;
    }

    public String getClassPath() {
        return classpath;
    }

    public void setClassPath(String string) {
        classpath = string;
    }

    public void addCondition(Condition condition) {
        if (condition != null && !conditions.contains(condition)) {
            conditions.add(condition);
        }
    }

    public Condition[] getConditions() {
        return (Condition[])conditions.toArray(new Condition[conditions.size()]);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String string) {
        version = string;
    }

    public boolean getSaveAllSections() {
        return saveAllSections;
    }

    public void setSaveAllSections(boolean saveAll) {
        this.saveAllSections = saveAll;
    }
}
