/*
 * The bean in the container, which passivates a bean whenever another is in use.
 */
package com.adventnet.snmp.ejb;

import static com.adventnet.snmp.rmi.SnmpTable.VARIABLE_DATA;
import static org.junit.Assert.*;

import com.adventnet.snmp.ejb.SnmpEJBServerCache.SnmpEJBServerCacheURLContextFactory;
import com.adventnet.snmp.rmi.SnmpServer;
import com.adventnet.snmp.rmi.SnmpTableListener;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.smi.OctetString;

/**
 * All tests share one SNMP server and one container started once, so beans created by different
 * tests compete for the same single cache slot.
 */
public class SnmpTableEJBTest {

	/** The table of snmpd.conf: column 1 read-only, column 2 writable. */
	static final String TABLE = "1.3.6.1.4.1.8072.9999.9999.1";
	/**
	 * Standard ifTable of the agent, whose first row is expected to be the loopback interface
	 * named lo.
	 */
	static final String IFTABLE = "1.3.6.1.2.1.2.2";
	static SnmpTableHome home;

	@BeforeClass
	public static void start() throws Exception {
		SnmpServer.main(new String[0]);
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		// Capacity 1 and bulk passivation of 1 make the container passivate one bean whenever a
		// second one is in use.
		p.put("StatefulContainer.Capacity", "1");
		p.put("StatefulContainer.BulkPassivate", "1");
		p.put("StatefulContainer.Frequency", "0");
		home = (SnmpTableHome)new InitialContext(p).lookup("SnmpTableEJBRemoteHome");
	}

	static SnmpTable bean(String oid) throws Exception {
		SnmpTable table = home.create();
		table.setTableOID(oid);
		return table;
	}

	@Test
	public void createNeedsTheServer() throws Exception {
		home.create().remove();
		Registry registry = LocateRegistry.getRegistry(1099);
		java.rmi.Remote server = registry.lookup("SnmpEJBServer");
		// Removing the name makes the server unreachable for create; the finally block binds it
		// again so that later tests still find it.
		registry.unbind("SnmpEJBServer");
		try {
			home.create();
			fail("created without a server");
		} catch (CreateException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Could not connect to SNMP Server. Check server config"));
		} finally {
			registry.rebind("SnmpEJBServer", server);
		}
	}

	@Test
	public void readsIfTable() throws Exception {
		SnmpTable table = bean(IFTABLE);
		assertEquals(IFTABLE, table.getTableOID());
		assertTrue(table.getColumnCount() > 2);
		// Column index 1 is the second column found, whose name is the entry OID, that is the
		// table OID plus 1, followed by column number 2.
		assertEquals(IFTABLE + ".1.2", table.getColumnName(1));
		assertEquals(IFTABLE + ".1.2", table.getColumnMibNode(1).getOID());
		assertEquals(String.class, table.getColumnClass(1));
		assertEquals("lo", table.getValueAt(0, 1));
		assertTrue(table.isCellEditable(0, 1));
		table.remove();
	}

	@Test
	public void retrievalSettings() throws Exception {
		SnmpTable table = bean(TABLE);
		table.setRetrievalMode(true);
		// The table must read the same in both retrieval modes, with GETBULK and with GETNEXT.
		assertEquals(2, table.getRowCount());
		assertEquals("second", table.getValueAt(1, 1));
		table.setRetrievalMode(false);
		assertEquals(2, table.getRowCount());
		assertEquals(2, table.getColumnCount());
		assertEquals("second", table.getValueAt(1, 1));
		table.setDataType(VARIABLE_DATA);
		// VARIABLE_DATA returns the snmp4j variable itself instead of its string form.
		assertEquals(new OctetString("second"), table.getValueAt(1, 1));
		assertEquals(OctetString.class, table.getColumnClass(1));
		// Polling only column "2" leaves a single column, so index 0 now names the column that
		// index 1 named before.
		table.setColumnsPolled(new Vector<>(Collections.singleton("2")));
		assertEquals(1, table.getColumnCount());
		assertEquals(TABLE + ".1.2", table.getColumnName(0));
		table.remove();
	}

