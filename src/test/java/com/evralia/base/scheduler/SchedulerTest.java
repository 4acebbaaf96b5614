/*
 * Captures System.out while Scheduler runs Execute once a second. Two outputs within 1.5 seconds
 * mean one run at start and one a second later. The output is restored in finally.
 */
package com.evralia.base.scheduler;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SchedulerTest {
    @Test
    public void theTaskRunsAtTheIntervalUntilEnd() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Scheduler scheduler = new Scheduler();
            scheduler.setClass(new Execute());
            scheduler.setIntervall(1);
            scheduler.start();
            Thread.sleep(1500);
            scheduler.end();
            assertEquals("HiHi", printed.toString());
            // Waiting past another interval shows that end stops any further runs.
            Thread.sleep(1200);
            assertEquals("HiHi", printed.toString());
        } finally {
            System.setOut(out);
        }
    }
}
