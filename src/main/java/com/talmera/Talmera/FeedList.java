/*
 * Holds one feed entry as a mutable data object: a JSON array, display strings, numeric ids,
 * counts, location coordinates and flags. It has no logic beyond storing and returning values.
 * Values arrive either all at once through the long constructor or one at a time through the
 * setters, and since every field is also public, callers can read and write the fields directly as
 * well. Nothing is validated or copied, so whatever a caller stores, including null, is exactly
 * what later readers get back.
 */
package com.talmera.Talmera;

import org.json.JSONArray;

/**
 * The class extends nothing and defines no equals, hashCode or toString, so it keeps the Object
 * versions: two instances holding identical values are unequal under equals and hash differently,
 * and collections treat them as distinct entries.
 */
public class FeedList {

    /**
     * Stored by reference. The constructor, setter and getter pass the same JSONArray instance
     * around, so a change made to the array through any holder shows up in this object too.
     */
    public JSONArray feedResponseShowArray;
    public String feedheadphotosrc;
    public String feedintroduce;
    /**
     * This field and the next start as empty strings rather than null, but only when the
     * no-argument constructor is used; the full constructor overwrites both with whatever is
     * passed, null included.
     */
    public String coverphotosrc = "";
    public String coverphotocolor = "";
    public String feedname;
    /**
     * Integer fields default to 0 and booleans to false when they are not assigned, so a 0 id
     * cannot be told apart from an id that was never set.
     */
    public int feeduserid;
    public int feedusercontrol;
    public int feedid;
    public int feedsecondid;
    public String feedmessagetext;
    public String feedphotosrc;
    public String feedlocationname;
    /**
     * The coordinates are plain doubles with no range check; if left unset, both stay at 0.0.
     */
    public double feedlocationx;
    public double feedlocationy;
    public String feedlocationdescription;
    public int feedlocationtemp;
    public boolean feedlocationisnight;
    public String feedlifetime;
    public String feedlinktext;
    public String feedopentime;
    public String feedupdate;
    public String feedcreate;
    public int feedparticipantfocuscount;
    public int feedparticipantusercount;
    public int feedparticipantbetacount;
    public int feedparticipantcontactcount;
    public int feedresponsecount;
    /**
     * An unconstrained int; any value, including negatives, is accepted and stored unchanged.
     */
    public int kind;
    public String participantStatusItem;
    public String participantTagItem;
    public String hashTagValue;
    public String hashTagText;
    public String suggestionClass;
    public String suggestionValue;
    public String suggestionObjectString;
    public String suggestionObjectFrom;
    public String suggestionObjectHeadphotoSrcString;
    public int suggestionIndex;
    public boolean feedispier;
    public boolean nearbyLocation;
    public boolean fromNearbyLocation;
    public String feedmessageocean;
    public int app;
    public int feedstatus;
    /**
     * This field and the next three are not parameters of the full constructor, so after that
     * constructor they stay 0 or null until set separately. The first three can be set through
     * setFeedAnonymousId, setFeedBottle and setFeedRadar. feedanonymousname has no accessor pair
     * and is reached only through the public field.
     */
    public int feedanonymousid;
    public String feedanonymousname;
    public int feedbottle;
    public int feedradar;
    /**
     * A separate pair from feedanonymousid and feedanonymousname above. The full constructor sets
     * this pair, not that one, so writing one pair leaves the other unchanged.
     */
    public int feedMeAnonymousId;
    public String feedMeAnonymousName;

    /**
     * Leaves every field at its Java default except coverphotosrc and coverphotocolor, which keep
     * their empty-string initializers. Callers using this constructor fill the object through the
     * setters or the public fields.
     */
    public FeedList() {

    }

