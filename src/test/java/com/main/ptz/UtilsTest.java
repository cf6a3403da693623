package com.main.ptz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.main.ptz.base.listview.ContactComparator;
import com.main.ptz.base.util.DecodeUtils;
import com.main.ptz.base.util.TCalendarUtils;
import com.main.ptz.base.util.TJsonUtils;
import com.main.ptz.base.util.TLogUtils;
import com.main.ptz.base.util.TNetworkUtils;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.util.ComparatorOfAudio;
import com.main.ptz.music.util.FileUtils;
import com.main.ptz.music.util.HttpDownloadUtil;
import com.main.ptz.music.util.MyUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The base utilities, called as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void calendarTermsCountWholeEndDaysAndRangesExcludeTheirEnds() {
		Calendar start = at("2014-04-10 12:00:00");
		Calendar end = at("2014-04-20 12:00:00");
		assertEquals("2014/04/20", TCalendarUtils.toYYYY___MM___DD(end));
		assertNull(TCalendarUtils.YYYY_MM_DDToCalendar("2014/04/10"));
		assertTrue(TCalendarUtils.isInTerm(at("2014-04-10 08:00:00"), start, end));
		assertTrue(TCalendarUtils.isInTerm(at("2014-04-20 23:59:59"), start, end));
		assertFalse(TCalendarUtils.isInTerm(at("2014-04-09 23:59:59"), start, end));
		assertFalse(TCalendarUtils.isInTerm(at("2014-04-21 00:00:00"), start, end));
		assertFalse(TCalendarUtils.isInTerm(null, start, end));
		assertTrue(TCalendarUtils.isBefore(start, 2014, 4, 10));
		assertFalse(TCalendarUtils.isBefore(start, 2014, 4, 11));
		assertFalse(TCalendarUtils.isInRangeHour(start, start, 2));
		assertTrue(TCalendarUtils.isInRangeHour(at("2014-04-10 13:59:59"), start, 2));
		assertFalse(TCalendarUtils.isInRangeHour(at("2014-04-10 14:00:00"), start, 2));
		assertEquals(1, TCalendarUtils.getRemindDay(start, at("2014-04-10 20:00:00")));
		assertEquals(2, TCalendarUtils.getRemindDay(start, at("2014-04-12 11:00:00")));
	}

	@Test
	public void dayOfWeekMatchesTheCalendarConstants() {
		assertEquals(Calendar.SATURDAY, TCalendarUtils.getDayOfWeek(at("2014-04-12 12:00:00")));
	}

	@Test
	public void ageGrowsOnTheBirthdayAndIsNeverNegative() {
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.YEAR, -20);
		assertEquals(20, TCalendarUtils.getAge(birthday));
		birthday.add(Calendar.DATE, 1);
		assertEquals(19, TCalendarUtils.getAge(birthday));
		birthday.add(Calendar.YEAR, 30);
		assertEquals(0, TCalendarUtils.getAge(birthday));
	}

	@Test
	public void jsonGettersGiveSentinelsInsteadOfThrowing() throws Exception {
		JSONObject json = new JSONObject("{\"a\":{\"b\":{\"c\":\"deep\",\"list\":[7,\"x\"]}},\"n\":5}");
		JSONArray list = TJsonUtils.getJsonArrayRecursive(json, "a", "b", "list");
		assertEquals("deep", TJsonUtils.getStringRecursive(json, "a", "b", "c"));
		assertEquals(5, TJsonUtils.getInt(json, "n"));
		assertEquals(7, TJsonUtils.getInt(list, 0));
		assertEquals(Integer.MIN_VALUE, TJsonUtils.getInt(json, "a"));
		assertEquals(Integer.MIN_VALUE, TJsonUtils.getInt(list, 1));
		assertEquals(Integer.MIN_VALUE, TJsonUtils.getInt((JSONObject) null, "n"));
		assertNull(TJsonUtils.getString(json, "missing"));
		assertNull(TJsonUtils.getJson(list, 0));
		assertNull(TJsonUtils.getJsonArray(list, 5));
		assertNull(TJsonUtils.getStringRecursive(json, "a", "missing", "c"));
		assertNull(TJsonUtils.getStringRecursive(json));
		assertSame(json, TJsonUtils.getJsonRecursive(json));
		assertNull(TJsonUtils.getJsonRecursive(json, (String[]) null));
	}

	@Test
	public void mmssTimeAndSizeTexts() {
		assertEquals("5分18秒", MyUtils.getMMSSTime("318500"));
		assertEquals("1分05秒", MyUtils.getMMSSTime("65999"));
		assertEquals("61分00秒", MyUtils.getMMSSTime("3660000"));
		assertEquals("1023B", MyUtils.getSize("1023"));
		assertEquals("1.0KB", MyUtils.getSize("1024"));
		assertEquals("1.13KB", MyUtils.getSize("1152"));
		assertEquals("1.5M", MyUtils.getSize("1572864"));
	}

	@Test
	public void songsSortByFirstLettersAndContactsByFullPinyin() {
		List<AudioInfo> songs = songs("晴天", "安静", "爱你", "bad", "Apple");
		Collections.sort(songs, new ComparatorOfAudio(0));
		assertEquals("[安静, 爱你, Apple, bad, 晴天]", titles(songs));
		songs.get(0).setAlbum("Zoo");
		Collections.sort(songs, new ComparatorOfAudio(2));
		assertEquals("安静", songs.get(songs.size() - 1).getTitle());
		songs = songs("晴天", "安静", "爱你", "bad");
		@SuppressWarnings("unchecked")
		Comparator<AudioInfo> contacts = new ContactComparator();
		Collections.sort(songs, contacts);
		assertEquals("[爱你, 安静, bad, 晴天]", titles(songs));
	}

	@Test
	public void unicodeDecodeReplacesEachEscape() {
		assertEquals("Hi 你好 $5 \\", DecodeUtils.unicodeDecode("\\u0048\\u0069 \\u4f60\\u597d \\u00245 \\u005c"));
		assertEquals("", DecodeUtils.unicodeDecode(null));
	}

	@Test
	public void fileLogAppendsLinesInANewFolder() throws Exception {
		File dir = new File(tmp.getRoot(), "logs/ptz");
		TLogUtils.outputLog(dir.getPath(), "first");
		TLogUtils.outputLog(dir.getPath(), "second");
		assertEquals("first\r\nsecond\r\n", new String(Files.readAllBytes(new File(dir, "log.txt").toPath())));
	}

	@Test
	public void networkCodePrefersWifiThenMobile() {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		assertEquals(1, TNetworkUtils.getNetworkConnectCode(app));
		shadowOf(wifi).setAvailableStatus(false);
		assertEquals(2, TNetworkUtils.getNetworkConnectCode(app));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(0, TNetworkUtils.getNetworkConnectCode(app));
		shadowOf(cm).setActiveNetworkInfo(mobile);
		assertTrue(TNetworkUtils.isConnecting(app));
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(TNetworkUtils.isConnecting(app));
	}

	@Test
	public void fileUtilsWriteUnderExternalStorage() throws Exception {
		byte[] data = new byte[200];
		Arrays.fill(data, (byte) 'a');
		FileUtils files = new FileUtils();
		files.createSDDir("ptzmusic");
		File file = files.writeToSDfromInput("ptzmusic/", "a.txt", new ByteArrayInputStream(data));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "ptzmusic/a.txt").getPath(), file.getPath());
		assertTrue(files.isFileExist("ptzmusic/a.txt"));
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void downFileKeepsThePageLinesAndGivesNothingOnAnError() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/page", exchange -> {
			byte[] body = "<html>\n<body>hi</body>\r\n</html>\n".getBytes();
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/page") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
			assertEquals("<html>\n<body>hi</body>\n</html>\n", new HttpDownloadUtil().downFile(url));
			assertEquals("", new HttpDownloadUtil().downFile(url + "/gone"));
		} finally {
			server.stop(0);
		}
	}

	private static Calendar at(String time) {
		return TCalendarUtils.YYYY_MM_DD_HHMMSSToCalendar(time);
	}

	private static NetworkInfo network(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
	}

	private static List<AudioInfo> songs(String... titles) {
		List<AudioInfo> songs = new ArrayList<>();
		for (String title : titles) {
			AudioInfo song = new AudioInfo();
			song.setTitle(title);
			songs.add(song);
		}
		return songs;
	}

	private static String titles(List<AudioInfo> songs) {
		List<String> titles = new ArrayList<>();
		for (AudioInfo song : songs) {
			titles.add(song.getTitle());
		}
		return titles.toString();
	}
}
