package com.evralia.components.db;

import com.evralia.base.dataaccess.Database;
import com.evralia.base.dataaccess.DatabaseSearch;
import com.evralia.base.exceptions.StandardException;

import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This Class manages Nodes(see also Node class) in a tree.
 */

public class Nodes {
	private Database db;
	private String treeKey="";
	private String searchString="%";
	private String user="";
	private String table="";
	
	protected void setDatabase(Database _db) {
		db=_db;
	}
	
	protected void setID(String _ID) {
		treeKey=_ID;
	}
	
	protected void setUser(String _user) {
		user=_user;
	}
	
	protected void setTable(String _table) {
		table=_table;
	}
	
	/**
	 * Add a node to the tree
	 * @param _parent	parent node id
	 * @param _name		name or description of the node
	 * @param _key		key value for the node to identify it
	 * @param _value	value field for the node
	 * @param _tag		tag value for the node
	 * @param _class	class name associated to the node
	 * @param _description	long description for the node
	 * @param _type		type of the node
	 * @param _pos		position of the node
	 * @return	The new node object
	 */
	public Node add(String _parent,String _name,String _key,String _value,String _tag,String _class,String _description,int _type,int _pos) 
		throws StandardException {
			
		String path="";
		long id=GetNextKey();
		
		if(_parent.equals("")) _parent="0";
		
		if(_key.equals("")) _key=String.valueOf(id);
		
		db.clearFields();
		db.setField("IDTREE",treeKey);
		db.setField("IDPARENT",_parent);
		db.setField("IDNODE",id);
		db.setField("NAME",_name);
		db.setField("KEY",_key);
		db.setField("VAL",_value);
		db.setField("TAG",_tag);
		db.setField("CLASSNAME",_class);
		db.setField("POS",_pos);
		db.setField("TYPE",_type);
		db.setField("DESCRIPTION",_description);
		db.setField("CREATIONDATE",new Date());
		db.setField("CREATIONUSER",user);
		db.setField("CHANGEDATE",new Date());
		db.setField("CHANGEUSER",user);
		db.setPageSize(2);
		db.read(table,"","IDNODE='"+ escape(_parent) +"'" ,"");
		db.setPageSize(0);
		if(db.hasResult()) {
			db.next();
			path=db.getField("PATH")+":"+_key;
		} else {
			path=":"+_key;
		}
		db.setField("PATH",path);
		db.add(table);
		
		Node _node=new Node();
		_node.setDatabase(db);
		_node.setTable(table);
		_node.setName(_name);
		_node.setKey(_key);
		_node.setID(String.valueOf(id));
		_node.setValue(_value);
		_node.setParent(_parent);
		_node.setClassName(_class);
		_node.setPath(path);
		_node.setDescription(_description);
		_node.setType(_type);
		_node.setPos(_pos);
		return _node;
	}
	
	/**
	 * Add an existing node object to the tree
	 * @param _parent 	parent node id
	 * @param _node		node object
	 */
	public void add(String _parent,Node _node) throws StandardException {
			
		db.clearFields();
		db.setField("IDTREE",treeKey);
		db.setField("IDPARENT",_parent);
		db.setField("IDNODE",_node.getID());
		db.setField("NAME",_node.getName());
		db.setField("KEY",_node.getKey());
		db.setField("VAL",_node.getValue());
		db.setField("TAG",_node.getTag());
		db.setField("CLASSNAME",_node.getClassName());
		db.setField("POS",_node.getPos());
		db.setField("TYPE",_node.getType());
		db.setField("PATH",_node.getPath());
		db.setField("DESCRIPTION",_node.getDescription());
		db.setField("CREATIONDATE",new Date());
		db.setField("CREATIONUSER",user);
		db.setField("CHANGEDATE",new Date());
		db.setField("CHANGEUSER",user);
		db.add(table);
	}
	
	/**
	 * Return the node with the given key value
	 * @param _key
	 * @return
	 */
	public Node get(String _key) 
		throws StandardException {
		
		db.read(table,"","KEY='"+escape(_key)+"' and IDTREE="+treeKey, "");
		db.next();
		Node _node=new Node();
		_node.setName(db.getField("NAME"));
		_node.setKey(db.getField("KEY"));
		_node.setID(db.getField("IDNODE"));
		_node.setValue(db.getField("VAL"));
		_node.setParent(db.getField("IDPARENT"));
		_node.setClassName(db.getField("CLASSNAME"));
		_node.setPath(db.getField("PATH"));
		_node.setDescription(db.getField("DESCRIPTION"));
		_node.setTag(db.getField("TAG"));
		_node.setPos(Integer.parseInt(db.getField("POS")));
		_node.setType(Integer.parseInt(db.getField("TYPE")));
		_node.setDatabase(db);
		_node.setCreationDate(db.getFieldDateTime("CREATIONDATE","dd.MM.yyyy HH:mm:ss"));
		_node.setCreationUser(db.getField("CREATIONUSER"));
		_node.setChangeDate(db.getFieldDateTime("CHANGEDATE","dd.MM.yyyy HH:mm:ss"));
		_node.setChangeUser(db.getField("CHANGEUSER"));
		_node.setTable(table);
		
		return _node;
	}
	
