/*
 * Runs a console check that each XML resource named in GOOD_XML, loaded relative to the
 * AgentFactory class, parses into an Agent without error. startTest and finishTest print progress.
 * fail writes to standard error and throws a RuntimeException, which stops the loop at the first
 * bad file. main catches and ignores that exception, so a failure shows only the stderr message.
 */
package com.ibm.tivoli.monitoring.deployment.config.metadata;

import java.io.InputStream;

public class AgentFactoryTest {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" +
     "5724-C04" +
     "Copyright IBM Corp. 2005 All Rights Reserved" +
     "US Government Users Restricted Rights - Use, duplication or" +
     "disclosure restricted by GSA ADP Schedule Contract with" +
     "IBM Corp.";
     
    static void startTest(String name) {
        System.out.println("Running: " + name);
    }

    static void finishTest(String name) {
        System.out.println("Finished: " + name);
    }

    static void fail(String msg) {
        System.err.println(msg);
        throw new RuntimeException("test failed");
    }

    private static final String[] GOOD_XML = {
        "AgentConfigSample1.xml",
        // add more here
    };


    public AgentFactoryTest() {
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Any RuntimeException is swallowed, so main returns normally even when a test fails.
        try {
            // test valid xml
            testValidXML();

        }
        catch (RuntimeException e) {
            // ignore
        }

    }

    static void testValidXML() {
        startTest("testValidXML");

        try {
            for (int i = 0; i < GOOD_XML.length; i++) {

                InputStream resourceStream = AgentFactory.class.getResourceAsStream(GOOD_XML[i]);
                // fail throws, so getAgent never receives a null stream.
                if(resourceStream == null)
                    fail("Error opening xml file: " + GOOD_XML[i]);

                AgentFactory.getAgent(resourceStream);

                // This runs after file i has parsed, so with the single entry now listed no
                // separator is printed.
                if (i > 0)
                    System.out.println("------------------");

            }
        }
        catch (DeploymentDescriptorException ex) {
            String[] msgs = ex.getErrors();
            StringBuffer sb = new StringBuffer();
            // getErrors may return null, so the loop checks for it before reading the length.
            for (int i = 0; msgs != null && i < msgs.length; i++) {
                sb.append(msgs[i]).append('\n');
            }
            fail("error parsing xml: " + sb.toString());
        }
        finishTest("testValidXML");
    }

}
