/*
 * ActiveAndroid model for the CatchLists table, where each row ties one object_id to one category
 * and category_text, plus two raw-SQL helpers that find objects by the set of texts they hold.
 * checkCatchListsAlready refreshes updated_at on every matched object and returns true only when
 * nothing matched. getCatchListsToSocialLists matches objects the same way and collects each
 * object's other texts into one map per object. Both splice their String arguments into the SQL as
 * they are, so callers pass SQL literals: a quoted category and a comma-separated list of quoted
 * texts.
 */
package com.talmera.Talmera.Model;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Table(name = "CatchLists")
public class CatchList extends Model {

    @Column(name = "Category")
    public String category;

    @Column(name = "Category_text")
    public String category_text;

    @Column(name = "Object_id")
    public int object_id;

    @Column(name = "Created_at")
	public long created_at;

    /**
     * checkCatchListsAlready writes Unix seconds here, and both queries sort on it newest first.
     */
    @Column(name = "Updated_at")
    public long updated_at;

    public CatchList() {
        super();
    }

    public CatchList(String category, String category_text, int object_id, long created_at, long updated_at) {
        super();
        this.category = category;
        this.category_text = category_text;
        this.object_id = object_id;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    /**
     * Returns false when at least one object already holds the requested texts, after touching it,
     * and true otherwise. selectObjectCount is the number of matching rows an object must exceed.
     * selectObjectHaveCount is the exact total of rows the object must have in all categories.
     */
    public static boolean checkCatchListsAlready(String selectObjectCategory, String selectObjectAtInArray, String selectObjectCount, String selectObjectHaveCount){
		//直接檢查kind是否存在object_category或category_text相同重複的object_id物件List
		Cursor cursor=null;
		// Example: category "'user'", list "'a','b'", count "1", have-count "2". An object with
		// rows a and b scores 2 in the subquery, which passes > 1, and has 2 rows in total, so it
		// is returned. An object with rows a, b and c also scores 2 but fails the HAVING clause
		// with 3 rows.
		String SQL="Select  " +
                    " catchlists.object_id as cehckObjectId, " +
                    " catchlists.id as catchListsId, " +
                    " catchlists.category_text as checkCategoryText " +
                    " From catchlists " +
                    " join (" +
                    " SELECT count(category_text) as countCategoryText, object_id FROM catchlists " +
                    " WHERE category = " + selectObjectCategory + " and category_text IN (" + selectObjectAtInArray + ") GROUP BY object_id order by object_id desc" +
                    " ) as getcatchlists on catchlists.object_id = getcatchlists.object_id " +
                    " WHERE getcatchlists.countCategoryText > " + selectObjectCount +
                    " GROUP BY catchlists.object_id HAVING COUNT(catchlists.category_text) = " + selectObjectHaveCount +
                    " ORDER by catchlists.updated_at DESC";

        boolean isNeedInsert = true;
		try {
        	cursor=ActiveAndroid.getDatabase().rawQuery(SQL,null);
			String cehckObjectIdString = "";
			while(cursor.moveToNext()){
				isNeedInsert = false;
				cehckObjectIdString = String.valueOf(cursor.getString(cursor.getColumnIndex("cehckObjectId")));
                 // 開始更新Udpated_at
                 ActiveAndroid.beginTransaction();
                 try {
                    // All rows of the object get the same stamp, so they sort together at the top
                    // of later updated_at DESC queries.
                    long nowUnixTime = System.currentTimeMillis()/1000;
                    List<CatchList> updateCatchLists = new Select().from(CatchList.class).where("object_id = ?", cehckObjectIdString).execute();
                    if (updateCatchLists != null) {
                        for (int i = 0, len = updateCatchLists.size(); i < len; i++) {
                            CatchList singleUpdateCatchLists = updateCatchLists.get(i);
                            singleUpdateCatchLists.updated_at = nowUnixTime;
                            singleUpdateCatchLists.save();
                        }
                    }
                        //對於該事務的所有操作都成功之後,設置該事務成功
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        //注：如果事務已設為成功則提交，否則它會自動回滾
                        ActiveAndroid.endTransaction();
                    }
            }
		} finally {
			// The cursor is closed even if the query or an update throws. An update transaction
			// that threw is rolled back by endTransaction, because setTransactionSuccessful was
			// never reached.
			if(cursor!=null)
				cursor.close();
		}
        return isNeedInsert;
	}

	/**
	 * Appends to getCatchLists one HashMap per matched object and returns the same list. Each
	 * map's keys are the object's category_text values that are not in the requested list, and
	 * each value is the object_id. Unlike checkCatchListsAlready there is no HAVING total, so
	 * objects with extra rows qualify, and those extra rows are what gets collected.
	 */
	public static ArrayList getCatchListsToSocialLists(String selectObjectCategory, String selectObjectAtInArray, String selectObjectCount, ArrayList getCatchLists){
		//直接檢查kind是否存在object_category或category_text相同重複的object_id物件List
		Cursor cursor=null;
		// Rows are not grouped: each row is one leftover text of a matched object, newest first.
		// Rows of one object can therefore be interleaved with rows of other objects.
		String SQL="Select  " +
                    " catchlists.object_id as cehckObjectId, " +
                    " catchlists.id as catchListsId, " +
                    " catchlists.category_text as checkCategoryText " +
                    " From catchlists " +
                    " join (" +
                    " SELECT count(category_text) as countCategoryText, object_id FROM catchlists " +
                    " WHERE category = " + selectObjectCategory + " and category_text IN (" + selectObjectAtInArray + ") GROUP BY object_id order by object_id desc" +
                    " ) as getcatchlists on catchlists.object_id = getcatchlists.object_id " +
                    " WHERE getcatchlists.countCategoryText > " + selectObjectCount + " " +
                    " and catchlists.category_text NOT IN (" + selectObjectAtInArray + ")" +
                    " ORDER BY catchlists.updated_at DESC";

		try {
		    cursor=ActiveAndroid.getDatabase().rawQuery(SQL,null);
            String checkCategoryText = "";
            String nowObjectIdString = "0";
            String cehckObjectId = "0";
			int nowIndex = -1;
            HashMap<String,String> singleCatchListsItem = new HashMap<String,String>();
            HashMap<String,Integer> objectIndexes = new HashMap<String,Integer>();
			while(cursor.moveToNext()){
                cehckObjectId = String.valueOf(cursor.getString(cursor.getColumnIndex("cehckObjectId")));
                checkCategoryText = String.valueOf(cursor.getString(cursor.getColumnIndex("checkCategoryText")));

                // A known object reappears after another object's rows, so its earlier map and
                // index are restored. The next if is then false, and the row is added through the
                // else-if branch.
                if(!nowObjectIdString.equals(cehckObjectId) && objectIndexes.containsKey(cehckObjectId)) {
                     //物件的資料列被同一 updated_at 的其他物件隔開時，接回原本的物件HashMap
                     nowObjectIdString = cehckObjectId;
                     nowIndex = objectIndexes.get(cehckObjectId);
                     singleCatchListsItem = (HashMap<String,String>) getCatchLists.get(nowIndex);
                }
                if(!nowObjectIdString.equals(cehckObjectId)) {
                     //此為新的物件 建立新的物件HashMap
                     nowObjectIdString = cehckObjectId;
                     singleCatchListsItem = new HashMap<String,String>();
                     // Only these four quoted category literals fill the map. For any other
                     // category each matched object still appends one empty map.
                     if( (selectObjectCategory.equals("'user'")) || (selectObjectCategory.equals("'focus'")) || (selectObjectCategory.equals("'beta'")) || (selectObjectCategory.equals("'fan'")) ){
                        if(!singleCatchListsItem.containsKey(checkCategoryText)){
                            singleCatchListsItem.put(checkCategoryText, nowObjectIdString);
                         }
                    }
                    getCatchLists.add(singleCatchListsItem);
                    nowIndex = nowIndex + 1;
                    objectIndexes.put(nowObjectIdString, nowIndex);
                }else if( !nowObjectIdString.equals("0") ){
                     //present current object  setting
                     if( (selectObjectCategory.equals("'user'")) || (selectObjectCategory.equals("'focus'")) || (selectObjectCategory.equals("'beta'")) || (selectObjectCategory.equals("'fan'")) ){
                         if(!singleCatchListsItem.containsKey(checkCategoryText)){
                            singleCatchListsItem.put(checkCategoryText, nowObjectIdString);
                        }
                    }
                     getCatchLists.set(nowIndex, singleCatchListsItem);
                 }
			}
		} finally {
			if(cursor!=null)
				cursor.close();
		}
		return getCatchLists;
	}




}