	/**
	 * Remove a node as well as all its children from the tree.
	 * @param _node
	 * @return An array with the removed nodes
	 */
	public Node[] remove(Node _node) 
		throws StandardException {
			
		return remove(_node.getKey());	
	}

	/**
	 * Remove a node identified by its key as well as all its children from the tree.
	 * @param _key
	 * @return
	 */
	public Node[] remove(String _key) 
		throws StandardException{
		if(_key.equals("")) {
			return new Node[0];
		} else {
			Node _temp=get(_key);
			String _IDS=_temp.getID();
			Node[] _nodes=getAllChildren(_key);
			
			for(int i=0;i<_nodes.length;i++) {
				_IDS+=","+_nodes[i].getID();
			}
			
			db.delete(table,"IDNODE in ("+_IDS+") and IDTREE="+treeKey);
			return _nodes;
		}
	}
	
	/**
	 * Return the number of descendants of this given node, or of all nodes in the tree when the key is empty
	 * @param _key
	 * @return
	 */
	public int count(String _key) {
		try {
			if(!_key.equals("")) {
				Node _node=get(_key);
				return db.count(table,"IDTREE="+treeKey+" and PATH like '"+escape(_node.getPath())+":%'");
			} else {
				return db.count(table,"IDTREE="+treeKey);
			}
		} catch(StandardException e) {return 0;}
	}
	
	/**
	 * Move a node to another node
	 * @param _from		Node to be moved
	 * @param _to		Node where to be moved in
	 * @throws StandardException
	 */
	public void move(String _from, String _to) 
			throws StandardException{
		String path="";
		Node _sourceNode=get(_from);
		String _sourceNodePath=_sourceNode.getPath();
		int start=_sourceNodePath.indexOf(_from);
		if(!_to.equals("")) {
			Node _destNode=get(_to);
			path=_destNode.getPath();
		}
		// rewrite the paths of all children below the new location
		Node[] _childNode=getAllChildren(_from);
		for(int i=0;i<_childNode.length;i++) {
			String _oldpath=_childNode[i].getPath();
			_childNode[i].setPath(path+":"+_oldpath.substring(start,_oldpath.length()));
			_childNode[i].update();
		}
		_sourceNode.setParent(_to);
		_sourceNode.setPath(path+":"+_from);
		_sourceNode.update();
	}

	/**
	 * Move a node to another node
	 * @param _source Node to be moved
	 * @param _dest   Node where to be moved in
	 */
	public void move(Node _source,Node _dest) 
		throws StandardException {
		move(_source.getID(),_dest.getID());
	}
	
