/*
 * A timer task that prints "Hi" to standard output, with no newline, on each run.
 */
package com.evralia.base.scheduler;

import java.util.TimerTask;

public class Execute extends TimerTask 
   {
      
   public void run()
   {
      System.out.print("Hi");
   }
   
}
