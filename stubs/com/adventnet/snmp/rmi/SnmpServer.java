/*
 * Stand-in for the outside SNMP server: it binds itself as SnmpEJBServer in an RMI registry on
 * snmp.rmi.port and hands each caller a new SnmpTableImpl.
 */
package com.adventnet.snmp.rmi;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;

import org.snmp4j.Snmp;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpServer extends UnicastRemoteObject implements SnmpEJBServer {

	private final Snmp snmp;

	public SnmpServer() throws IOException {
		snmp = new Snmp(new DefaultUdpTransportMapping());
		snmp.listen();
	}

	public SnmpTable createTable() throws RemoteException {
		return new SnmpTableImpl(snmp);
	}

	public static void main(String[] args) throws Exception {
		LocateRegistry.createRegistry(Integer.getInteger("snmp.rmi.port", 1099))
			.rebind("SnmpEJBServer", new SnmpServer());
		System.out.println("SnmpEJBServer bound");
	}
}
