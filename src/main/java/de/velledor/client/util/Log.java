package de.velledor.client.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Simple logging to standard output. Messages are only printed when
 * logging is switched on via {@link #setDoLog(boolean)} or when the
 * caller forces output.
 */
public class Log 
{
	private static final int CHARS_ON_LEFT_SIDE = 80;
	/**
	 * whether to log or not
	 */
	private static boolean doLog = false;
	
	/**
	 * @param b true means to log
	 */
	public static void setDoLog(boolean b) 
	{
		doLog = b;
	}
	
	public static void log(Object a,String s)
	{
		log (getObjectString (a),s);
	}
	 
 	public static void log(Object a,String s,boolean v)
	{
 		log (getObjectString(a),s,v);
	}
 
	public static void log(String s1, String s)
	{
		log(s1, s, false);
	}
 
	public static void log(String s1, String s, boolean v)
	{
		if (v || doLog)
		{
			// Split string at newlines; continuation lines are indented
			String a[] = s.split("\n");
			String str;
			for (int i=0; i< a.length; i++)
			{
				if (i==0)
				{
					str = s1 + ": ";
					System.out.print(str);
					// Pads the first line so its text starts at column 80, e.g. prefix "Foo: " (5
					// chars) gets 75 spaces. A prefix of 80 chars or more gets no padding.
					for (int j=0; j< CHARS_ON_LEFT_SIDE-str.length(); j++)
					{
						System.out.print(" ");
					}
				}
				else
				{
					// Continuation lines get the full 80 spaces so they line up under the first
					// line's text.
					for (int j=0; j< CHARS_ON_LEFT_SIDE; j++)
					{
						System.out.print(" ");
					}
				}
				System.out.println(a[i]);
			}
		}
	}
 
	private static String showArray(Object[] a)
	{
		StringBuffer result = new StringBuffer("{");
		for (int i = 0; i < a.length; i++)
		{
			if (i > 0)
				result.append(", ");
 
			if (a[i] == null)
				result.append("<null>");
			else
				result.append(a[i].toString());
		}
 
		result.append("}");
 
		return result.toString();
	}
 
	/**
	 * Return the full class name of the given object, used as log prefix.
	 */
	private static String getObjectString(Object a)
	{
		// A null object throws NullPointerException.
		return a.getClass().getName();
	}
 
	public static String getStackTrace(Throwable t)
	{
	        StringWriter stringWriter = new StringWriter();
	        PrintWriter printWriter = new PrintWriter(stringWriter, true);
	        t.printStackTrace(printWriter);
	        printWriter.flush();
	        stringWriter.flush();
	        return stringWriter.toString();
	}
 
	/**
	 * Log a supplied stack trace.
	 * 
	 * @param t
	 */
	public static void logStackTrace(Throwable t)
	{
		// Goes through the unforced overload, so a trace prints only while doLog is on.
		log("StackTrace:" + getStackTrace(t));
	}

    private static void log(String s)
    {
        log(s,false);
    }
    private static void log(String s, boolean v)
    {
        if (v || doLog)
        {
            System.out.println(s);
        }
    }    
}
