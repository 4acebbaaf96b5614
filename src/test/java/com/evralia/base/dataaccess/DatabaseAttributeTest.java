/*
 * Exercises DatabaseAttribute on the tATTRIBUTE table of the test database. Rows are added to a
 * group, listed, looked up by ID, edited by group and key, and deleted by ID and by group. Each
 * run uses its own group name, and tearDown deletes that group's rows before disconnecting, so
 * runs never see each other's rows.
 */
package com.evralia.base.dataaccess;

import static org.junit.Assert.*;

import com.evralia.TestDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DatabaseAttributeTest {
    private Database db;
    private String group;

    @Before
    public void setUp() throws Exception {
        db = TestDb.connect();
        group = "G" + TestDb.unique();
    }

    @After
    public void tearDown() throws Exception {
        db.delete("tATTRIBUTE", "GROUPKEY='" + group + "'");
        db.disConnect();
    }

    private void add(DatabaseAttribute attributes, String key, String value, String position) throws Exception {
        // Emptying the buffer first keeps values from the previous row out of this one.
        attributes.clearFields();
        attributes.setField("GROUP", group);
        attributes.setField("NAME", "Name " + key);
        attributes.setField("KEY", key);
        attributes.setField("VALUE", value);
        attributes.setField("POSITION", position);
        attributes.add();
    }

    private String list(DatabaseAttribute attributes) throws Exception {
        StringBuilder out = new StringBuilder();
        // read loads the group's rows, and each row becomes KEY=VALUE@POSITION in the order they
        // come back.
        attributes.read(group);
        while (attributes.next()) {
            out.append(attributes.getField("KEY")).append('=').append(attributes.getField("VALUE"))
                    .append('@').append(attributes.getField("POSITION")).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void groupsAreLoadedListedLookedUpAndChanged() throws Exception {
        DatabaseAttribute attributes = new DatabaseAttribute(db);
        add(attributes, "B", "two", "2");
        add(attributes, "A", "one", "1");
        // The rows were written through this instance, yet existsGroup still answers false. Only
        // the new instance below reports the group, so group lookups need an instance created
        // after the writes.
        assertFalse(attributes.existsGroup(group));

        attributes = new DatabaseAttribute(db);
        assertTrue(attributes.existsGroup(group));
        assertTrue(java.util.Arrays.asList(attributes.getGroupKeys()).contains(group));
        // B was added before A, yet A at position 1 comes back first.
        assertEquals("A=one@1 B=two@2", list(attributes));
        assertEquals(2, attributes.count());

        attributes.read(group);
        attributes.next();
        String id = attributes.getField("ID");
        attributes.read(Long.parseLong(id));
        assertEquals("Name A", attributes.getField("NAME"));
        assertEquals("one", attributes.getField("VALUE"));
        // A field the row does not have reads as an empty string.
        assertEquals("", attributes.getField("OTHER"));

        attributes.clearFields();
        attributes.setField("VALUE", "zwei");
        // Only VALUE is set, so the edit on group and key B changes that one column. The row
        // fetched by ID, key A, is then deleted, which leaves B=zwei@2.
        attributes.edit(group, "B");
        attributes.delete(Long.parseLong(id));
        assertEquals("B=zwei@2", list(new DatabaseAttribute(db)));

        attributes.delete(group);
        assertFalse(new DatabaseAttribute(db).existsGroup(group));
    }
}
