package com.ibm.tivoli.monitoring.deployment.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * XA invoker: XaInvoker finds the agent's XA from a config path, reads the local-invoke
 * flag and gets and puts the config through the XA. Runs against a copy of the stand-in agent
 * home (CANDLEHOME) in stubs/xa.
 */
public class XaInvokerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home;
	private String cfg;

	@Before
	public void copyStandInHome() throws IOException {
		assumeFalse(System.getProperty("os.name").toLowerCase().startsWith("win"));
		Path from = new File("stubs/xa").toPath();
		home = new File(tmp.getRoot(), "xa");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path p : files.collect(Collectors.toList())) {
				Files.copy(p, home.toPath().resolve(from.relativize(p).toString()),
					StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		Files.deleteIfExists(new File(home, "tmp/r2_xa.cfg").toPath());
		cfg = new File(home, "config/r2_inst1.cfg").getPath();
	}

	/** XaInvoker main finds the XA, reads the flag and prints the config XA -g gives. */
	@Test
	public void mainFindsStandInXaAndPrintsItsConfig() throws Exception {
		write("tmp/r2_xa.cfg", "INSTANCE=inst1 [ SECTION=basic [ {HOST=web01} ]]\n");
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			XaInvoker.main(new String[] { cfg, "r2", "li6263" });
		} finally {
			System.setOut(out);
		}
		List<String> printed = Stream.of(buf.toString().split("\\r?\\n"))
			.filter(line -> !line.contains("|")).collect(Collectors.toList());
		assertEquals(Arrays.asList("true", "true",
			"FULL_CONFIG INSTANCE=inst1 [\tSECTION=basic [ { HOST=web01 }  ]]"), printed);
		String stored = new String(Files.readAllBytes(new File(home, "tmp/r2_xa.cfg").toPath()), StandardCharsets.UTF_8);
		assertTrue(stored, stored.contains("INSTANCE=inst1 [\tSECTION=basic [ { HOST=web01 }  ]]"));
	}

	/** No XA for the product under the agent home, and a local flag set to 0, both give false. */
	@Test
	public void missingXaOrFlagOffGivesFalse() throws Exception {
		assertFalse(new XaInvoker().isCustomXaExist(new File(home, "config/r3_inst1.cfg").getPath(), "r3", "li6263"));
		assertFalse(new XaInvoker().isCustomXaExist(cfg, "r2", "aix536"));

		write("config/kr2_config.ini", "InvokeTwoWayXlatorforLocalwoMSN=0\n");
		XaInvoker xa = new XaInvoker();
		assertTrue(xa.isCustomXaExist(cfg, "r2", "li6263"));
		assertFalse(xa.isXAforLocal("r2"));
	}

	/** An XA that cannot be started fails getConfig and putConfig instead of reporting success. */
	@Test
	public void xaThatCannotStartReportsFailure() throws Exception {
		XaInvoker xa = new XaInvoker();
		assertTrue(xa.isCustomXaExist(cfg, "r2", "li6263"));
		assertTrue(new File(home, "li6263/r2/bin/r2_xa").setExecutable(false, false));
		assertNotEquals(0, xa.getConfig(cfg, "r2", "aa", new AgentConfig()));
		assertNotEquals(0, xa.putConfig(cfg, "r2", "aa", new AgentConfig()));
	}

	/** With no arch, the XA under {home}/{product}/bin is run though the registry lists an ax arch. */
	@Test
	public void emptyArchGetsAndPutsConfig() throws Exception {
		write("registry/axli6263.ver", "");
		new File(home, "tmaitm6/li6263").mkdirs();
		new File(home, "r2/bin").mkdirs();
		Files.copy(new File(home, "li6263/r2/bin/r2_xa").toPath(), new File(home, "r2/bin/r2_xa").toPath(),
			StandardCopyOption.COPY_ATTRIBUTES);
		XaInvoker xa = new XaInvoker();
		assertTrue(xa.isCustomXaExist(cfg, "r2", ""));
		AgentConfig config = new AgentConfig();
		new ConfigParser().parseConfigString("INSTANCE=inst1 [ SECTION=basic [ { HOST=web01 } ]]", config);
		assertEquals(0, xa.putConfig(cfg, "r2", "aa", config));
		AgentConfig back = new AgentConfig();
		assertEquals(0, xa.getConfig(cfg, "r2", "aa", back));
		StringBuffer text = new StringBuffer();
		new ConfigWriter().writeStream(text, back);
		assertEquals("FULL_CONFIG INSTANCE=inst1 [\tSECTION=basic [ { HOST=web01 }  ]]", text.toString());
	}

	private void write(String name, String text) throws IOException {
		Path file = new File(home, name).toPath();
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}
}
