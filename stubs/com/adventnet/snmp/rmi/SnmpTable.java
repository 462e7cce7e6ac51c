/*
 * Stand-in for the remote table of the outside SNMP server: the methods the bean calls.
 */
package com.adventnet.snmp.rmi;

import com.adventnet.snmp.mibs.MibNode;

import java.rmi.RemoteException;
import java.util.Vector;

public interface SnmpTable extends SnmpTarget {

	/** Data types: cell values as strings, or as the SNMP variables read. */
	public static final int STRING_DATA = 0;
	public static final int VARIABLE_DATA = 1;

	public void addSnmpTableListener(SnmpTableListener l) throws RemoteException;
	public void removeSnmpTableListener(SnmpTableListener l) throws RemoteException;
	public Class getColumnClass(int columnIndex) throws RemoteException;
	public int getColumnCount() throws RemoteException;
	public MibNode getColumnMibNode(int column) throws RemoteException;
	public String getColumnName(int columnIndex) throws RemoteException;
	public int getDataType() throws RemoteException;
	public void setDataType(int dataType) throws RemoteException;
	public boolean getPerformSets() throws RemoteException;
	public void getPerformSets(boolean b) throws RemoteException;
	public int getPollInterval() throws RemoteException;
	public void setPollInterval(int value) throws RemoteException;
	public boolean getRetrievalMode() throws RemoteException;
	public void setRetrievalMode(boolean mode) throws RemoteException;
	public int getRowCount() throws RemoteException;
	public String getTableOID() throws RemoteException;
	public void setTableOID(String tableoid) throws RemoteException;
	public Object getValueAt(int rowIndex, int columnIndex) throws RemoteException;
	public boolean isCellEditable(int rowIndex, int columnIndex) throws RemoteException;
	public void setColumnsPolled(Vector v) throws RemoteException;
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) throws RemoteException;
}
