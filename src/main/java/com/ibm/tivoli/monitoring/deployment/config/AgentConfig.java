/*
 * Holds an agent configuration in memory as an ordered list of instance objects, each carrying
 * named sections of key/value entries. createInstance looks up an instance by name and only
 * creates and appends one when no match is found, so a parser that sees an instance name again can
 * get the existing object back. main is a self test. Each block builds a config, writes it to text
 * with ConfigWriter, parses that text with ConfigParser into a new AgentConfig, and uses UnitTest
 * to check that instance, section and entry counts, names, ids and order survived the round trip.
 */
package com.ibm.tivoli.monitoring.deployment.config;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Requirements:<br/>
 * <br/>
 * This class is designed to hold and contain the agent
 * configuration.  This is not the file! This is the object that
 * represents the configuration.<br/>
 * <br/>
 * Testcases:<br/>
 * see the main method<br/>
 *
 */
public class AgentConfig {
    
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM5724-C04Copyright IBM Corp. 2005 All Rights ReservedUS Government Users Restricted Rights - Use, duplication ordisclosure restricted by GSA ADP Schedule Contract withIBM Corp.";
    
    /**
     * Holds InstanceConfig objects in the order they were first created. It is a raw ArrayList, so
     * readers must cast each element, as main does.
     */
    private ArrayList m_instances = new ArrayList();
    
    /**
     * getInstances
     * <br/>
     * @return ArrayList
     */
    public ArrayList getInstances() {
        // Returns the field itself rather than a copy, so adding or removing through the returned
        // list changes this config and skips the name lookup in createInstance.
        return m_instances;
    }
    
    /**
     * createInstance
     * <br/>
     * @param name of instance to create
     * @return InstanceConfig
     */
    public InstanceConfig createInstance(final String name) {        
        InstanceConfig retVal = null;
        
        // Maps a null name to the empty string before the search, so createInstance(null) and
        // createInstance("") look up the same name and no instance is created with a null name.
        String newName = name;
        if (newName == null) {
            newName = "";
        }
        
        // Linear scan in which the first match wins; later matches are never seen.
        Iterator it = m_instances.iterator();
        while (it.hasNext()) {
            InstanceConfig inst = (InstanceConfig)it.next();
            // The match test is InstanceConfig.equals called with a String, so that method alone
            // decides whether an existing instance is reused or a new one is added.
            if (inst.equals(newName)) {
                retVal = inst;
                break;
            }
        }
        
        
        // A new instance is appended only when the scan found nothing, so list order follows first
        // creation; the tests' get(0) and get(1) checks depend on this order.
        if (retVal == null) {
            // not found so create it
            retVal = new InstanceConfig(newName);
            m_instances.add(retVal);
        }
        
        return retVal;
    }
    
