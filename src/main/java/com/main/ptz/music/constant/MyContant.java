/*
 * Shared constants for the music code. String keys name stored settings; for example,
 * YiJianActivity passes FACESTYLE_KEY to TPrefUtils.getInt. Integer codes identify play actions,
 * and small nested classes number the sort orders, repeat modes and skin styles. Code that uses
 * these compares plain ints, so the values within each group must stay distinct.
 */
package com.main.ptz.music.constant;

public class MyContant {
	
	public static final String ORDERTYPE_KEY = "order_type_key"; 
	public static final String CIRCULARTYPE_KEY = "circular_type_key";
	public static final String FACESTYLE_KEY = "facestyle_key"; 
	public static final String PLAY_AUDIO_KEY = "play_audio_key"; 
	public static final String QIANMING_KEY = "qianming_key"; 
	
	public static final String SUOPING_KEY = "suoping_key"; 
	public static final String GUIDE_KEY = "guide_key"; 
	
	public static final String QIDONG_WENHOU_KEY = "qidong_wenhou_key"; 
	public static final String QIDONG_TOUXIANG_KEY = "qidong_touxiang_key"; 
	public static final String QIDONG_QIANMING_KEY = "qidong_qianming_key"; 
	
	public static final String PINGBI_KEY = "pingbi_key";
	public static final String PINGBI_NEW_KEY = "pingbi_new_key";
	
	public static final String FAVORITES_KEY = "favorites_key"; 
	public static final String FAVORITES_SPLIT = "PTZFAVORITES"; 
	
	/**
	 * The PLAY_ACTION_* codes that follow run consecutively from 0 to 5, each one distinct.
	 */
	public static final String PLAY_ACTION_KEY = "play_action_key"; 
	public static final int PLAY_ACTION_CREAT = 0; 
	public static final int PLAY_ACTION_PAUSE = 1; 
	public static final int PLAY_ACTION_RESTART = 2; //恢复
	public static final int PLAY_ACTION_SUOPING = 3; //锁屏
	public static final int PLAY_ACTION_CANCELNOTIFICATION = 4; //取消
	public static final int PLAY_ACTION_NOTIFICATION = 5; //通知
	
	public static final String TONGZHI_KEY = "tongzhi_key"; 
	
	public static final String MORE_NEW_KEY = "more_new_key";
	public static final String GEREN_NEW_KEY = "geren_new_key";
	public static final String FANKUI_NEW_KEY = "fankui_new_key";
	
	
	/**
	 * 排序类型
	 */
	public static class ORDERTYPE{
		/**
		 * Sort-order codes 0 to 2, one per field the list can be ordered by.
		 */
		public static final int TITLE = 0;
		public static final int ARTIST = 1;
		public static final int ALBUM = 2;	
	}
	
	/**
	 * 循环类型
	 */
	public static class CIRCULARTYPE{
		/**
		 * Four repeat modes, numbered 0 to 3.
		 */
		public static final int SHUNXUXUNHUAN = 0;
		public static final int DANQVXUNHUAN = 1;
		public static final int LUANXUXUNHUAN = 2;
		public static final int SHUNXVBOFANG = 3;
	}
	
	/**
	 * 皮肤风格
	 */
	public static class FACESTYLE{
		/**
		 * Numbered 0 to 3. YiJianActivity instead reads FACESTYLE_KEY with a default of 1 and
		 * subtracts one to index its eight backgrounds.
		 */
		public static final int MIHUANG = 0;
		public static final int TIANLAN = 1;
		public static final int FENHONG = 2;
		public static final int GREEN = 3;
	}

	
}
