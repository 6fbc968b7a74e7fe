/*
 * Converts dates to and from compact XML-RPC style strings in three shapes: a UTC timestamp, a
 * floating local time and a whole day. format picks the pattern from the AdvancedDate flags, and
 * parse sets the matching flag, so a parsed value formats back into the same shape. Each call
 * builds its own formatter.
 */
package org.apache.xmlrpc.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Utility class for working with date and time
 */
public class DateTool
{
    public synchronized String format(Date pDate)
    {
        if (pDate instanceof AdvancedDate){
            AdvancedDate date = (AdvancedDate)pDate;
            // The whole-day flag is checked first, so a date with both flags set prints as a bare
            // day.
            if(date.isWholeDay()){
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                return df.format(pDate);
            } else if (date.isFloating()){
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
                df.setTimeZone(TimeZone.getDefault());
                return df.format(pDate);
            }
        }
        DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss'Z'");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(pDate);
    }
    
    public synchronized void setTimeZone(TimeZone pTimeZone)
    {
        // Time zones are fixed per format; nothing to set.
    }
    
    public synchronized Date parse(String pString) throws ParseException
    {
        // Three formats are accepted:
        // 1. yyyyMMdd'T'HH:mm:ss'Z': UTC
        // 2. yyyyMMdd'T'HH:mm:ss: floating, default timezone
        // 3. yyyyMMdd: whole day
        try {                
            DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss'Z'");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            // This pattern must be tried first: DateFormat.parse may ignore trailing text, so the
            // next pattern would accept a string ending in Z and wrongly mark it floating.
            return df.parse(pString);
        } catch (ParseException pe) {
            // try next format
        }
        
        try {
            DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
            df.setTimeZone(TimeZone.getDefault());
            Date date = df.parse(pString);
            AdvancedDate advanced = new AdvancedDate(date.getTime());
            advanced.setFloating(true);
            return advanced;
        } catch (ParseException pe) {
            // try next format
        }
        
        // Only this last attempt lets its ParseException reach the caller.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = df.parse(pString);
        AdvancedDate advanced = new AdvancedDate(date.getTime());
        advanced.setWholeDay(true);
        return advanced;
    }
}
