/*
 * A stateful session bean that gives clients an SNMP table held by a remote server object, with
 * each table method passing its call straight to that object. ejbCreate finds the server factory
 * through JNDI and asks it for a new table, which also becomes the inherited target so
 * target-style calls reach the same object. ejbPassivate binds the table and target into the
 * naming context under names built from hash codes, and ejbActivate looks them up, unbinds them
 * and resets the codes to -1. ejbRemove clears both references.
 */
package com.adventnet.snmp.ejb;

import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.rmi.SnmpEJBServer;
import com.adventnet.snmp.rmi.SnmpTableListener;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class SnmpTableEJB 
	extends com.adventnet.snmp.ejb.SnmpTargetEJB implements SessionBean {

	private SessionContext ctx;
	static final boolean VERBOSE = true;
	public SnmpEJBServer factory;
	/**
	 * The remote table that every table method below calls; it is null before ejbCreate succeeds
	 * and after ejbRemove.
	 */
	protected transient com.adventnet.snmp.rmi.SnmpTable table;
	private Context environment;
	Vector listeners = new Vector();
	/**
	 * Holds -1 while nothing is parked in the naming context; ejbPassivate sets it to the key
	 * suffix of the bound table.
	 */
	int tablehashcode = -1;
	/**
	 * Key suffix for the parked target; it is set and cleared together with tablehashcode.
	 */
	int targethashcode = -1;

	public SnmpTableEJB(){
		super();
	}
	/** 
	 * Add a <CODE>SnmpTableListener</CODE> to the SnmpTable.
	 *
	 * @param l  a SnmpTableListener for getting notification of events associated with the SnmpTable.
	 * @exception RemoteException in case of Remote errors
	 */
	public void addSnmpTableListener(SnmpTableListener l)  throws java.rmi.RemoteException {
		// The listener is registered on the remote table itself, not in the local listeners
		// vector.
		table.addSnmpTableListener(l);
	}

	public void ejbActivate() {
		super.log("ejbActivate called");
		// An instance that was never passivated has no naming entries to restore, so the lookups
		// are skipped.
		if (tablehashcode == -1) 
			return; 
		try {
			InitialContext ctx = new InitialContext();
			table = (com.adventnet.snmp.rmi.SnmpTable)ctx.lookup("SnmpEJBServerCache:"+ tablehashcode);
			// Unbinding right after the lookup frees the name, so a later passivation with the
			// same hash code can bind it again instead of failing on an existing name.
			ctx.unbind("SnmpEJBServerCache:"+ tablehashcode);
			super.target = (com.adventnet.snmp.rmi.SnmpTarget)ctx.lookup("SnmpEJBServerCache1:"+ targethashcode);
			ctx.unbind("SnmpEJBServerCache1:"+ targethashcode);
			// The looked-up target is replaced by the table, so target and table end as the same
			// object, as ejbCreate leaves them.
			super.target = table;
			// The codes go back to -1 only when every lookup and unbind succeeded; on an exception
			// they keep their values.
			tablehashcode = -1;
			targethashcode = -1;
		}catch (java.lang.Exception e) {
			// Failures are logged and thrown to the container.
			super.log("could not activate EJB due to lookup or binderror"+e);
			throw new javax.ejb.EJBException(e);
		}
	}

	public void ejbCreate() throws javax.ejb.CreateException {
		super.log("ejbCreate called");
		InitialContext cxt;
		String factoryname;
		try {
			cxt = new InitialContext();
			// The component environment is needed only for the optional SnmpLookupName entry read
			// below.
			environment = (Context)cxt.lookup("java:comp/env");
			// Default factory name, kept when the environment has no SnmpLookupName entry.
			factoryname = "SnmpEJBServer";
		} catch(NamingException e) {
			throw new CreateException ("Could not look up context");
		}
		try {
			// A NamingException here is ignored on purpose so the default name stays in effect.
			factoryname = (String)environment.lookup ("SnmpLookupName");
		} catch (NamingException e) {}
		try {
			factory = (SnmpEJBServer)cxt.lookup(factoryname);
			// Each bean instance asks the factory for its own table, so instances do not share
			// table state.
			table = factory.createTable(); 
			super.target = table; //The snmpTable interface has all the methods
			//similar to that of snmpTarget, so for simplicity, the calls to the
			//SnmpTable and the SnmpTarget methods are made directly by assigning
			//the target to the SnmpTable
		} catch(java.lang.Exception ce) {
			// Any failure in the factory lookup or in createTable is turned into a
			// CreateException, so the container does not get a half-built bean.
			throw new CreateException("Could not connect to SNMP Server. Check server config"+ce);
		}
	}

	public void ejbPassivate() {
		super.log("ejbPassivate called");
		try {
			InitialContext ctx = new InitialContext();
			// With a hash code of 12345, the entries become "SnmpEJBServerCache:12345" and
			// "SnmpEJBServerCache1:12345". The different prefixes keep the two names apart even
			// when both codes are equal.
			tablehashcode = this.hashCode();
			targethashcode = super.hashCode();
			// JNDI bind throws when the name is already bound; the catch below then clears the
			// codes and throws.
			ctx.bind("SnmpEJBServerCache:"+ tablehashcode,table);
			ctx.bind("SnmpEJBServerCache1:"+ targethashcode,super.target);	
		}catch (Exception e) {
			super.log("could not passivate EJB due to lookup or binderror"+e);
			tablehashcode = -1;
			targethashcode = -1;
			throw new javax.ejb.EJBException(e);
		}
	}

	public void ejbRemove() {
		super.log("ejbRemove called");
		// Dropping the references means any later table call on this instance throws
		// NullPointerException instead of reaching the server.
		table = null;	
		super.target=null;
	}

	/** 
	 * Returns the Class of the specified column.
	 *
	 * @param columnIndex  column index
	 * @return             class of the column identified by columnIndex
	 * @exception RemoteException in case of Remote errors
	 */
	public Class getColumnClass(int columnIndex) throws java.rmi.RemoteException {
		// Like every accessor here, this runs on the remote table, so RemoteException from the
		// server reaches the caller unchanged.
		return table.getColumnClass(columnIndex);
	}

	/** 
	 * Get number of columns in the table.
	 *
	 * @return  number of columns in this SnmpTable
	 * @exception RemoteException in case of Remote errors
	 */
	public int getColumnCount() throws java.rmi.RemoteException {
		return table.getColumnCount();
	}

	/**
	 * Returns the MibNode object that is associated with the given column.
	 * @return the mib node object for the column.
	 */
	public MibNode getColumnMibNode(int column) throws java.rmi.RemoteException {
		return table.getColumnMibNode(column);
	}

	/** 
	 * Get name of the specified column.
	 *
	 * @param columnIndex  column index
	 * @return             name of column identified by columnIndex
	 * @exception RemoteException in case of Remote errors
	 */ 
	public String getColumnName(int columnIndex) throws java.rmi.RemoteException {
		return table.getColumnName(columnIndex);
	}

	/**
	 * Get the format in which the data is given to the TableModel.
	 *
	 * @return the DataType in which the data is given to the TableModel 
	 * (or in which the TableModel will set the data).
	 * @see  #setDataType
	 * @exception RemoteException in case of Remote errors
	 */
	public int getDataType() throws java.rmi.RemoteException { 
		return table.getDataType(); 
	}


	/**
	 * Checks if this SnmpTable will perform SNMP Sets for cells
	 * edited on the table.
	 * @return true if the SnmpTable will perform SNMP sets
	 */
	public boolean getPerformSets() throws java.rmi.RemoteException {
		return table.getPerformSets();
	}

	/**
	 * Sets a value indicating whether this SnmpTable will perform
	 * SNMP Sets for cells edited on the table.
	 * @param b  true if the SnmpTable performs the SNMP sets,
	 * false otherwise
	 */
	public void getPerformSets(boolean b) throws java.rmi.RemoteException {
		// Despite the getter-style name, this passes b to the remote method of the same name and
		// returns nothing.
		table.getPerformSets(b);
	}

	/**
	 * Get the polling interval used for this table model
	 * @return the poll interval
	 * @exception RemoteException in case of Remote errors
	 */
	public int getPollInterval() throws java.rmi.RemoteException { 
		return table.getPollInterval(); 
	}

	/**
	 * Gets the mode of retrieval for the table.
	 * @return  retrieval mode
	 * @see #setRetrievalMode
	 */
	public boolean getRetrievalMode() throws java.rmi.RemoteException { 
		return table.getRetrievalMode(); 
	}

	/** 
	 * Get number of rows in the table.
	 *
	 * @return  number of rows in this SnmpTable
	 * @exception RemoteException in case of Remote errors
	 */
	public int getRowCount() throws java.rmi.RemoteException {
		return table.getRowCount();
	}

	/**
	 * Gets the table OID that is present in the model currently.
	 */
	public java.lang.String getTableOID() throws java.rmi.RemoteException {
		return table.getTableOID();
	}

	/** 
	 * Get value of one cell in the table.
	 *
	 * @param rowIndex  row index
	 * @param columnIndex  column index
	 * @return       value of the cell identified by rowIndex and columnIndex
	 * @exception RemoteException in case of Remote errors
	 */
	public Object getValueAt(int rowIndex, int columnIndex) throws java.rmi.RemoteException {
		return table.getValueAt(rowIndex, columnIndex);
	}

	/** 
	 * Query whether a cell in the table is editable.
	 *
	 * @param rowIndex  row index
	 * @param columnIndex  column index
	 * @return       true if the cell identified by rowIndex (and columnIndex)
	 * is editable, otherwise false
	 * @exception RemoteException in case of Remote errors
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) throws java.rmi.RemoteException {
		return table.isCellEditable(rowIndex, columnIndex);
	}

	/**
	 * Remove a <CODE>SnmpTableListener</CODE> from the SnmpTable.
	 * @param l  the listener to be removed
	 * @exception RemoteException in case of Remote errors
	 */
	public void removeSnmpTableListener(SnmpTableListener l)  throws java.rmi.RemoteException {
		table.removeSnmpTableListener(l);
	}

	/** 
	 * Sets which columns of the table are to be polled simultaneously.
	 * @param  v   a list of columns that are polled simultaneously
	 * @exception RemoteException in case of Remote errors
	 */
	public void setColumnsPolled(java.util.Vector v) throws java.rmi.RemoteException {
		// The vector is passed unchanged to the remote table, which decides how the listed columns
		// are polled.
		table.setColumnsPolled(v);
	}

	/**
	 * Set the format in which the data is given to the TableModel.
	 * @param dataType the DataType in which the data is given to the TableModel 
	 * (or in which the TableModel will set the data).
	 * @see  #getDataType
	 * @exception RemoteException in case of Remote errors
	 */
	public void setDataType(int dataType) throws java.rmi.RemoteException { 
		// The value is not checked here; the remote table handles any unsupported data type.
		table.setDataType(dataType); 
	}

	/**
	 * Set the polling interval for this table.
	 * @param value  poll interval
	 * @exception RemoteException in case of Remote errors
	 */
	public void setPollInterval(int value) throws java.rmi.RemoteException { 
		// No range check is done locally, so zero or negative intervals go to the remote table as
		// given.
		table.setPollInterval(value); 
	}

	/**
	 * Sets the mode of retrieval for the table.
	 *
	 * @param mode retrieval mode
	 * @see #getRetrievalMode
	 * @throws RemoteException in case of communication errors
	 */
	public void setRetrievalMode(boolean mode) throws java.rmi.RemoteException {
		table.setRetrievalMode(mode);
	}

	public void setSessionContext(SessionContext ctx) {
		super.log("setSessionContext Called");
		this.ctx = ctx ;
	}

	/**
	 * Sets the table OID that is present in the model currently.
	 * @param tableoid the table OID
	 */ 
	public void setTableOID(java.lang.String tableoid) throws java.rmi.RemoteException {
		// Changing the OID acts on the same remote table that listeners registered through
		// addSnmpTableListener are attached to.
		table.setTableOID(tableoid);
	}

	/** 
	 * Set value of one cell in the table.
	 *
	 * @param aValue   new value for the cell
	 * @param rowIndex row index
	 * @param columnIndex column index
	 * @exception RemoteException in case of Remote errors
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) throws java.rmi.RemoteException {
		// The edit is sent to the remote table, whose perform-sets setting, reachable through
		// getPerformSets(boolean), is documented as controlling whether cell edits become SNMP
		// sets.
		table.setValueAt(aValue, rowIndex, columnIndex);
	}
}
