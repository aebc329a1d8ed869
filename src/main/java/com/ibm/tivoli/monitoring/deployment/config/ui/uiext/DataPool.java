/*
 * Keeps one process-wide pool of named values in static fields, together with an array of
 * discovery result maps. Callers store and read values by name, and resolveString replaces $(name)
 * references in text with pooled values. The isConditionMatch methods evaluate a Condition by
 * comparing each item's resolved name and value and combining the results with the condition's
 * operator. All state is static, so every caller shares it until clean empties it.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import com.ibm.tivoli.monitoring.deployment.config.metadata.Condition;
import com.ibm.tivoli.monitoring.deployment.config.metadata.ConditionItem;

import java.util.HashMap;
import java.util.Map;

public class DataPool {

    public static final String COPYRIGHT =
            "Licensed Materials - Property of IBM" +
            "5724-C04" +
            "Copyright IBM Corp. 2005 All Rights Reserved" +
            "US Government Users Restricted Rights - Use, duplication or" +
            "disclosure restricted by GSA ADP Schedule Contract with" +
            "IBM Corp.";

    /**
     * resolveString casts looked-up values to String, so values meant for substitution must be
     * Strings, or the cast throws ClassCastException.
     */
    protected static Map map = new HashMap();

    private static Map[] discoveryResult;

    public static boolean hasValue(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name is null");
        }
        return map.containsKey(name);
    }
    public static void setValue(String name, Object value) {
        if (name == null) {
            throw new IllegalArgumentException("Name is null");
        }
        // Storing null removes the name, so hasValue reports false afterwards instead of keeping a
        // null entry.
        if (value == null) {
            map.remove(name);
        }
        else {
            map.put(name, value);
        }
    }

    public static Object getValue(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name is null");
        }
        return map.get(name);
    }

    public static String getString(String name) {
        // Returns null only when the name is absent, because setValue never stores null.
        Object v = getValue(name);
        if (v == null) {
            return null;
        }
        return v.toString();
    }

    public static String resolveString(String str){
        // Replaces each $(key) with the pooled value for key, or with "" when none is stored: with
        // A mapped to "1", "x$(A)y$(B)" becomes "x1y". Scanning stops at a "$(" with no ")" after
        // it, or whose ")" follows at once as in "$()", and the rest of the text is then copied
        // unchanged. str must be non-null.
        String result = "";
        int from = 0;
        int start;
        while ( (start = str.indexOf("$(", from)) >= 0) {
            // The first ")" after the "$(" ends the key, so a key cannot contain ")".
            if (str.indexOf(")", start) > start + 2) {
                String key = str.substring(start + 2, str.indexOf(")", start));
                String value = (String) map.get(key);
                if (value == null)
                    value = "";
                result = result + str.substring(from, start) + value;
                from = str.indexOf(")", start) + 1;
            }
            else {
                break;
            }
        }
        result = result + str.substring(from);
        return result;
    }

    public static Map[] getDiscoveryResult() {
        return discoveryResult;
    }
    public static void setDiscoveryResult(Map[] discoveryResult) {
        DataPool.discoveryResult = discoveryResult;
    }
    public static void clean() {
        // Resets both the discovery results and the name map, so nothing set before the call
        // remains visible afterwards.
        discoveryResult = null;
        map.clear();
    }  

    /**
     * @param condition Condition
     * @return boolean
     */
    public static boolean isConditionMatch(Condition condition) {
        // The first item sets the result, negated when op is "NOT", and each later item is ANDed
        // or ORed in; under "NOT" a later item replaces the result with its own negation, so then
        // only the last item counts. A null or empty item array gives false, and any other op
        // keeps just the first item's result. For example, op "OR" with items false then true
        // gives true.
        boolean isMatch = false;
        String conditionOP = condition.getOp();
        ConditionItem[] items = condition.getItems();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                ConditionItem item = items[i];
                String name = item.getName();
                if (name != null) {
                    name = resolveString(name);
                }
                String value = item.getValue();
                if (value != null) {
                    value = resolveString(value);
                }
                // An item with a null value counts as true whatever its name is.
                boolean current = true;
                if ( (value != null ) ) {
                    // Case is ignored, so a resolved name "Yes" matches value "yes", while a null
                    // name with a non-null value gives false.
                    current = (value.equalsIgnoreCase(name));
                }
                if (i == 0) {
                    isMatch = current;
                    if ("NOT".equals(conditionOP)) {
                        isMatch = !current;
                    }
                }
                else {
                    if ("AND".equals(conditionOP)) {
                        isMatch = isMatch & current;
                    }
                    else if ("OR".equals(conditionOP)) {
                        isMatch = isMatch | current;
                    }
                    else if ("NOT".equals(conditionOP)) {
                        isMatch = !current;
                    }
                }
            }
        }
        return isMatch;
    }
    /**
     * Items may refer to other conditions by ID; those are evaluated recursively.
     * @param condition Condition
     * @param conditions Condition
     * @return boolean
     */
    public static boolean isConditionMatch(Condition condition, Condition[] conditions) {
    	              
        // Combines items by the same rules as the one-argument version, but an item whose
        // refcondID names another condition takes that condition's recursive result as its own. If
        // no condition in the array has that ID, the item counts as true. An item that names its
        // own condition's ID is compared by name and value instead. conditions must be non-null
        // whenever such a reference is met.
        boolean isMatch = false;
        String conditionOP = condition.getOp();
        ConditionItem[] items = condition.getItems();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                ConditionItem item = items[i];
                boolean current = true;
                String refcondID = item.getRefcondID();
                //There is a refcondid instead of name/value pair in item
                if(refcondID != null && refcondID.trim().length()> 0 && !refcondID.equals(condition.getID()))    //skip direct self-reference
                {
                    for(int j = 0; j < conditions.length; j++)
                    {
                        Condition refCond = conditions[j];
                        // The first condition in the array with a matching ID wins, and later ones
                        // with the same ID are not checked.
                        if(refcondID.equals(refCond.getID()))
                        {
                            current = isConditionMatch(refCond, conditions); //recursively call check.
                            break;
                        }
                    }
                }
                //old method  (still applies if there is no refcondid)
                else
                {
                    String name = item.getName();
                    if (name != null) {
                        name = resolveString(name);
                    }
                    String value = item.getValue();
                    if (value != null) {
                        value = resolveString(value);
                    }
                    if ( (value != null ) ) {
                        current = (value.equalsIgnoreCase(name));
                     }
                 }               
                if (i == 0) {
                    isMatch = current;
                    if ("NOT".equals(conditionOP)) {
                        isMatch = !current;
                    }
                }
                else {
                    if ("AND".equals(conditionOP)) {
                        isMatch = isMatch & current;
                    }
                    else if ("OR".equals(conditionOP)) {
                        isMatch = isMatch | current;
                    }
                    else if ("NOT".equals(conditionOP)) {
                        isMatch = !current;
                    }
                }
                
            }            
        }
        return isMatch;
    }


 
    public static void main(String argv[]) {

        // Prints "$(WEBLOGIC)" and its resolution; with an empty pool the second line shows "
        // change to " followed by nothing, because an unknown key resolves to "".
        String s1 = "$(WEBLOGIC)";
        System.out.println(" s1 "+s1);  
        System.out.println(" change to "+DataPool.resolveString(s1));
        
    }


   
   
}
