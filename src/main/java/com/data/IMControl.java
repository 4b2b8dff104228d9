/*
 * Keeps one process-wide XMPP client: a single instance holds the server settings, the TCP
 * connection, the account and the chat manager. Each public operation reports its outcome as a
 * string, either one of the constants below or the text of a caught exception. setServer must be
 * called before connect, which builds the connection and a fresh AccountInfo. login needs that
 * connection and account, and addRoster needs the roster that a successful login stores on the
 * account.
 */
package com.data;

import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.search.UserSearchManager;

public class IMControl {
	
	private Server server; 
	private XMPPTCPConnectionConfiguration.Builder config;
	private XMPPTCPConnection connection;
	private ChatManager chatmanager;
	private AccountInfo account;
	public static final String LOGIN_SUCCESS= "Login successfully";
	public static final String LOGIN_NotAuthorized = "not-authorized(401)";
	public static final String LOGIN_SASLNotAuthorized = "failed";
	public static final String USER_CREATE_SUCCESS = "Account created successfully";
	public static final String USER_CREATE_CONFLICT= "conflict(409)";
	public static final String ADD_FRIEND_SUCCESS = "Add Friend successfully";
	
	public static final String USER_NOT_EXIST = "User not exist";
	public static final String SERVER_NOT_CONNECT = "Server not connected";
	
	private AccountManager accountManager;
	private UserSearchManager searchManager;
	
	/**
	 * login uses this as the name of the roster group it creates for an account that has none, so
	 * it equals the resource passed to the last connect.
	 */
	private String resourseName = "";
	
	private final String LOG_TAG = "IMControl";

	//Singleton
	private static final IMControl imControl= new IMControl();
    
    private IMControl() {
    	
    }
    
    public static IMControl getInstance() {
    	
    	return imControl;
    }
    
