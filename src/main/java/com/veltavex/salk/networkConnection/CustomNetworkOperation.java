/*
 * Sends a JSON object as a POST body to a URL with username and password credentials, makes a
 * second attempt when the first fails, and keeps the parsed reply for the caller. Each send builds
 * a fresh client through openConnection, then runs the request up to twice and shuts the client
 * down. getResponse reads each reply into the shared fields response, inputStream, reasponPhrase
 * and json. A caller first sends, then reads the stored reply with getJSON, which also closes the
 * body stream.
 */
package com.veltavex.salk.networkConnection;

import android.net.Proxy;

import com.veltavex.salk.preferences.natures_ProjConstants;
import com.veltavex.salk.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.MalformedChallengeException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomNetworkOperation {

	HttpRequest mHttpRequest;
	/**
	 * Parsed reply body, set only by getResponse; openConnection does not clear it, so it stays
	 * null until a 200 reply has been parsed and otherwise keeps the last parsed reply.
	 */
	JSONObject json;
	
	InputStream inputStream;
	/**
	 * Reason phrase of the last reply read; emptied at the start of every send, so it stays empty
	 * when no attempt got a reply.
	 */
	public String reasponPhrase;
	String responseString;

	HttpParams params;

	DefaultHttpClient httpClient;

	HttpGet get;
	HttpResponse response;
	HttpEntity entity;

	/**
	 * Builds a new client for each send with stale-connection checking, a 30 s connect timeout, a
	 * 60 s read timeout and an 8192-byte socket buffer, and clears the stored reply text and
	 * phrase.
	 */
	private void openConnection() {
		String proxyAddress = Proxy.getDefaultHost();
		int portNumber = Proxy.getDefaultPort();
		
		// HTTP parameters
		params = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(params, 60 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// The client lives for one send only and is shut down once the attempts are over.
		httpClient = new DefaultHttpClient(params);
		responseString = "";
		reasponPhrase = "";
	}

	/**
	 * Returns only 200 or 408, never the server's own status code; a malformed uri throws from new
	 * URL before any attempt is made.
	 */
	@SuppressWarnings("deprecation")
	public int sendHttpPutRequest(String uri, JSONObject jsonObject 
			) throws ClientProtocolException,
			IOException, IllegalStateException, JSONException, MalformedChallengeException, AuthenticationException 
	{
		
		openConnection();
		CredentialsProvider credsProvider = null;
		
		URL url = null;
		HttpHost targetHost = null;
		String scheme = null; // pick up protocol (for ex: https)
		int port = 0; // -1 if the address names no port
		int statusCode = 200;
		
		url = new URL(uri);
		scheme = url.getProtocol();
		port = url.getPort();

		// A port of -1 makes HttpHost use the scheme's default port and makes AuthScope match any
		// port on the host.
		targetHost =  new HttpHost(url.getHost(), port, scheme);
		AuthScope authScope = new AuthScope(url.getHost(), url.getPort());
		UsernamePasswordCredentials creds = new UsernamePasswordCredentials(natures_ProjConstants.userName, natures_ProjConstants.password);

		credsProvider = new BasicCredentialsProvider();
		credsProvider.setCredentials(authScope, creds);
		HttpContext localcontext = new BasicHttpContext();
		// Only this context carries the credentials provider, so the credentials reach the request
		// through the execute call that receives it.
		localcontext.setAttribute(ClientContext.CREDS_PROVIDER, credsProvider);
		
		HttpPost httpPost = null;
		httpPost = new HttpPost(uri);
		httpPost.setHeader("Accept", "application/json");
		httpPost.setHeader("Content-type", "application/json");
		httpPost.setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));

		// one retry when the server does not answer "OK"
		int counterHit=0;
		// At most two attempts: a failed first attempt leaves counterHit at 1 and statusCode at
		// 408, so the loop repeats; the second attempt sets counterHit to 2 and ends the loop
		// whatever its result.
		do{
			counterHit++;
			statusCode=200;
		try 
		{	
					response = httpClient.execute(targetHost, 
							httpPost, localcontext);
					
			 // getResponse runs inside this log message, so the body is read here; a JSON or
			 // stream error it throws is caught below and turns the attempt into 408.
			 Log.e("Test", "Actual Response code : " +  getResponse() );
			
		} catch (Exception e)
		{
			statusCode = 408;
			response = null;
			e.printStackTrace();
		}
		
		finally
		{
			
			// Success depends on the reason phrase being "OK" and on no exception in the try.
			// A 200 with another phrase counts as 408 and is retried.
			if(response != null && response.getStatusLine().getReasonPhrase().equalsIgnoreCase("OK"))
				statusCode = 200;
			else
			 statusCode = 408;     
		}
		
		}while(statusCode==408&&counterHit<2);
		httpClient.getConnectionManager().shutdown();

		return statusCode;

	}

	/**
	 * Call after a send; returns null if no 200 reply has ever been parsed.
	 */
	public JSONObject getJSON()
	            throws IOException {
		closeConnection();
		return json;
	}

	/**
	 * On a 200 status, reads the whole body into responseString and json and returns 200, or
	 * stores an empty JSONObject when the entity has no content stream; for any other status, for
	 * example 404, it returns that code and leaves json unchanged.
	 */
	private int getResponse() throws JSONException, IllegalStateException,
	            IOException {
	        int code = 408;
	        
	        entity = response.getEntity();
	        code = response.getStatusLine().getStatusCode();
	        reasponPhrase = response.getStatusLine().getReasonPhrase();
	       
	        if (code == 200 || reasponPhrase == "OK")
	        {
	        	
	            inputStream = entity.getContent();
	            if (inputStream != null) {
	                responseString = convertStreamToString(inputStream);
	                json = new JSONObject(responseString);
	            } else {
	                json = new JSONObject();

	            }
	            return 200;
	        }

	        return code;

	    }
	
	private void closeConnection()
		            throws IOException {
		if (inputStream != null)
		                inputStream.close();
		    }
	
	/**
	 * Reads line by line and joins the lines with no separator, so a body of "{" and "}" on two
	 * lines becomes "{}"; a read error keeps the text read so far, and the stream is closed in
	 * every case.
	 */
	private String convertStreamToString(final InputStream is) {
		String line = "";
		String result = "";
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		try {
			while ((line = reader.readLine()) != null) {
				result = result + line;
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		Log.i("Test", "Output Data: " + result);
		return result;
	}
}