    /**
     * The parameter order differs from the field order in several places: coverphotosrc and
     * coverphotocolor come before feedintroduce, feedlinktext comes before feedlifetime,
     * feedcreate comes before feedupdate, and participantTagItem sits between
     * participantStatusItem and hashTagValue. Neighbouring parameters share a type, so swapped
     * arguments still compile. For example, passing a creation time and then an update time in
     * field order would store the creation time in feedupdate.
     */
    public FeedList(JSONArray feedResponseShowArray,
                    String feedheadphotosrc,
                    String coverphotosrc,
                    String coverphotocolor,
                    String feedintroduce,
                    String feedname,
                    int feeduserid,
                    int feedusercontrol,
                    int feedid,
                    int feedsecondid,
                    String feedmessagetext,
                    String feedphotosrc,
                    String feedlocationname,
                    double feedlocationx,
                    double feedlocationy,
                    String feedlocationdescription,
                    int feedlocationtemp,
                    boolean feedlocationisnight,
                    String feedlinktext,
                    String feedlifetime,
                    String feedopentime,
                    String feedcreate,
                    String feedupdate,
                    int feedparticipantfocuscount,
                    int feedparticipantusercount,
                    int feedparticipantbetacount,
                    int feedparticipantcontactcount,
                    int feedresponsecount,
                    int kind,
                    String participantStatusItem,
                    String participantTagItem,
                    String hashTagValue,
                    String hashTagText,
                    String suggestionClass,
                    String suggestionValue,
                    String suggestionObjectString,
                    String suggestionObjectFrom,
                    String suggestionObjectHeadphotoSrcString,
                    int suggestionIndex,
                    boolean feedispier,
                    boolean nearbyLocation,
                    boolean fromNearbyLocation,
                    String feedmessageocean,
                    int app,
                    int feedstatus,
                    int feedMeAnonymousId,
                    String feedMeAnonymousName) {

        // Each assignment copies the argument as given. Nothing is trimmed, defaulted or checked
        // for null, and the JSONArray reference is shared with the caller.
        this.feedResponseShowArray = feedResponseShowArray;
        this.feedheadphotosrc = feedheadphotosrc;
        this.feedintroduce = feedintroduce;
        // Passing null here replaces the empty-string default with null, so readers of
        // coverphotosrc must handle both values whenever this constructor is used.
        this.coverphotosrc = coverphotosrc;
        this.coverphotocolor = coverphotocolor;
        this.feedname = feedname;
        this.feeduserid = feeduserid;
        this.feedusercontrol = feedusercontrol;
        this.feedid = feedid;
        this.feedsecondid = feedsecondid;
        this.feedmessagetext = feedmessagetext;
        this.feedphotosrc = feedphotosrc;
        this.feedlocationname = feedlocationname;
        this.feedlocationx = feedlocationx;
        this.feedlocationy = feedlocationy;
        this.feedlocationdescription = feedlocationdescription;
        this.feedlocationtemp = feedlocationtemp;
        this.feedlocationisnight = feedlocationisnight;
        // feedlifetime is assigned from its own parameter even though that parameter is declared
        // after feedlinktext; matching is by name, not by position.
        this.feedlifetime = feedlifetime;
        this.feedlinktext = feedlinktext;
        this.feedopentime = feedopentime;
        // Same pattern as above: feedupdate and feedcreate are assigned by name, although the
        // parameter list declares feedcreate before feedupdate.
        this.feedupdate = feedupdate;
        this.feedcreate = feedcreate;
        this.feedparticipantfocuscount = feedparticipantfocuscount;
        this.feedparticipantusercount = feedparticipantusercount;
        this.feedparticipantbetacount = feedparticipantbetacount;
        this.feedparticipantcontactcount = feedparticipantcontactcount;
        this.feedresponsecount = feedresponsecount;
        this.kind = kind;
        this.participantStatusItem = participantStatusItem;
        this.hashTagValue = hashTagValue;
        this.hashTagText = hashTagText;
        this.suggestionClass = suggestionClass;
        this.suggestionValue = suggestionValue;
        this.suggestionObjectString = suggestionObjectString;
        this.suggestionObjectFrom = suggestionObjectFrom;
        this.suggestionObjectHeadphotoSrcString = suggestionObjectHeadphotoSrcString;
        this.suggestionIndex = suggestionIndex;
        this.feedispier = feedispier;
        this.nearbyLocation = nearbyLocation;
        this.fromNearbyLocation = fromNearbyLocation;
        this.feedmessageocean = feedmessageocean;
        this.app = app;
        this.feedstatus = feedstatus;
        this.feedMeAnonymousId = feedMeAnonymousId;
        this.feedMeAnonymousName = feedMeAnonymousName;
        // Assigned last, after the anonymous fields. Every assignment is independent, so this
        // order has no effect on the result.
        this.participantTagItem = participantTagItem;

    }

