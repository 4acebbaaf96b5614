/*
 * Collects search elements in the order they are added. getSearchString joins them into one SQL
 * condition text. The first element appears without its combination keyword, and each later one is
 * prefixed with its AND or OR. Values have single quotes removed and the wildcards * and ?
 * translated, and auto elements use like with a trailing %. An optional keyword such as UPPER
 * wraps both sides of the like comparisons.
 */
package com.evralia.base.dataaccess;

import com.evralia.base.exceptions.StandardException;
import com.evralia.base.util.StringX;

import java.util.Enumeration;
import java.util.Vector;

/*
* This class automates the search criteria passed to SQL-Queries.
* 
* Example: Search Criteria Form, there are search fields like First Name (F_NAME) of a contact using Oracle Database: 
* 
*   DatabaseSearch search = new DatabaseSearch();
*   search.clear();
*   search.add("F_NAME","W*","AND",true);
*   first name starting with W - Oracle: F_NAME like 'W%'
*   
*   search.add("lastname",form.getField("FA_LAST_NAME"),"AND",true | false); //true = use *,?,% as wildcards
*   search.add("PS_TITLE",form.getField("FA_TITLE"),"AND",false); //if no wildcards should be used in a search
*   search.setCaseInsensitive("UPPER"); //to obtain case insensitive searches (UPPER(F_NAME) like UPPER('W%'))
*   
*   if (search.getSearchString().equals("")){
*		...do something..
*   } else {
*		...do something else...
*   }
*/
public class DatabaseSearch {
	private Vector elements = new Vector();
	
	private static final String ERROR = "Data Search Error";
	private static final String singleWildcard = "?";
	/**
	 * The SQL single-character wildcard that ? is translated to.
	 */
	private String singleWildcardReplace = "_";
	private static final String multiWildcard = "*";
	/**
	 * The SQL multi-character wildcard that * is translated to, and the suffix auto searches
	 * always end with.
	 */
	private String multiWildcardReplace = "%";
	
	private String caseInsensitive = "";
	
	/**
	 * One condition. A non-null multiValue selects the typed branch of getSearchString, and
	 * otherwise value is used.
	 */
	class Element {
		public String field = "";
		public String value = "";
		public String combination = "";	
		public boolean auto = false;
		
		public Object multiValue = null;
	}
	
	public void clear(){
		elements.clear();
	}
	
	/**
	 * The field and combination are checked before the value. So an invalid combination throws
	 * even when the value is empty, and an empty value then adds nothing. The combination is kept
	 * as written, so "and" is emitted in lower case.
	 */
	public void add(String field,String value,String combination,boolean auto) throws StandardException{
		Element element = new Element();
		
		if (field.equals("")){ 
			throw new StandardException(ERROR,"Error while adding search parameter: " + field,"DatabaseSearch","add","DATASEARCH",1);
		}
		
		if (!combination.toUpperCase().equals("AND") && !combination.toUpperCase().equals("OR")) {
			throw new StandardException(ERROR,"Error while adding search parameter: " + combination,"DatabaseSearch","add","DATASEARCH",1);
		}
		
		if (value.equals("")) return;
		
		element.field = field;
		element.value = value;
		element.combination = combination;
		element.auto = auto;
				
		elements.add(element);
	}
	
	/**
	 * Only an empty String is skipped. A Long such as 0 is kept and stored as multiValue.
	 */
	public void add(final String field,final Object value,final String combination, final boolean auto, final boolean upper) throws StandardException{
		Element element = new Element();
		
		if (field.equals("")){ 
			throw new StandardException(ERROR,"Error while adding search parameter: " + field,"DatabaseSearch","add","DATASEARCH",1);
		}
		
		if (!combination.toUpperCase().equals("AND") && !combination.toUpperCase().equals("OR")) {
			throw new StandardException(ERROR,"Error while adding search parameter: " + combination,"DatabaseSearch","add","DATASEARCH",1);
		}
		
		if (value.equals("")) return;
		
		element.field = field;
		element.combination = combination;
		element.auto = auto;
		element.multiValue = value;
		
		elements.add(element);
	}
	
	public void setCaseInsensitive (final String keyword) {this.caseInsensitive = keyword;}
	
