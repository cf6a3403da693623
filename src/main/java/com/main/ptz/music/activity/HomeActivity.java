/*
 * Runs the app's main screen: a three-page ViewPager (all audio, favorites, settings) under a tab
 * strip with a sliding cursor, plus a PlayControlView. onCreate calls init, which loads favorite
 * names from a preference string, reads the audio list from AudioDBManager and sorts it by a
 * stored order, applies a stored face style, then builds the pages. The pages and the play control
 * view all get the same IOnUpdateViewsListener, through which they ask this activity to reload,
 * play, delete or restyle. Screen on/off and system-dialog receivers and a phone-state listener
 * are registered in onCreate and removed in onDestroy.
 */
package com.main.ptz.music.activity;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.main.ptz.R;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.music.MyActivity;
import com.main.ptz.music.constant.MyContant;
import com.main.ptz.music.db.AudioDBManager;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.service.PlayControlService;
import com.main.ptz.music.util.ComparatorOfAudio;
import com.main.ptz.music.util.MyUtils;
import com.main.ptz.music.view.AllAudioView;
import com.main.ptz.music.view.FavoritesView;
import com.main.ptz.music.view.PlayControlView;
import com.main.ptz.music.view.SettingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.youmi.android.spot.SpotManager;

public class HomeActivity extends MyActivity {

    /**
     * The receiver built in onCreate reads the SYSTEM_REASON extra of ACTION_CLOSE_SYSTEM_DIALOGS
     * and compares it with the two values below.
     */
    private static final String SYSTEM_REASON = "reason";
    private static final String SYSTEM_HOME_KEY = "homekey";
    private static final String SYSTEM_RECENT_APPS = "recentapps";

    /**
     * These three style values are filled by initFaceStyle from the "facestyle_key" preference and
     * are then applied to the main layout and the play control view.
     */
    public static int mMainBgID;
    public static int mMainColor;
    public static int mPlayControlViewID;
    /**
     * Set true on screen on when "suoping_key" allows it, and false on screen off; while true,
     * onKeyDown reports every key as handled and does nothing.
     */
    public static boolean mIsSuoPing;
    private RelativeLayout mMainLayout;
    private ImageView mCursorImageView;

    private Resources mResource;
    private List<AudioInfo> mAllAudioList;
    private List<String> mFavoritesNameList;
    /**
     * Set true when the home key is seen or backRun has started the home activity, and reset to
     * false in onResume.
     */
    public static boolean mIsHouTaiRun;
    /**
     * Set by the home-key receiver and cleared in onResume; if the screen turns off while it is
     * set, the screen receiver calls backRun.
     */
    private boolean mIsHomeClicked;
    private PlayControlView mPlayControlView;
    /**
     * Mirrors "START_COUNT_KEY" after onResume; the value only grows while it is at most 6, so it
     * stops at 7.
     */
    public static int startCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Counts creations in the "charping" preference. The post-increment inside the check adds
        // one before the write, so a first start reads 0 and stores 1.
        int pingleicount = TPrefUtils.getInt(mContext, "charping", 0);
        if (pingleicount++ > Integer.MAX_VALUE) {
            pingleicount = 0;
        }
        TPrefUtils.writeInt(mContext, "charping", pingleicount);
        // init must come before the receivers and the phone listener are registered, because they
        // call mPlayControlView, which init assigns.
        init();
        // The same receiver is registered twice with separate filters; the single
        // unregisterReceiver call in onDestroy removes it for both.
        registerReceiver(mScreenReceiver, new IntentFilter(
                Intent.ACTION_SCREEN_ON));
        registerReceiver(mScreenReceiver, new IntentFilter(
                Intent.ACTION_SCREEN_OFF));

        // On the home-key reason, both run flags are set and the play control view is told. The
        // recent-apps branch is matched but does nothing.
        mHomeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reson = intent.getStringExtra(SYSTEM_REASON);