    /**
     * containsInstance
     * <br/>
     * @param name of instance to find
     * @return boolean if found
     */
    public boolean containsInstance(final String name) {
        // Uses the same scan as createInstance, but the name is passed to equals as given and is
        // not mapped from null to the empty string.
        boolean retVal = false;
        
        Iterator it = m_instances.iterator();
        while (it.hasNext()) {
            InstanceConfig inst = (InstanceConfig)it.next();
            if (inst.equals(name)) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }
    
    /**
     * test main
     * <br/>
     * @param args not used
     */
    public static void main(final String[] args) {
        // Every block below builds its own configs, writer and parser, so a failure in one block
        // does not change the input of the next.
        UnitTest test = new UnitTest("Agent Config Parser/Writer");

        { // simple test with a single instance (unitary instance)
            AgentConfig config = new AgentConfig();
            
            // The config starts empty, so this call always creates and appends a new instance.
            InstanceConfig instance = config.createInstance("inst1");
            
            ConfigSection basic = new ConfigSection("basic");
            instance.addSection(basic);
            basic.writeEntry("1","1");
            basic.writeEntry("2","2");
            
            StringBuffer confAsString = new StringBuffer();
            ConfigWriter writer = new ConfigWriter();
            // The writer appends the serialized config to confAsString; the text is printed so the
            // exact form the parser receives is visible.
            writer.writeStream(confAsString, config);
            test.println("config: " + confAsString.toString());
            
            AgentConfig config2 = new AgentConfig();
            ConfigParser parser = new ConfigParser();
            try {
                // Parsing into a fresh AgentConfig means the checks see only what survived the
                // text form. The parser finds each "INSTANCE=" block, each "SECTION=" block inside
                // it and each {key=value} entry inside that.
                parser.parseConfigString(confAsString.toString(), config2);
                
                // Exactly one instance is expected; a count of two would mean the written name was
                // read back as two separate blocks.
                test.testEqual("1 instance", 1, config2.getInstances().size());
                
                InstanceConfig instance2 = (InstanceConfig)config2.getInstances().get(0);
                test.testEqual("instance name = inst1", "inst1", instance2.getName());
                test.testEqual("1 section", 1, instance2.getSections().size());
                
                ConfigSection basic2 = instance2.getSections().get(0);
                test.testEqual("section name = basic", "basic", basic2.getName());
                // The key set size counts distinct keys, so a duplicated or lost entry shows up
                // here.
                test.testEqual("basic section has 2 entries", 2, basic2.getEntries().keySet().size());
                test.testEqual("key 1 = 1", "1", basic2.getEntries().get("1"));
                test.testEqual("key 2 = 2", "2", basic2.getEntries().get("2"));
                
            } catch (AgentConfigParserException e) {
                // A parse exception is recorded as a test failure and ends the checks for this
                // block only; the later blocks still run.
                e.printStackTrace();
                test.testFailed(e.getLocalizedMessage());
            }
        }
        
        { // simple test with a 2 section (unitary instance)
            AgentConfig config = new AgentConfig();
            
            InstanceConfig instance = config.createInstance("inst1");
            
            ConfigSection basic = new ConfigSection("basic");
            instance.addSection(basic);
            basic.writeEntry("1","1");
            basic.writeEntry("2","2");

            ConfigSection adv = new ConfigSection("advanced");
            instance.addSection(adv);
            adv.writeEntry("advkey","advval");
            
            
            StringBuffer confAsString = new StringBuffer();
            ConfigWriter writer = new ConfigWriter();
            writer.writeStream(confAsString, config);
            test.println("config: " + confAsString.toString());
            
            AgentConfig config2 = new AgentConfig();
            ConfigParser parser = new ConfigParser();
            try {
                parser.parseConfigString(confAsString.toString(), config2);
                
                test.testEqual("1 instance", 1, config2.getInstances().size());
                
                InstanceConfig instance2 = (InstanceConfig)config2.getInstances().get(0);
                test.testEqual("instance name = inst1", "inst1", instance2.getName());
                // The section order is checked by index below; the parser adds sections in the
                // order it meets "SECTION=" while walking left to right.
                test.testEqual("2 section", 2, instance2.getSections().size());
                
                ConfigSection basic2 = instance2.getSections().get(0);
                test.testEqual("section name = basic", "basic", basic2.getName());
                test.testEqual("basic section has 2 entries", 2, basic2.getEntries().keySet().size());
                test.testEqual("key 1 = 1", "1", basic2.getEntries().get("1"));
                test.testEqual("key 2 = 2", "2", basic2.getEntries().get("2"));
                
                ConfigSection adv2 = instance2.getSections().get(1);
                test.testEqual("section name = basic", "advanced", adv2.getName());
                test.testEqual("advanced section has 1 entry", 1, adv2.getEntries().keySet().size());
                test.testEqual("key advkey = advval", "advval", adv2.getEntries().get("advkey"));
            } catch (AgentConfigParserException e) {
                e.printStackTrace();
                test.testFailed(e.getLocalizedMessage());
            }
        }

        
        { // simple test with a single instance and subnodes (unitary instance)
            AgentConfig config = new AgentConfig();
            
            InstanceConfig instance = config.createInstance("inst1");
            
            // Both sections share the name "subnode" and only this one gets an id. The parser
            // splits a section name at ':' into name and id, so this case checks that the two
            // sections stay separate and the id is restored.
            ConfigSection basic = new ConfigSection("subnode");
            basic.setId("id1");
            instance.addSection(basic);
            basic.writeEntry("1","1");
            basic.writeEntry("2","2");

            // Without an id, this section relies only on its position to be told apart from the
            // first.
            ConfigSection basic2 = new ConfigSection("subnode");
            instance.addSection(basic2);
            basic2.writeEntry("advkey","advval");
            
            StringBuffer confAsString = new StringBuffer();
            ConfigWriter writer = new ConfigWriter();
            writer.writeStream(confAsString, config);
            test.println("config: " + confAsString.toString());
            
            AgentConfig config2 = new AgentConfig();
            ConfigParser parser = new ConfigParser();
            try {
                parser.parseConfigString(confAsString.toString(), config2);
                
                test.testEqual("1 instance", 1, config2.getInstances().size());
                
                InstanceConfig instance2 = (InstanceConfig)config2.getInstances().get(0);
                test.testEqual("instance name = inst1", "inst1", instance2.getName());
                test.testEqual("2 section", 2, instance2.getSections().size());
                
                ConfigSection basic3 = instance2.getSections().get(0);
                test.testEqual("section name = subnode", "subnode", basic3.getName());
                // The id must come back on the first section only; the second section's id is not
                // checked.
                test.testEqual("section id = id1", "id1", basic3.getId());
                test.testEqual("subnode section has 2 entries", 2, basic3.getEntries().keySet().size());
                test.testEqual("key 1 = 1", "1", basic3.getEntries().get("1"));
                test.testEqual("key 2 = 2", "2", basic3.getEntries().get("2"));
                
                ConfigSection adv2 = instance2.getSections().get(1);
                test.testEqual("section name = subnode", "subnode", adv2.getName());
                test.testEqual("subnode section has 1 entry", 1, adv2.getEntries().keySet().size());
                test.testEqual("key advkey = advval", "advval", adv2.getEntries().get("advkey"));
                
            } catch (AgentConfigParserException e) {
                e.printStackTrace();
                test.testFailed(e.getLocalizedMessage());
            }
        }

        
        { // 2 instance test
            AgentConfig config = new AgentConfig();
            
            InstanceConfig insta = config.createInstance("inst1");
            ConfigSection basic = new ConfigSection("basic");
            insta.addSection(basic);
            basic.writeEntry("1","1");
            
            ConfigSection adv = new ConfigSection("advanced");
            insta.addSection(adv);
            adv.writeEntry("advkey","advval");
            
            // A different name makes createInstance append a second instance after inst1 instead
            // of returning the first.
            InstanceConfig instb = config.createInstance("inst2");
            ConfigSection i2b1 = new ConfigSection("basic");
            instb.addSection(i2b1);
            i2b1.writeEntry("i2b1","i2b1val");
            
            ConfigSection i2adv = new ConfigSection("advanced");
            instb.addSection(i2adv);
            i2adv.writeEntry("i2advkey","i2advval");
            
            StringBuffer confAsString = new StringBuffer();
            ConfigWriter writer = new ConfigWriter();
            writer.writeStream(confAsString, config);
            test.println("config: " + confAsString.toString());
            
            AgentConfig config2 = new AgentConfig();
            ConfigParser parser = new ConfigParser();
            try {
                parser.parseConfigString(confAsString.toString(), config2);
                
                // After each instance block, parseConfigString resumes its search for "INSTANCE="
                // at that block's closing bracket, so both instances are read in the order
                // written.
                test.testEqual("2 instances", 2, config2.getInstances().size());

                InstanceConfig insta2 = (InstanceConfig)config2.getInstances().get(0);
                test.testEqual("instance name = inst1", "inst1", insta2.getName());
                test.testEqual("2 section", 2, insta2.getSections().size());
                
                ConfigSection basic2 = insta2.getSections().get(0);
                test.testEqual("section name = basic", "basic", basic2.getName());
                test.testEqual("basic section has 1 entries", 1, basic2.getEntries().keySet().size());
                test.testEqual("key 1 = 1", "1", basic2.getEntries().get("1"));
                
                ConfigSection adv2 = insta2.getSections().get(1);
                test.testEqual("section name = basic", "advanced", adv2.getName());
                test.testEqual("advanced section has 1 entry", 1, adv2.getEntries().keySet().size());
                test.testEqual("key advkey = advval", "advval", adv2.getEntries().get("advkey"));
                

                InstanceConfig instb2 = (InstanceConfig)config2.getInstances().get(1);
                test.testEqual("instance name = inst2", "inst2", instb2.getName());
                test.testEqual("2 section", 2, instb2.getSections().size());
                
                ConfigSection basic3 = instb2.getSections().get(0);
                test.testEqual("section name = basic", "basic", basic3.getName());
                test.testEqual("basic section has 1 entries", 1, basic3.getEntries().keySet().size());
                test.testEqual("key i2b1key = i2b1val", "i2b1val", basic3.getEntries().get("i2b1"));
                
                ConfigSection adv3 = instb2.getSections().get(1);
                test.testEqual("section name = basic", "advanced", adv3.getName());
                test.testEqual("advanced section has 1 entry", 1, adv3.getEntries().keySet().size());
                test.testEqual("key i2advkey = i2advval", "i2advval", adv3.getEntries().get("i2advkey"));

            } catch (AgentConfigParserException e) {
                e.printStackTrace();
                test.testFailed(e.getLocalizedMessage());
            }
        }

        { // simple test with a single instance with empty name (unitary instance)
            AgentConfig config = new AgentConfig();
            
            // An empty instance name; on reading, the parser trims the text between '=' and '[' of
            // the instance header, which must give back the empty string.
            InstanceConfig instance = config.createInstance("");
            
            ConfigSection basic = new ConfigSection("basic");
            instance.addSection(basic);
            basic.writeEntry("1","1");
            
            StringBuffer confAsString = new StringBuffer();
            ConfigWriter writer = new ConfigWriter();
            writer.writeStream(confAsString, config);
            test.println("config: " + confAsString.toString());
            
            AgentConfig config2 = new AgentConfig();
            ConfigParser parser = new ConfigParser();
            try {
                parser.parseConfigString(confAsString.toString(), config2);
                
                test.testEqual("1 instance", 1, config2.getInstances().size());
                
                InstanceConfig instance2 = (InstanceConfig)config2.getInstances().get(0);
                test.testEqual("instance name empty ", "", instance2.getName());
                test.testEqual("1 section", 1, instance2.getSections().size());
                
                ConfigSection basic2 = instance2.getSections().get(0);
                test.testEqual("section name = basic", "basic", basic2.getName());
                test.testEqual("basic section has 1 entries", 1, basic2.getEntries().keySet().size());
                test.testEqual("key 1 = 1", "1", basic2.getEntries().get("1"));
                
            } catch (AgentConfigParserException e) {
                e.printStackTrace();
                test.testFailed(e.getLocalizedMessage());
            }
        }
        
        
        { // 2 instance test including an instance with an empty name
            AgentConfig config = new AgentConfig();
            
            // The empty-named instance comes first, so the parser must still find the second
            // "INSTANCE=" block after a header with nothing before its bracket.
            InstanceConfig insta = config.createInstance("");
            ConfigSection basic = new ConfigSection("basic");
            insta.addSection(basic);
            basic.writeEntry("1","1");
            
            InstanceConfig instb = config.createInstance("inst2");
            ConfigSection i2b1 = new ConfigSection("basic");
            instb.addSection(i2b1);
            // Both instances use the same key "1"; entries belong to each section separately, so
            // the key must not merge across instances.
            i2b1.writeEntry("1","1");
            
            StringBuffer confAsString = new StringBuffer();
            ConfigWriter writer = new ConfigWriter();
            writer.writeStream(confAsString, config);
            test.println("config: " + confAsString.toString());
            
            AgentConfig config2 = new AgentConfig();
            ConfigParser parser = new ConfigParser();
            try {
                parser.parseConfigString(confAsString.toString(), config2);
                
                test.testEqual("2 instance", 2, config2.getInstances().size());
                
                InstanceConfig instance2 = (InstanceConfig)config2.getInstances().get(0);
                // The empty name must come back as the empty string and not be merged with
                // "inst2".
                test.testEqual("instance name empty ", "", instance2.getName());
                test.testEqual("1 section", 1, instance2.getSections().size());
                
                ConfigSection basic2 = instance2.getSections().get(0);
                test.testEqual("section name = basic", "basic", basic2.getName());
                test.testEqual("basic section has 1 entries", 1, basic2.getEntries().keySet().size());
                test.testEqual("key 1 = 1", "1", basic2.getEntries().get("1"));
                
                InstanceConfig instance3 = (InstanceConfig)config2.getInstances().get(1);
                test.testEqual("instance name = inst2", "inst2", instance3.getName());
                test.testEqual("1 section", 1, instance3.getSections().size());
                
                ConfigSection basic3 = instance3.getSections().get(0);
                test.testEqual("section name = basic", "basic", basic3.getName());
                test.testEqual("basic section has 1 entries", 1, basic3.getEntries().keySet().size());
                test.testEqual("key 1 = 1", "1", basic3.getEntries().get("1"));
                
            } catch (AgentConfigParserException e) {
                e.printStackTrace();
                test.testFailed(e.getLocalizedMessage());
            }
        }
        
        // Printed once after all blocks so the summary covers every check above.
        test.printTestSummary();
        
    }    
}
