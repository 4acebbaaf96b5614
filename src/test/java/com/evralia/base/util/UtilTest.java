/*
 * Covers StringX line search and text helpers; DateX parsing, arithmetic, day differences, month
 * lengths and names; and NumericX parsing in both separator styles. Each assertion pins one
 * boundary of a helper, so the expected values record its rules.
 */
package com.evralia.base.util;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;

public class UtilTest {
    @Test
    public void textIsSearchedLineByLine() {
        StringX text = new StringX("one\ntwo\nthree");
        // find moves to the first line that contains the text, and getLine returns that whole
        // line. getNextLine steps on and gives an empty string past the end. After a failed find,
        // a later find still reaches a line before the last position.
        assertTrue(text.find("ne"));
        assertEquals("one", text.getLine());
        assertTrue(text.find("wo"));
        assertEquals("two", text.getLine());
        assertEquals("three", text.getNextLine());
        assertEquals("", text.getNextLine());
        assertFalse(text.find("four"));
        assertTrue(text.find("two"));
    }

    @Test
    public void textHelpersFollowTheirStatedRules() {
        // mid counts from 1: position 2 with length 3 of hello is ell. A length past the end is
        // clipped, and a start of 0 or beyond the text gives an empty string.
        assertEquals("ell", StringX.mid("hello", 2, 3));
        assertEquals("lo", StringX.mid("hello", 4, 10));
        assertEquals("", StringX.mid("hello", 0, 2));
        assertEquals("", StringX.mid("hello", 6, 1));
        assertEquals("a+b-c", StringX.replace("a-b-c", "-", "+"));
        assertEquals("abc", StringX.replace("abc", "-", "+"));
        assertEquals("llo", StringX.right("hello", 3));
        // right does not clip, so asking for more characters than the text has throws.
        assertThrows(StringIndexOutOfBoundsException.class, () -> StringX.right("hi", 3));
        // The fixed-length helpers pad on the right with spaces or on the left with zeros. The
        // left-aligned one cuts longer text to the length, while the right-aligned one keeps it
        // whole.
        assertEquals("ab   ", StringX.createFixedLengthString(5, "ab"));
        assertEquals("ab", StringX.createFixedLengthString(2, "abcd"));
        assertEquals("00042", StringX.createFixedLengthStringRight(5, "42"));
        assertEquals("42", StringX.createFixedLengthStringRight(1, "42"));
        // split drops a trailing empty piece but keeps leading and inner ones, accepts
        // multi-character separators and gives no pieces for empty text.
        assertArrayEquals(new String[] {"a", "", "b"}, StringX.split("a,,b,", ","));
        assertArrayEquals(new String[] {"", "a", "b"}, StringX.split("::a::b", "::"));
        assertArrayEquals(new String[0], StringX.split("", ","));
        // delete repeats until nothing matches: removing ab from aabb leaves ab, which is then
        // removed too. An empty pattern leaves the text unchanged.
        assertEquals("", StringX.delete("aabb", "ab"));
        assertEquals("xy", StringX.delete("xy", ""));
    }

    @Test
    public void datesAreParsedInEveryFormAndCalculated() {
        DateX date = new DateX(2024, 3, 5);
        assertEquals("05.03.2024", date.toString());
        // The pattern form reads lowercase mm as the month here, and the constants read
        // slash-separated year-month-day or month-day-year.
        assertEquals(date, new DateX("2024-03-05", "yyyy-mm-dd"));
        assertEquals(date, new DateX("05.03.2024"));
        assertEquals(date, new DateX("2024/03/05", DateX.DATEINPUT_YMD));
        assertEquals(date, new DateX("03/05/2024", DateX.DATEINPUT_MDY));

        // 5 March plus 27 days is 1 April. Minus one day and a net 24 hours brings it back to 1
        // April at hour 00.
        date.incDay(27);
        assertEquals("2024-04-01", date.toString("yyyy-MM-dd"));
        date.decDay(1);
        date.incHour(25);
        date.decHour(1);
        assertEquals("01.04.2024 00", date.toString("dd.MM.yyyy HH"));
        // diff counts days from this date to the argument. 31 March to 1 May is 31, two days and
        // one hour count as 3, an earlier argument still gives a positive 2, and the same date
        // gives 0.
        assertEquals(31, new DateX(2024, 3, 31).diff(new DateX(2024, 5, 1).toDate()));
        DateX ahead = new DateX(2024, 3, 7);
        ahead.incHour(1);
        assertEquals(3, new DateX(2024, 3, 5).diff(ahead.toDate()));
        assertEquals(2, new DateX(2024, 3, 7).diff(new DateX(2024, 3, 5).toDate()));
        assertEquals(0, date.diff(date.toDate()));

        // Month length follows the leap-year rule: 1900 is not a leap year, while 2000 and 2024
        // are.
        assertEquals(29, new DateX(2024, 2, 10).getLastDayOfMonth());
        assertEquals(28, new DateX(1900, 2, 1).getLastDayOfMonth());
        assertEquals(29, new DateX(2000, 2, 1).getLastDayOfMonth());
        assertEquals(30, new DateX(2023, 4, 30).getLastDayOfMonth());
        assertEquals(31, new DateX(2023, 12, 1).getLastDayOfMonth());

        Locale locale = Locale.getDefault();
        // The default locale is shared by the whole JVM, so it is forced to US for the names and
        // restored in finally.
        Locale.setDefault(Locale.US);
        try {
            assertEquals("Tuesday", new DateX(2024, 3, 5).getDayName());
            assertEquals("March", DateX.getMonthName(3));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void numbersAreParsedInBothFormats() throws Exception {
        assertEquals(1234.5f, NumericX.parseFloat("1.234,5", NumericX.DOTKOMMA), 0);
        assertEquals(1234.5f, NumericX.parseFloat("1,234.5", NumericX.KOMMADOT), 0);
        // Empty text and an unknown format constant both give 0, while text that is not a number
        // throws.
        assertEquals(0f, NumericX.parseFloat("", NumericX.KOMMADOT), 0);
        assertEquals(0f, NumericX.parseFloat("12", 7), 0);
        assertThrows(NumberFormatException.class, () -> NumericX.parseFloat("abc", NumericX.DOTKOMMA));
    }
}
