package de.velledor.client.objects;

import java.util.Date;

/**
 * Class to represent an event from the BSCW protocol. 
 * 
 */
public class BSCWEvent extends BSCWObject implements Comparable<Object> {

    protected String type = null;
    protected String description = null;
    
    protected Date date = null;
    
    protected BSCWUser user = null;
    protected BSCWArtifact object = null;
    
    public BSCWEvent (BSCWUser user, BSCWArtifact object, Date date,
            String type) {
        // identifier stays null with this constructor, and toString then leaves out the "#id"
        // part.
        super();
        this.type = type;
        this.date = date;
        this.user = user;
        this.object = object;
    }

    public BSCWEvent (BSCWUser user, BSCWArtifact object, Date date,
            String type, String identifier) {
        super();
        this.type = type;
        this.date = date;
        this.user = user;
        this.object = object;
        this.identifier = identifier;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        type = value;    
    }
    
    public long getTime() {
        // date must be non-null; getTime, compareTo and toString all dereference it.
        return date.getTime();
    }

    public Date getDate() {
        return date;
    }

    public BSCWUser getUser() {
        return user;
    }
    
    public String getUserName() {
        // An empty string stands in for a missing user, so callers never get null here.
        if (user != null) {
            return user.getName();
        }
        else {
            return "";
        }
    }
    
    public void setUser(BSCWUser user) {
        this.user = user;
    }

    public BSCWArtifact getObject() {
        return object;
    }
    
    public String getObjectName() {
        // An empty string stands in for a missing object.
        if (object != null) {
            return object.getName();
        }
        else {
            return "";
        }
    }

    public void setObject(BSCWArtifact object) {
        this.object = object;
    }

    /**
     * Compares the BSCWEvent to another event by the time stamp
     * @param anEvent - another event object
     * @return  -1 if this event is earlier than the argument, 0 if at the same time, otherwise 1
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object anEvent) 
    {   
        // The argument must be a BSCWEvent, otherwise the cast throws ClassCastException.
        if (this.getTime() < ((BSCWEvent) anEvent).getTime()) 
        {
            return -1;
        }  
        else
        {
            return (this.getTime() == ((BSCWEvent) anEvent).getTime()) ? 0 : 1;
        }
    }

    /**
     * Returns a nice String representation of the event
     * @return String representation of Event
     */
    public String toString() {
        if (identifier != null)
            return new String("BSCWEvent[#"+identifier+"] : "
                    +type+" by "+user+" on "+object+" at "
                    +date.toString());
        else
            return new String("BSCWEvent: "
                +type+" by "+user+" on "+object+" at "+date.toString());
    }

}
