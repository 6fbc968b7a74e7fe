package de.velledor.client.objects;

import java.util.Date;
import java.util.Vector;

/**
 * Representation of an (recurrence) rule for an appointment.
 */
public class BSCWAppointmentRule {
    
    // xmlrpc: values stored as of structs with unique keys
    // and DATE format (ISO 8601) see java.util.Date.Date (String s)
    // --> all numeric values should go into vectors

    public String freq;
    
    
    /**
     * Unset ints stay 0, and unset references stay null. toString prints them unchanged.
     */
    public int interv;
    public int count;
    public Date expire;
    
    public String wkst;
    public Vector<Integer> bysetpos;
    public Vector<Integer> bymonth;
    
    public Vector<Integer> byweekno;
    public Vector<Integer> byyearday;
    
    public Vector<Integer> bymoday;
    
    public Vector<String> byday;
    
    public Vector<Integer> byhour;
    public Vector<Integer> byminute;
    
    public Date simpleDate = null;
    
    public String toString() {
        // print out the arbitrary rule
        String s = "";
        // When simpleDate is set, toString prints only that date and none of the pattern fields.
        if (simpleDate == null) {
            s += "Rule: ";
            s += "freq = " + freq + " // ";
            s += "interv = " + interv + " // ";
            s += "count = " + count + " // ";
            s += "expire = " + expire + " // ";
            s += "wkst = " + wkst + " // ";
            s += "bysetpos = " + bysetpos + " // ";
            s += "bymonth = " + bymonth + " // ";
            s += "byweekno = " + byweekno + " // ";
            s += "byyearday = " + byyearday + " // ";
            s += "bymoday = " + bymoday + " // ";
            s += "byday = " + byday + " // ";
            s += "byhour = " + byhour + " // ";
            s += "byminute = " + byminute + " // ";
        }
        
        if (simpleDate != null) {
            s += "Simple Date rule with date " + simpleDate.toString();
        }
        return s;
    }
    
}