    /**
     * Does nothing unless a server with an address and a non-zero port has been set. Each call
     * replaces the configuration, connection and AccountInfo, so credentials stored by an earlier
     * login are dropped. Failures are only printed, and the connection field may then hold an
     * object that never connected.
     */
    public  void connect( String resourse) {
    	
    	if(server!=null&&server.getPort()!=0&&server.getAddress()!=null){
	    	try{
	    		resourseName = resourse;
		    	config = XMPPTCPConnectionConfiguration.builder();
		    	config.setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible );
		    	// The server address serves both as the XMPP service name and as the host the
		    	// socket opens to.
		    	config.setServiceName(server.getAddress());
		    	config.setHost(server.getAddress());
		    	config.setPort(server.getPort());
		    	config.setResource(resourse);
		    	config.setCompressionEnabled(false);
		    	// These calls are static, so they change SASL settings for every connection in the
		    	// process, and they run again on each connect.
		    	SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());
		    	SASLAuthentication.unBlacklistSASLMechanism("SCRAM-SHA-1");
		    	SASLAuthentication.unBlacklistSASLMechanism("DIGEST-MD5");
			    SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
		    	
				connection = new XMPPTCPConnection(config.build());
				// A reply that takes longer than 10000 ms makes the waiting call fail with an
				// exception.
				connection.setPacketReplyTimeout(10000);
				
				account = new AccountInfo();
				//Connect to the server
				connection.connect();
				
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
    	}
    }
    public void disconnect(){
    	if(connection!=null&&connection.isConnected()){
    		connection.disconnect();
	 }
    }
    /**
     * Logs in with the credentials already held in account. Returns SERVER_NOT_CONNECT without a
     * live connection, LOGIN_NotAuthorized when the username or password is null, the exception
     * text if any step fails, and LOGIN_SUCCESS otherwise. chatmanager is set only on full
     * success.
     */
    public   String login() {

    	String result = this.LOGIN_SUCCESS;
    	if(connection!=null&&connection.isConnected()){
	    	try{
	    		if(account.getUsername()!=null&&account.getPassword()!=null)
	    		{
			    	connection.login(account.getUsername(), account.getPassword());
			    	// Announces the user as available right after login.
			    	Presence pr = new Presence(Presence.Type.available);	
			 	    pr.setFrom(connection.getUser());
			 	    pr.setMode(Presence.Mode.available);
			 	    connection.sendStanza(pr);
			 	   
			 	    Roster roster = Roster.getInstanceFor(connection);
			 	    account.setRoster(roster);
			 	    
			 	    // All newly created accounts don't contain roster group, so create defualt group for roster
				 	if(account.getRoster().getGroups().size()==0)
				 		account.getRoster().createGroup(resourseName);
				 	// Add own user to the roster
				 	roster.createEntry(connection.getUser(), connection.getUser(),null);
			 	   
				 	//Set chatmanager for sending message
			 	    chatmanager = ChatManager.getInstanceFor(connection);
	    		}else{
	    			result = this.LOGIN_NotAuthorized;
	    		}			 
			}catch(Exception e){
				
				result = e.toString();
				Log.v(LOG_TAG, e.toString());
			}
    	}else{
    		result = this.SERVER_NOT_CONNECT;
    	}
		return result; 
    }

    
    /**
     * Stores the credentials on the AccountInfo made by connect and then logs in; connect must run
     * first, because account is null until then.
     */
    public String login(String username, String password) {	
    	
    	this.account.setUser(new User( username,  password));
    	return login();
    }
    
    public String getFullUserName() {
    	// Returns null if any part is missing; otherwise it joins the username with @ to the
    	// string form of the Server object.
    	if(this.account!=null&&this.account.getUsername()!=null&&this.server!=null){
    		return this.account.getUsername() + "@" + this.getServer();
    	}
    	return null;
    }
    
    /**
     * Registers a new account over the open connection and returns USER_CREATE_SUCCESS,
     * SERVER_NOT_CONNECT or the exception text.
     */
    public String createNewAccount(String userName, String password) {
    	
    	String result = USER_CREATE_SUCCESS ;
    	if(connection!=null&&connection.isConnected()){
	    	accountManager = AccountManager.getInstance(connection);
	    	
	    	try{
	    		accountManager.createAccount(userName, password);
	    	}catch(Exception e){
	    		
	    		result = e.toString();
	    	}
    	}else{
    		result = this.SERVER_NOT_CONNECT;
    	}
    	return result;
    	
    }
    /**
     * Changes the password of the account the connection is logged in as, and reports success with
     * USER_CREATE_SUCCESS.
     */
    public String changePassword(String userName, String password) {
    	
    	String result = USER_CREATE_SUCCESS ;
    	if(connection!=null&&connection.isConnected()){
	    	accountManager = AccountManager.getInstance(connection);
	    	
	    	try{
	    		accountManager.changePassword(password);
	    	}catch(Exception e){
	    		
	    		result = e.toString();
	    	}
    	}else{
    		result = this.SERVER_NOT_CONNECT;
    	}
    	return result;
    	
    }
    
    
    /**
     * Adds userName as a roster entry with the given nickname and no group, using the roster
     * stored by login. If createEntry throws, its exception text is returned.
     */
    public String addRoster(String nickname, String userName) {
    	String result = ADD_FRIEND_SUCCESS;
		Roster roster = account.getRoster();
		try{
		    
		    roster.createEntry(userName, nickname, null);
	
		}catch(Exception e){
	       	result = e.toString();
	       	
    	}
		return result;
    }

	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		this.server = server;
	}

	public void setConfig(XMPPTCPConnectionConfiguration.Builder config) {
		this.config = config;
	}

	public XMPPTCPConnection getConnection() {
		return connection;
	}

	public void setConnection(XMPPTCPConnection connection) {
		this.connection = connection;
	}

	public ChatManager getChatmanager() {
		return chatmanager;
	}

	public void setChatmanager(ChatManager chatmanager) {
		this.chatmanager = chatmanager;
	}

	public AccountInfo getAccount() {
		return account;
	}

	public void setAccount(AccountInfo account) {
		this.account = account;
	}


}
