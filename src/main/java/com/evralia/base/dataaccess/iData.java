/*
 * A cursor-style data contract: read selects rows, next advances, and getField reads the current
 * row. setField and clearFields stage values for add and edit.
 */
package com.evralia.base.dataaccess;

import com.evralia.base.exceptions.StandardException;

public interface iData {
	public void add() throws StandardException;
	public void delete(String id) throws StandardException;
	public void edit(String id) throws StandardException;

	public void read(String param) throws StandardException;
	public String getField(String name) throws StandardException;
	public void setField(String field,String value) throws StandardException;
	public boolean hasResult();
	
	public boolean next();
	public void clearFields() throws StandardException;
}
