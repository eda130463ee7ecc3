/*
 * Holds one hashtag entry: a photo source string, display text, value string, kind and count, each
 * in a public field with a plain getter and setter.
 */
package com.talmera.Talmera;

public class hashTag {
	//宣告Hashtag中可能存在的資料
	public String headphotosrc;
	public String textString;
	public String valueString;
	public int kind;
	public int count;
	
	//hashtag "Constructer"
	public hashTag(){}
	/**
	 * Assigns each argument to the field of the same name; the no-argument constructor instead
	 * leaves the strings null and kind and count 0.
	 */
	public hashTag(String headphotosrc,String textString,String valueString,int kind,int count){
		this.headphotosrc=headphotosrc;
		this.textString=textString;
		this.valueString=valueString;
		this.kind=kind;
		this.count=count;
	}

	
	//設定參數的GET
	public String getHeadphotoSrc() {
		// The accessor is spelled HeadphotoSrc while the field is headphotosrc.
		return headphotosrc;
	}

	//設定參數的SET
	public void setHeadphotoSrc(String headphotosrc) {
		this.headphotosrc = headphotosrc;
	}
	
	//設定參數的GET
	public String getTextString() {
		return textString;
	}

	//設定參數的SET
	public void setTextString(String textString) {
		this.textString = textString;
	}
	
	//設定參數的GET
	public String getValueString() {
		return valueString;
	}

	//設定參數的SET
	public void setValueString(String valueString) {
		this.valueString = valueString;
	}
	
	//設定參數的GET
	public int getKind() {
		return kind;
	}

	//設定參數的SET
	public void setKind(int kind) {
		this.kind = kind;
	}
	
	//設定參數的GET
	public int getCount() {
		return count;
	}

	//設定參數的SET
	public void setCount(int count) {
		this.count = count;
	}
}
