/*
 * Tests DataPool's "$(key)" substitution, both directly and through its main. The static pool is
 * cleared before and after each test, so values never carry over between tests.
 */
package com.ibm.tivoli.monitoring.deployment.config.ui.uiext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Data pool placeholders: DataPool.resolveString replaces "$(key)" with the pooled value.
 */
public class DataPoolTest {

    /**
     * The same method serves as setup and teardown, so each test starts and ends with an empty
     * pool.
     */
    @Before
    @After
    public void cleanPool() {
        DataPool.clean();
    }

    /** DataPool main resolves $(WEBLOGIC) against the pool. */
    @Test
    public void mainResolvesPooledValue() {
        DataPool.setValue("WEBLOGIC", "/opt/wl");
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // main writes to System.out, so output goes to an autoflushing buffer and the original
        // stream is restored in finally.
        System.setOut(new PrintStream(buf, true));
        try {
            DataPool.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString(), buf.toString().contains(" change to /opt/wl"));
    }

    /** Every placeholder is replaced; one without a pooled value becomes "". */
    @Test
    public void resolveStringReplacesEachPlaceholder() {
        DataPool.setValue("HOME", "/opt");
        assertEquals("a/opt/b/opt/c", DataPool.resolveString("a$(HOME)/b$(HOME)/c"));
        // NONE has no pooled value, so its placeholder becomes "", leaving "x//y".
        assertEquals("x//y", DataPool.resolveString("x/$(NONE)/y"));
        assertEquals("plain", DataPool.resolveString("plain"));
        DataPool.clean();
        // After clean, HOME is gone too, so "a$(HOME)/b" becomes "a/b".
        assertEquals("a/b", DataPool.resolveString("a$(HOME)/b"));
    }
}
