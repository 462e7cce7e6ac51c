/*
 * Passivation strategy of the stateful container: it copies each bean the way the container's own
 * copy support expects, so that its naming context is stored as a reference, and keeps the copy.
 */
package com.adventnet.snmp.ejb;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.openejb.SystemException;
import org.apache.openejb.core.ivm.EjbObjectInputStream;
import org.apache.openejb.core.ivm.IntraVmCopyMonitor;
import org.apache.openejb.core.stateful.PassivationStrategy;

public class SnmpPassivater implements PassivationStrategy {

	private final Map<Object, Object> stored = new ConcurrentHashMap<>();

	public void init(Properties props) {
	}

	public void passivate(Map stateTable) throws SystemException {
		IntraVmCopyMonitor.prePassivationOperation();
		try {
			for (Object o : stateTable.entrySet()) {
				Map.Entry entry = (Map.Entry)o;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
					out.writeObject(entry.getValue());
				}
				try (ObjectInputStream in = new EjbObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
					stored.put(entry.getKey(), in.readObject());
				}
			}
		} catch (Exception e) {
			throw new SystemException("Could not passivate the bean", e);
		} finally {
			IntraVmCopyMonitor.postPassivationOperation();
		}
	}

	public Object activate(Object primaryKey) {
		return stored.remove(primaryKey);
	}
}
