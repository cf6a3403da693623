/*
 * Robolectric tests that open the app's dialogs over a real HomeActivity and check, through their
 * views, toasts and a shared calls list, which hook each button reaches. Each dialog's hooks are
 * overridden in anonymous subclasses that append to calls. Asserting the whole list therefore
 * fixes both which hooks ran and in what order, and a hook that should not run shows up as an
 * extra entry.
 */
package com.main.ptz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.base.view.MyDialog;
import com.main.ptz.host.Phone;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.dialog.CircleDialog;
import com.main.ptz.music.dialog.HuaFeiDialog;
import com.main.ptz.music.dialog.OutDialog;
import com.main.ptz.music.dialog.PaiZhaoDialog;
import com.main.ptz.music.dialog.QianMingDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dialogs no screen opens yet, opened on HomeActivity as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private HomeActivity home;
	/**
	 * JUnit makes a new instance for each test, so the list starts empty every time.
	 */
	private final List<String> calls = new ArrayList<>();

	@Before
	public void setUp() {
		Phone.install();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@Test
	public void outAndPaiZhaoButtonsCallTheirMethodsAndClose() {
		// Recording isShowing inside the hook shows whether it runs before or after the dialog
		// closes. The expected "out true" means before.
		OutDialog out = new OutDialog(home) {
			public void onClickOkButton() {
				calls.add("out " + isShowing());
			}

			public void onClickCancelButton() {
				calls.add("help");
			}
		};
		out.show();
		assertEquals("退出天天音乐", text(out, R.id.dialog_title_txt));
		assertEquals("帮你", text(out, R.id.dialog_cancel_button));
		out.findViewById(R.id.dialog_ok_button).performClick();
		assertFalse(out.isShowing());
		out.show();
		out.findViewById(R.id.dialog_cancel_button).performClick();
		assertFalse(out.isShowing());

		PaiZhaoDialog paiZhao = new PaiZhaoDialog(home, R.style.myDialog) {
			public void paiZhao() {
				calls.add("paizhao");
			}

			public void xiangCe() {
				calls.add("xiangce");
			}
		};
		paiZhao.show();
		// The album button reaches xiangCe and the cancel button reaches no hook, so this dialog
		// adds only "xiangce".
		paiZhao.findViewById(R.id.menu_xiangche_button).performClick();
		assertFalse(paiZhao.isShowing());
		paiZhao.show();
		paiZhao.findViewById(R.id.menu_cancel_button).performClick();
		assertFalse(paiZhao.isShowing());
		assertEquals(Arrays.asList("out true", "help", "xiangce"), calls);
	}

	@Test
	public void huaFeiChecksInOrderAndClosesBeforeOkClick() {
		// The expected "false" means this dialog closes itself before calling okClick.
		HuaFeiDialog dialog = new HuaFeiDialog(home, home) {
			public void okClick(String phone, String ema) {
				calls.add(phone + " " + ema + " " + isShowing());
			}
		};
		dialog.show();
		assertEquals("兑换话费", text(dialog, R.id.dialog_title_txt));
		// The cases fix the check order. A phone mismatch is reported even with an empty mail,
		// empty phones before the mail, a 10-digit number as invalid, and an empty mail last. The
		// dialog stays open after every failure.
		assertEquals("两次输入的手机号码不一致", huaFei(dialog, "13800000000", "1380000000", ""));
		assertEquals("手机号码不能为空", huaFei(dialog, "", "", "a@b.cn"));
		assertEquals("手机号码非法", huaFei(dialog, "1380000000", "1380000000", ""));
		assertEquals("邮箱地址不能为空", huaFei(dialog, "13800000000", "13800000000", ""));
		assertTrue(dialog.isShowing());
		huaFei(dialog, "13800000000", "13800000000", "a@b.cn");
		assertEquals(Arrays.asList("13800000000 a@b.cn false"), calls);
	}

	@Test
	public void qianMingStoresOnlyNonEmptyTextButAlwaysCallsSetQianMing() {
		QianMingDialog dialog = new QianMingDialog(home, R.style.myDialog) {
			public void setQianMing() {
				// The stored value is read at hook time. An empty entry still calls setQianMing
				// but keeps the earlier text, and cancel calls nothing, so the list has two equal
				// entries.
				calls.add(TPrefUtils.getString(getContext(), "qianming_key", null));
			}
		};
		for (String typed : new String[] { "天天好心情", "" }) {
			dialog.show();
			((EditText) dialog.findViewById(R.id.qianming_editext)).setText(typed);
			dialog.findViewById(R.id.menu_ok_button).performClick();
			assertFalse(dialog.isShowing());
		}
		dialog.show();
		dialog.findViewById(R.id.menu_cancel_button).performClick();
		assertEquals(Arrays.asList("天天好心情", "天天好心情"), calls);
	}

	@Test
	public void circleStoresEachModeToastsItAndTellsTheListener() {
		// The dynamic proxy implements every listener method. Each entry records the method, its
		// first argument, the stored circle mode and the latest toast, so one string checks that
		// the argument, the stored preference and the toast all agree.
		HomeActivity.IOnUpdateViewsListener listener = (HomeActivity.IOnUpdateViewsListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { HomeActivity.IOnUpdateViewsListener.class },
				(proxy, method, args) -> {
					calls.add(method.getName() + " " + args[0] + " " + TPrefUtils.getInt(home, "circular_type_key", -1)
							+ " " + toast());
					return null;
				});
		CircleDialog dialog = new CircleDialog(home, R.style.myDialog, true, R.drawable.icon, "播放模式", home, listener);
		// The four buttons, in this order, are expected to give modes 0 to 3.
		for (int button : new int[] { R.id.shunxu_button, R.id.danqu_button, R.id.suiji_button, R.id.shunbo_button }) {
			dialog.show();
			assertEquals("播放模式", text(dialog, R.id.dialog_title_txt));
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
		}
		assertEquals(Arrays.asList("changeCircle 0 0 顺序循环", "changeCircle 1 1 单曲循环",
				"changeCircle 2 2 随机循环", "changeCircle 3 3 顺序播放"), calls);
	}

	@Test
	public void aPresetCheckIsTheStateTheFirstTapClears() {
		MyDialog dialog = new MyDialog(home, R.style.myDialog, true, R.drawable.icon, "提示", "说明", "不再提示") {
			public void onClickOkButton() {
			}
		};
		// Presetting the check and tapping once must clear it, so the tap toggles from the preset
		// state.
		dialog.setCheckButton(true);
		assertTrue(dialog.ismIsChecked());
		dialog.findViewById(R.id.check_button).performClick();
		assertFalse(dialog.ismIsChecked());
	}

	@Test
	public void dismissClosesTheProgressShownTwice() {
		// Only the first dialog is kept. Dismissing must close it too, not just the one shown
		// second.
		home.showDownLoadProgress("资源下载中");
		Dialog first = ShadowDialog.getLatestDialog();
		home.showDownLoadProgress("资源下载中");
		home.dismissDownLoadProgress();
		assertFalse(first.isShowing());
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the custom toast layout's text, and only the latest toast, so each check sees the
	 * toast from the action just taken.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_txt)).getText().toString();
	}

	/** Types the three fields, presses OK and returns the toast it gave. */
	private static String huaFei(HuaFeiDialog dialog, String phone, String again, String mail) {
		((EditText) dialog.findViewById(R.id.phonenumber_edittext)).setText(phone);
		((EditText) dialog.findViewById(R.id.phonenumber_again_edittext)).setText(again);
		((EditText) dialog.findViewById(R.id.email_edittext)).setText(mail);
		dialog.findViewById(R.id.dialog_ok_button).performClick();
		return toast();
	}
}