	/**
	 * Copy a node with all its children below another node. The new path will be set automatically.
	 * Nodes down the path will be created if they do not exist.
	 * @param _fromID
	 * @param _toID
	 */
	public void copy(String _fromID,String _toID) 
		throws StandardException {
		
		Node[] _tNodes=getAllChildren(_fromID);
		Node _tNode=new Node();
		Node _nNode=new Node();
		int _startpos=0;
		String _startID="";
		boolean _found=false;

		try {
			// get the source node
			Node _sourceNode=get(_fromID);

			// transform it in the new node
			_startpos=_sourceNode.getPath().length();
			Node _newSourceNode;
			if(_sourceNode.getType()==0) {
				_newSourceNode=add(_toID,_sourceNode.getName(),"",_sourceNode.getValue(),_sourceNode.getTag(),_sourceNode.getClassName(),_sourceNode.getDescription(),_sourceNode.getType(),_sourceNode.getPos());
			} else {
				_newSourceNode=add(_toID,_sourceNode.getName(),_sourceNode.getKey(),_sourceNode.getValue(),_sourceNode.getTag(),_sourceNode.getClassName(),_sourceNode.getDescription(),_sourceNode.getType(),_sourceNode.getPos());
			}
			_startID=_newSourceNode.getKey();
			for(int i=0;i<_tNodes.length;i++) {
				String _tPath=_tNodes[i].getPath().substring(_startpos,_tNodes[i].getPath().length());
				StringTokenizer _tokens;
				_tokens=new StringTokenizer(_tPath,":");

				if(_tokens.countTokens()==1) {
					_startID=_newSourceNode.getKey();
				} 

				// search all nodes for the next token
				while (_tokens.hasMoreElements()) {
					String _tkey=(String)_tokens.nextElement();
					if(!_tkey.equals(_sourceNode.getKey())) {
						_found=false;
						for(int j=0; j<_tNodes.length;j++) {
							if(_tNodes[j].getKey().equals(_tkey)) {
								_tNode=_tNodes[j];
								_found=true;
								break;
							}
						}

						if(!_found) throw new StandardException("",1,"");

						if(!_tNode.getCreated()) {
							if(_tNode.getType()==0) {
								_nNode=add(_startID,_tNode.getName(),"",_tNode.getValue(),_tNode.getTag(),_tNode.getClassName(),_tNode.getDescription(),_tNode.getType(),_tNode.getPos());
							} else {
								_nNode=add(_startID,_tNode.getName(),_tNode.getKey(),_tNode.getValue(),_tNode.getTag(),_tNode.getClassName(),_tNode.getDescription(),_tNode.getType(),_tNode.getPos());
							}
							_tNode.setCreated();
							_tNode.setTransformID(_nNode.getKey());
						}									
					}
					_startID=_tNode.getTransformID();
				}
			}
		} catch(StandardException e) {
			throw e;
		}
	}

	/**
	 * Copy a node with all its children below another node.
	 * @param _from
	 * @param _to
	 */
	public void copy(Node _from,Node _to) 
		throws StandardException {
		copy(_from.getID(),_to.getID());
	}
	
	
	/**
	 * Returns all nodes with searched name
	 * @param _name
	 * @return A sorted array of all found nodes
	 */
	public Node[] search(String _name) 
		throws StandardException {

		Vector _list=new Vector();
		DatabaseSearch _dbs=new DatabaseSearch();
		_dbs.add("IDTREE",new Long(treeKey),"AND",false,false);
		_dbs.add("NAME",_name,"AND",true,true);
		db.read(table,"",_dbs.getSearchString(),"NAME");
		while(db.next()) {
			Node _node=new Node();
			_node.setName(db.getField("NAME"));
			_node.setKey(db.getField("KEY"));
			_node.setID(db.getField("IDNODE"));
			_node.setValue(db.getField("VAL"));
			_node.setParent(db.getField("IDPARENT"));
			_node.setClassName(db.getField("CLASSNAME"));
			_node.setPath(db.getField("PATH"));
			_node.setDescription(db.getField("DESCRIPTION"));
			_node.setPos(Integer.parseInt(db.getField("POS")));
			_node.setType(Integer.parseInt(db.getField("TYPE")));
			_node.setTable(table);
			
			_node.setCreationDate(db.getFieldDateTime("CREATIONDATE","dd.MM.yyyy HH:mm:ss"));
			_node.setCreationUser(db.getField("CREATIONUSER"));
			_node.setChangeDate(db.getFieldDateTime("CHANGEDATE","dd.MM.yyyy HH:mm:ss"));
			_node.setChangeUser(db.getField("CHANGEUSER"));
			_list.add(_node);
		}
		Node[] _nodes=new Node[_list.size()];
		for(int i=0;i<_list.size();i++) {
			_nodes[i]=(Node)_list.get(i);
		}
		return _nodes;
	}
	
	
	/**
	 * Returns the children of a given node
	 * @param _ID
	 * @return
	 * @throws StandardException
	 */
	public Node[] getChildren(String _ID) 
		throws StandardException {

		return getChildren(_ID,0);
	}
	
