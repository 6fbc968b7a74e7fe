/*
 * Adds email, full name and phone number to an artifact for a server user. Equality uses the
 * identifier alone, and ordering uses the short name. Static helpers normalize raw identifiers and
 * pull the mail address out of an XML-RPC vector.
 */
package de.velledor.client.objects;

import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Representation of a bscwuser.
 */
public class BSCWUser extends BSCWArtifact implements Comparable<Object> {
  
    protected String email = null;
    protected String longname = null;
    protected String phonenr = null;
    protected ImageIcon m_icon = null; 
    
    public BSCWUser( String name, String identifier ) {
        super(name, identifier);
    }

    public BSCWUser( String name, String identifier, String email, String longname ) {
        super( name, identifier );
        this.email = email;
        this.longname = longname;
    }
    
    public BSCWUser( String name, String identifier, String email, String longname, String phonenr ) {
        super(name, identifier);
        this.email = email;
        this.longname = longname;
        this.phonenr = phonenr;
    }
    
    public void setFullname( String longname ) {
        this.longname = longname;
    }

    public String getFullname() {
        return longname;
    }
    
    public String getEmail() {
        return email;
    }
    
    public String getPhoneNr() {
        return phonenr;
    }
    
    public String toString() {
        return new String("BSCWUser ["+identifier+"] "+name+" ("+longname+") <"+email+">");
    }

    public boolean equals( Object obj ) {
        if( obj instanceof BSCWUser ) {
            // Unlike BSCWArtifact.equals, only the identifiers are compared, so two users with
            // different names can still be equal.
            return ((BSCWUser) obj).getIdentifier().equals( this.getIdentifier() );
        }
        else return false;
    }
    
    /**
     * This follows the same prefix rule as the BSCWObject constructor: "bs_42" becomes "42", and
     * null or unprefixed ids pass through unchanged.
     */
    public static String parseID( String id ) {
        if( (id != null) && id.startsWith("bs_") )
            return id.substring(3);
        else
            return id;
    }
    
    /**
     * The mail address is the text of the vector's first element; an empty vector makes
     * firstElement throw NoSuchElementException.
     */
    public static String parseMail( Object mailinfo ) {
        // mailinfo is XML-RPC Vector
        if( mailinfo != null && (mailinfo instanceof Vector<?>) )
            return ((Vector<?>)mailinfo).firstElement().toString();
        else return new String("");
    }

    /**
     * Compares users by names 
     * @param anUser - user object
     * @return  the result of comparing this user's name with the argument's name
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object anUser) 
    {
        // The argument is cast, so a non-user throws ClassCastException; names are ordered by
        // case-sensitive String comparison.
        return name.compareTo(((BSCWUser) anUser).getName());
    }
}
