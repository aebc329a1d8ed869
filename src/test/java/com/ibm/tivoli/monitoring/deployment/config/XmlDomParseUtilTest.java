/*
 * Exercises XmlDomParseUtil on a small document read from a temporary file and on documents read
 * from byte streams. The first test shows that element names, attribute names and attribute values
 * are matched without regard to case. It also shows that getNamedChildElementNode searches the
 * whole document in document order, while getChildByAttributeValue looks only at direct children.
 * The stream test pairs a document with an XSD to show schema defaults being filled in and a
 * violation surfacing as SAXException; a null schema skips validation.
 */
package com.ibm.tivoli.monitoring.deployment.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * XML DOM helper: XmlDomParseUtil parses a file or a stream, optionally against a
 * schema, and finds named children, named siblings, children by attribute value and attributes.
 */
public class XmlDomParseUtilTest {

	/**
	 * The groups differ in the case of their name values (g1, G2), and a leaf with id "deep" sits
	 * two levels down inside g1. The finders below rely on both.
	 */
	private static final String XML = "<root>\n"
		+ "  <group name=\"g1\"><item id=\"1\"><leaf id=\"deep\"/></item></group>\n"
		+ "  <group name=\"G2\" kind=\"x\"><leaf id=\"second\"/></group>\n"
		+ "  <other/>\n"
		+ "</root>\n";

	/**
	 * Requires an int id on each a element and gives kind the default "plain", so validation both
	 * fills attributes in and rejects an element with no id.
	 */
	private static final String XSD = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
		+ "<xs:element name=\"root\"><xs:complexType><xs:sequence>"
		+ "<xs:element name=\"a\" maxOccurs=\"unbounded\"><xs:complexType>"
		+ "<xs:attribute name=\"id\" type=\"xs:int\" use=\"required\"/>"
		+ "<xs:attribute name=\"kind\" type=\"xs:string\" default=\"plain\"/>"
		+ "</xs:complexType></xs:element>"
		+ "</xs:sequence></xs:complexType></xs:element></xs:schema>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Parses a file and walks it with every finder. */
	@Test
	public void parsesFileAndFindsNodes() throws Exception {
		XmlDomParseUtil util = new XmlDomParseUtil(write("doc.xml", XML).getPath());

		// ROOT finds root and leaf finds the one nested in g1/item before the one in G2, because
		// the search runs in document order.
		Node root = util.getNamedChildElementNode("ROOT");
		assertEquals("root", root.getNodeName());
		Node leaf = util.getNamedChildElementNode("leaf");
		assertEquals("deep", util.getNodeAttributes(leaf).get("id"));

		Node g2 = util.getChildByAttributeValue(root, "NAME", "g2");
		assertEquals("x", util.getNodeAttributes(g2).get("kind"));
		Node g1 = util.getChildByAttributeValue(root, "name", "g1");
		assertSame(g2, util.getNamedSibling(g1, "group"));
		assertEquals("other", util.getNamedSibling(g1, "OTHER").getNodeName());
		// G2 is the last group, so it has no later sibling named group. The id "deep" belongs to a
		// grandchild, not a direct child of root, so both lookups give null.
		assertNull(util.getNamedSibling(g2, "group"));
		assertNull(util.getChildByAttributeValue(root, "id", "deep"));

		// G2 carries exactly name and kind, and the returned value keeps its original case even
		// though the lookup ignored case.
		Hashtable attrs = util.getNodeAttributes(g2);
		assertEquals(2, attrs.size());
		assertEquals("G2", attrs.get("name"));
	}

	/** With a schema, the document is validated: defaults appear, and a violation is thrown. */
	@Test
	public void schemaIsAppliedToStream() throws Exception {
		XmlDomParseUtil util = new XmlDomParseUtil(stream("<root><a id=\"1\"/><a id=\"2\" kind=\"k\"/></root>"),
			stream(XSD));
		Node a = util.getNamedChildElementNode("a");
		assertEquals("plain", util.getNodeAttributes(a).get("kind"));
		assertEquals("k", util.getNodeAttributes(util.getNamedSibling(a, "a")).get("kind"));

		// Without a schema no default is applied, so kind stays absent.
		XmlDomParseUtil plain = new XmlDomParseUtil(stream("<root><a id=\"1\"/></root>"), null);
		assertNull(plain.getNodeAttributes(plain.getNamedChildElementNode("a")).get("kind"));

		try {
			new XmlDomParseUtil(stream("<root><a kind=\"k\"/></root>"), stream(XSD));
			fail("document without the required id accepted");
		} catch (SAXException expected) {
			// reported
		}
	}

	/** A missing file and a document that is not well-formed are reported, not parsed. */
	@Test
	public void missingOrBrokenFileThrows() throws Exception {
		try {
			// A missing file surfaces from the constructor as FileNotFoundException rather than a
			// parse error.
			new XmlDomParseUtil(new File(tmp.getRoot(), "none.xml"));
			fail("missing file accepted");
		} catch (FileNotFoundException expected) {
			// reported
		}
		try {
			new XmlDomParseUtil(write("broken.xml", "<root><a></root>").getPath());
			fail("broken document accepted");
		} catch (SAXException expected) {
			// reported
		}
	}

	private File write(String name, String text) throws Exception {
		File file = new File(tmp.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}
}
