/*
 * Callback contract for push results: a user ID, one received notification, or a notification list
 * with date bounds.
 */
package com.cloud.push;

import java.util.Vector;

public interface IFCloudPush {
	public void getUserID(int ret,String errmsg,String userId);
	public void receviceMsg(int ret,String errmsg,NotificationDetail data);
	public void getNotificationList(int ret,String errmsg,Vector datalist,String lastdate,String firstdate);
}
