/*
 * Carries an error's message, severity level, details and origin and, when a cause is given, the
 * cause's text and stack trace. Every shorter constructor chains into the eight-argument one,
 * which fills the fields. When ConnectionException.persist is set, that constructor also opens a
 * Database with the static ConnectionException settings and inserts one tERROR row. A failure
 * while writing the row is printed and swallowed, so constructing the exception never fails
 * because of logging.
 */
package com.evralia.base.exceptions;

import com.evralia.base.dataaccess.Database;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;

public class StandardException extends Exception{
	/**
	 * Unrecoverable error
	 */
	public static final int EXCEPTION_ERROR_HIGH = 1;
	/**
	 * Standard error
	 */
	public static final int EXCEPTION_ERROR_MIDDLE = 2;
	/**
	 * low level error
	 */
	public static final int EXCEPTION_ERROR_LOW = 3;
	/**
	 * Warning
	 */
	public static final int EXCEPTION_WARNING = 10;
	
	private String message="";
	private int level=0;
	private String details="";
	private String stack="";
	private String className="";
	private String methodName="";
	private String errorCode="";
	private String systemMessage ="";
	private String source="";
	
	
	public StandardException(String message,int level,String details){
		this(message,details,"","","",level,null);
	}
	
	public StandardException(String message,String details,String className, String methodName, String errorCode,int level){
		this(message,details,className,methodName,errorCode,level,null);
	}
	
	public StandardException(String message,String details,String className, String methodName, String errorCode,int level,Exception e){
		this(message,details,className,methodName,errorCode,level,e,"");
	}
	
	public StandardException(String message,String details,String className, String methodName, String errorCode,int level,Exception e,String source){
		this.message=message;
		this.details=details;
		this.level=level;
		this.className=className;
		this.methodName=methodName;
		this.errorCode=errorCode;
		this.source=source;
		// Without a cause, systemMessage and stack keep their empty defaults.
		if(e!=null){
			systemMessage=e.toString();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// The autoflush PrintStream writes the full trace into the byte buffer, which is then
			// kept as text.
			e.printStackTrace(new PrintStream(os, true));
			stack=os.toString();
		}
		// Persist the error into the tERROR table when enabled
		if(ConnectionException.persist){
			// Each persisted exception opens its own connection, which the finally block closes
			// again.
			Database db=new Database();
			try{
				db.connect(ConnectionException.url,ConnectionException.login,ConnectionException.pw,ConnectionException.driver,ConnectionException.schema);
				String query="Insert into tERROR(CREATIONDATE,PRIORITY,DESCRIPTION,SOURCE,CLASSNAME,CREATIONUSER) values(?,?,?,?,?,?)";
				PreparedStatement stp=db.getConnection().prepareStatement(query);
				stp.setTimestamp(1,new Timestamp((new Date()).getTime()));
				stp.setInt(2,level);
				// Values are cut to at most 1000 or 50 characters, so a 1500-character details
				// string keeps only its first 1000.
				stp.setString(3,GetMaxString(details,1000));
				stp.setString(4,GetMaxString(source,50));
				stp.setString(5,GetMaxString(className,50));
				stp.setString(6,"SYSTEM");
				stp.executeUpdate();
				stp.close();
			}catch(Exception ex){
				System.out.println("Write error: "+ex.getMessage());
			}finally{
				// Runs even when connect or the insert failed.
				db.disConnect();				
			}
		}
	}	
	
	public StandardException(){
		// Level 0 matches none of the level constants above.
		this("Error",0,"Details");
	}
	
	public String getMessage(){
		return this.message;
	}
	
	public String getSystemMessage(){
		return this.systemMessage;
	}
	
	public int getLevel(){
		return this.level;
	}	
	
	public String getDetails(){
		return this.details;
	}
	
	public String getClassName(){
		return this.className;
	}
	
	public String getMethodName(){
		return this.methodName;
	}

	public String getErrorCode(){
		return this.errorCode;
	}
	
	public String getStack(){
		return this.stack;
	}
	
	public String getSource(){
		return this.source;
	}
	
	private String GetMaxString(String text, int number){
		String response="";
		
		try{

			// Empty text leaves the response empty, and a null text throws inside the try, which
			// also returns an empty string. For example, text "abcdef" with number 3 gives "abc".
			if(text.length()>0){
				if(text.length()>number){
					response=text.substring(0,number);
				}else{
					response=text;
				}
			}
		}catch(Exception e){
			System.out.println(e.getMessage());
			return "";
		}
		return response;
		
	}

}
