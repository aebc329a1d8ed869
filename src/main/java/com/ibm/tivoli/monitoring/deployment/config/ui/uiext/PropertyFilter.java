package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Agent;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Condition;
import com.ibm.tivoli.monitoring.deployment.config.metadata.ConditionItem;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Property;
import com.ibm.tivoli.monitoring.deployment.config.metadata.Section;

import java.util.Properties;
import java.util.Vector;

/**
 * This class filter the section and property in agent schema file
 * by the conditions defined in the agent
 *
 */
public class PropertyFilter {
    /**
     * constructs a <code>PropertyFilter</code> with empty variables
     *
     */
    public PropertyFilter() {	
    }
    
    /**
     * A condition item name or value that is a key here is replaced by its mapped value before
     * DataPool resolution. The map starts empty.
     */
    Properties vars = new Properties();
    
    /**
     * filters an array of sections based on the demands created in the agent.xml
     *
     * @param secs
     *          array of sections to filter
     * @param ag
     *          agent whose conditional definitions are used to
     *          filter <code>secs</code>
     *
     * @return Section[]
     *          filtered array of sections
     */
    public Section[] filter(Section[] secs, Agent ag) {
        // ag must not be null. With no conditions the same array is returned unfiltered, and a
        // null secs returns null.
        Condition[] conditions = ag.getConditions(); 
        if (secs == null || conditions == null || conditions.length == 0)
            return secs;
        
        Vector sections = new Vector();
        for (int i = 0; i < secs.length; i++) {
            String condition_id = secs[i].getCondition();
            // A blank or whitespace-only condition id always keeps the section.
            if (condition_id == null || condition_id.trim().length() == 0) {
                sections.add(secs[i]);
                continue;
            }
            
            Condition cond = getCondition(conditions, condition_id);
            // A condition id that names no known condition keeps the section rather than hiding
            // it.
            if (cond == null || isConditionMatch(cond, conditions)) {
                sections.add(secs[i]);
            }
        }
        
        // The result is a new array that keeps the input order.
        Section[] fs = new Section[sections.size()];
        sections.copyInto(fs);
        return fs;
    }
    
    /**
     * filters an array of properties based on the demands created in the agent.xml
     *
     * @param props
     *          array of properties to filter
     * @param ag
     *          agent whose conditional definitions are used to
     *          filter <code>props</code>
     *
     * @return Property[]
     *          filtered array of properties
     */
    public Property[] filter(Property[] props, Agent  ag) {
        // The same rules as for sections apply: ag must not be null, and with no conditions props
        // is returned as given.
        Condition[] conditions = ag.getConditions(); 
        
        if (props == null || conditions == null || conditions.length == 0)
            return props;
        
        Vector properties = new Vector();
        for (int i = 0; i < props.length; i++) {
            String condition_id = props[i].getCondition();
            if (null == condition_id || condition_id.trim().length() == 0) {
                properties.add(props[i]);
                continue;
            }
            
            Condition cond = getCondition(conditions, condition_id);
            if (cond == null || isConditionMatch(cond, conditions)) {
                properties.add(props[i]);
            }
        }
        
        Property[] tps = new Property[properties.size()];
        properties.copyInto(tps);
        return tps;
    }
    
    private Condition getCondition(Condition[] conds, String id) {
        for (int i = 0; i < conds.length; i++) {
            // Ids are compared ignoring case, and the first match wins.
            if (conds[i].getID().equalsIgnoreCase(id))
                return conds[i];
        }
        
        return null;
    }
    
    private boolean isConditionMatch(Condition cond) {
        boolean isMatch = false;
        String op = cond.getOp();
        ConditionItem[] items = cond.getItems();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                ConditionItem item = items[i];                
                
                String name = item.getName();
                //search vars
                if(null != vars.getProperty(name)){
                    name = vars.getProperty(name);
                }
                
                name = DataPool.resolveString(name);
                
                String value = item.getValue();
                
                //search vars
                if(null != vars.getProperty(value)){
                    value = vars.getProperty(value);
                }
                
                value = DataPool.resolveString(value);
                
                if(name.indexOf("$(") >= 0){     
                }
                
                if(value.indexOf("$(") >= 0){  	
                }
                
                //ignore case
                boolean current = value.equalsIgnoreCase(name);
                if (i == 0) {
                    isMatch = current;
                    if("NOT".equals(op)){
                    	isMatch = !current;
                    }
                }
                else if ("AND".equals(op)) {
                    isMatch &= current;
                }
                else if ("OR".equals(op)) {
                    isMatch |= current;
                }
                else if ("NOT".equals(op)) {
                    isMatch = !current;
                }
            }
        }
        
        return isMatch;     

    }
    
    /**
     * evaluates a condition, following items that refer to other conditions
     * 
     * @param cond the condition to evaluate
     * @param conditions all conditions of the agent
     * @return whether the condition matches
     */
    private boolean isConditionMatch(Condition cond, Condition[] conditions) {
        String op = cond.getOp();
        ConditionItem[] items = cond.getItems();
        // A condition with no items never matches, so anything that refers to it is filtered out.
        if (items == null) {
        	return false;
        }

        boolean isMatch = false;
        for (int i = 0; i < items.length; i++) {
            ConditionItem item = items[i];
            String refcondID = item.getRefcondID();
            // This defaults to true, so a refcondID naming no known condition counts as a match.
            boolean current = true;
            // A blank refcondID, or one naming this same condition, means a plain name/value
            // comparison instead of a recursive lookup.
            if (refcondID == null || refcondID.trim().length() <= 0  || refcondID.equals(cond.getID())) {
                String name = item.getName();
                //search vars
                if(null != vars.getProperty(name)){
                    name = vars.getProperty(name);
                }
                
                name = DataPool.resolveString(name);
                
                String value = item.getValue();
                
                //search vars
                if(null != vars.getProperty(value)){
                    value = vars.getProperty(value);
                }
                // The comparison below ignores case and runs after both sides are mapped through
                // vars and DataPool.
                value = DataPool.resolveString(value);
                
                //ignore case
                current = value.equalsIgnoreCase(name);
            }
            else {
                for (int j = 0; j < conditions.length; j++) {
                    // Unlike getCondition, referenced ids are matched case-sensitively.
                    if (refcondID.equals(conditions[j].getID())) {
                        current = isConditionMatch(conditions[j], conditions);
                        break;
                    }
                }
            }
            
            // The first item sets the result, negated under NOT. Later items fold in with AND or
            // OR. Under NOT the result is the negation of the last item alone. For example, items
            // true,false give false with AND, true with OR, and true with NOT. Any other op keeps
            // only the first item's result.
            if (i == 0) {
                isMatch = current;
                if("NOT".equals(op)){
                	isMatch = !current;
                }
            }
            else if ("AND".equals(op)) {
                isMatch &= current;
            }
            else if ("OR".equals(op)) {
                isMatch |= current;
            }
            else if ("NOT".equals(op)) {
                isMatch = !current;
            }
        }
        
        return isMatch;     
    }
}
