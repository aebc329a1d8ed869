package com.ibm.tivoli.monitoring.deployment.config;

import com.ibm.tivoli.monitoring.deployment.config.trace.Function;
import com.ibm.tivoli.monitoring.deployment.config.trace.Unit;
import com.ibm.tivoli.monitoring.deployment.config.trace.UnitFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XmlDomParseUtil provides an easy way to traverse an xml document tree
 * and extract information using the DOM parser. 
 */
public class XmlDomParseUtil
{
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM" +
     "5724-C04" +
     "Copyright IBM Corp. 2005 All Rights Reserved" +
     "US Government Users Restricted Rights - Use, duplication or" +
     "disclosure restricted by GSA ADP Schedule Contract with" +
     "IBM Corp.";
     
	/**
	 * Set only by init. It is never null once a constructor has returned normally.
	 */
	private Document document = null;
	// ************************************************************************
	
    //  ************** Parser information **************************
    private static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
    /**
     * This value and the two property names around it are passed as factory attributes to request
     * W3C XML Schema validation.
     */
    private static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
    private static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

    // **********************************************************

    // *******************
    // TTT trace stuff
    // *******************
    static Unit unit =
        UnitFactory.getUnit("XmlDomParseUtil",
                            "com.ibm.tivoli.monitoring.deployment.config",
                            "Revision 1.1.1.2");

    /**
     * Creates a new XML DOM parsing utility with a given file path.
     *
     * @param fullFileName  The path and file name of the file to be parsed.
     * @throws SAXException If the specified file is not valid XML.
     * @throws IOException  If an I/O error occurred
     * @throws FileNotFoundException If the specified file is not found.
     * @throws NullPointerException If the DOM parser object is returned empty.
     */
    public XmlDomParseUtil( String fullFileName) throws
        SAXException, IOException, FileNotFoundException, NullPointerException
    {

        // Passing null as the schema means the document is parsed without validation.
        this(new File(fullFileName), null);
    }

    /**
     * Creates a new XML DOM parsing utility, and validates against the
     * specified schema.
     *
     * @param fullFileName  The path and file name of the file to be parsed.
     * @param fullSchemaFileName The path and file name of the schema file
     *                           to validate against.
     * @throws SAXException If the specified file is not valid XML.
     * @throws IOException  If an I/O error occurred
     * @throws FileNotFoundException If the specified file is not found.
     * @throws NullPointerException If the DOM parser object is returned empty.
     */
    public XmlDomParseUtil(String fullFileName, String fullSchemaFileName)
        throws SAXException, IOException, FileNotFoundException,
               NullPointerException {

        // new File(null) throws NullPointerException, so this overload needs a real schema path.
        // Use the single-argument form to skip validation.
        this(new File(fullFileName), new File(fullSchemaFileName));
    }

    /**
     * Creates a new XML DOM parsing utility and validates against the schema,
     * if provided.
     * 
     * @param file The file to parse
     * @param schemaFile An optional schema file used to validate the XML.
     * 
     * @throws SAXException XML Parsing exceptions
     * @throws IOException Problem reading file.
     * @throws FileNotFoundException If the specified file is not found.
     * @throws NullPointerException A critical parsing object returned null. 
     */
    public XmlDomParseUtil(File file, File schemaFile) 
    	throws SAXException, IOException, FileNotFoundException, NullPointerException {
        // A schema file that is null or does not exist is skipped without error, and the XML is
        // then parsed without validation. Only a missing XML file is reported, after the trace
        // entry.
        Function function = unit.entry(512, "XmlDomParseUtil(File file, File schema)");
        
        if(file.exists()) {
        	if (schemaFile != null && schemaFile.exists())
        		init(new FileInputStream(file), new FileInputStream(schemaFile));
        	else 
        		init(new FileInputStream(file), null);
        
			function.exit();
			return;
        }
        
        function.print("File: " + file.getAbsolutePath() + " not found");
        // Raised only for the XML file itself. A missing schema file never reaches this point.
        throw new FileNotFoundException("File: " + file.getAbsolutePath() + " not found");
    }