	static class Counter implements SnmpTableListener {
		volatile int calls;
		public void tableChanged(String tableOID) {
			calls++;
		}
	}

	@Test
	public void pollsAndCallsListeners() throws Exception {
		SnmpTable table = bean(TABLE);
		Counter counter = new Counter();
		SnmpTableListener listener = (SnmpTableListener)UnicastRemoteObject.exportObject(counter, 0);
		table.addSnmpTableListener(listener);
		table.setPollInterval(1);
		// The poll interval is 1 s, and setting it fetches once at once, then at 1 s and 2 s, so
		// at least 3 calls arrive within 2.5 s.
		Thread.sleep(2500);
		assertTrue(counter.calls >= 3);
		table.removeSnmpTableListener(listener);
		int calls = counter.calls;
		// After the listener is removed, further polls must not reach it.
		Thread.sleep(2000);
		assertEquals(calls, counter.calls);
		table.remove();
	}

	@Test
	public void editsCells() throws Exception {
		SnmpTable table = bean(TABLE);
		// Without perform sets the edit stays in this bean's copy, so a second bean that reads the
		// agent does not see it.
		table.setValueAt("local", 0, 1);
		assertEquals("local", table.getValueAt(0, 1));
		SnmpTable other = bean(TABLE);
		assertNotEquals("local", other.getValueAt(0, 1));
		// A value unique to this run proves that the SET below reached the agent, not an earlier
		// run's leftover.
		String value = "edit" + System.nanoTime();
		table.getPerformSets(true);
		table.setValueAt(value, 0, 1);
		assertEquals(value, table.getValueAt(0, 1));
		// Setting the OID again fetches the table anew, so the other bean now reads the agent's
		// new value.
		other.setTableOID(TABLE);
		assertEquals(value, other.getValueAt(0, 1));
		try {
			// Column 0 is read-only at the agent, so the SET fails and the cell keeps its value
			// "1".
			table.setValueAt("7", 0, 0);
			fail("set a read-only column");
		} catch (RemoteException e) {
			assertEquals("1", table.getValueAt(0, 0));
		}
		other.remove();
		table.remove();
	}

	@Test
	public void passivatesAndActivates() throws Exception {
		int before = SnmpEJBServerCacheURLContextFactory.BOUND.size();
		SnmpTable table = bean(TABLE);
		table.setPollInterval(7);
		table.setDataType(VARIABLE_DATA);
		// Creating a second bean passivates the first one, which parks its table in the naming
		// cache and grows the map.
		SnmpTable other = home.create();
		assertTrue(SnmpEJBServerCacheURLContextFactory.BOUND.size() > before);
		// Calling the first bean activates it again, and its table must come back with the OID,
		// interval and data type set before.
		assertEquals(2, table.getRowCount());
		assertEquals(TABLE, table.getTableOID());
		assertEquals(7, table.getPollInterval());
		assertEquals(new OctetString("second"), table.getValueAt(1, 1));
		other.remove();
		table.remove();
		// Once both beans are removed, the map holds exactly as many entries as before.
		assertEquals(before, SnmpEJBServerCacheURLContextFactory.BOUND.size());
		table = bean(TABLE);
		// Clearing the map removes the parked table, so the lookup during the next activation
		// fails.
		SnmpEJBServerCacheURLContextFactory.BOUND.clear();
		try {
			table.getRowCount();
			fail("activated without its table");
		} catch (RemoteException e) {
			// The NameNotFoundException of that lookup arrives wrapped twice.
			assertTrue(e.getCause().getCause() instanceof NameNotFoundException);
		}
	}

	@Test(expected = NoSuchObjectException.class)
	public void removesTheSession() throws Exception {
		SnmpTable table = bean(TABLE);
		table.remove();
		// Once the session is removed, any further call must throw NoSuchObjectException.
		table.getRowCount();
	}
}
