package de.velledor.client.exceptions;

/**
 *  This is the client exception class.
 *  Contains a boolean seriousness_ value to mark
 *  critical exceptions. A xmlrpc faultcode (0: no fault)
 *  is also provided if the last bscw call failed.
 */
public class ClientException extends Exception {
    
    /**
     * Pass these as the third argument of the three-argument constructor. It is the only
     * constructor that sets seriousness; all the others leave it NONCRITICAL.
     */
    public static boolean CRITICAL = true;
    public static boolean NONCRITICAL = false;
    
    // is set by Constructor
    private boolean seriousness = NONCRITICAL;
    
    /**
     * Zero means no XML-RPC fault. No constructor sets this, so callers must call
     * setXmlRpcFaultCode after construction.
     */
    private int xmlRpcFaultCode = 0;
    
    // Constructors from Object
    public ClientException(){
        super();
    }
    
    public ClientException( String message ){
        super (message);
    }
    // Constructors from Exception
    public ClientException( Throwable cause ){ 
        super( cause );
    }
        
    public ClientException( String message, Throwable cause ){
        super( message, cause );
    }
        

    public ClientException( String message, Throwable cause, boolean extSeriousness){
        super( message, cause );
        seriousness = extSeriousness;
    }
        
    // get the Boolean, constants are CRITICAL and NONCRITICAL
    public boolean getSeriousness(){
        return seriousness;
    }

    /** returns the XML-RPC faultcode (0: no fault) */
    public int getXmlRpcFaultCode() {
        return xmlRpcFaultCode;
    }

    
    /** sets the XML-RPC faultcode 
     * @param xmlRpcFaultCode code of the last Fault or 0 (normal processing) */
    public void setXmlRpcFaultCode( int xmlRpcFaultCode ) {
        this.xmlRpcFaultCode = xmlRpcFaultCode;
    }
}
