/*
 * Holds a text with a cursor X that find, getLine and getNextLine share, plus static helpers for
 * cutting, padding, splitting and replacing strings. Positions given to mid are 1-based, as in the
 * helpers that take a start and a length.
 */
package com.evralia.base.util;

import java.util.Vector;

public class StringX
{
	String text="";
	public int X=1;
	public int Y=1;
		
	public StringX (String intext)
	{
		text=intext;
	}	
	
	/**
	 * X is passed to indexOf as a 0-based start but is then set to the 1-based position of the
	 * match, which the next search uses as its start. A miss sets X to 0.
	 */
	public boolean find(String search)
	{
		int findPos=0;	
	    findPos=text.indexOf(search,X);
	 X=findPos+1;	
		if (findPos<0) {return false;}
		return true;
	}

	public String getLine()
	{	
	String temp="";
	int start=X;	
		do
		{
			temp=mid(text,start,1);
			start--;
		} while (!temp.equals("\n") && (start>=0) );
		// The loop reads a position and then decrements, so a newline at p (or the text's start,
		// read as position 0) leaves start at p-1 and the line begins at start+2.
		start=start+2;
	
	// Scans forward from the cursor until a newline or past the end; len ends on the newline, so
	// the line returned leaves it out.
	int len=X-1;
		do
		{
			len++;
			temp=mid(text,len,1);
		} while (!temp.equals("\n") && (len<=text.length()));
				
		return mid(text,start,(len-start));	
	}

	/**
	 * Moves X to just after the next newline and returns the line that starts there, or "" when no
	 * newline follows.
	 */
	public String getNextLine()
	{
	String temp="";
	int	len=X-1;
		do
		{
			len++;
			temp=mid(text,len,1);
		} while (!temp.equals("\n") && (len<=text.length()));
		
	if (temp.equals("\n")) 
	{
		X=len+1;	
		return getLine();
	} else
	{ return ""; }
	}
	
	/**
	 * Substring by 1-based start and length; a start or length of 0 gives "", the end is clamped
	 * to the text, e.g. mid("abcdef",2,3) is "bcd", and an exception from substring also gives "".
	 */
	public static String mid(String text, int start,int left)
	{
	  String temp="";
	  if (text.length()==0) {  return ""; }
	  if (start>text.length()) return "";
	  if (left>text.length()) { left=text.length(); }
	
	  if (start==0) return "";
	  if (left==0) return "";
	  try
	  {
		int len=(start+left)-1;
		if (len>text.length()) len=text.length();	
		temp=text.substring(start-1,len);
	  } catch (Exception e) { return ""; }
	  return temp;
	} 
	
	/**
	 * Replaces only the first match, e.g. replace("a.b.c", ".", "") is "ab.c"; no match returns
	 * text unchanged.
	 */
	public static String replace(String text,String what,String with)
	{
		String temp="";
		int start=0;	
	 	int pos=text.indexOf(what);
	  
		if (pos<0) { return text; }
	
		try
		{
			temp=text.substring(start,pos)+with+text.substring(pos+what.length(),text.length());
		
		}
		catch(Exception e)
		{
			   return text;
		}
	
		return temp;	
	}
	
	
	/**
	 * Last l characters; substring throws when l is larger than the length.
	 */
	public static String right(String text,int l)
	{ return text.substring(text.length()-l,text.length()); }
	
	
	/**
	 * Pads with spaces on the right to len, or cuts to the first len characters.
	 */
	public static String createFixedLengthString(int len,String news)
	{
	String space="";
	if (news.length()>len) {  return news.substring(0,len); }
	
	for (int i=0;i<(len-news.length());i++) 
	{	space=space+" ";	}    
	return news+space;
	}
	/**
	 * Pads with zeros on the left; a string longer than len is returned whole.
	 */
	public static String createFixedLengthStringRight(int len,String news)
	{
	String space="";
	for (int i=0;i<(len-news.length());i++) 
	{	space=space+"0";	}    
	return space+news;
	}
	
	/**
	 * Zerlegt den Text an jedem Trenner.
	 * @param value StringValue
	 * @param delimiter Der Trenner
	 * @return String[] Das Resultat als Array.
	 */
    public static String[] split(String value, String delimiter)
    {
        // Empty fields between delimiters come back as "", but a trailing delimiter adds no empty
        // token: split("a,,b", ",") gives a, "", b; split(",a,", ",") gives "", a; an empty value
        // gives an empty array.
        int pos = 0;
        Vector tokens = new java.util.Vector();

        pos = 0;
        while ((pos >= 0) && (pos < value.length()))
        {
            int nextPos = value.indexOf(delimiter, pos);
            if (nextPos == 0)
            {
                tokens.add("");
                pos = delimiter.length();
            } else if (nextPos < 0)
            {
                String token = value.substring(pos, value.length());
                tokens.add(token);
                break;
            } else
            {
                String token = value.substring(pos, nextPos);
                tokens.add(token);
                pos = nextPos + delimiter.length();
            }
        }
        String[] temp = new String[tokens.size()];
        for (int i = 0; i < tokens.size(); i++)
        {
            temp[i] = (String) tokens.get(i);
        }
        return temp;
    }
	
    
    /**
     * Repeats until no match is left, so joins made by a removal are removed too:
     * delete("aabb","ab") gives "ab" and then "". An empty str returns text unchanged, since it
     * would match forever.
     */
    public static String delete(String text, String str)
    {
        int pos = 0;
        String temp = text;
        while (str.length() > 0 && (pos = temp.indexOf(str)) >= 0)
        {
            temp = temp.substring(0, pos) + temp.substring(pos + str.length(), temp.length());
        }
        return temp;
    }


	
}
