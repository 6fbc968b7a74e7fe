package de.velledor.client.api;

import java.net.URL;

import org.apache.xmlrpc.XmlRpcTransport;
import org.apache.xmlrpc.XmlRpcTransportFactory;

/**
 * 
 * XmlRpcTransportFactory creating transports
 * that send a cookie needed to access bscw server via RPC2 
 * 
 */
public class TransportFactory
   implements XmlRpcTransportFactory
{
   protected URL url;
   protected String cookie = null;
   
   /**
    * Initialize a transport factory with a given URL.
    */
   public TransportFactory (URL url)
   {
      this.url = url;
   }

   /**
    * Sets the property with the specified name to the value.
    * The following properties are (currently) supported:
    *
    * <ul>
    *  <li><b>cookie</b><br>
    *      The cookie sent with each request.
    * </ul>
    *
    * @param pName The name of the property that is to be set.
    * @param pValue The property value that is to be set.
    */
   public void setProperty (String pName, Object pValue) {
      // Other property names are ignored silently. A null value for "cookie" throws
      // NullPointerException on toString.
      if ("cookie".equals(pName))
    	  cookie = pValue.toString();
   }

   /**
    * Creates a new instance of a {@link de.velledor.client.api.Transport} and
    * returns it.
    */
   public XmlRpcTransport createTransport()
   {
      // Each transport captures the cookie at creation, so a later setProperty affects only
      // transports created afterwards.
      return (new Transport(url, cookie));
   }
}
