/*
 * Checks the condition text that DatabaseSearch builds from field, value and combination,
 * including wildcard mapping and an UPPER-wrapped case-insensitive mode. It also checks that a bad
 * field or combination raises StandardException.
 */
package com.evralia.base.dataaccess;

import static org.junit.Assert.*;

import com.evralia.base.exceptions.StandardException;

import org.junit.Test;

public class DatabaseSearchTest {
    @Test
    public void conditionsAreBuiltWithWildcardsAndCombinations() throws Exception {
        DatabaseSearch search = new DatabaseSearch();
        search.add("F_NAME", "W*a?", "AND", true);
        search.add("CITY", "O'Hare", "OR", false);
        search.add("EMPTY", "", "AND", true);
        search.add("ID", Long.valueOf(42), "AND", false, false);
        search.add("CODE", "x", "AND", false, false);
        // Traced from the expected text: the first condition's AND is dropped, and * and ? become
        // % and _ with a % added at the end. The apostrophe in O'Hare is removed, the empty value
        // adds no condition, and the Long is written without quotes.
        assertEquals(" F_NAME like 'W%a_%'  OR CITY = 'OHare'  AND ID = 42 AND CODE = 'x' ", search.getSearchString());

        search.clear();
        search.setCaseInsensitive("UPPER");
        search.add("F_NAME", "w%", "AND", true);
        search.add("LAST", "m", "OR", true, true);
        assertEquals(" UPPER(F_NAME) like UPPER('w%')  OR UPPER(LAST) like UPPER('m%') ", search.getSearchString());

        search.clear();
        assertEquals("", search.getSearchString());
    }

    @Test
    public void fieldAndCombinationAreChecked() {
        DatabaseSearch search = new DatabaseSearch();
        // An empty field name, XOR and NOT are refused.
        assertThrows(StandardException.class, () -> search.add("", "x", "AND", true));
        assertThrows(StandardException.class, () -> search.add("F", "x", "XOR", true));
        assertThrows(StandardException.class, () -> search.add("F", "x", "NOT", false, false));
    }
}
