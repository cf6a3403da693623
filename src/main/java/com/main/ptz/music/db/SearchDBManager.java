/*
 * Stores search entries in search_table, each a name, a url and an integer done flag. Callers can
 * batch-insert entries, read all rows, delete all, or update by name. Each method opens the
 * database through the DBHelper and does its one operation. In finally it closes the database and
 * the helper. Exceptions from the work are printed, not rethrown. getAllData reads columns by
 * position, so it depends on the column order in CREAT_TABLE.
 */
package com.main.ptz.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.main.ptz.music.model.SearchInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchDBManager {
    private static final String TABLE_NAME = "search_table"; 
    
    private static final String SEARCH_NAME = "name"; 
    
    private static final String SEARCH_URL = "url"; 
    
    private static final String SEARCH_ISOK = "isok"; 

    /**
     * getAllData reads these back by position: name at 0, url at 1 and isok with getInt at 2.
     */
    public static final String CREAT_TABLE  = new StringBuffer()
			.append("create table if not exists ")
			.append(TABLE_NAME)
			.append(" (")
			.append(SEARCH_NAME).append(" text,")// 名字
			.append(SEARCH_URL).append(" text,")// 地址
			.append(SEARCH_ISOK).append(" integer")// 是否加载完成
			.append(" )").toString();
    
    public static final String DELETE_TABLE = new StringBuffer()
			.append("drop table ").append(TABLE_NAME).toString();

    /**
     * Closed at the end of every method, so each call reopens it.
     */
    private DBHelper mDBHelper;
    
    public SearchDBManager(Context context) {
        mDBHelper = new DBHelper(context);
    }
    
   /**
    * 批量插入数据
    * @param searchList
    */
     public void insertData(List<SearchInfo> searchList) {
         SQLiteDatabase db = null;
         try {
        	 db = mDBHelper.getWritableDatabase();
        	 // One transaction covers the whole list. If any insert throws,
        	 // setTransactionSuccessful is skipped and none of the rows are kept; an empty list
        	 // commits nothing.
        	 db.beginTransaction();
			 for (SearchInfo search: searchList) {
				ContentValues cv = new ContentValues();
				cv.put(SEARCH_NAME, search.getName());
				cv.put(SEARCH_URL, search.getUrl());
				cv.put(SEARCH_ISOK, search.getIsDownOk());
				db.insert(TABLE_NAME, null, cv);
				cv.clear();
			 }
        	 db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
         } catch (Exception e) {
        	 e.printStackTrace();
         }finally{
        	 db.endTransaction(); //处理完成
        	 db.close();
        	 mDBHelper.close();
         }
     }
     
     /**
      * 查询所有数据
      * @return
      */
      public List<SearchInfo> getAllData() {
          List<SearchInfo> searchList = new ArrayList<SearchInfo>();
          SQLiteDatabase db = null;
          Cursor cursor = null;
          try {
        	  db = mDBHelper.getReadableDatabase();
        	  // A null projection returns the three columns in table order, matching the indexes
        	  // used below.
        	  cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
	          while (cursor.moveToNext()) {
	        	  SearchInfo search = new SearchInfo();
		          search.setName(cursor.getString(0));
		          search.setUrl(cursor.getString(1));
		          search.setIsDownOk(cursor.getInt(2));
		          searchList.add(search);
	          }
	          // finally runs before the list is returned. After an exception, the rows collected
	          // so far come back from the last line.
	          return searchList;
          } catch (Exception e) {
        	  e.printStackTrace();
          }finally{
        	  cursor.close();
        	  db.close();
        	  mDBHelper.close();
          }
          return searchList;
      }
      
      /**
       * 删除所有数据
       */
       public void deleteAllData() {
           SQLiteDatabase db = null;
           try {
               db = mDBHelper.getWritableDatabase();
               // A null where clause removes every row.
               db.delete(TABLE_NAME, null, null);
           } catch (Exception e) {
        	   e.printStackTrace();
           }finally{
        	   db.close();
        	   mDBHelper.close();
           }
       }
       
      /**
       * 更新数据
       * @param search
       */
       public void updateData(SearchInfo search) {
           SQLiteDatabase db = null;
           try {
               db = mDBHelper.getWritableDatabase();
               ContentValues cv = new ContentValues();
               cv.put(SEARCH_NAME, search.getName());
               cv.put(SEARCH_URL, search.getUrl());
               cv.put(SEARCH_ISOK, search.getIsDownOk());

               // Rows are found by name, not url, so this call cannot rename an entry. Every row
               // with the same name receives this url and flag.
               String whereClause = SEARCH_NAME + " = ? ";
               String[] whereArgs = {search.getName()};
               db.update(TABLE_NAME, cv, whereClause, whereArgs);
           } catch (Exception e) {
        	   e.printStackTrace();
           }finally{
        	   db.close();
        	   mDBHelper.close();
           }
       }
}
