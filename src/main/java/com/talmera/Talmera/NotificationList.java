/*
 * Holds one notification record as plain public fields, with a no-argument constructor, an
 * all-fields constructor and getter/setter pairs. Every accessor reads or writes its matching
 * field directly, with no checks, conversion or copying, so code that sets a field and code that
 * calls the setter change the same state. The camel-case accessor names differ from the
 * all-lowercase field names, for example getNotificationHeadphotoSrc returns
 * notificationheadphotosrc.
 */
package com.talmera.Talmera;

public class NotificationList
{

	/**
	 * All fields are public, so callers can read and write them without going through the
	 * accessors below; nothing keeps the two routes apart.
	 */
	public String notificationheadphotosrc;
	public String notificationname;						// name	
	/**
	 * The field is spelled with a double n, but its accessors are getNotificationObjectName and
	 * setNotificationObjectName, so searches by the field name will not find those accessors.
	 */
	public String notificationobjectnname;
	public int notificationuserid;
	public String notificationHashTagName;
	public String notificationHashTagOtherName;
	public String notificationHashTagFocus;
	public String notificationHashTagOtherFocus;
	/**
	 * When the no-argument constructor is used, each int field such as this one starts at 0 until
	 * it is set.
	 */
	public int noticeid;
	public String noticecategory;
	public int notificationid;
	public int notificationsuperid;
	public String notificationcategory;
	public int notificationcategoryid;
	public String notificationupdate;
	public int notificationnewcount;
	public int kind;
	public String participantStatusItem;
	public String participantTagItem;
	
	/**
	 * Leaves every String field null and every int field 0, so callers must run the setters before
	 * any field is read.
	 */
	public NotificationList()
	{
		super();
	}
	
	/**
	 * The parameter order does not match the field order: participantStatusItem and
	 * participantTagItem come before notificationupdate, and two extra int parameters sit between
	 * notificationupdate and notificationnewcount. A caller that passes arguments by position must
	 * follow this list, not the field declarations above.
	 */
	public NotificationList(String notificationheadphotosrc, String notificationname, String notificationobjectnname, 
			int notificationuserid, String notificationHashTagName, String notificationHashTagOtherName, 
			String notificationHashTagFocus, String notificationHashTagOtherFocus, int noticeid, 
			String noticecategory, int notificationid, int notificationsuperid, 
			String notificationcategory, int notificationcategoryid, 
			String participantStatusItem, String participantTagItem, String notificationupdate, 
			int notificationparticipantfocuscount, int notificationparticipantusercount, 
			int notificationnewcount, int kind)
	{
		super();
		this.notificationheadphotosrc = notificationheadphotosrc;
		this.notificationname = notificationname;
		this.notificationobjectnname = notificationobjectnname;
		this.notificationuserid = notificationuserid;
		this.notificationHashTagName = notificationHashTagName;
		this.notificationHashTagOtherName = notificationHashTagOtherName;
		this.notificationHashTagFocus = notificationHashTagFocus;
		this.notificationHashTagOtherFocus = notificationHashTagOtherFocus;
		this.noticeid = noticeid;
		this.noticecategory = noticecategory;
		this.notificationid = notificationid;
		this.notificationsuperid = notificationsuperid;
		this.notificationcategory = notificationcategory;
		this.notificationcategoryid = notificationcategoryid;
		this.notificationupdate = notificationupdate;
		this.notificationnewcount = notificationnewcount;
		this.kind = kind;
		this.participantStatusItem = participantStatusItem;
		this.participantTagItem = participantTagItem;
	}
	
	/**
	 * Each getter/setter pair from here down maps one-to-one to a field, and a setter simply
	 * replaces the stored value, including with null.
	 */
	public String getNotificationHeadphotoSrc() 
	{
		return notificationheadphotosrc;
	}
	
	public void setNotificationHeadphotoSrc(String notificationheadphotosrc) 
	{
		this.notificationheadphotosrc = notificationheadphotosrc;
	}
	