	/**
	 * Returns _count amount of children of a given node. All children will be returned when _count=0
	 * @param _ID
	 * @param _count
	 * @return
	 * @throws StandardException
	 */
	public Node[] getChildren(String _ID,int _count)
		throws StandardException {
		Vector _list=new Vector();
		if(_ID.equals("")) _ID="0";

		if(_count >1) {
			db.setPagePosition(0);
			db.setPageSize(_count);
		}
		
		db.read(table,"","IDPARENT='"+escape(_ID)+"' and IDTREE="+treeKey,"POS,NAME,DESCRIPTION");
		while(db.next()) {
			Node _node=new Node();
			_node.setName(db.getField("NAME"));
			_node.setKey(db.getField("KEY"));
			_node.setID(db.getField("IDNODE"));
			_node.setValue(db.getField("VAL"));
			_node.setParent(db.getField("IDPARENT"));
			_node.setClassName(db.getField("CLASSNAME"));
			_node.setPath(db.getField("PATH"));
			_node.setDescription(db.getField("DESCRIPTION"));
			_node.setPos(Integer.parseInt(db.getField("POS")));
			_node.setType(Integer.parseInt(db.getField("TYPE")));
			_node.setTable(table);
			_node.setCreationDate(db.getFieldDateTime("CREATIONDATE","dd.MM.yyyy HH:mm:ss"));
			_node.setCreationUser(db.getField("CREATIONUSER"));
			_node.setChangeDate(db.getFieldDateTime("CHANGEDATE","dd.MM.yyyy HH:mm:ss"));
			_node.setChangeUser(db.getField("CHANGEUSER"));
			_list.add(_node);
			
		}
		db.setPageSize(0);
		Node[] _nodes=new Node[_list.size()];
		for(int i=0;i<_list.size();i++) {
			_nodes[i]=(Node)_list.get(i);
		}
		return _nodes;
	}
	
	/**
	 * Returns all children of a given node
	 * @param _ID
	 * @return
	 * @throws StandardException
	 */
	public Node[] getAllChildren(String _ID) 
		throws StandardException {
		
		Vector _list=new Vector();

		Node _curNode=get(_ID);

		db.read(table,"","IDTREE="+treeKey+" and PATH like '"+escape(_curNode.getPath())+":"+searchString+"'","PATH");
		while(db.next()) {
			Node _node=new Node();
			_node.setName(db.getField("NAME"));
			_node.setKey(db.getField("KEY"));
			_node.setID(db.getField("IDNODE"));
			_node.setValue(db.getField("VAL"));
			_node.setParent(db.getField("IDPARENT"));
			_node.setClassName(db.getField("CLASSNAME"));
			_node.setPath(db.getField("PATH"));
			_node.setDescription(db.getField("DESCRIPTION"));
			_node.setPos(Integer.parseInt(db.getField("POS")));
			_node.setType(Integer.parseInt(db.getField("TYPE")));
			_node.setTable(table);
			_node.setCreationDate(db.getFieldDateTime("CREATIONDATE","dd.MM.yyyy HH:mm:ss"));
			_node.setCreationUser(db.getField("CREATIONUSER"));
			_node.setChangeDate(db.getFieldDateTime("CHANGEDATE","dd.MM.yyyy HH:mm:ss"));
			_node.setChangeUser(db.getField("CHANGEUSER"));
			_node.setDatabase(db);
			_list.add(_node);
		}
		Node[] _nodes=new Node[_list.size()];
		for(int i=0;i<_list.size();i++) {
			_nodes[i]=(Node)_list.get(i);
		}
		return _nodes;
	}
	
	/**
	 * Returns the number of children of a given node
	 * @param _ID
	 * @return
	 * @throws StandardException
	 */
	public int getChildCount(String _ID)
		throws StandardException {

			if(_ID.equals("")) _ID="0";

			return db.count(table,"IDPARENT='"+escape(_ID)+"' and IDTREE="+treeKey);
	}

	/**
	 * Doubles single quotes so the value can be used inside a SQL string literal
	 * @param _value
	 * @return
	 */
	private static String escape(String _value) {
		if(_value==null) return null;
		return _value.replace("'","''");
	}
	

	/**
	 * returns all nodes in a tree to a root node
	 * @param _ID
	 * @return
	 * @throws StandardException
	 */
	public String[] getNodesToRootNode(String _ID) 
		throws StandardException {
		
		Node _node=get(_ID);		
		StringTokenizer _tok=new StringTokenizer(_node.getPath(),":");
		String[] _ID2=new String[_tok.countTokens()-1];
		for(int i=0;i< _ID2.length;i++) {
			_ID2[i]=(String)_tok.nextElement();
		}
		return _ID2;
	}

	
	/**
	 * Gets the next free node id
	 * @return
	 */
	private long GetNextKey() {
		long _nextKey=0;
		db.setAutoDisconnectOnError(false);
		try {
			_nextKey=db.call("nextnodeid()","");
		} catch(StandardException e) {
			db.setAutoDisconnectOnError(true);
			// fall back to the current maximum id when nextnodeid() fails
			try {
				db.setPageSize(2);
				db.read("Select Max(IDNODE) as RESULT from "+table);
				db.setPageSize(0);
				if(db.hasResult()) {
					db.next();
					return Long.parseLong(db.getField("RESULT"))+1;
				} else {
					return 1;
				}
			} catch(StandardException e2) {
				return 1;
			}
		}
		return _nextKey;
	}

}
