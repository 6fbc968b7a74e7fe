package de.velledor.client.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.xmlrpc.XmlRpcClientException;
import org.apache.xmlrpc.XmlRpcTransport;

/**
 * 
 * XmlRpcTransport that can send an HTTP Cookie
 * with each request
 *
 */
public class Transport
   implements XmlRpcTransport
{
   /**
    * URLConnection used to communicate with the server
    */
   protected URLConnection connection;
   protected URL url;
   protected String cookie = null;

   /**
    * Initialize a transport with a given URL
    */
   public Transport (URL url, String cookie)
   {
      this.url = url;
      this.cookie = cookie;
   }

   public Transport (URL url)
   {
	   this(url, null);
   }

   /**
    * Send a request to the server to which this transport was configured for,
    * and return a stream from which the server's response can be read.
    *
    * @param  pRequest  The request bytes to be sent to the server.
    *
    * @return An <code>InputStream</code> from which the server's response
    *         can be read, or null if no URL is set.
    *
    * @exception  IOException           If an I/O error occurs.
    */
   public InputStream sendXmlRpc (byte[] pRequest)
      throws IOException, XmlRpcClientException
   {
      InputStream result;

      if (url != null) {
         // A new connection is opened per request; the field keeps the latest one so
         // endClientRequest closes its stream.
         connection     = url.openConnection();

         // Set up the connection
         connection.setDoInput (true);
         connection.setDoOutput (true);
         connection.setUseCaches (false);
         connection.setAllowUserInteraction (false);
         // The length is the exact byte count of the encoded request.
         connection.setRequestProperty ("Content-Length", Integer.toString(pRequest.length));
         connection.setRequestProperty ("Content-Type", "text/xml");

         if (cookie != null) {
            // The value is sent verbatim, e.g. "bscw_auth=" plus the token as built by
            // GeneralXmlRpcClient.
            connection.setRequestProperty ("Cookie", cookie);
         }

         // The request body must be fully written and closed before getInputStream, which
         // completes the request and reads the response.
         OutputStream out    = connection.getOutputStream();
         out.write (pRequest);
         out.flush();
         out.close();
         result = connection.getInputStream();
      }
      else {
         result = null;
      }

      return (result);
   }

   public void endClientRequest()
      throws XmlRpcClientException
   {
      try {
         // This relies on sendXmlRpc having opened a connection. With a null url the field stays
         // null, and the resulting exception is wrapped as XmlRpcClientException.
         connection.getInputStream().close();
      }
      catch (Exception e) {
         throw new XmlRpcClientException("Exception closing URLConnection", e);
      }
   }
}
