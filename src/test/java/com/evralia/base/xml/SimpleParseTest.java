/*
 * Checks SimpleParse using the JDK's internal SAX parser class. By default each element's text
 * goes into one flat map under its tag name; in attribute mode each attribute goes in under its
 * own name. Reading from a string and from a URL are both covered, and malformed text or a missing
 * file is reported as StandardException.
 */
package com.evralia.base.xml;

import static org.junit.Assert.*;

import com.evralia.base.exceptions.StandardException;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

public class SimpleParseTest {
    private static final String DRIVER = "com.sun.org.apache.xerces.internal.parsers.SAXParser";

    @Test
    public void tagsBecomeAFlatTable() throws Exception {
        // The enclosing mail element also gets an entry, here with the value 25.
        assertEquals(Map.of("host", "localhost", "port", "25", "mail", "25"),
                new SimpleParse(DRIVER).read("<mail><host>localhost</host><port>25</port></mail>"));
    }

    @Test
    public void attributesOfAllElementsBecomeAFlatTableAlsoFromAUrl() throws Exception {
        File file = File.createTempFile("parse", ".xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "<a x=\"1\"><b y=\"2\" x=\"3\">text</b></a>");
        SimpleParse parse = new SimpleParse(DRIVER);
        parse.setAttributeMode();
        // x appears on both elements, and the later value, 3, is the one kept.
        assertEquals(Map.of("x", "3", "y", "2"), parse.read(file.toURI().toURL()));
    }

    @Test
    public void malformedOrMissingDocumentsAreReported() {
        SimpleParse parse = new SimpleParse(DRIVER);
        assertThrows(StandardException.class, () -> parse.read("<a><b></a>"));
        assertThrows(StandardException.class, () -> parse.read(new File("/no/such.xml").toURI().toURL()));
    }
}
