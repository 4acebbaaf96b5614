/*
 * A node record from a database table: plain fields with getters and setters, plus update, which
 * writes the node back to the row whose IDNODE matches its id. setDatabase and setTable are
 * protected and must be called before update, because update stages fields on db and then calls
 * edit on that table. The creation fields and the copy markers are held here but not written by
 * update.
 */
package com.evralia.components.db;

import com.evralia.base.dataaccess.Database;
import com.evralia.base.exceptions.StandardException;

import java.util.Date;

public class Node
{
    private String name = "";

    private String id = "";

    private String key = "";
    
    private String classname="";

    private String path = "";

    private String tag = "";

    private String value = "";

    private String parent = "";

    private String description = "";

    private int type = 0;

    private int pos = 0;

    private Database db;

    private String table = "";

    private String creationDate = "";

    private String creationUser = "";

    private String changeDate = "";

    private String changeUser = "";

    /**
     * Set by setCreated and read by getCreated; nothing else in this class reads or clears it.
     */
    private boolean copyCreated = false;

    /**
     * Holds an id given through setTransformID; this class only stores and returns it.
     */
    private String copyNewID = "";

    protected void setDatabase(Database lp_db)
    {
        db = lp_db;
    }

    protected void setTable(String lp_Table)
    {
        table = lp_Table;
    }

    protected void setCreated()
    {
        copyCreated = true;
    }

    protected boolean getCreated()
    {
        return copyCreated;
    }

    protected void setTransformID(String lp_id)
    {
        copyNewID = lp_id;
    }

    protected String getTransformID()
    {
        return copyNewID;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getID()
    {
        return id;
    }

    public void setID(String id)
    {
        this.id = id;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public String getPath()
    {
        return path;
    }

    /**
     * Unlike most setters, this one is protected, so only this package or a subclass can set the
     * path.
     */
    protected void setPath(String path)
    {
        this.path = path;
    }

    public String getTag()
    {
        return tag;
    }

    public void setTag(String tag)
    {
        this.tag = tag;
    }

    public String getClassName()
    {
        return classname;
    }
    
    public void setClassName(String name)
    {
        classname=name;
    }        
    
    public String getParent()
    {
        return parent;
    }

    public void setParent(String parentKey)
    {
        parent = parentKey;
    }

    public int getPos()
    {
        return pos;
    }

    public void setPos(int pos)
    {
        this.pos = pos;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(String date)
    {
        creationDate = date;
    }

    public String getChangeDate()
    {
        return changeDate;
    }

    public void setChangeDate(String date)
    {
        changeDate = date;
    }

    public String getCreationUser()
    {
        return creationUser;
    }

    public void setCreationUser(String user)
    {
        creationUser = user;
    }

    public String getChangeUser()
    {
        return changeUser;
    }

    public void setChangeUser(String user)
    {
        changeUser = user;
    }

    /**
     * Writes every editable field, stamps CHANGEDATE with the current time and sends CHANGEUSER,
     * but never writes the creation fields. The changeDate field itself is not changed.
     */
    public void update() throws StandardException
    {
    // An empty parent is stored as "0", and the field keeps that value after the call.
    if (parent.equals("")) {parent="0";}
    
        db.clearFields();
        db.setField("NAME", name);
        db.setField("KEY", key);
        db.setField("DESCRIPTION", description);
        db.setField("VAL", value);
        db.setField("TAG", tag);
        db.setField("CLASSNAME",classname);
        db.setField("POS", pos);
        db.setField("TYPE", type);
        db.setField("PATH", path);
        db.setField("IDPARENT", parent);
        db.setField("CHANGEDATE", new Date());
        db.setField("CHANGEUSER", changeUser);
        // The id is parsed to a long so that only a number goes into the condition, e.g. " 42 "
        // gives IDNODE=42. This happens after the fields are staged on db, so a bad id throws with
        // them still set.
        db.edit(table, "IDNODE=" + parseID(id));
    }

    /**
     * Trims the id and parses it as a long, wrapping a NumberFormatException in a
     * StandardException.
     */
    private static long parseID(String lp_id) throws StandardException
    {
        try
        {
            return Long.parseLong(lp_id.trim());
        } catch (NumberFormatException e)
        {
            throw new StandardException("DB Error", "Invalid node id", "Node",
                    "update()", "DB", 1, e);
        }
    }
}
