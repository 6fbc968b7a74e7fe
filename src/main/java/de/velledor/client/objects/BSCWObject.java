/*
 * Stores an identifier; the public constructor removes a leading "bs_", so "bs_42" is kept as
 * "42", while null stays null.
 */
package de.velledor.client.objects;

/**
 * BSCW object - very simple
 */
public class BSCWObject {
    
    protected String identifier = null;

    protected BSCWObject () {
        super();
    }
    
    public BSCWObject( String id ) {
        if ((id != null) && (id.startsWith("bs_"))) {
            this.identifier =  id.substring(3);
        } else {
            this.identifier = id;
        }
    }

    public String getIdentifier () {
        return identifier;
    }
}
