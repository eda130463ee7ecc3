/*
 * A plain bean for one entry of the country code table: the ISO code, the display name and the
 * dialing code, each readable and writable through its getter and setter.
 */
package com.talmera.Talmera;

/**
 * 國碼表 country_code.xml 的一筆：country 是 ISO-3166 兩碼（大寫），name 是顯示名稱，code 是國際電話區碼（不含 +）
 */
public class CountryCode
{
	public String country;
	public String name;
	public String code;

	public CountryCode()
	{
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}
}
