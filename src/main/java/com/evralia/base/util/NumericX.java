/*
 * Parses a number string in one of two separator styles into a float; an empty string or an
 * unknown format gives 0.
 */
package com.evralia.base.util;

import com.evralia.base.exceptions.StandardException;

public class NumericX
{

    public static final int KOMMADOT = 0;

    public static final int DOTKOMMA = 1;

    public static float parseFloat(String inString, int format)
            throws StandardException
    {
        String temp = "";
        if (inString.equals(""))
        {
            return 0;
        }
        if (format == DOTKOMMA)
        {
            // StringX.replace changes only the first match, so "1.234,5" becomes "1234,5" and then
            // "1234.5".
            temp = StringX.replace(inString, ".", "");
            temp = StringX.replace(temp, ",", ".");
            return Float.parseFloat(temp);
        }
        if (format == KOMMADOT)
        {
            // Takes out the first comma only, e.g. "1,234.5" becomes "1234.5".
            temp = StringX.replace(inString, ",", "");
            return Float.parseFloat(temp);
        }
        return 0;
    }

}
