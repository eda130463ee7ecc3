/*
 * Holds the data for one entry of a vote list: title, strings about the voted object, category and
 * reason, vote counts, ids and an end flag. Every field is public and has a matching getter and
 * setter that only reads or assigns it, so values can be set either way. Nothing validates the
 * values or derives one from another. The no-argument constructor leaves the strings and isend
 * null and the ints 0, while the other constructor fills every field at once.
 */
package com.talmera.Talmera;

/*
 * VoteList = 存放投票列表中 item 的資料
 * 其中設有 GET() 及 SET() 以傳遞參數
 */
public class VoteList {
	//宣告一堆變數
	public int votemax;
	/**
	 * Counts are plain ints with no range check; negative or inconsistent values are kept as
	 * given.
	 */
	public int voteyes;
	public int voteno;
	public int voteknow;
	/**
	 * votepercent is stored as passed in; nothing here computes it from voteyes, voteno, voteknow
	 * or votemax.
	 */
	public int votepercent;
	public int usercontrol;
	public String title;
	public String votemy;
	public String voteobject;
	public String voteobjectparam;
	public String voteobjectname;
	public String voteputname;
	public String votecategory;
	public String votereason;
	public int kind;
	/**
	 * Boxed Boolean, so it can be null; unboxing a null isend, as in an if test on getIsend(),
	 * throws NullPointerException.
	 */
	public Boolean isend;
	public int betaaskid;
	public int userid;
	public String name;
	public int voteid;
		
	//vote list "Constructer"
	public VoteList(){}
	
	/**
	 * Argument order differs from declaration order: after the eight strings come isend, then ten
	 * ints (kind, betaaskid, userid, voteyes, voteno, voteknow, votemax, votepercent, usercontrol,
	 * voteid), and finally name. Because the ten ints sit side by side, swapped int arguments
	 * still compile.
	 */
	public VoteList(String title,String votemy,String voteobject,String voteobjectparam,String voteobjectname,String voteputname,String votecategory,String votereason,Boolean isend,int kind,int betaaskid,int userid,int voteyes,int voteno,int voteknow,int votemax,int votepercent,int usercontrol,int voteid,String name){
		this.title=title;
		this.votemy=votemy;
		this.voteobject=voteobject;
		this.voteobjectparam=voteobjectparam;
		this.voteobjectname=voteobjectname;
		this.voteputname=voteputname;
		this.votecategory=votecategory;
		this.votereason=votereason;
		this.isend=isend;
		this.kind=kind;
		this.betaaskid=betaaskid;
		this.userid=userid;
		this.voteyes=voteyes;
		this.voteno=voteno;
		this.voteknow=voteknow;
		this.votemax=votemax;
		this.votepercent=votepercent;
		this.usercontrol=usercontrol;
		this.name=name;
		this.voteid=voteid;
	}
	
	//對參數進行GET及SET
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	//對參數進行GET及SET
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	//對參數進行GET及SET
	public String getVotemy() {
		return votemy;
	}

	public void setVotemy(String votemy) {
		this.votemy = votemy;
	}
	
	//對參數進行GET及SET
	public String getVoteobject() {
		return voteobject;
	}

	public void setVoteobject(String voteobject) {
		this.voteobject = voteobject;
	}
	
	//對參數進行GET及SET
	public String getVoteobjectparam() {
		return voteobjectparam;
	}

	public void setVoteobjectparam(String voteobjectparam) {
		this.voteobjectparam = voteobjectparam;
	}
	
	//對參數進行GET及SET
	public String getVoteobjectname() {
		return voteobjectname;
	}

	public void setVoteobjectname(String voteobjectname) {
		this.voteobjectname = voteobjectname;
	}
	
	//對參數進行GET及SET
	public String getVoteputname() {
		return voteputname;
	}

	public void setVoteputname(String voteputname) {
		this.voteputname = voteputname;
	}
	
	//對參數進行GET及SET
	public String getVotecategory() {
		return votecategory;
	}

	public void setVotecategory(String votecategory) {
		this.votecategory = votecategory;
	}
	
	//對參數進行GET及SET
	public String getVotereason() {
		return votereason;
	}

	public void setVotereason(String votereason) {
		this.votereason = votereason;
	}
	
	//對參數進行GET及SET
	public Boolean getIsend() {
		// Returns null for an instance built with the no-argument constructor and never given a
		// value.
		return isend;
	}

	public void setIsend(Boolean isend) {
		this.isend = isend;
	}
	
	//對參數進行GET及SET
	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}
	
	//對參數進行GET及SET
	public int getBetaaskid() {
		return betaaskid;
	}

	public void setBetaaskid(int betaaskid) {
		this.betaaskid = betaaskid;
	}
	
	//對參數進行GET及SET
	public int getUserId() {
		// The accessor names use UserId while the field is userid.
		return userid;
	}

	public void setUserId(int userid) {
		this.userid = userid;
	}
	
	//對參數進行GET及SET
	public int getVoteyes() {
		return voteyes;
	}

	public void setVoteyes(int voteyes) {
		this.voteyes = voteyes;
	}
	
	//對參數進行GET及SET
	public int getVoteno() {
		return voteno;
	}

	public void setVoteno(int voteno) {
		this.voteno = voteno;
	}
	
	//對參數進行GET及SET
	public int getVoteknow() {
		return voteknow;
	}

	public void setVoteknow(int voteknow) {
		this.voteknow = voteknow;
	}
	
	//對參數進行GET及SET
	public int getVotemax() {
		return votemax;
	}

	public void setVotemax(int votemax) {
		this.votemax = votemax;
	}
	
	//對參數進行GET及SET
	public int getVotepercent() {
		return votepercent;
	}

	public void setVotepercent(int votepercent) {
		this.votepercent = votepercent;
	}
	
	//對參數進行GET及SET
	public int getUsercontrol() {
		return usercontrol;
	}

	public void setUsercontrol(int usercontrol) {
		this.usercontrol = usercontrol;
	}
	
	//對參數進行GET及SET
	public int getVoteid() {
		return voteid;
	}

	public void setVoteid(int voteid) {
		this.voteid = voteid;
	}
}
