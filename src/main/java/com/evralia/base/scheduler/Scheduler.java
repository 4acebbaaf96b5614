/*
 * Runs one TimerTask again and again on a new java.util.Timer. setClass and setIntervall set it
 * up, start schedules the task from the current moment with that period, and end cancels the
 * timer; end only works after start has created it.
 */
package com.evralia.base.scheduler;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Scheduler
{
   Timer timer;
   int intervall=100;
   TimerTask cls;
   
   public void setIntervall(int sec)
    {
       // Turns seconds into the milliseconds the Timer expects, so 5 becomes 5000; if this is
       // never called, the period stays at 100 ms.
       intervall=sec*1000;
    }

	public void setClass (TimerTask cl)
	{
		cls=cl;
	}
	
	public TimerTask getTimerClass()
	{
		return cls;
	}

    public void start()
    {
		timer = new Timer();
		timer.schedule(cls,new Date(),intervall);	
    }
    
    public void end()
    {
		timer.cancel();
    }
    
    
}