    /**
     * Returns the stored instance itself, or null if none was set; any change the caller makes to
     * it changes this object's data.
     */
    public JSONArray getFeedResponseShowArray() {
        return feedResponseShowArray;
    }

    /**
     * Replaces only the reference. The previously stored array is not modified, and other holders
     * of it keep seeing their own copy.
     */
    public void setFeedResponseShowArray(JSONArray feedResponseShowArray) {
        this.feedResponseShowArray = feedResponseShowArray;

    }

    /**
     * The accessor names use different capitalisation from the fields, so getFeedHeadphotoSrc maps
     * to feedheadphotosrc; searching for a field by its accessor name needs case-insensitive
     * matching.
     */
    public String getFeedHeadphotoSrc() {
        return feedheadphotosrc;
    }

    public void setFeedHeadphotoSrc(String feedheadphotosrc) {
        this.feedheadphotosrc = feedheadphotosrc;

    }

    public String getFeedIntroduce() {
        return feedintroduce;
    }

    public void setFeedIntroduce(String feedintroduce) {
        this.feedintroduce = feedintroduce;

    }

    /**
     * Returns "" on a no-argument instance that was never set, but may return null after the full
     * constructor.
     */
    public String getCoverphotoSrc() {
        return coverphotosrc;
    }

    public void setCoverphotoSrc(String coverphotosrc) {
        this.coverphotosrc = coverphotosrc;

    }

    public String getCoverphotoColor() {
        return coverphotocolor;
    }

    public void setCoverphotoColor(String coverphotocolor) {
        this.coverphotocolor = coverphotocolor;

    }

    public String getFeedName() {
        return feedname;
    }

    public void setFeedName(String feedname) {
        this.feedname = feedname;

    }

    /**
     * Returns 0 when the id was never assigned.
     */
    public int getFeedUserId() {
        return feeduserid;
    }

    public void setFeedUserId(int feeduserid) {
        this.feeduserid = feeduserid;

    }

    public int getFeedUserControl() {
        return feedusercontrol;
    }

    public void setFeedUserControl(int feedusercontrol) {
        this.feedusercontrol = feedusercontrol;

    }

    public int getFeedId() {
        return feedid;
    }

    public void setFeedId(int feedid) {
        this.feedid = feedid;

    }

    public int getFeedSecondId() {
        return feedsecondid;
    }

    public void setFeedSecondId(int feedsecondid) {
        this.feedsecondid = feedsecondid;

    }

    public String getFeedMessageText() {
        return feedmessagetext;
    }

    public void setFeedMessageText(String feedmessagetext) {
        this.feedmessagetext = feedmessagetext;

    }

    public String getFeedPhotoSrc() {
        return feedphotosrc;
    }

    public void setFeedPhotoSrc(String feedphotosrc) {
        this.feedphotosrc = feedphotosrc;

    }

    public String getFeedLocationName() {
        return feedlocationname;
    }

    public void setFeedLocationName(String feedlocationname) {
        this.feedlocationname = feedlocationname;

    }

    /**
     * Returns 0.0 when unset, which is a valid coordinate value and so cannot signal absence by
     * itself.
     */
    public double getFeedLocationX() {
        return feedlocationx;
    }

    public void setFeedLocationX(double feedlocationx) {
        this.feedlocationx = feedlocationx;

    }

