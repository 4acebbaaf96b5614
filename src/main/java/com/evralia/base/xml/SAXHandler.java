/*
 * A SAX handler that flattens a document into one Hashtable keyed by local name, in one of two
 * modes fixed at construction. In attribute mode every attribute of every element is stored. In
 * tag mode each element's text is stored when it closes, so a later element of the same name
 * overwrites an earlier one.
 */
package com.evralia.base.xml;

import java.io.CharArrayWriter;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class SAXHandler extends DefaultHandler
{
    Hashtable settings = new Hashtable();

    CharArrayWriter value = new CharArrayWriter();

    int mode = 0;
	
    public SAXHandler(int mode)
    {
        this.mode = mode;
    }

    public void startElement(String uri, String name, String qName,
            Attributes atts) throws SAXException
    {
        if (mode == SimpleParse.MODE_ATTRIBUTE)
        {
            if (atts.getLength() > 0)
            {
                for (int i = 0; i < atts.getLength(); i++)
                {
                    settings.put(atts.getLocalName(i), atts.getValue(i));
                }
            }
        } else
        {
            // The buffer is cleared only when an element starts, not when it ends, so
            // <a><b>x</b>y</a> stores b as "x" and a as "xy".
            value.reset();
        }
    }


    public void endElement(String uri, String name, String qName)
            throws SAXException
    {
        if (mode == SimpleParse.MODE_TAG)
        {
            settings.put(name, value.toString());
        }
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        value.write(ch, start, length);
    }

    public Hashtable getSettings()
    {
        return settings;
    }
}
