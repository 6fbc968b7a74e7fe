package de.velledor.client.objects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.xmlrpc.util.AdvancedDate;

/**
 * Class to represent appointments. 
 */
public class BSCWAppointment extends BSCWArtifact {

    protected Date start = null;
    protected Date end   = null;
    
    // time zone identifier of the appointment
    protected String tzid = null; 
    
    protected String descr = null;
    protected String location = null;
    protected String priority = null;
    protected String series = null;
    
    protected int category = 0;
    protected String[] categories = null;
    protected boolean isWholeDay = false;

    protected boolean recurrences_cleared = false;
    
    protected Vector<BSCWAppointmentRule> recurrences;
    protected Vector<BSCWAppointmentRule> exceptions;
    
    // stored if exceptions have been read
    protected Vector<BSCWAppointment> exceptionAppointments;
    
    /**
     * Private constructor - cannot be used.
     */
    private BSCWAppointment () {
        super();
    }

    public BSCWAppointment (String name, String identifier) {
        super (name, identifier);
    }

    public String[] getCategories() { 
       return categories; 
    }

    public void setCategories( String[] categories ) { 
       this.categories = categories; 
    }

    public int getCategoryID() { 
       return category; 
    }

    public void setCategoryID( int category ) { 
       this.category = category; 
    }
    
    public String getDescr() { 
        return descr;
    }

    public void setDescr( String descr ) { 
        this.descr = descr; 
    }
    
    public Date getEnd() { 
        return end;
    }
    
    /**
     * Returns local midnight of the calendar day that end falls on in UTC, dropping the time of
     * day. An end at 23:00 UTC, viewed from UTC+2, is 01:00 the next local day, yet the result is
     * local midnight of the earlier UTC day.
     */
    public Date getEnd_MoveDateToLocalTime() {
        // get time in UTC and move the string to return date correctly
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat formatter2 = new SimpleDateFormat ("yyyy-MM-dd");
        formatter2.setTimeZone(TimeZone.getDefault());
        Date moveToTZ = null;
        try {
            // end must be non-null. If parsing fails, null is returned.
            moveToTZ = formatter2.parse(formatter.format(end)); // TZ not regarded
        } catch (ParseException e) {}
        return moveToTZ;
    }

    public void setEnd( Date end ) {
        this.end = end; 
    }

