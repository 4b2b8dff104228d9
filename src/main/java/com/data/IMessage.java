/*
 * Holds one chat message's sender name, body and time text, all set only by the three-argument
 * constructor; the no-argument constructor leaves them null.
 */
package com.data;

public class IMessage {
	
	private String username;
	private String messageBody;
	
	private String time;
	
	public IMessage(){
		
	}
	
	public IMessage(String username, String messageBody, String time) {
		this.username = username;
		this.messageBody = messageBody;
		this.time = time;
		
	}
	
	public String getTime() {
		
		return time;
	}
	public String getUserName(){
		
		return username;
	}
	public String getMessageBody (){
		
		return messageBody;
	}
	
	
}
