/*
 * Holds a Properties table loaded from a file path or a stream. get and set work only on the
 * in-memory table, and save writes the whole table back to the file path. Every failure is
 * rethrown as a StandardException in the "CONFIGURATION" area with code 1, carrying the original
 * exception.
 */
package com.evralia.base.config;

import com.evralia.base.exceptions.StandardException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class Configuration {
	Properties prop = new Properties();
	String path = "";
	
	/**
	 * The path is kept so that save writes back to the same file that was read.
	 */
	public Configuration (final String path) throws StandardException{
        this.path = path;
        
		try{
			prop.load(new FileInputStream(new File(path)));
		} catch (Exception e){
			throw new StandardException("Configuration error", 
					"Error while reading configuration file from path:" + path, 
					"Configuration", 
					"Constructor", 
					"CONFIGURATION", 
					1,
					e);
		}
	}
	
	/**
	 * The stream is read as given, and this constructor sets no path, so save has no file of its
	 * own to write to.
	 */
	public Configuration(final InputStream stream) throws StandardException{
		try{
			prop.load(stream);
		} catch (Exception e){
			throw new StandardException("Configuration error", 
					"Error while reading configuration file from path:" + path, 
					"Configuration", 
					"Constructor", 
					"CONFIGURATION", 
					1,
					e);			
		}
	}
	
	/**
	 * Properties.getProperty returns null for a missing key, so callers get null rather than an
	 * exception.
	 */
	public String get(final String key) throws StandardException{
		String result = "";
		
		try{
			result = prop.getProperty(key);
		}catch (Exception e){
			throw new StandardException("Configuration error", 
					"Error while reading key:" + key, 
					"Configuration", 
					"get", 
					"CONFIGURATION", 
					1,
					e);			
		}
		return result;
	}
	
	/**
	 * Properties.setProperty throws on a null key or value, and that failure is wrapped here. The
	 * change stays in memory until save is called.
	 */
	public void set(final String key, final String value) throws StandardException{
		try{
			prop.setProperty(key, value);
		} catch (Exception e){
			throw new StandardException("Configuration error", 
					"Error while writing key:" + key, 
					"Configuration", 
					"set", 
					"CONFIGURATION", 
					1,
					e);			
		}
	}
	
	public void save() throws StandardException{
		try{
			// store replaces the file's whole contents and writes the comment header and a
			// timestamp line before the entries.
			prop.store(new FileOutputStream(new File(this.path)),"");
		} catch (Exception e){
			throw new StandardException("Configuration error", 
					"Error while writing file: " + this.path, 
					"Configuration", 
					"save", 
					"CONFIGURATION", 
					1,
					e);			
		}
	}
	
	/**
	 * Enumerates only the values, not the keys, so callers cannot tell which key a value belongs
	 * to.
	 */
	public Enumeration list(){
		return (prop.elements());
	}
}
