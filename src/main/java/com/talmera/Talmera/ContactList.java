/*
 * Holds one address-book contact: name, full phone, photo id, photo uri and a kind code, with
 * getters and setters for each field. Contacts sort by name without regard to case.
 */
package com.talmera.Talmera;

import android.net.Uri;

//contact list 通讯录列表
public class ContactList implements Comparable<ContactList>{
	

	public String name;
	public String fullphone;
	public String photoid;
	public int kind;
	public Uri photouri;
	

	@Override
	public int compareTo(ContactList cL)
	{
		// Case-insensitive, so names that differ only in case compare as 0; a null name on either
		// side throws a NullPointerException.
		return (this.name.compareToIgnoreCase(cL.name));	
	}
	
	/**
	 * Leaves the strings and uri null and kind 0 until the setters fill them.
	 */
	public ContactList(){
		super();
	}
	
	public ContactList(String name, String fullphone, String photoid, int kind, Uri photouri)
	{
		this.name 		= name;
		this.fullphone 	= fullphone;
		this.photoid	= photoid;
		this.kind		= kind;
		this.photouri	= photouri;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public String getFullPhone()
	{
		return fullphone;
	}
	
	public void setFullPhone(String fullphone)
	{
		this.fullphone = fullphone;
	}
	
	public String getPhotoId()
	{
		return photoid;
	}
	
	public void setPhotoId(String photoid)
	{
		this.photoid = photoid;
	}
	
	public int getKind()
	{
		return kind;
	}
	
	public void setKind(int kind)
	{
		this.kind = kind;
	}
	
	public Uri getPhotoUri()
	{
		return photouri;
	}
	
	public void setPhotoUri(Uri photouri)
	{
		this.photouri = photouri;
	}

	

	
	
}