                    // Some close-system-dialogs broadcasts carry no reason extra, so a null reason
                    // is skipped.
                    if (reson != null) {
                        if (reson.equals(SYSTEM_HOME_KEY)) {
                            mIsHouTaiRun = true;
                            mIsHomeClicked = true;
                            mPlayControlView.setHomeWhenSuoPing();
                        } else if (reson.equals(SYSTEM_RECENT_APPS)) {

                        }
                    }
                }
            }
        };
        registerReceiver(mHomeReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // The "new" marker stays visible until "more_new_key" is true, which the third page or its
        // tab sets.
        mMoreNewImageView = (ImageView) findViewById(R.id.more_new_imageview);
        if (TPrefUtils.getBoolean(mContext, "more_new_key", false)) {
            mMoreNewImageView.setVisibility(View.GONE);
        }
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(mPhoneListener, // 创建一个监听对象
                PhoneStateListener.LISTEN_CALL_STATE); //设置监听电话
        // The hint overlay is shown until its first touch. That touch hides it, stores "tishied"
        // so it stays hidden on later starts, and is consumed.
        mTishiButton = (RelativeLayout) findViewById(R.id.tishi_button);
        if (TPrefUtils.getBoolean(mContext, "tishied", false)) {
            mTishiButton.setVisibility(View.GONE);
        }
        mTishiButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTishiButton.setVisibility(View.GONE);
                TPrefUtils.writeBoolean(mContext, "tishied", true);
                return true;
            }
        });
        // Shows an interstitial ad through SpotManager only when MyUtils.isShowAD returns true.
        if (MyUtils.isShowAD()) {
            SpotManager.getInstance(this).showSpotAds(this); // 显示插播广告
        }
    }

    /**
     * Pauses on every call-state change, including the change back to idle. It sends the pause
     * action to PlayControlService and also calls laidianPause, so the service and the on-screen
     * control both stop.
     */
    class PhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Intent intent = new Intent(mContext, PlayControlService.class);
            intent.putExtra(MyContant.PLAY_ACTION_KEY, MyContant.PLAY_ACTION_PAUSE);
            mContext.startService(intent);
            mPlayControlView.laidianPause();
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    private ImageView mMoreNewImageView;
    /**
     * Created at field initialisation, before onCreate runs, so it exists when onCreate passes it
     * to TelephonyManager.listen.
     */
    private PhoneListener mPhoneListener = new PhoneListener();
    /**
     * Created on the first screen-on broadcast and reused afterwards. It is re-enabled on screen
     * off and in onDestroy.
     */
    private KeyguardManager.KeyguardLock mKeyguardLock;

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing both flags here means a later screen-off no longer triggers backRun once the
        // user has come back to this screen.
        mIsHomeClicked = false;
        // HuanFuActivity leaves this static flag set. It is reset before changeFace, so one style
        // change is applied only once.
        if (HuanFuActivity.mIsHuanFu) {
            HuanFuActivity.mIsHuanFu = false;
            changeFace();
        }
        mIsHouTaiRun = false;
        // After a download flag from SearchActivity, the list is reloaded and sorted as in
        // initAllAudioData, and only the all-audio page gets the new list.
        if (SearchActivity.mIsDownLoad) {

            SearchActivity.mIsDownLoad = false;
            AudioDBManager db = new AudioDBManager(mContext);
            mAllAudioList = db.getAllData();
            int sortType = TPrefUtils.getInt(mContext, "order_type_key",
                    0);
            ComparatorOfAudio comparatorOfAudio = new ComparatorOfAudio(
                    sortType);
            Collections.sort(mAllAudioList, comparatorOfAudio);
            mAllAudioView.updateViews(mAllAudioList);
        }
        startCount = TPrefUtils.getInt(getApplicationContext(),
                "START_COUNT_KEY", 0);
        // Stored 6 becomes 7 and is written back; a stored 7 fails the test, so the preference is
        // never written above 7.
        if (startCount <= 6) {
            startCount++;
            TPrefUtils.writeInt(getApplicationContext(),
                    "START_COUNT_KEY", startCount);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The try blocks keep such a failure from stopping the rest of the teardown.
        if (mScreenReceiver != null)
            try {
                unregisterReceiver(mScreenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        if (mHomeReceiver != null)
            try {
                unregisterReceiver(mHomeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener,
                PhoneStateListener.LISTEN_NONE);
        // Restores the system keyguard if the screen receiver ever disabled it.
        if (mKeyguardLock != null)
            mKeyguardLock.reenableKeyguard();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defaults to true, so while mIsSuoPing is set no key reaches the superclass, and back
        // does not finish the activity.
        boolean ret = true;
        if (!mIsSuoPing) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back sends the user to the home screen through backRun rather than finishing, so
                // the activity and its playback stay alive.
                backRun();
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {// 按菜单键
                // Index 3 is past the last of the three pages, and ViewPager clamps it to the
                // settings page. The settings view is reset, and the play list is closed.
                mViewPager.setCurrentItem(3);
                setTabTextView();
                mSettingView.returnScreen();
                mPlayControlView.closePlayList();
            } else
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Resolves the default handler of ACTION_MAIN/CATEGORY_HOME and launches it in a new task,
     * leaving this activity alive behind it. mIsHouTaiRun is set only if startActivity did not
     * throw.
     */
    private void backRun() {
        PackageManager pm = getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo res = pm.resolveActivity(intent, 0);
        //对应该组件的ActivityInfo 
        final ActivityInfo ai = res.activityInfo;

        //新建一个Intent,指定启动任务栈的intent 
        final Intent lhcIntent = new Intent(Intent.ACTION_MAIN);
        lhcIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        //将要启动的package的名字放入Intent 
        lhcIntent.setComponent(new ComponentName(ai.packageName, ai.name));
        lhcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            startActivity(lhcIntent);
            mIsHouTaiRun = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Order matters. The favorites and audio list must exist before InitViewPager hands them to
     * the pages. initFaceStyle needs mResource and mCursorImageView from the lines above.
     * InitImageView must set the tab offset and width before InitViewPager builds the page
     * listener that reads them.
     */
    private void init() {
        mResource = getApplicationContext().getResources();
        mMainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mPlayControlView = (PlayControlView) findViewById(R.id.my_playcontrol_view);
        mCursorImageView = (ImageView) findViewById(R.id.cursor);
        initFavorites();
        initAllAudioData();
        initFaceStyle();
        mMainLayout.setBackgroundResource(mMainBgID);
        mPlayControlView.initData(HomeActivity.this, mIOnUpdateDataListener);
        mPlayControlView.changeFace(mPlayControlViewID, mMainBgID);
        InitImageView();
        InitTextView();
        InitViewPager();
    }

    /**
     * Styles come in pairs that share a color, control background and cursor image: 1–2, 3–4, 5–6
     * and 7–8, each with its own main background. The default is 1. Any other stored value leaves
     * all three static fields and the cursor image as they were.
     */
    private void initFaceStyle() {
        int faceStyle = TPrefUtils.getInt(mContext, "facestyle_key",
                1);
        switch (faceStyle) {
            case 1:
                mMainBgID = R.drawable.mainbg01;
                mMainColor = mResource.getColor(R.color.appcolor_mihuang);
                mPlayControlViewID = R.drawable.palycontrol_bg1;
                mCursorImageView.setImageResource(R.drawable.tab_imageview1);
                break;
            case 2:
                mMainBgID = R.drawable.mainbg02;
                mMainColor = mResource.getColor(R.color.appcolor_mihuang);
                mPlayControlViewID = R.drawable.palycontrol_bg1;
                mCursorImageView.setImageResource(R.drawable.tab_imageview1);
                break;
            case 3:
                mMainBgID = R.drawable.mainbg03;
                mMainColor = mResource.getColor(R.color.appcolor_tianlian);
                mPlayControlViewID = R.drawable.palycontrol_bg2;
                mCursorImageView.setImageResource(R.drawable.tab_imageview2);
                break;
            case 4:
                mMainBgID = R.drawable.mainbg04;
                mMainColor = mResource.getColor(R.color.appcolor_tianlian);
                mPlayControlViewID = R.drawable.palycontrol_bg2;
                mCursorImageView.setImageResource(R.drawable.tab_imageview2);
                break;
            case 5:
                mMainBgID = R.drawable.mainbg05;
                mMainColor = mResource.getColor(R.color.appcolor_fenhong);
                mPlayControlViewID = R.drawable.palycontrol_bg3;
                mCursorImageView.setImageResource(R.drawable.tab_imageview3);
                break;
            case 6:
                mMainBgID = R.drawable.mainbg06;
                mMainColor = mResource.getColor(R.color.appcolor_fenhong);
                mPlayControlViewID = R.drawable.palycontrol_bg3;
                mCursorImageView.setImageResource(R.drawable.tab_imageview3);
                break;
            case 7:
                mMainBgID = R.drawable.mainbg07;
                mMainColor = mResource.getColor(R.color.appcolor_green);
                mPlayControlViewID = R.drawable.palycontrol_bg4;
                mCursorImageView.setImageResource(R.drawable.tab_imageview4);
                break;
            case 8:
                mMainBgID = R.drawable.mainbg08;
                mMainColor = mResource.getColor(R.color.appcolor_green);
                mPlayControlViewID = R.drawable.palycontrol_bg4;
                mCursorImageView.setImageResource(R.drawable.tab_imageview4);
                break;

            default:
                break;
        }
    }

    private List<View> mViewList;
    private ViewPager mViewPager;
    private AllAudioView mAllAudioView;
    private FavoritesView mFavoritesView;
    private SettingView mSettingView;

    /**
     * Page order 0, 1, 2 is all audio, favorites, settings, which matches the tab indices used by
     * MyTabOnClickListener and onPageSelected. Both list pages receive the same list and name-list
     * objects held here.
     */
    private void InitViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vPager);
        mViewList = new ArrayList<View>();
        mAllAudioView = new AllAudioView(mContext);
        mAllAudioView.initData(HomeActivity.this, mAllAudioList,
                mFavoritesNameList, mIOnUpdateDataListener);
        mFavoritesView = new FavoritesView(mContext);
        mFavoritesView.initData(HomeActivity.this, mAllAudioList,
                mFavoritesNameList, mIOnUpdateDataListener);
        mSettingView = new SettingView(mContext);
        mSettingView.initData(HomeActivity.this, mIOnUpdateDataListener);
        mViewList.add(mAllAudioView);
        mViewList.add(mFavoritesView);
        mViewList.add(mSettingView);
        mViewPager.setAdapter(new MyViewPagerAdapter(mViewList));
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private LinearLayout mTabButton1, mTabButton2, mTabButton3;
    private TextView mTabTextView1, mTabTextView2, mTabTextView3;

    private void InitTextView() {
        mTabTextView1 = (TextView) findViewById(R.id.tab_textview1);
        mTabTextView2 = (TextView) findViewById(R.id.tab_textview2);
        mTabTextView3 = (TextView) findViewById(R.id.tab_textview3);
        mTabButton1 = (LinearLayout) findViewById(R.id.tab_btn01);
        mTabButton2 = (LinearLayout) findViewById(R.id.tab_btn02);
        mTabButton3 = (LinearLayout) findViewById(R.id.tab_btn03);
        mTabButton1.setOnClickListener(new MyTabOnClickListener(0));
        mTabButton2.setOnClickListener(new MyTabOnClickListener(1));
        mTabButton3.setOnClickListener(new MyTabOnClickListener(2));
        setTabTextView();
    }

    private ImageView mTabImageView;
    private int mTabOffset = 0;
    private int mTabSingleWidth;
    private int mTabCurrIndex = 0;

    /**
     * The cursor width always comes from tab_imageview3, whatever the style. The offset centers it
     * in one third of the screen: with a 1080-pixel screen and a 200-pixel image, (360 − 200) / 2
     * = 80.
     */
    private void InitImageView() {
        mTabImageView = (ImageView) findViewById(R.id.cursor);

        mTabSingleWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.tab_imageview3).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        mTabOffset = (screenW / 3 - mTabSingleWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(mTabOffset, 0);
        mTabImageView.setImageMatrix(matrix);
    }

    /**
     * Paints every tab black, then the one at mTabCurrIndex in mMainColor. mTabCurrIndex changes
     * only in onPageSelected, so this shows the page last selected.
     */
    private void setTabTextView() {
        mTabTextView1.setTextColor(getResources().getColor(R.color.black));
        mTabTextView2.setTextColor(getResources().getColor(R.color.black));
        mTabTextView3.setTextColor(getResources().getColor(R.color.black));
        switch (mTabCurrIndex) {
            case 0:
                mTabTextView1.setTextColor(mMainColor);
                break;
            case 1:
                mTabTextView2.setTextColor(mMainColor);
                break;
            case 2:
                mTabTextView3.setTextColor(mMainColor);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces mAllAudioList with a fresh database read. The pages keep whatever list they were
     * last given until updateViews passes them this one. The "order_type_key" value, default 0,
     * selects the ComparatorOfAudio ordering.
     */
    private void initAllAudioData()
    {
        AudioDBManager db = new AudioDBManager(mContext);
        mAllAudioList = db.getAllData();
        int sortType = TPrefUtils.getInt(mContext, "order_type_key", 0);
        ComparatorOfAudio comparatorOfAudio = new ComparatorOfAudio(sortType);
        Collections.sort(mAllAudioList, comparatorOfAudio);
    }
    /**
     * Reapplies the stored style to the background, the play control view, the tab colors and the
     * all-audio page.
     */
    private void changeFace() {
        initFaceStyle();
        mMainLayout.setBackgroundResource(mMainBgID);
        mPlayControlView.changeFace(mPlayControlViewID, mMainBgID);
        setTabTextView();
        mAllAudioView.changeFace();
    }

    /**
     * Favorites are stored as one string joined by "PTZFAVORITES", and empty pieces are dropped.
     * The default "" yields an empty list. "PTZFAVORITESaPTZFAVORITESb" splits to "", "a", "b" and
     * keeps a and b. split takes a regex, and this separator has no special characters.
     */
    private void initFavorites() {
        mFavoritesNameList = new ArrayList<>();
        String oldFavotesNameString = TPrefUtils.getString(mContext,
                "favorites_key", "");
        String[] favotesNames = oldFavotesNameString
                .split("PTZFAVORITES");
        for (String name : favotesNames) {
            if (!TextUtils.isEmpty(name)) {
                mFavoritesNameList.add(name);
            }
        }
    }

    /**
     * The callbacks that the pages and the play control view use to ask this activity to act on
     * the shared list, the player or the style.
     */
    public interface IOnUpdateViewsListener {
        public void updateViews();

        public void play(AudioInfo audioInfo);
        public void playAll(List<AudioInfo> audioList);

        public void changFace();

        public void changeLove();

        public void pingbi();

        public void share();

        public void shuaxin();

        public void downloadOK();

        public void delete(List<AudioInfo> audioList);

        public void changeCircle(int type);

        public void changeSingName();
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * one is the distance between tab positions, twice the side margin plus the cursor width.
         * With the numbers above, 80 × 2 + 200 = 360, a third of the screen. It is read once when
         * InitViewPager creates this listener, after InitImageView.
         */
        int one = mTabOffset * 2 + mTabSingleWidth;
        int two = one * 2;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Slides the cursor from the old tab's x to the new one's, for example index 0 to 2
            // goes from 0 to 720. setFillAfter keeps it at the end position.
            Animation animation = new TranslateAnimation(one * mTabCurrIndex,
                    one * position, 0, 0);
            // Updated before setTabTextView so the new tab is the one highlighted.
            mTabCurrIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(300);
            mTabImageView.startAnimation(animation);
            setTabTextView();
            // The first visit to the third page hides the "new" marker and stores that, so it does
            // not show again.
            if (!TPrefUtils.getBoolean(mContext, "more_new_key", false)
                    && position == 2) {
                mMoreNewImageView.setVisibility(View.GONE);
                TPrefUtils.writeBoolean(mContext, "more_new_key", true);
            }
        }
    }

    private class MyTabOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyTabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // setCurrentItem also fires onPageSelected, which moves the cursor. This click path
            // also hides the marker and writes the flag again without checking it.
            mViewPager.setCurrentItem(index);
            setTabTextView();
            if (index == 2) {
                mMoreNewImageView.setVisibility(View.GONE);
                TPrefUtils.writeBoolean(mContext, "more_new_key", true);
            }
        }
    }

    /**
     * Serves a fixed list of page views. Each page view is also its own key object, so
     * isViewFromObject compares by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
            ((ViewGroup) container).addView(mListViews.get(position), 0);// 添加页卡

            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across recreation, matching
            // the empty restoreState.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    private IOnUpdateViewsListener mIOnUpdateDataListener = new IOnUpdateViewsListener() {

        @Override
        public void updateViews() {
            // Rereads and resorts the list from the database, then gives the new list to both list
            // pages so they stop using the old one.
            initAllAudioData();
            mAllAudioView.updateViews(mAllAudioList);
            mFavoritesView.updateViews(mAllAudioList, mFavoritesNameList);
        }

        // pingbi, share and downloadOK do nothing here.
        @Override
        public void pingbi() {

        }


        @Override
        public void playAll(List<AudioInfo> audioList) {
            mPlayControlView.playAll(audioList);
        }

        @Override
        public void play(AudioInfo audioInfo) {
            mPlayControlView.play(audioInfo);
        }

        @Override
        public void share() {

        }

        @Override
        public void shuaxin() {
            // Asks the play control view to clear; nothing else is reloaded.
            mPlayControlView.clear();

        }

        @Override
        public void changFace() {
            // Does the same steps as changeFace.
            initFaceStyle();
            mMainLayout.setBackgroundResource(mMainBgID);
            mPlayControlView.changeFace(mPlayControlViewID, mMainBgID);
            setTabTextView();
            mAllAudioView.changeFace();
        }

        @Override
        public void changeLove() {
            // Refreshes the all-audio page and hands the play control view the current list.
            mAllAudioView.changeLove();
            mPlayControlView.changeLove(mAllAudioList);
        }

        @Override
        public void downloadOK() {
        }

        @Override
        public void delete(List<AudioInfo> audios) {
            // Each item is removed from the in-memory list, then from the database, and its file
            // at getUrl is deleted if it exists. The views are refreshed once after the loop.
            for (AudioInfo audioInfo : audios) {
                mAllAudioList.remove(audioInfo);
                AudioDBManager db = new AudioDBManager(mContext);
                db.deleteData(audioInfo);
                File file = new File(audioInfo.getUrl());
                if (file.exists())
                    file.delete();
            }

            mAllAudioView.delete();
            mPlayControlView.delete(audios);
        }

        @Override
        public void changeCircle(int type) {
            mPlayControlView.changeCircleType(type);
        }

        @Override
        public void changeSingName() {
            mAllAudioView.changeName();
        }


    };

    private RelativeLayout mTishiButton;
    private BroadcastReceiver mHomeReceiver;

    /**
     * On screen off the phone's own lock screen, disabled at screen on, comes back. Beyond that the
     * receiver does nothing when "suoping_key" is false (default true). On screen on it sends
     * play action 3 and shows the lock-screen control. On screen off it leaves lock-screen mode.
     */
    private final BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The keyguard is re-enabled before the "suoping_key" check, so it comes back on
            // screen off even after that preference is turned off.
            if (Intent.ACTION_SCREEN_OFF.equals(action) && mKeyguardLock != null)
                mKeyguardLock.reenableKeyguard();
            if (!TPrefUtils.getBoolean(mContext, "suoping_key", true))
                return;
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Intent intentPlayService = new Intent(context,
                        PlayControlService.class);
                intentPlayService.putExtra(MyContant.PLAY_ACTION_KEY, MyContant.PLAY_ACTION_SUOPING);
                context.startService(intentPlayService);
                mIsSuoPing = true;
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the wake lock is acquired. It is
                // released at once, so nothing keeps the screen on afterwards.
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    PowerManager.WakeLock mWakelock = pm
                            .newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                                            | PowerManager.SCREEN_DIM_WAKE_LOCK,
                                            "SimpleTimer");// 点亮屏幕
                    mWakelock.acquire();
                    mWakelock.release();

                KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                // One keyguard lock is reused, so the reenableKeyguard calls on screen off and in
                // onDestroy act on the same lock that was disabled here.
                if (mKeyguardLock == null)
                    mKeyguardLock = km.newKeyguardLock("");
                mKeyguardLock.disableKeyguard();// 取消锁屏
                // These window flags let this activity show above the keyguard and dismiss it.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow()
                        .addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                mPlayControlView.suoPing();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {

                // If the home key was pressed and the user never came back, screen off starts the
                // home activity again before mIsSuoPing is cleared.
                if (mIsHomeClicked)
                    HomeActivity.this.backRun();
                mIsSuoPing = false;

            }
        }
    };

    /**
     * Returns true if any running process whose processName equals packageName has
     * IMPORTANCE_FOREGROUND. It returns false when none matches or when the system returns a null
     * process list.
     */
    public boolean isAppOnForeground(Context context, String packageName) {
        boolean isForeground = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName)) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        isForeground = true;
                    }
                }
            }
        }
        return isForeground;
    }
}
