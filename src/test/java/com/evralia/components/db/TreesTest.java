/*
 * Exercises Trees, Tree, Nodes and Node on the test database. Trees get keys with a per-run
 * suffix, nodes are added beneath them, and the hierarchy is read, counted, searched, edited,
 * moved, copied and removed. A node's path joins ':' with each ancestor key from the top down, and
 * its parent is the parent node's ID, or 0 at the top. Each tree made through the helper is
 * recorded so tearDown can remove it, which also removes its nodes.
 */
package com.evralia.components.db;

import static org.junit.Assert.*;

import com.evralia.TestDb;
import com.evralia.base.dataaccess.Database;
import com.evralia.base.exceptions.StandardException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TreesTest {
    private Database db;
    private Trees trees;
    private String u;
    /**
     * Keys of the trees this test made; tearDown removes those still present.
     */
    private final List<String> made = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        db = TestDb.connect();
        trees = new Trees(db, "tester");
        u = TestDb.unique();
    }

    @After
    public void tearDown() throws Exception {
        for (String key : made) {
            // A test may already have removed its tree, so the count check keeps tearDown from
            // removing it twice.
            if (db.count("vTREE", "KEY='" + key + "'") > 0) {
                trees.remove(trees.item(key).getID());
            }
        }
        db.disConnect();
    }

    private Tree tree(String key) throws StandardException {
        // After add, the new tree is fetched back by its key.
        trees.add("Tree " + key, "About " + key, key);
        made.add(key);
        return trees.item(key);
    }

    private static List<String> names(Node[] nodes) {
        List<String> out = new ArrayList<>();
        for (Node n : nodes) out.add(n.getName());
        return out;
    }

    @Test
    public void treesAreAddedCountedFoundListedAndRemovedWithTheirNodes() throws Exception {
        int before = trees.count();
        Tree t = tree("K" + u);
        assertEquals(before + 1, trees.count());
        assertEquals("Tree K" + u, t.getName());
        assertEquals("About K" + u, t.getDescription());
        assertEquals("tester", t.getCreationUser());

        // A second tree with the same key fails with DUPLICATEKEY and leaves the count unchanged.
        StandardException dup = assertThrows(StandardException.class, () -> trees.add("Other", "", "K" + u));
        assertEquals("DUPLICATEKEY", dup.getMessage());
        assertEquals(before + 1, trees.count());

        boolean listed = false;
        for (Tree each : trees.getAll()) listed |= each.getID().equals(t.getID());
        assertTrue(listed);
        // * works as a wildcard in the name search, and the expected single hit rests on three
        // characters of the run's suffix.
        Tree[] found = trees.search("Tree K" + u.substring(0, 3) + "*");
        assertEquals(1, found.length);
        assertEquals("K" + u, found[0].getKey());

        Nodes nodes = t.nodes();
        Node root = nodes.add("", "Root", "", "", "", "", "", 0, 0);
        nodes.add(root.getID(), "Child", "", "", "", "", "", 0, 0);
        // remove trims the ID and returns the keys of the removed nodes as a quoted,
        // comma-separated list, here two keys.
        String keys = trees.remove(" " + t.getID() + " ");
        assertTrue(keys, keys.matches("'\\d+','\\d+'"));
        assertEquals(before, trees.count());
        assertEquals(0, db.count("tNODE", "IDTREE=" + t.getID()));

        // An ID that is not numeric is refused with INVALIDID.
        assertEquals("INVALIDID", assertThrows(StandardException.class, () -> trees.remove("abc")).getMessage());
    }

    @Test
    public void aTreeIsReadAndEditedButNotToAKeyInUse() throws Exception {
        Tree t = tree("E" + u);
        tree("F" + u);
        // A Tree built from an ID and a user holds no data until read is called.
        Tree same = new Tree(db, t.getID(), "editor");
        same.read();
        assertEquals("About E" + u, same.getDescription());
        same.setName("Renamed");
        same.edit();
        same.setKey("F" + u);
        // Moving to a key that another tree already uses fails with DUPLICATEKEY, while the
        // earlier rename stays stored.
        assertEquals("DUPLICATEKEY", assertThrows(StandardException.class, same::edit).getMessage());
        Tree again = trees.item("E" + u);
        assertEquals("Renamed", again.getName());
        assertEquals("editor", again.getChangeUser());
        // A Tree without an ID cannot hand out its nodes.
        assertEquals("ID missing", assertThrows(StandardException.class, () -> new Tree().nodes()).getDetails());
    }

    @Test
    public void nodesFormAHierarchyThatIsReadCountedAndSearched() throws Exception {
        Nodes nodes = tree("N" + u).nodes();
        Node root = nodes.add("", "Root", "", "v", "t", "cls", "d", 0, 0);
        // The last argument orders siblings: B, A and C are given 2, 1 and 3 and are listed as A,
        // B, C.
        nodes.add(root.getID(), "B", "", "", "", "", "", 0, 2);
        Node a = nodes.add(root.getID(), "A", "", "", "", "", "", 0, 1);
        Node c = nodes.add(root.getID(), "C", "", "", "", "", "", 0, 3);
        // A node given an explicit key keeps it. Its path is ':' followed by the keys from the top
        // down, ending with its own.
        Node g = nodes.add(a.getID(), "G", "typed" + u, "", "", "", "", 1, 0);
        assertEquals(":" + root.getKey() + ":" + a.getKey() + ":typed" + u, g.getPath());

        Node read = nodes.get(root.getKey());
        assertEquals("Root", read.getName());
        assertEquals("v", read.getValue());
        assertEquals("cls", read.getClassName());
        // A top-level node reports its parent as 0.
        assertEquals("0", read.getParent());
        assertEquals(root.getID(), read.getID());

        assertEquals(List.of("A", "B", "C"), names(nodes.getChildren(root.getID())));
        // The second argument caps how many children come back.
        assertEquals(List.of("A", "B"), names(nodes.getChildren(root.getID(), 2)));
        assertEquals(List.of("Root"), names(nodes.getChildren("")));
        // getAllChildren walks depth first, each child followed by its own subtree. Siblings come
        // here in the order they were added (B, A, C), not by position.
        assertEquals(List.of("B", "A", "G", "C"), names(nodes.getAllChildren(root.getKey())));
        // Counting by a key counts only its descendants, 4 here. An empty key counts every node of
        // the tree, 5.
        assertEquals(4, nodes.count(root.getKey()));
        assertEquals(5, nodes.count(""));
        assertEquals(3, nodes.getChildCount(root.getID()));
        // An empty parent gives the number of top-level nodes.
        assertEquals(1, nodes.getChildCount(""));
        // Returns the ancestor keys from the top down, without the node itself.
        assertArrayEquals(new String[] {root.getKey(), a.getKey()}, nodes.getNodesToRootNode("typed" + u));
        assertEquals(List.of("A"), names(nodes.search("A")));
        assertEquals(0, nodes.getChildCount(c.getID()));
    }

    @Test
    public void nodesAreUpdatedMovedCopiedAndRemovedWithTheirDescendants() throws Exception {
        Nodes nodes = tree("M" + u).nodes();
        Node root = nodes.add("", "Root", "", "", "", "", "", 0, 0);
        Node other = nodes.add("", "Other", "", "", "", "", "", 0, 1);
        Node a = nodes.add(root.getID(), "A", "", "", "", "", "", 0, 0);
        Node g = nodes.add(a.getID(), "G", "", "", "", "", "", 0, 0);
        nodes.add(a.getID(), "T", "typed" + u, "", "", "", "", 1, 1);

        // update works on a Node fetched with get and also stores the change user set on it.
        Node edit = nodes.get(g.getKey());
        edit.setName("G2");
        edit.setChangeUser("editor");
        edit.update();
        assertEquals("G2", nodes.get(g.getKey()).getName());
        assertEquals("editor", nodes.get(g.getKey()).getChangeUser());

        // A move rewrites the path of the node and of every descendant and leaves the old parent
        // with no children. Moving to an empty key makes the node top-level with parent 0.
        nodes.move(a.getKey(), other.getKey());
        assertEquals(":" + other.getKey() + ":" + a.getKey(), nodes.get(a.getKey()).getPath());
        assertEquals(other.getID(), nodes.get(a.getKey()).getParent());
        assertEquals(":" + other.getKey() + ":" + a.getKey() + ":" + g.getKey(), nodes.get(g.getKey()).getPath());
        assertEquals(0, nodes.getChildCount(root.getID()));
        nodes.move(a.getKey(), "");
        assertEquals(":" + a.getKey(), nodes.get(a.getKey()).getPath());
        assertEquals("0", nodes.get(a.getKey()).getParent());

        // copy duplicates the whole subtree under the given parent ID. Generated keys get new
        // values, the key given explicitly on add is kept, and each copied parent link points at
        // the copy.
        nodes.copy(a.getKey(), root.getID());
        Node[] copied = nodes.getAllChildren(root.getKey());
        assertEquals(List.of("A", "G2", "T"), names(copied));
        Node copyA = copied[0];
        assertNotEquals(a.getKey(), copyA.getKey());
        assertEquals(":" + root.getKey() + ":" + copyA.getKey(), copyA.getPath());
        assertEquals(copyA.getPath() + ":" + copied[1].getKey(), copied[1].getPath());
        assertEquals("typed" + u, copied[2].getKey());
        assertEquals(copyA.getID(), copied[2].getParent());

        // An empty key removes nothing. Removing a returns its descendants G2 and T but not a
        // itself, and the tree's 8 nodes drop to 5.
        assertEquals(0, nodes.remove("").length);
        Node[] removed = nodes.remove(a.getKey());
        assertEquals(List.of("G2", "T"), names(removed));
        assertEquals(5, nodes.count(""));
        // A removed Node can be added again under another parent and keeps its key.
        nodes.add(root.getID(), removed[0]);
        assertEquals("G2", nodes.get(g.getKey()).getName());
    }

    @Test
    public void theConsoleProgramListsAllTrees() throws Exception {
        tree("C" + u);
        System.setProperty("db.schema", "");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The console program's captured output must show each tree's name and description on
            // their own lines and contain no Error.
            com.evralia.components.db.Test.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("Tree C" + u + "\nAbout C" + u + "\n"));
        assertFalse(printed.toString(), printed.toString().contains("Error"));
    }
}
