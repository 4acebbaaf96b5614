/*
 * Connects to a database using settings from system properties, falling back to built-in defaults.
 * It then prints the id, name and description of every tree and reads the top-level children of
 * tree "4". Any StandardException is reported with its details.
 */
package com.evralia.components.db;

import com.evralia.base.dataaccess.Database;
import com.evralia.base.exceptions.StandardException;

/**
 * Use this class for testing
 */
public class Test {
	public Test() {
		Database _db=new Database();
		String _ID="4";
		String _user=String.valueOf(System.currentTimeMillis()).substring(0,10);
		try {
			_db.connect(System.getProperty("db.url","jdbc:oracle:thin:@192.168.0.2:1521:orc1"),System.getProperty("db.login","pinAccess"),
				System.getProperty("db.pw","PASSWORD"),System.getProperty("db.driver","oracle.jdbc.driver.OracleDriver"),System.getProperty("db.schema","pinAccess"));
			// LIST ALL TREES
			Trees _trees=new Trees(_db,"");
			Tree[] _tree=_trees.getAll();
			for(int i=0;i<_tree.length;i++) {
				System.out.println(_tree[i].getID());
				System.out.println(_tree[i].getName());
				System.out.println(_tree[i].getDescription());
			}
			Tree _tree0=new Tree(_db,_ID,"");
			Nodes _nodes=_tree0.nodes();
			// getChildren maps an empty id to "0", so this reads the nodes whose parent is "0",
			// the tree's top level.
			Node[] _node=_nodes.getChildren("");
			_db.disConnect();
		} catch(StandardException e) {
			System.out.println("Error: "+e.getDetails());
		}

	}
	
	public static void main(String[] args) {
			new Test();
	}
}
