package com.ibm.tivoli.monitoring.deployment.config.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Trace output: each traced call prints an ENTRY line and an EXIT line.
 */
public class TraceTest {

    /** ENTRY and EXIT lines name the package, class and method, and the EXIT line its result. */
    @Test
    public void entryAndExitLinesAreWritten() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            Function fn = UnitFactory.getUnit("A", "p", "r").entry(512, "m");
            fn.print("note");
            fn.exit(5);
            ((StdOutFunction) fn).exit("r", true);
            ((StdOutFunction) fn).exit("r", false);
        } finally {
            System.setOut(out);
        }
        String[] lines = buf.toString().split("\\r?\\n");
        assertEquals(5, lines.length);
        assertTrue(lines[0], lines[0].endsWith("|p.A|m|ENTRY"));
        assertTrue(lines[1], lines[1].endsWith("|p.A|m|note"));
        assertTrue(lines[2], lines[2].endsWith("|p.A|m|EXIT 5"));
        assertTrue(lines[3], lines[3].endsWith("|p.A|m|EXIT [r]"));
        assertTrue(lines[4], lines[4].endsWith("|p.A|m|EXIT r"));
    }
}