	public String getNotificationName() 
	{
		return notificationname;
	}
	
	public void setNotificationName(String notificationname) 
	{
		this.notificationname = notificationname;
	}
	
	public String getNotificationObjectName() 
	{
		return notificationobjectnname;
	}
	
	public void setNotificationObjectName(String notificationobjectnname) 
	{
		this.notificationobjectnname = notificationobjectnname;
	}
	
	public int getNotificationUserId() 
	{
		return notificationuserid;
	}
	
	public void setNotificationUserId(int notificationuserid) 
	{
		this.notificationuserid = notificationuserid;
	}
	
	public String getNotificationHashTagName() 
	{
		return notificationHashTagName;
	}
	
	public void setNotificationHashTagName(String notificationHashTagName) 
	{
		this.notificationHashTagName = notificationHashTagName;
	}
	
	public String getNotificationHashTagOtherName() 
	{
		return notificationHashTagOtherName;
	}
	
	public void setNotificationHashTagOtherName(String notificationHashTagOtherName) 
	{
		this.notificationHashTagOtherName = notificationHashTagOtherName;
	}
	
	public String getNotificationHashTagFocus() 
	{
		return notificationHashTagFocus;
	}
	
	public void setNotificationHashTagFocus(String notificationHashTagFocus) 
	{
		this.notificationHashTagFocus = notificationHashTagFocus;
	}
	
	public String getNotificationHashTagOtherFocus() 
	{
		return notificationHashTagOtherFocus;
	}
	
	public void setNotificationHashTagOtherFocus(String notificationHashTagOtherFocus) 
	{
		this.notificationHashTagOtherFocus = notificationHashTagOtherFocus;
	}
	
	public int getNoticeId() 
	{
		return noticeid;
	}
	
	public void setNoticeId(int noticeid) 
	{
		this.noticeid = noticeid;
	}
	
	public String getNoticeCategory() 
	{
		return noticecategory;
	}
	
	public void setNoticeCategory(String noticecategory) 
	{
		this.noticecategory = noticecategory;
	}
	
	public int getNotificationId() 
	{
		return notificationid;
	}
	
	public void setNotificationId(int notificationid) 
	{
		this.notificationid = notificationid;
	}
	
	public int getNotificationSuperId() 
	{
		return notificationsuperid;
	}
	
	public void setNotificationSuperId(int notificationsuperid) 
	{
		this.notificationsuperid = notificationsuperid;
	}
	
	public String getNotificationCategory() 
	{
		return notificationcategory;
	}
	
	public void setNotificationCategory(String notificationcategory) 
	{
		this.notificationcategory = notificationcategory;
	}
	
	public int getNotificationCategoryId() 
	{
		return notificationcategoryid;
	}
	
	public void setNotificationCategoryId(int notificationcategoryid) 
	{
		this.notificationcategoryid = notificationcategoryid;
	}
	
	public String getNotificationUpdate() 
	{
		return notificationupdate;
	}
	
	public void setNotificationUpdate(String notificationupdate) 
	{
		this.notificationupdate = notificationupdate;
	}
	
	public int getNotificationNewCount() 
	{
		return notificationnewcount;
	}
	
	public void setNotificationNewCount(int notificationnewcount) 
	{
		this.notificationnewcount = notificationnewcount;
	}
	/**
	 * kind is a plain int with no range enforced here; any value the caller sets is returned
	 * unchanged.
	 */
	public int getKind() 
	{
		return kind;
	}
	
	public void setKind(int kind) 
	{
		this.kind = kind;
	}
	
	public String getParticipantStatusItem()
	{
		return participantStatusItem;
	}
	
	public void setParticipantStatusItem(String participantStatusItem)
	{
		this.participantStatusItem = participantStatusItem;
	}
	
	public String getParticipantTagItem()
	{
		return participantTagItem;
	}
	
	public void setParticipantTagItem(String participantTagItem)
	{
		this.participantTagItem = participantTagItem;
	}
	
}
