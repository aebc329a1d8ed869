package com.ibm.tivoli.monitoring.deployment.config.metadata;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;

import com.ibm.tivoli.monitoring.deployment.config.trace.Function;
import com.ibm.tivoli.monitoring.deployment.config.trace.Unit;
import com.ibm.tivoli.monitoring.deployment.config.trace.UnitFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class is responsible for parsing agent configuration xml
 * into Agent objects.
 */
public class AgentFactory {
    public static final String COPYRIGHT = "Licensed Materials - Property of IBM" +
     "5724-C04" +
     "Copyright IBM Corp. 2005 All Rights Reserved" +
     "US Government Users Restricted Rights - Use, duplication or" +
     "disclosure restricted by GSA ADP Schedule Contract with" +
     "IBM Corp.";
     
    //  ************** schema file information *********************
    private static final String JAXP_SCHEMA_LANGUAGE =
        "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    private static final String W3C_XML_SCHEMA =  "http://www.w3.org/2001/XMLSchema";
    private static final String JAXP_SCHEMA_SOURCE =
        "http://java.sun.com/xml/jaxp/properties/schemaSource";

    // **********************************************************

    private static ResourceBundle _msgBundle =
        ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    private static Bundle _bundle =
        KfwBundle.getBundle();

    // *******************
    // TTT trace
    // *******************

    static Unit unit =
        UnitFactory.getUnit("AgentFactory", "candle.kjr.deployment.metadata", "Revision 1.3.1.2");


    /**
     * This method is responsible for parsing the xml content in the specified string
     * and then transforming it into an Agent object.
     * @param xml A <code>String</code> containing the xml content.
     * @return an Agent object populated with the values from the xml content.
     * @throws DeploymentDescriptorException is thrown if the xml is incorrect.
     */
    public static Agent getAgent(String xml) throws DeploymentDescriptorException {
        Function function = unit.entry(512, "getAgent(String)");

        StringReader xmlReader = new StringReader(xml);
        InputSource inputSource = new InputSource(xmlReader);

        function.exit();

        return getAgent(inputSource);
    }

    /**
     * This method is responsible for parsing the xml from the InputStream
     * and then transforming it into an Agent object.
     * @param inputStream An <code>InputStream</code> containing the xml content.
     * @return an Agent object populated with the values from the xml file.
     * @throws DeploymentDescriptorException is thrown if the xml is incorrect.
     */
    public static Agent getAgent(InputStream inputStream) throws DeploymentDescriptorException {
        Function function = unit.entry(512, "getAgent(InputStream)");

        InputSource inputSource = new InputSource(inputStream);

        function.exit();

        return getAgent(inputSource);
    }

    /**
     * This method is responsible for parsing the xml from the Reader
     * and then transforming it into an Agent object.
     * @param reader A <code>Reader</code> containing the xml content.
     * @return an Agent object populated with the values from the xml file.
     * @throws DeploymentDescriptorException is thrown if the xml is incorrect.
     */
    public static Agent getAgent(Reader reader) throws DeploymentDescriptorException {
        Function function = unit.entry(512, "getAgent(Reader)");

        InputSource inputSource = new InputSource(reader);

        function.exit();

        return getAgent(inputSource);
    }

    /**
     * This method is responsible for parsing the xml from the inputSource
     * and then transforming it into an Agent object.
     * @param inputSource An <code>InputSource</code> containing the xml content.
     * @return an Agent object populated with the values from the xml file.
     * @throws DeploymentDescriptorException is thrown if the xml is incorrect.
     */
    public static Agent getAgent(InputSource inputSource) throws
        DeploymentDescriptorException {
        Function function = unit.entry(512, "getAgent(InputSource)");

        Document doc = getXMLDocument(inputSource);
        MetaDataBuilder builder = new MetaDataBuilder(doc);
        Agent agent = builder.getAgent();

        function.exit();

        return agent;
    }