    public double getFeedLocationY() {
        return feedlocationy;
    }

    public void setFeedLocationY(double feedlocationy) {
        this.feedlocationy = feedlocationy;

    }

    public String getFeedLocationDescription() {
        return feedlocationdescription;
    }

    public void setFeedLocationDescription(String feedlocationdescription) {
        this.feedlocationdescription = feedlocationdescription;

    }

    public int getFeedLocationTemp() {
        return feedlocationtemp;
    }

    public void setFeedLocationTemp(int feedlocationtemp) {
        this.feedlocationtemp = feedlocationtemp;

    }

    /**
     * Boolean accessors in this class use the get prefix rather than is, so tools that look for
     * isX getters will not find them.
     */
    public boolean getFeedLocationIsNight() {
        return feedlocationisnight;
    }

    public void setFeedLocationIsNight(boolean feedlocationisnight) {
        this.feedlocationisnight = feedlocationisnight;

    }

    public String getFeedLinkText() {
        return feedlinktext;
    }

    public void setFeedLinkText(String feedlinktext) {
        this.feedlinktext = feedlinktext;

    }

    public String getFeedLifetime() {
        return feedlifetime;
    }

    public void setFeedLifetime(String feedlifetime) {
        this.feedlifetime = feedlifetime;

    }

    public String getFeedOpentime() {
        return feedopentime;
    }

    public void setFeedOpentime(String feedopentime) {
        this.feedopentime = feedopentime;

    }

    public String getFeedCreate() {
        return feedcreate;
    }

    public void setFeedCreate(String feedcreate) {
        this.feedcreate = feedcreate;

    }

    public String getFeedUpdate() {
        return feedupdate;
    }

    public void setFeedUpdate(String feedupdate) {
        this.feedupdate = feedupdate;

    }

    /**
     * The count setters below accept any int, negative values included, and do no arithmetic;
     * increments must be computed by the caller and written back.
     */
    public int getFeedParticipantFocusCount() {
        return feedparticipantfocuscount;
    }

    public void setFeedParticipantFocusCount(int feedparticipantfocuscount) {
        this.feedparticipantfocuscount = feedparticipantfocuscount;

    }

    public int getFeedParticipantBetaCount() {
        return feedparticipantbetacount;
    }

    public void setFeedParticipantBetaCount(int feedparticipantbetacount) {
        this.feedparticipantbetacount = feedparticipantbetacount;

    }

    public int getFeedParticipantContactCount() {
        return feedparticipantcontactcount;
    }

    public void setFeedParticipantContactCount(int feedparticipantcontactcount) {
        this.feedparticipantcontactcount = feedparticipantcontactcount;

    }

    public int getFeedParticipantUserCount() {
        return feedparticipantusercount;
    }

    public void setFeedParticipantUserCount(int feedparticipantusercount) {
        this.feedparticipantusercount = feedparticipantusercount;

    }

    public int getFeedResponseCount() {
        return feedresponsecount;
    }

    public void setFeedResponseCount(int feedresponsecount) {
        this.feedresponsecount = feedresponsecount;

    }

