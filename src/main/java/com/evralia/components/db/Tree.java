package com.evralia.components.db;

import com.evralia.base.dataaccess.Database;
import com.evralia.base.exceptions.StandardException;

import java.util.Date;

/**
 * This class reads and edits a Tree object and gives access
 * to its nodes. All methods throwing a StandardException, see the
 * exact error meaning in the exception's description.
 */
public class Tree {
	private String id="";
	private String user="";
	private String name="";
	private String key="";
	private String description="";
	private Database db;
	private String creationDate=""; 
	private String creationUser="";
	private String changeDate="";
	private String changeUser="";
	protected String table="tNODE";
	
	public Tree() {}
	
	public Tree(Database _db,String _ID,String _user) {
		db=_db;
		user=_user;
		id=_ID;
	}
	
	/**
	 * Return the id for this tree
	 * @return
	 */
	public String getID() {
		return id;
	}
	
	/**
	 * Return the tree's content
	 * @return
	 * @throws StandardException
	 */
	public Nodes nodes() 
		throws StandardException {
		if(id.equals("")) throw new StandardException("ERROR","ID missing","Tree","nodes","ERROR",1);
		Nodes _nodes=new Nodes();
		_nodes.setDatabase(db);
		_nodes.setID(id);
		_nodes.setUser(user);
		_nodes.setTable(table);
		return _nodes;
	}
	
	/**
	 * Returns the title for that tree
	 * @return
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Set the title of the tree
	 * @param _name
	 */
	public void setName(String _name) {
		name=_name;
	}

	public String getDescription() {
		return description;
	}
	
	public void setDescription(String _description) {
		description=_description;
	}
	
	public String getKey() {
		return key;
	}
	
	public void setKey(String _key) {
		key=_key;
	}
	
	public String getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(String _date) {
		creationDate=_date;
	}
	
	public String getChangeDate() {
		return changeDate;
	}
	public void setChangeDate(String _date) {
		changeDate=_date;
	}
	
	public String getCreationUser() {
		return creationUser;
	}
	
	public void setCreationUser(String _user) {
		creationUser=_user;
	}
	public String getChangeUser() {
		return changeUser;
	}
	public void setChangeUser(String _user) {
		changeUser=_user;
	}

	/**
	 * Edit the settings of this tree
	 * @throws StandardException
	 */
	public void edit() 
	throws StandardException {
		if(!key.equals("")) {
			if(db.count("vTREE","KEY='"+key.replace("'","''")+"' and not IDTREE="+id)>0) 
				throw new StandardException("DUPLICATEKEY","Key "+key+" already exists.","Trees","add","DUPLICATEKEY",10);
		}
		db.clearFields();
		db.setField("NAME",name);
		db.setField("DESCRIPTION",description);
		db.setField("KEY",key);
		db.setField("CHANGEDATE",new Date());
		db.setField("CHANGEUSER",user);
		db.edit("tTREE","IDTREE="+id);
	}
	
	/**
	 * Read the title, description, key and change informations for this tree
	 * @throws StandardException
	 */
	public void read()
		throws StandardException {
			
		db.read("vTREE","","IDTREE="+id,"");
		db.next();
		name=db.getField("NAME");
		description=db.getField("DESCRIPTION");
		key=db.getField("KEY");
		creationDate=db.getFieldDateTime("CREATIONDATE","dd.MM.yyyy HH:mm:ss");
		creationUser=db.getField("CREATIONUSER");
		changeDate=db.getFieldDateTime("CHANGEDATE","dd.MM.yyyy HH:mm:ss");
		changeUser=db.getField("CHANGEUSER");
	}
}
