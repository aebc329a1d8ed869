package com.ibm.tivoli.monitoring.deployment.config.metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * DOM helpers for reading an agent schema.
 */
public class ParserUtil {

    /**
     * The node's attributes as a map of name to value; empty when it has none.
     */
    public static Map getNodeAttributes(Node node) {
        Map attrs = new HashMap();
        NamedNodeMap nnm = node.getAttributes();
        for (int i = 0; nnm != null && i < nnm.getLength(); i++) {
            attrs.put(nnm.item(i).getNodeName(), nnm.item(i).getNodeValue());
        }
        return attrs;
    }

    /**
     * The element children of node with the given local name, in document order.
     */
    public static List getChildElements(Node node, String name) {
        List children = new ArrayList();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(localName(child))) {
                children.add(child);
            }
        }
        return children;
    }

    /**
     * The first element child with the given local name, or null.
     */
    public static Node getChildElement(Node node, String name) {
        List children = getChildElements(node, name);
        return children.isEmpty() ? null : (Node)children.get(0);
    }

    /**
     * The trimmed text content of the node.
     */
    public static String getText(Node node) {
        return node.getTextContent().trim();
    }

    private static String localName(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
    }
}
