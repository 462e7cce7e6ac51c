/*
 * Example client: prints the writable table of snmpd.conf through the bean, edits a cell, prints it.
 */
package com.adventnet.snmp.ejb;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

public class SnmpTableClient {

	public static void main(String[] args) throws Exception {
		// Starts the SNMP server in this JVM first, since creating the bean fails while no server
		// is bound in the registry.
		com.adventnet.snmp.rmi.SnmpServer.main(args);
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		SnmpTableHome home = (SnmpTableHome)new InitialContext(p).lookup("SnmpTableEJBRemoteHome");
		SnmpTable table = home.create();
		table.setTableOID("1.3.6.1.4.1.8072.9999.9999.1");
		print(table);
		// With true, the edit below is sent to the agent instead of staying only in the bean's
		// copy of the table, as editsCells in the test shows.
		table.getPerformSets(true);
		table.setValueAt("edited", 0, 1);
		print(table);
		table.remove();
		// Exits explicitly, because the RMI registry and the server exported above would otherwise
		// keep the JVM running.
		System.exit(0);
	}

	static void print(SnmpTable table) throws Exception {
		for (int r = 0; r < table.getRowCount(); r++)
			System.out.println(table.getValueAt(r, 0) + "\t" + table.getValueAt(r, 1));
	}
}
