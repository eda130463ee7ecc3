/*
 * Holds one entry of the social lists as fifteen public fields with matching getters and setters,
 * built either empty or from all fifteen values at once. Its kind picks the layout and behaviour
 * of the row in SocialEditListAdapter, while id, userid, name and headphotosrc feed that adapter's
 * selection keys and photo. compareTo orders entries by name alone, ignoring case.
 */
package com.talmera.Talmera;

public class SocialList implements Comparable<SocialList>{
	
	public String headphotosrc;
	public String feedcount;
	public String name;
	public String originalname;
	public boolean isfix;
	/**
	 * Read by SocialEditListAdapter: 0, 7, 8 and 9 draw disabled header or message rows, and 2, 3
	 * and 4 draw selectable rows keyed "group", "friend" and "focus".
	 */
	public int kind;
	/**
	 * Part of the SelectItem key for every selectable kind, while userid is used only by kind 3
	 * rows, for SelectTextItem.
	 */
	public int id;
	public int userid;
	public String introduction;	
	public boolean isFriendNoPoint;	
	public boolean isTagNoPoint;
	public int relatedType;
	public String fromIntroduce;
	public boolean isMarked;
	public boolean isNotMatchState;

	/**
	 * Leaves every String null, so set name before sorting, and set headphotosrc before the entry
	 * is shown as a kind 3 row.
	 */
	public SocialList() {		
	}
	
	   /**
	    * Uses String.compareToIgnoreCase, so sorting puts "alice" before "Bob" and treats names
	    * that differ only in case as equal; a null name on either side throws
	    * NullPointerException.
	    */
	   @Override
	   public int compareTo(SocialList another) {
	       
	       return this.name.compareToIgnoreCase(another.name);
	   }
	
	/**
	 * Assigns each argument to the field of the same name, in the same order as the fields, with
	 * no checks.
	 */
	public SocialList(String headphotosrc,String feedcount,String name,String originalname,boolean isfix,int kind,int id,int userid
			,String introduction,boolean isFriendNoPoint,boolean isTagNoPoint,int relatedType,String fromIntroduce,boolean isMarked,boolean isNotMatchState) {
		this.headphotosrc = headphotosrc;
		this.feedcount = feedcount;
		this.name = name;
		this.originalname = originalname;
		this.isfix = isfix;
		this.kind = kind;
		this.id = id;
		this.userid = userid;
		this.introduction = introduction;
		this.isFriendNoPoint = isFriendNoPoint;
		this.isTagNoPoint = isTagNoPoint;
		this.relatedType = relatedType;
		this.fromIntroduce = fromIntroduce;
		this.isMarked = isMarked;
		this.isNotMatchState = isNotMatchState;
	}
	public String getIntroduction() {
		return this.introduction; 
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction; 
	}
	
	public String getHeadphotosrc() {
		return this.headphotosrc; 
	}

	public void setHeadphotosrc(String headphotosrc) {
		this.headphotosrc = headphotosrc; 
	}
	
	public String getFeedcount() {
		return this.feedcount; 
	}

	public void setFeedcount(String feedcount) {
		this.feedcount = feedcount; 
	}
	
	public String getName() {
		return this.name;	
	}
	
	public void setName(String name) {
		this.name = name;	
	}
	
	/**
	 * Accessor names differ in case from their fields, as here for originalname and below for
	 * userid.
	 */
	public String getOriginalName() {
		return this.originalname;	
	}
	
	public void setOriginalName(String originalname) {
		this.originalname = originalname;	
	}
	
	public boolean getIsfix() {
		return this.isfix;	
	}
	
	public void setIsfix(boolean isfix) {
		this.isfix = isfix;	
	}
	
	public int getKind() {
		return this.kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userid;
	}

	public void setUserId(int userid) {
		this.userid = userid;
	}

	public boolean getIsFriendNoPoint() {
		return this.isFriendNoPoint; 
	}

	public void setIsFriendNoPoint(boolean isFriendNoPoint) {
		this.isFriendNoPoint = isFriendNoPoint; 
	}
	
	public boolean getIsTagNoPoint() {
		return this.isTagNoPoint; 
	}

	public void setIsTagNoPoint(boolean isTagNoPoint) {
		this.isTagNoPoint = isTagNoPoint; 
	}
	
	public int getRelatedType() {
		return this.relatedType; 
	}

	public void setRelatedType(int relatedType) {
		this.relatedType = relatedType; 
	}

	public String getFromIntroduce() {
		return this.fromIntroduce; 
	}

	public void setFromIntroduce(String fromIntroduce) {
		this.fromIntroduce = fromIntroduce; 
	}
	
	public boolean getIsMarked() {
		return this.isMarked; 
	}

	public void setIsMarked(boolean isMarked) {
		this.isMarked = isMarked; 
	}

	public boolean getIsNotMatchState() {
		return this.isNotMatchState; 
	}

	public void setIsNotMatchState(boolean isNotMatchState) {
		this.isNotMatchState = isNotMatchState; 
	}
}
