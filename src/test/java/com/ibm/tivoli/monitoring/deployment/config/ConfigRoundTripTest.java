/*
 * Checks that config text comes back unchanged after a write and a read, and that broken text is
 * refused. The round-trip test builds an AgentConfig by hand and writes it once to a file and once
 * to a StringBuffer. It then parses the file path, a stream on the file and the string, each into
 * a fresh AgentConfig, and compares each result with the original through assertSameConfig. The
 * other tests give hand-written text straight to parseConfigString: some to see
 * AgentConfigParserException for malformed input, one to see how a repeated instance name merges.
 */
package com.ibm.tivoli.monitoring.deployment.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Config text round trip: ConfigWriter writes an AgentConfig as text or to a file and
 * ConfigParser reads it back from a string, a file or a stream.
 */
public class ConfigRoundTripTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** AgentConfig main checks its round trips and sums them up. */
	@Test
	public void agentConfigMainPassesAllItsCases() {
		// Both streams are swapped so that main's report can be read, and the finally block
		// restores the originals even if main throws, so later tests still print to the console.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream outBuf = new ByteArrayOutputStream(), errBuf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(outBuf, true));
		System.setErr(new PrintStream(errBuf, true));
		try {
			AgentConfig.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// The summary must show equal passed and total counts. For example, "Passed 12 of 12 test
		// cases." gives "12" in both groups. A count of zero would also pass the equality check,
		// so it is checked separately.
		Matcher m = Pattern.compile("Passed (\\d+) of (\\d+) test cases\\.").matcher(outBuf.toString());
		assertTrue(outBuf.toString(), m.find());
		assertEquals(m.group(2), m.group(1));
		assertTrue(Integer.parseInt(m.group(1)) > 0);
		// stderr is checked as well, so a case marked FAILED there fails this test even when the
		// summary counts match.
		assertFalse(errBuf.toString(), errBuf.toString().contains("FAILED"));
	}

	/** Two instances, sections with and without ids, and the escaped characters in every place. */
	@Test
	public void roundTripKeepsEverythingThroughFileStreamAndString() throws Exception {
		// Instance names, section names, ids, keys and values all contain [, ], {, }, = and
		// backslash. The round trip therefore has to carry every one of these characters in every
		// position they can appear.
		AgentConfig config = new AgentConfig();
		InstanceConfig first = config.createInstance("in[st]=1");
		ConfigSection plain = new ConfigSection("ba{s}ic");
		plain.writeEntry("HOST", "web01");
		plain.writeEntry("k[e]y{=}\\z", "a]b{c}=d\\e");
		// An empty value and a non-ASCII character check that nothing is dropped and that an
		// accented character survives the write and read through the file.
		plain.writeEntry("EMPTY", "");
		plain.writeEntry("ACCENT", "caf\u00e9");
		first.addSection(plain);
		ConfigSection withId = new ConfigSection("sub=node");
		withId.setId("id]1{=}\\x");
		withId.writeEntry("PATH", "C:\\dir\\");
		first.addSection(withId);
		// The second instance uses the same section name sub=node with another id, so sections
		// with equal names are told apart by their ids.
		InstanceConfig second = config.createInstance("in{st}\\2");
		ConfigSection other = new ConfigSection("sub=node");
		other.setId("2");
		other.writeEntry("[", "]");
		second.addSection(other);

		// One config is written twice, so all three parses below start from the same data.
		File file = new File(tmp.getRoot(), "r2.cfg");
		new ConfigWriter().writeStream(file.getPath(), config);
		StringBuffer text = new StringBuffer();
		new ConfigWriter().writeStream(text, config);

		// Each read goes into a fresh AgentConfig, so nothing left from another parse can make the
		// comparison pass.
		AgentConfig fromFile = new AgentConfig();
		new ConfigParser().parseConfigFile(file.getPath(), fromFile);
		assertSameConfig(config, fromFile);

		AgentConfig fromStream = new AgentConfig();
		new ConfigParser().parseConfigFile(new FileInputStream(file), fromStream);
		assertSameConfig(config, fromStream);

		AgentConfig fromString = new AgentConfig();
		new ConfigParser().parseConfigString(text.toString(), fromString);
		assertSameConfig(config, fromString);
	}

	/** A pair without '=', a blank key and an unclosed block are all rejected. */
	@Test
	public void malformedTextIsRejected() {
		// The first text has a pair without '=', the second has an empty key, and the third closes
		// the section but never the instance block.
		String[] bad = {
			"INSTANCE=i [ SECTION=s [ { kv } { k=v } ]]",
			"INSTANCE=i [ SECTION=s [ { k=v } { =v } ]]",
			"INSTANCE=i [ SECTION=s [ { k=v } ]",
		};
		// Each text gets its own parser and AgentConfig; reaching fail means parseConfigString
		// returned normally instead of throwing.
		for (String text : bad) {
			try {
				new ConfigParser().parseConfigString(text, new AgentConfig());
				fail("accepted: " + text);
			} catch (AgentConfigParserException expected) {
				// rejected as it should be
			}
		}
	}

	/** An instance named twice, in another case, is one instance holding both sections. */
	@Test
	public void repeatedInstanceNameMergesIgnoringCase() throws Exception {
		// Web and WEB name one instance. The count stays 1, the first spelling is kept, and the
		// sections are appended in the order they were read. SECTION=b:7 shows the name:id form,
		// which gives name b and id 7, while SECTION=a carries no id, so its getId is null.
		AgentConfig config = new AgentConfig();
		new ConfigParser().parseConfigString(
			"INSTANCE=Web [ SECTION=a [ { k=1 } ]]INSTANCE=WEB [ SECTION=b:7 [ { k=2 } ]]", config);
		assertEquals(1, config.getInstances().size());
		InstanceConfig inst = (InstanceConfig) config.getInstances().get(0);
		assertEquals("Web", inst.getName());
		assertEquals(2, inst.getSections().size());
		assertNull(inst.getSections().get(0).getId());
		assertEquals("1", inst.getSections().get(0).getEntries().get("k"));
		assertEquals("b", inst.getSections().get(1).getName());
		assertEquals("7", inst.getSections().get(1).getId());
		assertEquals("2", inst.getSections().get(1).getEntries().get("k"));
	}

	/**
	 * Compares instances and their sections pairwise by index, so a reordering counts as a
	 * difference. Each section's entries are compared whole with equals, keys and values alike.
	 */
	private static void assertSameConfig(AgentConfig expected, AgentConfig actual) {
		assertEquals(expected.getInstances().size(), actual.getInstances().size());
		for (int i = 0; i < expected.getInstances().size(); i++) {
			InstanceConfig e = (InstanceConfig) expected.getInstances().get(i);
			InstanceConfig a = (InstanceConfig) actual.getInstances().get(i);
			assertEquals(e.getName(), a.getName());
			assertEquals(e.getSections().size(), a.getSections().size());
			for (int j = 0; j < e.getSections().size(); j++) {
				ConfigSection es = e.getSections().get(j), as = a.getSections().get(j);
				assertEquals(es.getName(), as.getName());
				assertEquals(es.getId(), as.getId());
				assertEquals(es.getEntries(), as.getEntries());
			}
		}
	}
}
