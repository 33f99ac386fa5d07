/*
 * Holds one notification's fields as public strings, each starting empty rather than null.
 */
package com.cloud.push;

public class NotificationDetail {
	public String acttype = "";
	public String bottype ="";

	public String logid = ""; 
	public String msgid="";
	public String subject="";
	public String time="";
	public String type="";
	public String notitype="";
	public String content="";
}
