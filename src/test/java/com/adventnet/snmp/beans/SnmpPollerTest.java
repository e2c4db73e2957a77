/*
 * Runs the SnmpPoller bean against local SNMP boards and against PDUs fed to it directly. The
 * tests check polling at the set interval, retargeting through a property-change event, silence
 * after the listener is removed, polling restarted when a positive interval follows zero, and
 * counters turned into deltas with 32-bit wrap unless absolute counters are set.
 */
package com.adventnet.snmp.beans;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

import com.adventnet.snmp.snmp2.SnmpPDU;

import boards.SnmpBoard;

public class SnmpPollerTest
{
	/** Puts every numeric and string result in the queue. */
	static class Collector implements ResultListener
	{
		/**
		 * A blocking queue lets the test thread wait, with a timeout, for results that arrive on
		 * the poller's thread.
		 */
		final BlockingQueue<Object> results = new LinkedBlockingQueue<>();

		public void setResult(ResultEvent e) {}
		public void setNumericResult(long value) { results.add(value); }
		public void setStringResult(String value) { results.add(value); }
	}

	@Test public void pollsTheAgentEverySecond() throws Exception
	{
		SnmpBoard first = new SnmpBoard(16171, "public", "1.0"), second = new SnmpBoard(16172, "public", "2.0");
		try
		{
			SnmpPoller poller = new SnmpPoller();
			poller.setTargetHost("127.0.0.1");
			poller.setTargetPort(16171);
			poller.setObjectID("1.3.6.1.2.1.11.1.0");
			poller.setPollInterval(1);
			Collector c = new Collector();
			long start = System.currentTimeMillis();
			poller.addResultListener(c);
			// snmpInPkts grows by the one GET of each tick; the first tick is only the baseline.
			assertEquals(1L, c.results.poll(5, TimeUnit.SECONDS));
			assertEquals(1L, c.results.poll(5, TimeUnit.SECONDS));
			// The second result comes two intervals after the baseline tick; 1900 ms rather than
			// 2000 allows for scheduling slack.
			assertTrue(System.currentTimeMillis() - start >= 1900);

			poller.setObjectID("1.3.6.1.4.1.32111.1.3.1.3");
			Hashtable<String, String> ht = new Hashtable<>();
			ht.put("VERSION", "0");
			ht.put("HOST", "127.0.0.1");
			ht.put("PORT", "16172");
			ht.put("POLL", "1");
			ht.put("TIMEOUT", "1");
			ht.put("RETRIES", "0");
			// One event points the poller at the second board, with a 1 s timeout and no retries.
			poller.vetoableChange(new PropertyChangeEvent(this, "bean", null, ht));
			Object r;
			do
				r = c.results.poll(5, TimeUnit.SECONDS);
			while(r instanceof Long || "1.0".equals(r));
			assertEquals("2.0", r);

			poller.removeResultListener(c);
			// The pause lets a poll already under way deliver first; after the queue is cleared,
			// 2.5 s, more than two intervals, must bring nothing.
			Thread.sleep(300);
			c.results.clear();
			assertNull(c.results.poll(2500, TimeUnit.MILLISECONDS));
		}
		finally
		{
			first.close();
			second.close();
		}
	}

	@Test public void positiveIntervalAfterNoneKeepsPolling() throws Exception
	{
		java.util.concurrent.atomic.AtomicInteger runs = new java.util.concurrent.atomic.AtomicInteger();
		SnmpPoller poller = new SnmpPoller()
		{
			public void run() { runs.incrementAndGet(); super.run(); }

			// The scheduler thread gets to the restarted task before the caller goes on.
			public void restartPolling()
			{
				super.restartPolling();
				try { Thread.sleep(300); } catch(InterruptedException e) {}
			}
		};
		poller.setTargetHost("127.0.0.1");
		poller.setPollInterval(0);
		poller.addResultListener(new Collector());
		poller.setPollInterval(1);
		Thread.sleep(1500);
		assertTrue("runs: " + runs.get(), runs.get() >= 3);
		poller.stopPolling();
	}

	static SnmpPDU counter(long value)
	{
		PDU pdu = new PDU();
		pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.11.1.0"), new Counter32(value)));
		return new SnmpPDU(pdu);
	}

	@Test public void countersGiveDeltasUnlessAbsolute() throws Exception
	{
		SnmpPoller poller = new SnmpPoller();
		Collector c = new Collector();
		poller.addResultListener(c);
		poller.genEvent(counter(4294967290L));
		assertTrue("first sample is only a baseline", c.results.isEmpty());
		// From 4294967290 to 5 the counter wrapped at 2^32: 6 steps up to the wrap plus 5 gives
		// 11.
		poller.genEvent(counter(5));
		assertEquals("32-bit wrap", 11L, c.results.poll());
		poller.genEvent(counter(15));
		assertEquals(10L, c.results.poll());
		// With absolute counters the raw value 20 comes through instead of the delta 5.
		poller.setAbsoluteCounters(true);
		poller.genEvent(counter(20));
		assertEquals(20L, c.results.poll());
	}
}
