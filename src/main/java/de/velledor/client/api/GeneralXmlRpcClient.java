package de.velledor.client.api;

import de.velledor.client.exceptions.ClientException;
import de.velledor.client.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.xmlrpc.XmlRpc;
import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcTransportFactory;

public class GeneralXmlRpcClient {
  
  private XmlRpcClient client        = null;
  private URL          server        = null;
 
  /**
   * Creates an XML-RPC client connecting to the server specified by <tt>urlStr</tt>.
   * 
   * @param urlStr the URL identifying the server, e.g. 
   *               <tt>http://localhost:8080/RPC2</tt>
   * @throws ClientException if the URL is malformed 
   */
  public GeneralXmlRpcClient(String urlStr) throws ClientException {
    try {
      server = new URL(urlStr); 
    }
    catch (MalformedURLException urlEx) {
      throw new ClientException("GeneralXmlRpcClient Error", urlEx, ClientException.CRITICAL);
    }
    // A null factory selects the library's default transport, which sends no cookie.
    createClient(null); 
  }
 

  /**
   * Gate to re-create the client, e.g. after a cookie is delivered by an HTTP login. 
   */
  public void createClient(XmlRpcTransportFactory f) throws ClientException {
    // These encoding setters are static on the library class, so they apply to every XML-RPC
    // client in the JVM. They run again on each re-creation.
    XmlRpc.setEncoding("UTF8");
    XmlRpc.setDefaultInputEncoding("UTF8");
    if (f != null) {
      client = new XmlRpcClient(server, f);
    } else {
    client = new XmlRpcClient(server); 
    }
    // Dates sent and received are interpreted in UTC.
    client.setTimeZone(TimeZone.getTimeZone("UTC")); 
    Log.log(this, "server timezone is set to "+client.getTimeZone().getDisplayName(true, TimeZone.LONG));
    Log.log(this, "XML-RPC Input encoding is "+XmlRpc.getDefaultInputEncoding());
    Log.log(this, "created XML-RPC client for "+server);
  }
  
  /**
   * Establishes an authentication context for all calls to the given user name and password.
   *  
   * @param username
   * @param password
   */
  public void setAuthentication(String username, String password) {
    client.setBasicAuthentication(username, password); 
  }
  
  /**
   * Sets an authentication cookie that is sent with each request to authenticate
   * at the server.
   *  
   */
  public void setAuthCookie(String cookie) {
    String cookieValue = "bscw_auth="+cookie;
    // A fresh client is built against the same server URL. Basic authentication set on the
    // previous client object does not carry over to it.
    XmlRpcTransportFactory transportFactory = new de.velledor.client.api.TransportFactory(server);
    transportFactory.setProperty("cookie", cookieValue);
    try {
      createClient(transportFactory);
    }
    catch (de.velledor.client.exceptions.ClientException ex) {
      // A failure here is only logged and never reaches the caller.
      Log.log(this, "unexpected ClientException "+ex);
    }
  }
  
  /**
   * Calls the named method providing a vector of parameters.
   * Note: The correct number of parameters required for the call is <b>not</b>
   * checked here; no client-side validation is done. 
   *  
   * @param methodname
   * @param params
   * @return the result of the method call
   * @throws ClientException on IO problem and on error from the method call
   */
  public Object call_method(String methodname, Vector params) throws ClientException {
    // Checked only when assertions are enabled with -ea.
    assert client != null;
    Object result = null;
    try {
       result = client.execute(methodname, params);
    }
    catch (XmlRpcException ex) {
      // The server's fault code is kept on the exception so callers can branch on it. Both faults
      // and IO errors are NONCRITICAL; only a malformed URL in the constructor is CRITICAL.
      ClientException pex = 
        new ClientException("Client: XML-RPC-Fault #"+Integer.toString(ex.code), ex, ClientException.NONCRITICAL);
      pex.setXmlRpcFaultCode(ex.code);
      throw pex;
    } 
    catch (IOException io) {
      throw new ClientException("IOException: XML-RPC-Fault #", io, ClientException.NONCRITICAL);
    }
    return result;
  }
  
}