    /**
     * Returns the stored value unchanged; no mapping or range check is applied here.
     */
    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;

    }

    public String getParticipantStatusItem() {
        return participantStatusItem;
    }

    public void setParticipantStatusItem(String participantStatusItem) {
        this.participantStatusItem = participantStatusItem;

    }

    public String getParticipantTagItem() {
        return participantTagItem;
    }

    public void setParticipantTagItem(String participantTagItem) {
        this.participantTagItem = participantTagItem;

    }

    public String getHashTagValue() {
        return hashTagValue;
    }

    public void setHashTagValue(String hashTagValue) {
        this.hashTagValue = hashTagValue;

    }

    public String getHashTagText() {
        return hashTagText;
    }

    public void setHashTagText(String hashTagText) {
        this.hashTagText = hashTagText;

    }

    public String getSuggestionClass() {
        return suggestionClass;
    }

    public void setSuggestionClass(String suggestionClass) {
        this.suggestionClass = suggestionClass;

    }

    public String getSuggestionValue() {
        return suggestionValue;
    }

    public void setSuggestionValue(String suggestionValue) {
        this.suggestionValue = suggestionValue;

    }

    public String getSuggestionObjectString() {
        return suggestionObjectString;
    }

    public void setSuggestionObjectString(String suggestionObjectString) {
        this.suggestionObjectString = suggestionObjectString;

    }

    public String getSuggestionObjectFrom() {
        return suggestionObjectFrom;
    }

    public void setSuggestionObjectFrom(String suggestionObjectFrom) {
        this.suggestionObjectFrom = suggestionObjectFrom;

    }

    public String getSuggestionObjectHeadphotoSrcString() {
        return suggestionObjectHeadphotoSrcString;
    }

    public void setSuggestionObjectHeadphotoSrcString(String suggestionObjectHeadphotoSrcString) {
        this.suggestionObjectHeadphotoSrcString = suggestionObjectHeadphotoSrcString;

    }

    /**
     * Plain stored int with no bounds check against any list, so an index can be out of range for
     * the data it refers to.
     */
    public int getSuggestionIndex() {
        return suggestionIndex;
    }

    public void setSuggestionIndex(int suggestionIndex) {
        this.suggestionIndex = suggestionIndex;

    }

    /**
     * The getter name differs in spelling and capitalisation from the field feedispier it reads.
     */
    public boolean getFeedIsPier() {
        return feedispier;
    }

    public void setFeedIsPier(boolean feedispier) {
        this.feedispier = feedispier;

    }

    public boolean getNearbyLocation() {
        return nearbyLocation;
    }

    public void setNearbyLocation(boolean nearbyLocation) {
        this.nearbyLocation = nearbyLocation;

    }

    public boolean getFromNearbyLocation() {
        return fromNearbyLocation;
    }

    public void setFromNearbyLocation(boolean fromNearbyLocation) {
        this.fromNearbyLocation = fromNearbyLocation;

    }

    public String getFeedMessageOcean() {
        return feedmessageocean;
    }

    public void setFeedMessageOcean(String feedmessageocean) {
        this.feedmessageocean = feedmessageocean;

    }

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;

    }

    public int getFeedStatus() {
        return feedstatus;
    }

    public void setFeedStatus(int feedstatus) {
        this.feedstatus = feedstatus;

    }

    /**
     * Only this setter or a direct field write gives feedanonymousid a value, because the full
     * constructor never assigns it.
     */
    public int getFeedAnonymousId() {
        return feedanonymousid;
    }

    public void setFeedAnonymousId(int feedanonymousid) {
        this.feedanonymousid = feedanonymousid;

    }

    /**
     * Like feedanonymousid, feedbottle is not a constructor parameter and stays 0 until this
     * setter or a field write assigns it.
     */
    public int getFeedBottle() {
        return feedbottle;
    }

    public void setFeedBottle(int feedbottle) {
        this.feedbottle = feedbottle;

    }

    /**
     * feedradar is likewise absent from the full constructor and stays 0 until set here or through
     * the field.
     */
    public int getFeedRadar() {
        return feedradar;
    }

    public void setFeedRadar(int feedradar) {
        this.feedradar = feedradar;

    }

    /**
     * Reads feedMeAnonymousId, which the full constructor does assign, unlike feedanonymousid.
     */
    public int getFeedMeAnonymousId() {
        return feedMeAnonymousId;
    }

    public void setFeedMeAnonymousId(int feedMeAnonymousId) {
        this.feedMeAnonymousId = feedMeAnonymousId;

    }

    /**
     * Returns null on a no-argument instance until a name is stored through the setter below or
     * the field.
     */
    public String getFeedMeAnonymousName() {
        return feedMeAnonymousName;
    }

    public void setFeedMeAnonymousName(String feedMeAnonymousName) {
        this.feedMeAnonymousName = feedMeAnonymousName;

    }

}