    /**
     * Allows you to specify an InputStream to parse.  This allows you to 
     * use methods like getResourceAsStream to get the XML as a stream.
     * 
     * @param xmlStream Stream with the xml content to be parsed.
     * @param xsdStream The optional schema file 
     */
    public XmlDomParseUtil(InputStream xmlStream, InputStream xsdStream)
		throws SAXException, IOException, FileNotFoundException, NullPointerException {	  
        // No existence check is made here. A null xmlStream reaches DocumentBuilder.parse, which
        // rejects it with IllegalArgumentException.
        init(xmlStream, xsdStream);
	}
	
    /**
     * Creates a new XML DOM parsing utility that takes a given File as an argument.
     *
     * @param file  The file to be parsed.
     * @throws SAXException  If the file is not valid XML.
     * @throws IOException   If an I/O error occurs.
     * @throws FileNotFoundException  If the specified file is not found.
     * @throws NullPointerException   If the DOM parser object is returned empty.
     */
    public XmlDomParseUtil(File file) 
    	throws SAXException, IOException, FileNotFoundException, NullPointerException {
    	// Same as the two-argument File form with no schema.
    	this(file, null);
    }

	/**
	 * The order matters. The factory implementation is chosen first, then the factory is
	 * configured, and only then is the builder created, because a builder keeps the settings its
	 * factory had when it was made.
	 */
	private void init(InputStream xmlStream, InputStream xsdStream)
		throws SAXException, IOException, FileNotFoundException, NullPointerException {
		Function function = unit.entry(2048, "init(FileInputStream file, FileInputStream schema)");
		DocumentBuilder docBuilder = null;
		DocumentBuilderFactory docFactory = null;
		// Select the DocumentBuilderFactory implementation based on the JVM vendor
		
		String propName = "javax.xml.parsers.DocumentBuilderFactory";
		System.getProperty(propName);
		String vendor = System.getProperty("java.vendor");
		function.print("System vendor " + vendor);
		
		// This is a JVM-wide system property. It decides the factory class for every later
		// DocumentBuilderFactory.newInstance() in the process, not just this one, so it must be
		// set before the call below.
		if(vendor.startsWith("Oracle") || vendor.startsWith("Sun"))
			System.setProperty(propName, "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
		else
			System.setProperty(propName, "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
		
		function.print(propName + " set to " + System.getProperty(propName));
		
		try {			
			docFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			if (xsdStream != null) {
				// The schema language and source attributes only take effect on a namespace-aware,
				// validating factory, so both switches are turned on together with them.
				docFactory.setNamespaceAware(true);
				docFactory.setValidating(true);
	
				docFactory.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
				// The stream is handed to the factory as is and is read when the builder
				// validates.
				docFactory.setAttribute(JAXP_SCHEMA_SOURCE, xsdStream);
			}

			docBuilder = docFactory.newDocumentBuilder();
			// A schema violation is an error, which the default handler only prints; throw it.
			docBuilder.setErrorHandler(new DefaultHandler() {
				public void error(SAXParseException e) throws SAXException {
					throw e;
				}
			});
				
			document = docBuilder.parse(xmlStream);
		} catch (ParserConfigurationException e) {
			// just convert to an IOException
			throw new IOException(e.toString());
		}
		
		// Callers of getDocument and of the one-argument search rely on document being non-null
		// after construction. This turns an empty result into an exception with a message.
		if (document == null) {
			function.print("Failed getting document object for prereq file, got null instead.");
			throw new NullPointerException ("Failed getting document object for prereq file.");	
		}

		function.exit();
	}
	
    /**
     * Gets the first element node with the given name below the document.
     *
     * @param nodeName  The name of the element node to find.
     * @return  The node of the specified child element. Returns <code>
     *          null</code> if the node is not found.
     */
    public Node getNamedChildElementNode(String nodeName)
    {
        // The search starts at the Document node, so the root element itself can be the match.
        return getNamedChildElementNode(document, nodeName);
    }

    /**
     * Gets a specified child of a given parent node.
     *
     * @param node   The parent node.
     * @param nodeName  The name of the child node to get.
     * @return  The node object of the specified child element. Returns <code>null
     *          </code> if the name is not found.
     */
    public Node getNamedChildElementNode(Node node, String nodeName)
    {
        // The search is depth-first through the whole subtree, not just direct children. Each
        // child is tested before its own children, and the first match in document order wins. For
        // <a><b><c/></b><c/></a>, searching "c" from a returns the c inside b. Names are compared
        // with getNodeName and case ignored, so a prefixed "x:c" does not match "c", and a null
        // name never matches.
        Function function = unit.entry(512, "getNamedChildElementNode(Node node, String name)");

        function.print("looking for " + nodeName);
        function.print("node name is " + node.getNodeName() + ", node value is " + node.getNodeValue());

        //Checks that current node has child nodes
        if (node.hasChildNodes())
        {
            NodeList childNodeList = node.getChildNodes();

            function.print("There were " + childNodeList.getLength() + " child nodes");

            //Iterates through each child node
            for (int i=0; i < childNodeList.getLength(); i++)

                //Checks if child node is an element node
                if (childNodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
                {
                    function.print("examining child named: " +
                                   childNodeList.item(i).getNodeName());

                    //Compares current node name to specified node name
                    if (childNodeList.item(i).getNodeName().equalsIgnoreCase(nodeName))
                    {
                        function.exit(childNodeList.item(i).getNodeName());
                        return childNodeList.item(i);
                    }
                    else
                    {
                        //Checks children of current node
                        Node match = getNamedChildElementNode(childNodeList.item(i), nodeName);
                        if (match != null)
                        {
                            function.exit("child was found: " + match);
                            return match;
                        }
                    }
                }
        }
        // No child found for this tag.
        else
        {
            function.print("node has no child nodes");
        }

        function.exit("returning null, child not found");
        return null;
    }

    /**
     * Gets a specified sibling node of a given node.
     *
     * @param node  The current node whose sibling node will be retrieved.
     * @param nodeName  The name of the sibling node to get.
     * @return  The sibling node object of the specified node. Returns <code>null
     *          </code> if the name is not found.
     */
    public Node getNamedSibling(Node node, String nodeName)
    {
        // Only siblings after the given node are searched. The node itself and earlier siblings
        // are never returned. Element names are compared ignoring case, and the first match is
        // returned.
        Function function = unit.entry(512, "getNamedSibling(Node node, String name)");

        Node tempNode = node;

        function.print("looking for " + nodeName);

        //Iterates through all sibling nodes
        while ((tempNode = tempNode.getNextSibling()) != null)
        {
            //Checks if node is an element node
            if (tempNode.getNodeType() == Node.ELEMENT_NODE)
            {
                function.print("examining sibling named: " +

                               tempNode.getNodeName());

                //Compares node to desired node
                if (tempNode.getNodeName().
                    equalsIgnoreCase(nodeName))
                {
                    function.exit(tempNode.getNodeName() + ", sibling found");
                    return tempNode;
                }
            }
        }

        function.exit("returning null, sibling not found");
        return null;
    }

    /**
     * Gets node matching a given name with a specified attribute value.
     *
     * @param node  The parent node of a group of child nodes
     *              to be looked through.
     * @param attributeName  The name of the attribute field to examine.
     * @param value  The value of the attribute that is being searched for.
     * @return The node object that matches the attributes specified, or <code>null
     *         </code> if a node is not found.
     */
    public Node getChildByAttributeValue(Node node, String attributeName,
                                         String value)
    {
        // Only direct children are examined, not deeper descendants. Both the attribute name and
        // the value are compared ignoring case. The first child holding the pair is returned and
        // traced.
        Function function = unit.entry(512, "getChildByAttributeValue(Node node, String attribute, String name)");

        function.print("looking for attribute " + attributeName + " with name " + value);

        Node currentChildNode = null;

        //Iterates through each child node
        NodeList childNodeList = node.getChildNodes();

        function.print("There were " + childNodeList.getLength() + " child nodes");

        for (int i = 0; i < childNodeList.getLength(); i++)
        {

            //Checks if child node is an element node
            if (childNodeList.item(i).getNodeType() == Node.ELEMENT_NODE)
            {

                function.print("examining child named: " +

                               childNodeList.item(i).getNodeName());

                // getAttributes is non-null here because the element check above excludes node
                // types whose attribute map is null.
                NamedNodeMap nodeAttr = (childNodeList.item(i)).getAttributes();

                //Checks through each attribute
                for (int j = 0; j < nodeAttr.getLength(); j++)

                {
                    function.print("examining attribute named: " +

                                   nodeAttr.item(j).getNodeName());

                    //Checks if attribute matches attribute name
                    if (nodeAttr.item(j).getNodeName().
                        equalsIgnoreCase(attributeName))
                    {
                        function.print("examining attribute value: " +

                                       nodeAttr.item(j).getNodeValue());

                        //Compares attribute value to specified value
                        if (nodeAttr.item(j).getNodeValue().
                            equalsIgnoreCase(value))
                        {
                            currentChildNode = childNodeList.item(i);
                            function.print("found: " + childNodeList.item(i).getNodeName() + ", child with named attribute found, value = " + currentChildNode.getNodeValue());
                            traceChildElementNodes(currentChildNode);
                            function.exit("returning:  child with named attribute found");
                            return currentChildNode;
                        }
                    }
                }
            }
        }
        function.exit(null);
        return null;
    }

    /**
     * Gets all the attributes of a specified node.
     *
     * @param node  The node being evaluated for attributes.
     * @return  The Hashtable of the attributes of the evaluated node.
     */
    public Hashtable getNodeAttributes(Node node)
    {
        //Create new Hashtable for hold attributes
        Function function = unit.entry(512, "getNodeAttributes(Node node)");

        function.print("node we are getting the attributes of: " + node.getNodeName());

        // Keys are attribute names as written, including any prefix. The node must be an element,
        // because other node types have no attribute map and would fail in the loop. Nothing is
        // added when the element has no attributes.
        Hashtable attrHash = new Hashtable();

        //Gets attributes of node
        NamedNodeMap nnm = node.getAttributes();

        //Iterate through all node attributes
        for (int k = 0; k < nnm.getLength(); k++)

            //Places name/value pairs into Hashtable
 attrHash.put(nnm.item(k).getNodeName(),
                         nnm.item(k).getNodeValue());

        // Return Hashtable of attributes
        function.exit("returning Hashtable with " + attrHash.size() + " elements.");
        return attrHash;
    }

    /**
     * Traces the child element nodes of a given node
     *
     * @param node  The parent node of the child nodes to be traced
     */
    public void traceChildElementNodes(Node node)
    {
        Function function = unit.entry(512, "traceChildElementNodes(Node node)");

        // Only direct element children are traced. The numbers count every child node, so
        // whitespace text makes gaps. For <a> b </a>-style layout like "<a>\n<b/>\n<c/></a>", b is
        // child 2 and c is child 4.
        if (node.hasChildNodes())
        {
            NodeList childNodeList = node.getChildNodes();

            function.print("node has " + childNodeList.getLength() + " children, printing them out");

            for (int i = 0; i < childNodeList.getLength(); i++)
            {

                //Make sure that only element nodes are printed and not text, newline, tabs, etc
                if (childNodeList.item(i).getNodeType() == Node.ELEMENT_NODE)

                {
                    function.print("Child number " + (i+1) + " named: " + childNodeList.item(i).getNodeName() + " value: " + childNodeList.item(i).getNodeValue());
                    function.print("Type: " + childNodeList.item(i).getNodeType());

                }



            }

        }

       function.exit();
    }
    
    /**
     * Writes to standard output instead of the trace. The printed i is the index among all child
     * nodes, including text.
     */
    public void printChildElementNodes(Node node)
    {

        if (node.hasChildNodes())
        {
            NodeList childNodeList = node.getChildNodes();

  
            for (int i = 0; i < childNodeList.getLength(); i++)
            {

                //Make sure that only element nodes are printed and not text, newline, tabs, etc
                if (childNodeList.item(i).getNodeType() == Node.ELEMENT_NODE)

                {

                	  System.out.println("Child name: " + childNodeList.item(i).getNodeName());
                    System.out.println("Type: " + childNodeList.item(i).getNodeType());
                    System.out.println("i = " + i);


                }



            }

        }

      
    }    

	/**
	 * Non-null for any instance that was constructed successfully.
	 */
	public Document getDocument() {
		return document;
	}

}
