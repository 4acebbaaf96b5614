/*
 * An empty utility class with no fields or methods.
 */
package com.evralia.base.util;

public class Convert
{

}
