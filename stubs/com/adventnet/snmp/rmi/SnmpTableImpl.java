/*
 * Stand-in for the remote table of the outside SNMP server: reads, polls and sets it via snmp4j.
 */
package com.adventnet.snmp.rmi;

import com.adventnet.snmp.mibs.MibNode;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.AssignableFromString;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

public class SnmpTableImpl extends UnicastRemoteObject implements SnmpTable {

	private final Snmp snmp;
	private final Vector<SnmpTableListener> listeners = new Vector<>();
	private static final Timer timer = new Timer(true);
	private TimerTask poll;
	private String tableOID;
	private int pollInterval = 5;
	private boolean retrievalMode;
	private int dataType = STRING_DATA;
	private boolean performSets;
	private Vector columnsPolled = new Vector();
	private List<OID> columns = new ArrayList<>();
	private List<OID> indexes = new ArrayList<>();
	private List<Map<OID, Variable>> rows = new ArrayList<>();

	public SnmpTableImpl(Snmp snmp) throws RemoteException {
		this.snmp = snmp;
	}

	private CommunityTarget<UdpAddress> target(String community) {
		CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress(System.getProperty("snmp.host", "localhost")
			+ "/" + Integer.getInteger("snmp.port", 16161)), new OctetString(community));
		target.setVersion(SnmpConstants.version2c);
		return target;
	}

	private void fetch() throws RemoteException {
		OID entry = new OID(tableOID).append(1);
		List<OID> roots = new ArrayList<>();
		for (Object column : columnsPolled)
			roots.add(new OID(entry).append(column.toString()));
		if (roots.isEmpty())
			roots.add(entry);
		TreeUtils walker = new TreeUtils(snmp, new DefaultPDUFactory(retrievalMode ? PDU.GETBULK : PDU.GETNEXT));
		TreeSet<OID> found = new TreeSet<>();
		TreeMap<OID, Map<OID, Variable>> cells = new TreeMap<>();
		for (OID root : roots)
			for (TreeEvent event : walker.getSubtree(target(System.getProperty("snmp.community", "public")), root)) {
				if (event.isError())
					throw new RemoteException("Could not fetch " + root + ": " + event.getErrorMessage());
				for (VariableBinding vb : event.getVariableBindings()) {
					OID column = new OID(vb.getOid().getValue(), 0, entry.size() + 1);
					found.add(column);
					cells.computeIfAbsent(vb.getOid().subOID(entry.size() + 1), k -> new TreeMap<>()).put(column, vb.getVariable());
				}
			}
		synchronized (this) {
			columns = new ArrayList<>(found);
			indexes = new ArrayList<>(cells.keySet());
			rows = new ArrayList<>(cells.values());
		}
		for (SnmpTableListener l : listeners.toArray(new SnmpTableListener[0]))
			l.tableChanged(tableOID);
	}

	private void startPolling() throws RemoteException {
		if (poll != null)
			poll.cancel();
		if (tableOID == null)
			return;
		fetch();
		if (pollInterval <= 0)
			return;
		poll = new TimerTask() {
			public void run() {
				try {
					fetch();
				} catch (RemoteException e) {
					System.err.println("Polling failed: " + e);
				}
			}
		};
		timer.schedule(poll, pollInterval * 1000L, pollInterval * 1000L);
	}

	public void addSnmpTableListener(SnmpTableListener l) {
		listeners.add(l);
	}

	public void removeSnmpTableListener(SnmpTableListener l) {
		listeners.remove(l);
	}

	public synchronized Class getColumnClass(int columnIndex) {
		if (dataType == VARIABLE_DATA)
			for (Map<OID, Variable> row : rows)
				if (row.containsKey(columns.get(columnIndex)))
					return row.get(columns.get(columnIndex)).getClass();
		return String.class;
	}

	public synchronized int getColumnCount() {
		return columns.size();
	}

	public synchronized MibNode getColumnMibNode(int column) {
		return new MibNode(getColumnName(column));
	}

	public synchronized String getColumnName(int columnIndex) {
		return columns.get(columnIndex).toDottedString();
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public boolean getPerformSets() {
		return performSets;
	}

	public void getPerformSets(boolean b) {
		performSets = b;
	}

	public int getPollInterval() {
		return pollInterval;
	}

	public void setPollInterval(int value) throws RemoteException {
		pollInterval = value;
		startPolling();
	}

	public boolean getRetrievalMode() {
		return retrievalMode;
	}

	public void setRetrievalMode(boolean mode) throws RemoteException {
		retrievalMode = mode;
		startPolling();
	}

	public synchronized int getRowCount() {
		return rows.size();
	}

	public String getTableOID() {
		return tableOID;
	}

	public void setTableOID(String tableoid) throws RemoteException {
		tableOID = tableoid;
		startPolling();
	}

	public synchronized Object getValueAt(int rowIndex, int columnIndex) {
		Variable value = rows.get(rowIndex).get(columns.get(columnIndex));
		return value == null || dataType == VARIABLE_DATA ? value : value.toString();
	}

	public synchronized boolean isCellEditable(int rowIndex, int columnIndex) {
		return rows.get(rowIndex).containsKey(columns.get(columnIndex));
	}

	public void setColumnsPolled(Vector v) throws RemoteException {
		columnsPolled = v;
		startPolling();
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex) throws RemoteException {
		Variable value;
		OID oid;
		synchronized (this) {
			OID column = columns.get(columnIndex);
			if (aValue instanceof Variable) {
				value = (Variable)aValue;
			} else {
				value = (Variable)rows.get(rowIndex).get(column).clone();
				((AssignableFromString)value).setValue(aValue.toString());
			}
			if (!performSets) {
				rows.get(rowIndex).put(column, value);
				return;
			}
			oid = new OID(column).append(indexes.get(rowIndex));
		}
		PDU pdu = new PDU(PDU.SET, List.of(new VariableBinding(oid, value)));
		PDU response;
		try {
			response = snmp.set(pdu, target(System.getProperty("snmp.writeCommunity", "private"))).getResponse();
		} catch (IOException e) {
			throw new RemoteException("SET of " + oid + " failed", e);
		}
		if (response == null || response.getErrorStatus() != PDU.noError)
			throw new RemoteException("SET of " + oid + " failed: " + response);
		startPolling();
	}
}
