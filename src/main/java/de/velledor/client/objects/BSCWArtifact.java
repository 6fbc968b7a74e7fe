/*
 * Holds a server artifact's name, optional container, last-modified date, class info and cut/edit
 * permission flags, on top of the identifier from BSCWObject. An artifact can also be rebuilt from
 * its bracketed text form through the String constructor, which uses parseObject and getNextToken.
 * Equality needs both name and identifier to match.
 */
package de.velledor.client.objects;

import java.util.Date;
import java.util.StringTokenizer;

/**
 * BSCW artifact - most common BSCW server object
 */
public class BSCWArtifact extends BSCWObject {

    protected String name = null;
    protected String classinfo = null;
    
    protected BSCWObject container = null;
    protected Date lastMod = null;
    
    /**
     * Both permissions start as allowed and change only through setCutAllowed and setEditAllowed.
     */
    protected boolean mayCut = true;
    protected boolean mayEdit = true;
    
    /**
     * Protected constructor - for subclasses only.
     */
    protected BSCWArtifact() {
        super();
    }

    public BSCWArtifact (String name, String identifier) {
        super(identifier);
        this.name = name;
    }

    public BSCWObject getContainer() {
        return container;
    }
    
    public void setContainer(BSCWObject newContainer) {
        container = newContainer;
    }
    
    /**
     * Each of the characters '[', ',', ''' and ']' splits the text, and the first two non-empty
     * tokens become id and name. So "[123, 'Report']" gives id "123" and name "Report". With fewer
     * than two tokens, the fallback values are used.
     */
    public BSCWArtifact(String data) {
        BSCWArtifact help  = parseObject(data);
        if( help != null ) {
            this.name = help.name;
            this.identifier = help.identifier;
        } else { 
            System.err.println("Error in BSCWArtifact() - cannot build object from "+data);
            this.name =  "<unkown>";
            this.identifier = "0";
        }
    }
      
    public String getName() {
        return name;
    }
    
    /**
     * The container and entry identifiers are joined with an underscore, so container "7" and
     * entry "42" give "7_42". Without a container this returns null.
     */
    public String getEntryIdOrNull() {
        if (this.container != null) {
            return container.getIdentifier() + "_" + this.getIdentifier();
        } else return null;
    }
    
    /**
     * This uses the same join as getEntryIdOrNull but with a slash ("7/42"), and falls back to the
     * plain identifier.
     */
    public String getEntryIdOrId() {
        // if container != null: container ID + / + entry ID
        // if container == null: entry ID
        if (this.container != null) {
            return container.getIdentifier() + "/" + this.getIdentifier();
        } else {
            return this.getIdentifier();
        }
    }
    
    public Date getLastModified() {
        return lastMod;
    }
    
    public void setLastModified(Date lMod) {
        lastMod = lMod;
    }
    
    public String getClassInfo() {
        return classinfo;
    }
    
    public void setClassInfo(String s) {
        classinfo = s;
    }
    
    @Override
    public String toString(){
        String last = "";
        if (lastMod != null) {
            last+= " last-modified="+lastMod.toString();
        }
        if (classinfo != null) {
            last+= " class="+classinfo;
        }
        
        return new String("["+ identifier + ": '" + name + "' \t"+last+"]");
    }
    
    public boolean equals(Object o){
        if( o instanceof BSCWArtifact ) {
            BSCWArtifact help = (BSCWArtifact) o;
            // Both name and identifier must be equal; the container, dates and flags are ignored.
            if( help.getName().equals(name) && help.getIdentifier().equals(identifier) )
                return true;
            else return false;
        } else {
            return false;
        }
    }
    
    private static BSCWArtifact parseObject( String data ) {
        StringTokenizer stok = new StringTokenizer(data,"[,']");
        String id = getNextToken( stok );
        String name = getNextToken( stok );
        if( name != null && id != null )
            return new BSCWArtifact(name, id);
        else return null;
    }
    
    private static String getNextToken( StringTokenizer stok ) {
        String ret = null;
        // Tokens that are empty after trimming, such as the space between ',' and ''', are
        // skipped. Null comes back once the tokens run out.
        while( stok.hasMoreTokens() && (ret==null || ret.length() == 0) ) {
            ret = stok.nextToken().trim();
        }
        return ret;
    }

    public boolean mayCut() {
        return mayCut;
    }
    
    public boolean mayEdit() {
        return mayEdit;
    }
    
    public void setEditAllowed(boolean m) {
        mayEdit = m;
    }

    public void setCutAllowed(boolean m) {
        mayCut = m;
    }

}