    /**
     * This is the inverse of getEnd_MoveDateToLocalTime: it stores UTC midnight of the day date
     * falls on locally. At UTC+2, local 01:00 is 23:00 UTC the previous day, but the stored value
     * is UTC midnight of the local day.
     */
    public void setEnd_MoveDateToUtcTime(Date date) {
        // assumes date is in local time, and will be moved to UTC
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getDefault());
        SimpleDateFormat formatter2 = new SimpleDateFormat ("yyyy-MM-dd");
        formatter2.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date moveToTZ = null;
        try {
            moveToTZ = formatter2.parse(formatter.format(date)); // TZ not regarded
        } catch (ParseException e) {}
        // end becomes null if parsing failed.
        end = moveToTZ;
    }
    
    public Date getStart() {
        return start;
    }
    
    /**
     * This works the same way as getEnd_MoveDateToLocalTime, but on start. start must be non-null.
     */
    public Date getStart_MoveDateToLocalTime() {
        // get time in UTC and move the string to return date correctly
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat formatter2 = new SimpleDateFormat ("yyyy-MM-dd");
        formatter2.setTimeZone(TimeZone.getDefault());
        Date moveToTZ = null;
        try {
            moveToTZ = formatter2.parse(formatter.format(start)); // TZ not regarded
        } catch (ParseException e) {}
        return moveToTZ;
    }

    
    
    public void setStart( Date start ) {
        this.start = start; 
    }
    
    /**
     * This works the same way as setEnd_MoveDateToUtcTime, but stores into start.
     */
    public void setStart_MoveDateToUtcTime(Date date) {
        // assumes date is in local time, and will be moved to UTC
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getDefault());
        SimpleDateFormat formatter2 = new SimpleDateFormat ("yyyy-MM-dd");
        formatter2.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date moveToTZ = null;
        try {
            moveToTZ = formatter2.parse(formatter.format(date)); // TZ not regarded
        } catch (ParseException e) {}
        start = moveToTZ;
    }

    
    
    public String getTzid() {
        return tzid; 
    }

    public void setTzid(String tzid) {
        this.tzid = tzid; 
    }
    
    public void setLocation( String location ) {
        this.location = location; 
    }
    
    public String getLocation() {
        return location; 
    }    
    
    public String getPriority() {
        return priority;
    }
    
    /**
     * Maps the BSCW priority values to a value suitable for iCal.
     * Checks whether the priority value is low, high or normal.
     * @return the priority "1" = high, "9" = low, "0" = normal priority 
     */
    public String getPriorityMetaValue() 
    {
        // Null and any unrecognised value map to "0", the same as normal.
        if( priority != null ){
            if (hasHighPriority()) return "1";
            if (hasLowPriority()) return "9";
            if (hasNormalPriority()) return "0";
        }
        return "0";            
    }

    /**
     * Is priority "high"?
     * @return true, if priority is set to high 
     */
    public boolean hasHighPriority() 
    {
        // Matching is case-sensitive, so "High" is not high.
        return ((priority != null)  
                 && (priority.equals("high") || priority.equals("hoch")));
    }

    /**
     * Is priority "low"?
     * @return true, if priority is set to low 
     */
    public boolean hasLowPriority() 
    {
        return ((priority != null)  
            && (priority.equals("low") || priority.equals("niedrig")));
    }

    /**
     * Is priority "normal"?
     * @return true, if priority is set to normal 
     */

    public boolean hasNormalPriority() 
    {
        return ((priority != null)  
            && (priority.equals("normal")));
    }
    
    
    public void setPriority( String priority ) {
        this.priority = priority;
    }
    
    /**
     * The identifier is stored as given, with no "bs_" stripping as in the BSCWObject constructor.
     */
    public void setId( String identifier) {
        this.identifier = identifier;
    }
    
    public void setName( String name ) {
        this.name = name;
    }
    
    public String getSeries() {
       return series;
    }
    
    public void setSeries(String s) {
        series = s;
    }

    public Vector<BSCWAppointmentRule> getExceptions () {
        return exceptions;
    }
    
    public void setExceptions (Vector<BSCWAppointmentRule> theExceptions) {
        exceptions = theExceptions;
    }
    
    public Vector<BSCWAppointmentRule> getRecurrences () {
        return recurrences;
    }

    public void setRecurrences (Vector<BSCWAppointmentRule> theRecurrences) {
        recurrences = theRecurrences;
    }
    
    public Vector<BSCWAppointment> getExceptionAppointments () {
        return exceptionAppointments;
    }
    
    public void setExceptionAppointments 
            (Vector<BSCWAppointment> theExcAppmnts) {
        
        exceptionAppointments = theExcAppmnts;
    }
    
    
    /**
     * Returns true if 
     * this appointment is recurring.
     * @return true if recurring
     */
    public boolean isRecurring() 
    {
        // Null and empty vectors both count as none. An exception rule alone, with no recurrence
        // rule, still makes the appointment recurring.
        boolean isRecurring = false;
        
        // true if there is any recurrence
        if (recurrences != null) 
            if (recurrences.size() > 0) 
                isRecurring = true;
        
        // true if there is any exception
        if (exceptions != null)
            if (exceptions.size() > 0)
                isRecurring = true;

        return isRecurring;
    }
    
    
    /**
     * Returns true if 
     * this appointment is a whole day.
     * @return true if the appointment last a day
     */
    public boolean isWholeDay() 
    {
        return isWholeDay;
    }

    /**
     * Sets an appointment to a whole day event.
     */
    public void setWholeDay(boolean isWholeDay)
    {
        this.isWholeDay = isWholeDay;
    }
    
    /**
     * Clears all simple rules, recurrences and exceptions of this
     * appointment.
     */
    public void clearRecurrences() {
        recurrences = null;
        exceptions = null;
        // This lets recurrencesCleared tell an explicit clear apart from never having had rules.
        // Nothing in this class resets the flag.
        recurrences_cleared = true;
    }
    
    /**
     * Indicates if this appointment's recurrence rules and exception rules
     * were cleared by setting it to non-recurring for saving it to bscw
     * @return true if recurrences were cleared.
     */
    public boolean recurrencesCleared() {
        return recurrences_cleared;
    }

    
    /**
     * Indicates if this appointment's date is floating, i.e. the 
     * displayed date and time is its original date during storing the
     * information, regardless, at which time and date it is viewed
     * from whichever region in this world.
     *  
     * @return true if the start date is an AdvancedDate marked as floating
     */
    public boolean isFloating() {
        // Only start is checked. A plain Date or a null start is never floating.
        if (start instanceof AdvancedDate) {
            AdvancedDate advDate = (AdvancedDate)start;
            if (advDate.isFloating())
                return true;
        }
        return false;
    }
    
}
