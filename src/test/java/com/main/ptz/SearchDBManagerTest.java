/*
 * Checks SearchDBManager on search_table through Robolectric's SQLite: insertData stores a list,
 * getAllData reads rows back in insertion order, updateData rewrites every row with a matching
 * name, and deleteAllData empties the table. rows() formats each record as name, URL and flag, so
 * whole-table states compare as one string.
 */
package com.main.ptz;

import static org.junit.Assert.assertEquals;

import com.main.ptz.music.db.SearchDBManager;
import com.main.ptz.music.model.SearchInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search records in search_table. */
@RunWith(RobolectricTestRunner.class)
public class SearchDBManagerTest {

	/**
	 * A new application for each test gives each one an empty database.
	 */
	private final SearchDBManager db = new SearchDBManager(RuntimeEnvironment.getApplication());

	@Test
	public void insertReadUpdateByNameAndDeleteAll() {
		db.insertData(Arrays.asList(search("晴天", "http://a/1.mp3", 0), search("晴天", "http://a/2.mp3", 0),
				search("稻香", "http://a/3.mp3", 1)));
		assertEquals("[晴天 http://a/1.mp3 0, 晴天 http://a/2.mp3 0, 稻香 http://a/3.mp3 1]", rows());
		// Matches by name, so both 晴天 rows take the new URL and flag while 稻香 stays as it was.
		db.updateData(search("晴天", "http://b/9.mp3", 1));
		assertEquals("[晴天 http://b/9.mp3 1, 晴天 http://b/9.mp3 1, 稻香 http://a/3.mp3 1]", rows());
		db.deleteAllData();
		assertEquals("[]", rows());
	}

	@Test
	public void aFailingInsertCommitsNoneOfTheList() {
		// The null element fails partway, and the table stays empty, so the row stored before it
		// is not kept either.
		db.insertData(Arrays.asList(search("晴天", "http://a/1.mp3", 0), null));
		assertEquals("[]", rows());
	}

	private static SearchInfo search(String name, String url, int isDownOk) {
		SearchInfo search = new SearchInfo();
		search.setName(name);
		search.setUrl(url);
		search.setIsDownOk(isDownOk);
		return search;
	}

	private String rows() {
		List<String> rows = new ArrayList<>();
		for (SearchInfo search : db.getAllData()) {
			rows.add(search.getName() + " " + search.getUrl() + " " + search.getIsDownOk());
		}
		return rows.toString();
	}
}
