/*
 * Loads every row of tATTRIBUTE into memory through the Database read/next/getField cursor,
 * grouped by GROUPKEY. It then answers iData-style reads from that cache. read(String) selects a
 * group, and next walks through it. read(long) switches getField to look an attribute up by id
 * across all groups. add, edit and delete write straight to the database from the staged fields
 * map and do not touch the cache, so init must run again before the changes can be read back.
 */
package com.evralia.base.dataaccess;

import com.evralia.base.exceptions.StandardException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DatabaseAttribute implements iData{
	
	private static final int MODE_STANDARD = 0;
	private static final int MODE_LIST = 1;
	private static final String TABLE_NAME = "tATTRIBUTE";

	private static final String ERROR = "Database Attribute Error";

	/**
	 * One cached table row. IDATTRIBUTE maps to id, and ATTRIBUTEDISPLAY maps to attributeName.
	 */
	public class Attribute {
		public long id = 0;
		public String groupKey = "";
		public String attributeName = "";
		public String attributeKey = "";
		public String attributeValue = "";
		public long attributePosition = 0;
	}

	private Database db;
	/**
	 * Maps each group key to a Vector of Attribute, held in ATTRIBUTEPOSITION order.
	 */
	private Hashtable groups = new Hashtable();
	/**
	 * curGroup, groupKey, id, index and mode form the cursor that read sets and next and getField
	 * use.
	 */
	private Vector curGroup = null;
	private String curValue = "";
	private String groupKey = "";
	private long id = 0;
	private int index = 0;
	private int mode = 0;
	/**
	 * Values staged for add and edit under the names NAME, KEY, VALUE, POSITION and GROUP.
	 */
	private Hashtable fields = new Hashtable();
	
	/**
	 * The cache is filled at once, so construction fails if the table cannot be read.
	 */
	public DatabaseAttribute(Database db) throws StandardException{
	    this.db = db;
	    init(db);
	}

	/**
	 * Swapping the database does not reload the cache; call init() afterwards for that.
	 */
	public void setDatabase(Database db){
	    this.db = db;
	}
	
	public void init() throws StandardException{
		init(db);
	}
	
	/**
	 * Relies on the query sorting by GROUPKEY so that a group's rows arrive together. A group is
	 * stored when the key changes, and the last one is stored after the loop. Example: rows A1,
	 * A2, B1 store A=[A1,A2] when B1 arrives and B=[B1] at the end. groups is never cleared, so a
	 * reload replaces groups that still exist and keeps groups that are gone.
	 */
	private void init(Database db) throws StandardException{		
		Vector group = null;
		boolean bFirst = true;
		Attribute newAttr = null;
		String lastGroup = "";
		
		try {
			db.read(TABLE_NAME, "", "", "GROUPKEY,ATTRIBUTEPOSITION");
			group = new Vector();
			
			while(db.next()){
				newAttr = new Attribute();
				newAttr.id = Long.parseLong(db.getField("IDATTRIBUTE"));
				newAttr.groupKey = db.getField("GROUPKEY");
				newAttr.attributeName = db.getField("ATTRIBUTEDISPLAY");
				newAttr.attributeKey = db.getField("ATTRIBUTEKEY");
				newAttr.attributeValue = db.getField("ATTRIBUTEVALUE");
				
				// An empty position leaves attributePosition at 0, while any other non-numeric
				// text throws.
				if (!db.getField("ATTRIBUTEPOSITION").equals("")) newAttr.attributePosition = Long.parseLong(db.getField("ATTRIBUTEPOSITION"));
				
				if (bFirst){
					lastGroup = newAttr.groupKey;
					bFirst = false;
				}
				
				if (!lastGroup.equals(newAttr.groupKey)){
					// if it is not the same group anymore, write it to hastable
					groups.put(lastGroup,group);
					// restart group for attribute group
					group = new Vector();
					group.add(newAttr);
				}else{
					// if it is the same group, continue
					group.add(newAttr);
				}
				
				lastGroup = newAttr.groupKey;
			}
			
			// newAttr stays null when the table is empty, so no group is stored.
			if (group!=null && newAttr!=null){
				groups.put(newAttr.groupKey,group);
			}
		}catch (Exception e){
			if (e instanceof StandardException){
				throw (StandardException) e;
			}else{
				throw new StandardException(ERROR,e.getMessage(),"DatabaseAttribute","init","DBATTRIBUTE",1,e);
			}
		}
	}
	
	public boolean hasResult(){return true;}
	
	/**
	 * index starts at -1 so that the first next() moves to element 0. A key that is not cached
	 * leaves curGroup null, and next() then returns false. An empty key switches to id lookup with
	 * id 0.
	 */
	public void read(String group) throws StandardException{
		groupKey = group;
		id = 0;
		mode = MODE_LIST;
		
		try{
			if (!groupKey.equals("")){
				curGroup = (Vector) groups.get(groupKey);
				index = -1;
			}else{
				mode = MODE_STANDARD;
			}			
		}catch (Exception e){
			throw new StandardException(ERROR,e.getMessage(),"DatabaseAttribute","read","DBATTRIBUTE",1,e);		
		}
	}

	public void read(long id){
		groupKey = "";
		this.id = id;
		mode = MODE_STANDARD;
	}
	
	/**
	 * Counts the group chosen by the last read(String); read(long) does not change curGroup.
	 */
	public int count(){
		return(curGroup.size());
	}

	/**
	 * In list mode, index advances while there is a next element. For a group of 3 it goes -1 to
	 * 0, 1 and 2, and the fourth call returns false. In id mode it always returns false.
	 */
	public boolean next(){
		if (mode==MODE_LIST){
			try {
				if (index < curGroup.size()-1){
					index++;
					return(true);
				}
				return(false);
			} catch (Exception e){}
		}
			
		return(false);
	}
	
	public String getField(String name) throws StandardException{
		try {
			// Unknown names return an empty string in both modes. The id mode has no "ID" name.
			if (mode == MODE_LIST){
				if (name.equals("ID")){
					return(String.valueOf(((Attribute)curGroup.get(index)).id));
				}else if (name.equals("NAME")){
					return(String.valueOf(((Attribute)curGroup.get(index)).attributeName));
				}else if (name.equals("VALUE")){
					return(String.valueOf(((Attribute)curGroup.get(index)).attributeValue));
				}else if (name.equals("KEY")){
					return(String.valueOf(((Attribute)curGroup.get(index)).attributeKey));
				}else if (name.equals("POSITION")){
					return(String.valueOf(((Attribute)curGroup.get(index)).attributePosition));
				}else{
					return("");
				}
			}else{
				// A linear scan over every group. The first attribute whose id matches answers,
				// and no match gives an empty string.
				Enumeration enAll = groups.elements();
				
				while (enAll.hasMoreElements()){
					Vector group = (Vector) enAll.nextElement();
					Enumeration enGroup = group.elements();
					while (enGroup.hasMoreElements()){
						Attribute attribute = (Attribute) enGroup.nextElement();
						if (attribute.id == this.id){
							if (name.equals("KEY")){
								return (attribute.attributeKey);
							}else if (name.equals("VALUE")){
								return (attribute.attributeValue);
							}else if (name.equals("NAME")){
								return (attribute.attributeName);
							}
							else if (name.equals("POSITION")){
								return (String.valueOf(attribute.attributePosition));
							}else{
								return("");
							}
						}
					}
				}
				return("");
			}
		} catch (Exception e){
			throw new StandardException(ERROR,e.getMessage(),"DatabaseAttribute","getField","DBATTRIBUTE",1,e);		
		}
	}
	
	/**
	 * The keys come in Hashtable enumeration order, not sorted.
	 */
	public String[] getGroupKeys(){
		String[] keys = new String[groups.size()];
		int i = 0;
		
		Enumeration enKeys = groups.keys();
		while (enKeys.hasMoreElements()){
			keys[i] = (String)enKeys.nextElement();
			i++;
		}
		
		return (keys);
	}
	
	/**
	 * Same result as groups.containsKey. group must not be null, since equals is called on it.
	 */
	public boolean existsGroup(String group){
		Enumeration enKeys = groups.keys();
		
		while (enKeys.hasMoreElements()){
			String keys = (String)enKeys.nextElement();
			if (group.equals(keys)) return (true);
		}
		return (false);
	}
	
	public void clearFields(){
		fields.clear();
	}
	
	public void setField(String name,String value){
		fields.put(name,value);
	}
	
	/**
	 * Only staged fields are written. id is parsed as a long, so the condition text is always
	 * numeric, and non-numeric input throws and is wrapped.
	 */
	public void edit(String id) throws StandardException{
		try{
			db.clearFields();
			if (fields.containsKey("NAME")) db.setField("ATTRIBUTEDISPLAY",(String)fields.get("NAME"));
			if (fields.containsKey("KEY")) db.setField("ATTRIBUTEKEY",(String)fields.get("KEY"));
			if (fields.containsKey("VALUE")) db.setField("ATTRIBUTEVALUE",(String)fields.get("VALUE"));
			if (fields.containsKey("POSITION")) db.setField("ATTRIBUTEPOSITION",(String)fields.get("POSITION"));
			db.edit(TABLE_NAME,"IDATTRIBUTE=" + Long.parseLong(id));
		}catch (Exception e){
			throw new StandardException(ERROR,e.getMessage(),"DatabaseAttribute","edit","DBATTRIBUTE",1,e);
		}
	}
	
	/**
	 * Reuses the read/next cursor, which replaces any cursor state the caller had. Every cached
	 * attribute of the group whose key matches is edited through its cached id.
	 */
	public void edit(String group,String key) throws StandardException{
		read(group);
		while (next()){
			if (getField("KEY").equals(key)){
				edit(getField("ID"));
			}
		}
	}

	public void add() throws StandardException{
		try{
			db.clearFields();
			// GROUP is written even when it is not staged, as whatever fields holds for it.
			db.setField("GROUPKEY",(String)fields.get("GROUP"));
			if (fields.containsKey("NAME")) db.setField("ATTRIBUTEDISPLAY",(String)fields.get("NAME"));
			if (fields.containsKey("KEY")) db.setField("ATTRIBUTEKEY",(String)fields.get("KEY"));
			if (fields.containsKey("VALUE")) db.setField("ATTRIBUTEVALUE",(String)fields.get("VALUE"));
			if (fields.containsKey("POSITION")) db.setField("ATTRIBUTEPOSITION",(String)fields.get("POSITION"));
			db.add(TABLE_NAME);
		}catch (Exception e){
			throw new StandardException(ERROR,e.getMessage(),"DatabaseAttribute","add","DBATTRIBUTE",1,e);
		}
	}

	/**
	 * Also serves as iData.delete(String), but the argument is treated as a group key, not an id.
	 * A null group becomes the text "null".
	 */
	public void delete(String group) throws StandardException{
		// quotes are doubled so the group key cannot end the SQL literal
		db.delete(TABLE_NAME,"GROUPKEY='" + String.valueOf(group).replace("'", "''") + "'");
	}	

	public void delete(long id) throws StandardException{
		// id is a long, so the condition is numeric text only.
		db.delete(TABLE_NAME,"IDATTRIBUTE=" + id);
	}
}