	/**
	 * Example: ("F_NAME","W*","AND",true) then ("TITLE","Dr","OR",false) give " F_NAME like 'W%'
	 * OR TITLE = 'Dr' ". No elements give an empty string.
	 */
	public String getSearchString() throws StandardException{
		String result = "";
		String value = "";
		boolean first = true;
		Enumeration enElements = elements.elements();
		String compare = "";
		
		try{
			while (enElements.hasMoreElements()){
				Element element = (Element) enElements.nextElement();
				
				if (element.multiValue==null){
					
					value = element.value;
					
					// Single quotes are replaced with nothing rather than doubled, so a value like
					// O'Neil is searched as ONeil.
					value = StringX.replace(value,"'","");
					
					// Wildcards are translated even for exact matches, where the = comparison
					// treats % and _ as plain characters.
					value = StringX.replace(value,multiWildcard,multiWildcardReplace);
					value = StringX.replace(value,singleWildcard,singleWildcardReplace);
					
					if (element.auto){
						compare = " like ";
						// "Smi" becomes "Smi%", while "W*" is already "W%" and is left unchanged.
						if (!value.endsWith(multiWildcardReplace)) value+=multiWildcardReplace;
					} else {
						compare = " = ";
					}
					
					if (first) {
						first = false;
						
						if (element.auto){
							if (caseInsensitive.equals("")){
								result += " " + element.field + compare + "'" + value + "' ";	
							}else{
								// With the keyword UPPER this gives " UPPER(F_NAME) like
								// UPPER('W%') ".
								result += " " + caseInsensitive + "(" + element.field + ") like " + caseInsensitive + "('" + value + "') ";
							}	
						} else {
							result += " " + element.field + compare + "'" + value + "' ";
						}							
					} else { 
						if (element.auto){
							if (caseInsensitive.equals("")){
								result += " " + element.combination + " " + element.field + compare + "'" + value + "' ";							
							}else{
								result += " " + element.combination + " " + caseInsensitive + "(" + element.field + ") like " + caseInsensitive + "('" + value + "') ";
							}							
						} else { 
							result += " " + element.combination + " " + element.field + compare + "'" + value + "' ";
						}
					}	
				}else{ // it has a multi value enabled
					String valuem = "";
					valuem = String.valueOf(element.multiValue);
					
					valuem = StringX.replace(valuem,"'","");
					
					// Unlike the String branch, wildcards are translated here only for auto
					// elements.
					if (element.auto){
						compare = " like ";
						valuem = StringX.replace(valuem,multiWildcard,multiWildcardReplace);
						valuem = StringX.replace(valuem,singleWildcard,singleWildcardReplace);
						if (!valuem.endsWith(multiWildcardReplace)) valuem += multiWildcardReplace;
					} else {
						compare = " = ";
					}
					
					if (first) {
						first = false;
						
						if (element.auto){
							// The case keyword is wrapped around both sides unconditionally here,
							// unlike the single-value branch.
							result += " " + caseInsensitive + "(" + element.field + ") like " + caseInsensitive + "('" + valuem + "') ";	
						} else {
							// Strings are quoted, while a Long is emitted bare, e.g. 42 gives " ID
							// = 42". Any other type adds no condition text.
							if (element.multiValue instanceof String){
								result += " " + element.field + compare + "'" + valuem + "' ";
							}
							if (element.multiValue instanceof Long){
								result += " " + element.field + compare + valuem;
							}
						}							
					} else { 
						if (element.auto){
							result += " " + element.combination + " " + caseInsensitive + "(" + element.field + ") like " + caseInsensitive + "('" + valuem + "') ";			
						} else { 
							if (element.multiValue instanceof String){
								result += " " + element.combination + " " + element.field + compare + "'" + valuem + "' ";
							}
							if (element.multiValue instanceof Long){
								result += " " + element.combination + " " + element.field + compare + valuem;
							}
						}
					}	
				}
			}
			return (result);			
		} catch (Exception e) {
			// The message carries the condition text built so far, which helps locate the failing
			// element.
			throw new StandardException(ERROR,"Error while building search string: " + result,"DatabaseSearch","getSearchString","DATASEARCH",1,e);
		}
	}

}
