/*
 * Manages tree records in a database. It inserts rows into tTREE, reads rows from the vTREE view
 * into Tree objects, and deletes a tree together with its tNODE rows in one transaction. All
 * methods share the one Database object passed to the constructor. Each read followed by a next()
 * loop uses that shared cursor, so the loop must finish before another call reads through it. The
 * user string is stamped as both creation and change user on inserts, and is handed to every Tree
 * built.
 */
package com.evralia.components.db;

import com.evralia.base.dataaccess.Database;
import com.evralia.base.dataaccess.DatabaseSearch;
import com.evralia.base.exceptions.StandardException;

public class Trees {
	Database db = null;
	String user = "";
	// Constructor
	public Trees(Database db, String user) {
		this.db = db;
		this.user = user;
	}
	// add new tree
	public void add(String name, String description, String key) throws StandardException {
		// An empty key skips the uniqueness check, so several trees can be stored with an empty
		// key. A non-empty key has its quotes doubled (O'Hara becomes O''Hara) and is counted in
		// vTREE; any match throws DUPLICATEKEY.
		if (!key.equals("")) {
			// Validate
			if (db.count("vTREE", "KEY='" + key.replace("'", "''") + "'") > 0)
				throw (new StandardException("DUPLICATEKEY", "Key " + key + " already exists.",
					"Trees", "add", "DUPLICATEKEY", 10));
		}
		// Fields are cleared first because the shared Database object may still hold values set by
		// an earlier insert.
		db.clearFields();
		db.setField("NAME", name);
		db.setField("KEY", key);
		db.setField("DESCRIPTION", description);
		db.setField("CREATIONDATE", new java.util.Date());
		db.setField("CREATIONUSER", user);
		db.setField("CHANGEDATE", new java.util.Date());
		db.setField("CHANGEUSER", user);
		db.add("tTREE");
	}
	// remove
	public String remove(String id) throws StandardException {
		String temp = "";
		int i = 0;
		long treeId;
		try {
			// Parsing to long before building the where clauses lets only a number reach them. For
			// example, " 12 " trims to 12, while "abc" throws INVALIDID.
			treeId = Long.parseLong(id.trim());
		} catch (RuntimeException e) {
			throw (new StandardException("INVALIDID", "Tree id " + id + " is not valid.",
				"Trees", "remove", "INVALIDID", 10));
		}
		// collect node keys, then delete treenodes and tree
		db.beginTrans();
		try {
			db.read("vNODE", "", "IDTREE=" + treeId, "");
			// Builds a comma-separated list of quoted node keys: keys A and B give 'A','B', and a
			// tree with no nodes gives an empty string.
			while (db.next()) {
				if (i > 0)
					temp += ",";
				temp += "'" + db.getField("KEY") + "'";
				i++;
			}
			// Nodes are deleted before their tree. On a StandardException the transaction is
			// rolled back and the exception rethrown, so neither delete is kept.
			db.delete("tNODE", "IDTREE=" + treeId);
			db.delete("tTREE", "IDTREE=" + treeId);
			db.commit();
		} catch(StandardException e) {
			db.rollBack();
			throw(e);
		}

		return temp;
	}
	// count
	public int count() throws StandardException {
		return db.count("vTREE", "");
	}
	// get item
	public Tree item(String key) throws StandardException {
		Tree treeObject = null;

		db.read("vTREE", "", "KEY='" + key.replace("'", "''") + "'", "");
		// Only the first matching row is turned into a Tree.
		db.next();
		treeObject = new Tree(db, db.getField("IDTREE"), user);
		treeObject.setName(db.getField("NAME"));
		treeObject.setDescription(db.getField("DESCRIPTION"));
		treeObject.setKey(db.getField("KEY"));
		treeObject.setCreationDate(db.getFieldDateTime("CREATIONDATE","dd.MM.yyyy HH:mm:ss"));
		treeObject.setCreationUser(db.getField("CREATIONUSER"));
		treeObject.setChangeDate(db.getFieldDateTime("CHANGEDATE","dd.MM.yyyy HH:mm:ss"));
		treeObject.setChangeUser(db.getField("CHANGEUSER"));

		return treeObject;
	}
	// get all
	public Tree[] getAll() throws StandardException {
		java.util.Vector list = new java.util.Vector();
		Tree treeObject=null;

		// Rows are sorted by NAME, so the array comes back in name order. An empty table yields a
		// zero-length array.
		db.read("vTREE", "", "", "NAME");
		while (db.next()) {
			treeObject = new Tree(db, db.getField("IDTREE"), user);
			treeObject.setName(db.getField("NAME"));
			treeObject.setDescription(db.getField("DESCRIPTION"));
			treeObject.setKey(db.getField("KEY"));
			treeObject.setCreationDate(db.getFieldDateTime("CREATIONDATE","dd.MM.yyyy HH:mm:ss"));
			treeObject.setCreationUser(db.getField("CREATIONUSER"));
			treeObject.setChangeDate(db.getFieldDateTime("CHANGEDATE","dd.MM.yyyy HH:mm:ss"));
			treeObject.setChangeUser(db.getField("CHANGEUSER"));
			list.add(treeObject);
		}

		// create return array
		Tree[] out = new Tree[list.size()];
		for (int i=0; i<list.size(); i++)
			out[i] = (Tree)list.get(i);
		return out;
	}
	// search
	public Tree[] search(String searchString) throws StandardException {
		java.util.Vector list = new java.util.Vector();
		DatabaseSearch dbs = new DatabaseSearch();
		Tree treeObject=null;

		// DatabaseSearch builds the where clause from the search term on the NAME column. Results
		// are likewise ordered by NAME.
		dbs.add("NAME", searchString, "AND", true);
		db.read("vTREE", "", dbs.getSearchString(), "NAME");
		while (db.next()) {
			treeObject = new Tree(db, db.getField("IDTREE"), user);
			treeObject.setName(db.getField("NAME"));
				treeObject.setKey(db.getField("KEY"));
			treeObject.setDescription(db.getField("DESCRIPTION"));
			treeObject.setCreationDate(db.getFieldDateTime("CREATIONDATE","dd.MM.yyyy HH:mm:ss"));
			treeObject.setCreationUser(db.getField("CREATIONUSER"));
			treeObject.setChangeDate(db.getFieldDateTime("CHANGEDATE","dd.MM.yyyy HH:mm:ss"));
			treeObject.setChangeUser(db.getField("CHANGEUSER"));
			list.add(treeObject);
		}

		// create return array
		Tree[] out = new Tree[list.size()];
		for (int i=0; i<list.size(); i++)
			out[i] = (Tree)list.get(i);
		return out;
	}

}
