/*
 * Checks a full round trip of Configuration through a properties file. It loads by path, reads
 * keys, changes one, adds one and saves back to the same file, then reloads from a stream and
 * lists the values. A second test pins the details reported for a path that does not exist.
 */
package com.evralia.base.config;

import static org.junit.Assert.*;

import com.evralia.base.exceptions.StandardException;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ConfigurationTest {
    @Test
    public void settingsAreLoadedChangedSavedAndListed() throws Exception {
        File file = File.createTempFile("settings", ".properties");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "host=localhost\nport=25\n");
        Configuration config = new Configuration(file.getPath());
        assertEquals("localhost", config.get("host"));
        assertNull(config.get("missing"));
        config.set("port", "587");
        config.set("user", "me");
        config.save();

        // A new instance built from a stream shows that save wrote both the changed and the added
        // key to the file.
        Configuration again = new Configuration(new FileInputStream(file));
        assertEquals("587", again.get("port"));
        List<Object> values = Collections.list(again.list());
        // list gives an enumeration of values, and sorting makes the comparison independent of
        // their order.
        Collections.sort(values, (a, b) -> a.toString().compareTo(b.toString()));
        assertEquals(List.of("587", "localhost", "me"), values);
    }

    @Test
    public void aMissingFileIsReported() {
        StandardException e = assertThrows(StandardException.class, () -> new Configuration("/no/such/file"));
        assertEquals("Error while reading configuration file from path:/no/such/file", e.getDetails());
    }
}
