/*
 * Extends GregorianCalendar with 1-based month getters, constructors that read dates from strings
 * at fixed character positions, day and hour steps, and formatting in the default locale. Every
 * string constructor cuts digits at set offsets and passes the month minus one, because Calendar
 * counts months from 0. diff and getLastDayOfMonth both work by stepping a date one day at a time,
 * and diff moves the object it is called on.
 */
package com.evralia.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateX extends GregorianCalendar
{
    int year;

    int month;

    int day;

    /**
     * The type of this constant, long, selects the month-first string constructor, while the int
     * constant below selects the year-first one; the value passed is never read.
     */
    public static final long DATEINPUT_MDY = 2;

    public static final int DATEINPUT_YMD = 3;

    public DateX()
    {
        super();
    }

    public DateX(int year, int month, int day)
    {
        // Callers give months as 1 to 12; Calendar wants 0 to 11.
        super(year, month - 1, day);
    }

    public DateX(String p_date, String format)
    {
        // Finds the first lowercase y, m and d in the pattern and reads 4, 2 and 2 digits at those
        // positions; for example "dd.mm.yyyy" with "05.03.2024" reads year 2024 from 6, month 03
        // from 3 and day 05 from 0.
        super(Integer.parseInt(p_date.substring(format.indexOf("y"), format
                .indexOf("y") + 4)), Integer.parseInt(p_date.substring(format
                .indexOf("m"), format.indexOf("m") + 2)) - 1, Integer
                .parseInt(p_date.substring(format.indexOf("d"), format
                        .indexOf("d") + 2)));
    }

    public DateX(String p_date)
    {
        // Fixed dd.mm.yyyy layout: day at 0, month at 3, year at 6.
        super(Integer.parseInt(p_date.substring(6, 10)), Integer
                .parseInt(p_date.substring(3, 5)) - 1, Integer.parseInt(p_date
                .substring(0, 2)));
    }

    public DateX(String p_date, int p_format)
    {
        // Fixed yyyy-mm-dd layout; the separator characters at 4 and 7 are skipped and not
        // checked.
        super(Integer.parseInt(p_date.substring(0, 4)), Integer
                .parseInt(p_date.substring(5, 7)) - 1, Integer
                .parseInt(p_date.substring(8, 10)));
    }

    public DateX(String p_date, long p_format)
    {
        // Fixed mm/dd/yyyy layout: month at 0, day at 3, year at 6.
        super(Integer.parseInt(p_date.substring(6, 10)), Integer
                .parseInt(p_date.substring(0, 2)) - 1, Integer.parseInt(p_date
                .substring(3, 5)));
    }

    public void incDay(int times)
    {
        super.add(Calendar.DAY_OF_MONTH, times);
    }

    public void decDay(int times)
    {
        super.add(Calendar.DAY_OF_MONTH, -times);
    }

    public void incHour(int times)
    {
        super.add(Calendar.HOUR, times);
    }

    public void decHour(int times)
    {
        super.add(Calendar.HOUR, -times);
    }

    /**
     * Moves this object a day at a time toward lp_date and counts the steps, so it returns a
     * non-negative count and leaves this date changed; for example, from Jan 1 00:00 to Jan 3
     * 12:00 it steps to Jan 2, Jan 3 and Jan 4 and returns 3.
     */
    public int diff(Date lp_date)
    {
        int i = 0;
        if (this.toDate().before(lp_date))
        {
            while (this.toDate().before(lp_date))
            {
                i++;
                this.incDay(1);
            }
            return i;
        } else
        	if (this.toDate().after(lp_date))
        {
            while (this.toDate().after(lp_date))
            {
                i++;
                this.decDay(1);
            }
            return i;
        } else return 0;
        
    }

    
    
    public String toString()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale
                .getDefault());
        return sdf.format(new Date(super.getTimeInMillis()));
    }

    public String toString(String format)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(super.getTimeInMillis()));
    }

    public String getDayName()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
        return sdf.format(this.toDate());
    }

    /**
     * i is a 1-based month, used to build the first day of that month in the current year.
     */
    public static String getMonthName(int i)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM", Locale.getDefault());
        int year = (new DateX()).getYear();
        Date lp_date = (new DateX(year, i, 1)).toDate();
        return sdf.format(lp_date);
    }

    public Date toDate()
    {
        return new Date(super.getTimeInMillis());
    }

    public int getYear()
    {
        return super.get(Calendar.YEAR);
    }

    public int getMonth()
    {
        return super.get(Calendar.MONTH) + 1;
    }

    public int getDay()
    {
        return super.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Starts on the 27th, which every month has, and steps forward until the month changes,
     * keeping the last day seen; for February 2024 that goes 27, 28, 29, then March 1, so it
     * returns 29. A new object is used, so this date stays as it is.
     */
    public int getLastDayOfMonth()
    {
        int lastDay = 0;
        DateX dt = new DateX(this.getYear(), this.getMonth(), 27);
        int month = dt.getMonth();
        while (month == dt.getMonth())
        {
            lastDay = dt.getDay();
            dt.incDay(1);
        }
        return lastDay;
    }

}