    /**
     * Use the DOM parser to build a document and have the schemaField specified as the
     * xml schema to validate against.
     * @param inputSource The input xml data.
     * @return The xml data Document tree.
     * @throws DeploymentDescriptorException if data is invalid.
     */
    protected static Document getXMLDocument(InputSource inputSource) throws
        DeploymentDescriptorException {
        Function f = unit.entry(1024, "getXMLDocument");

        DocumentBuilder docBuilder = getDocumentBuilder();

        Document doc = null;
        List errorList = new ArrayList();

        // A new handler and list are made for each parse, so messages from one document never
        // carry into another.
        docBuilder.setErrorHandler(new XMLErrorHandler(errorList));

        try {
            doc = docBuilder.parse(inputSource);

            // Any collected message rejects the document, including one that started as a warning,
            // because the handler records warnings the same way as errors.
            if (errorList.size() > 0) {
                String[] errors = (String[])errorList.toArray(new String[
                    errorList.size()]);
                String msg = _bundle.getString( "KFWam_c023" );
                DeploymentDescriptorException e = new DeploymentDescriptorException(msg, errors);
                f.print(e, true);
                throw e;
            }
        }
        catch (SAXParseException se) {
            // log the original exception; the handler has already listed its line and column
            f.print(se, true);
            throw new DeploymentDescriptorException(se.getLocalizedMessage(), (String[])errorList.toArray(new String[errorList.size()]));
        }
        catch (SAXException se) {
            // log the original exception and report it
            f.print(se, true);
            throw new DeploymentDescriptorException(se.getLocalizedMessage());
        }
        catch (IOException e) {
            // log the original exception and report it
            f.print(e, true);
            throw new DeploymentDescriptorException(e.getLocalizedMessage());
        }

        f.exit();

        return doc;
    }


    /**
     * Establishes the DOM utility that will be used to parse the docuemnt.
     * @return  The DOM utility
     * @throws DeploymentDescriptorException If the DocumentBuilderFactory fails.
     */
    protected static DocumentBuilder getDocumentBuilder() throws DeploymentDescriptorException {
        // Sets the same JVM-wide factory property as XmlDomParseUtil, so the last caller decides
        // the implementation for later newInstance calls anywhere in the process.
        Function f = unit.entry(1024, "getDocumentBuilder");

        // Select the DocumentBuilderFactory implementation based on the JVM vendor

        String propName = "javax.xml.parsers.DocumentBuilderFactory";
        System.getProperty(propName);
        
		String vendor = System.getProperty("java.vendor");
		f.print("System vendor " + vendor);
		
		if(vendor.startsWith("Oracle") || vendor.startsWith("Sun"))
			System.setProperty(propName, "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
		else
			System.setProperty(propName, "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
		
		f.print(propName + " set to " + System.getProperty(propName));
		
		DocumentBuilder docBuilder = null;

        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        docBuilderFactory.setNamespaceAware(true);
        docBuilderFactory.setValidating(true);

        // Try to find the schema inside the jar

        String schemaFile = "AgentConfig.xsd";

        Object schemaSource = null;

        // The relative name is resolved against the package of AgentFactory, so AgentConfig.xsd
        // must sit beside this class on the classpath.
        InputStream resourceStream = AgentFactory.class.getResourceAsStream(schemaFile);
        if(resourceStream == null) {

            // The resource was not found.

            String msg = _bundle.getString( "KFWam_c024", schemaFile);
            DeploymentDescriptorException e = new DeploymentDescriptorException(msg);
            f.print(e, true);
            throw e;
        }
        // A stream can be read only once, so each call opens a fresh schema stream and builds a
        // fresh factory.
        schemaSource = resourceStream;

        try {
            // A parser that cannot validate against XML Schema rejects these attributes. That is
            // only traced, and the factory stays validating without the schema.
            docBuilderFactory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
            docBuilderFactory.setAttribute(JAXP_SCHEMA_SOURCE, schemaSource);
        }
        catch (IllegalArgumentException iae) {
            // no parser available that can validate with respect to an xml schema log some info
            f.print("cannot find a parser that validates against the xml schema");
            f.print(iae, true);
        }

        try {
            // do not resolve external entities
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilder = docBuilderFactory.newDocumentBuilder();
        }
        catch (ParserConfigurationException pce) {
            DeploymentDescriptorException e = new DeploymentDescriptorException(pce.getLocalizedMessage());
            f.print(e, true);
            throw e;
        }

        f.exit();

        return docBuilder;
    }


    /**
     * This handler never throws, so the parser keeps going past recoverable problems and every
     * message is gathered. Each entry is the bundle text for the line and column, then ": ", then
     * the parser message.
     */
    private static class XMLErrorHandler implements ErrorHandler {

        private List errors = null;

        public XMLErrorHandler(List errors) {
            this.errors = errors;
        }

        public void warning(SAXParseException e) throws SAXException {
            error(e);
        }

        public void error(SAXParseException e) throws SAXException {
            // The line and column are passed as strings. SAXParseException gives -1 for either
            // when the position is unknown.
            String error = _bundle.getString("KFWam_c025", e.getLineNumber() + "", e.getColumnNumber() + "");
            errors.add(error + ": " + e.getLocalizedMessage());
        }

        public void fatalError(SAXParseException e) throws SAXException {
            error(e);
        }
    }


}
