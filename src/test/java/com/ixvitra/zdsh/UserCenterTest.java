/*
 * Drives each user-centre job from the screen where a user starts it, against the backend, and
 * checks both what is shown and what the backend stored. A custom runner rewrites System.exit in
 * the user-centre package into an exception, so logging out can be observed. Small helpers type,
 * click and settle, read toasts, answer dialogs, read ListView rows under a header, and pass
 * activity results back. waitFor and endCountdown idle the main looper while timers and worker
 * threads run. Every 60 s code countdown a test starts is ended before the test returns.
 */
package com.ixvitra.zdsh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.android.pushservice.PushManager;
import com.beanu.arad.Arad;
import com.ixvitra.zdsh.ui.UiUtil;
import com.ixvitra.zdsh.common.AppHolder;
import com.ixvitra.zdsh.ui.common.CommentActivity;
import com.ixvitra.zdsh.ui.widget.ProgressWebViewActivity;
import com.ixvitra.zdsh.ui.coupon.CouponBussDetailActivity;
import com.ixvitra.zdsh.ui.coupon.CouponCardActivity;
import com.ixvitra.zdsh.ui.coupon.CouponDetailActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyDetailActivity;
import com.ixvitra.zdsh.ui.groupbuy.GroupBuyPayActivity_2;
import com.ixvitra.zdsh.ui.mall.MallDetailActivity;
import com.ixvitra.zdsh.ui.mall.MallPayActivity_2;
import com.ixvitra.zdsh.ui.usercenter.*;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.tools.listviewloadmore.PullDownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The user centre's jobs, each from its screen's start, against the backend replacement. */
@RunWith(UserCenterTest.ExitTrap.class)
public class UserCenterTest extends ScreenTestBase {

	/** Turns the user centre's System.exit into an exception, so that a test sees the process end. */
	public static class ExitTrap extends RobolectricTestRunner {
		/**
		 * Robolectric's standard runner, plus the exit interceptor and extra instrumentation
		 * below.
		 */
		public ExitTrap(Class<?> test) throws InitializationError {
			super(test);
		}

		/**
		 * The standard interceptors are kept; the exit interceptor is only added to them.
		 */
		@Override
		protected Collection<Interceptor> findInterceptors() {
			List<Interceptor> list = new ArrayList<Interceptor>(super.findInterceptors());
			list.add(new ExitInterceptor());
			return list;
		}

		/**
		 * Instrumenting the user-centre package rewrites its classes, so their calls to
		 * System.exit pass through the interceptor.
		 */
		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.addInstrumentedPackage("com.ixvitra.zdsh.ui.usercenter").build();
		}
	}

	/**
	 * The MethodRef selects System.exit for interception. Both routes Robolectric may use, the
	 * handler function and the method handle, end in the static exit method.
	 */
	public static class ExitInterceptor extends Interceptor {
		public ExitInterceptor() {
			super(new MethodRef(System.class, "exit"));
		}

		public static void exit(int status) {
			// The exit status goes into the message, so logOutEndsTheProcess can check it was 0.
			throw new IllegalStateException("System.exit(" + status + ")");
		}

		@Override
		public Function<Object, Object> handle(MethodSignature signature) {
			// Called with the caller's arguments; params[0] is exit's int status, boxed.
			return (type, self, params) -> {
				exit((Integer) params[0]);
				return null;
			};
		}

		@Override
		public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
			// The lookup uses the type Robolectric asks for, which for System.exit is (int)void
			// and matches the static exit above.
			return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
		}
	}

	/**
	 * The MainActivity opened by me(), which tests use to read started intents.
	 */
	private MainActivity main;

	/** The "me" tab after the first start, which logs in with the stored name and password when they are given. */
	private View me(boolean loggedIn) {
		// Stored name and password make openMain's start log in with them, as for a returning
		// user.
		if (loggedIn) {
			Arad.preferences.putString("username", "13800138000");
			Arad.preferences.putString("password", "123456");
		}
		main = openMain();
		// Tab 4 is the user centre, and its fragment is found by the tag "我的".
		AppHolder.mTabHost.setCurrentTab(4);
		settle();
		return main.getSupportFragmentManager().findFragmentByTag("我的").getView();
	}

	/** Logs in (password 123456) on a login screen of its own. */
	private static void signIn(String name) {
		// The login screen is started through start, so closeScreens tears it down with the
		// others.
		UiUtil.login(start(UserCenterLoginActivity.class, null), name, "123456", null, null, 0, null);
		settle();
	}

	/**
	 * Sets the text only; no click or settle follows, so validation runs at the next click.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(View root, int id) {
		// Every click settles, so any request it sends has been answered and shown before the test
		// reads the screen.
		root.findViewById(id).performClick();
		settle();
	}

	private static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * The latest toast overall: a check that shows none leaves an earlier toast here.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Answers the latest alert with its first button, after checking its question. */
	private static void confirm(String question) {
		// Only the latest alert is answered, so a test must call this right after the action that
		// shows the question.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The list of a PullDownView screen or tab. */
	private static ListView list(View root) {
		return ((PullDownView) root.findViewById(R.id.mPullDownView)).getListView();
	}

	private static int rows(ListView list) {
		// Counts the wrapped adapter only, so the header and the "more" footer are not included.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Row i below the list's header row, as its adapter binds it. */
	private static View row(ListView list, int i) {
		// Binds a new row view for data row i, so the view reflects the adapter's data at the time
		// of the call.
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** The intent the activity started last, which must open the given screen. */
	private static Intent started(Activity from, Class<?> type) {
		// Consumes the intent, so each call checks the next activity started from this one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Hands a finished screen's result back to the screen that started it for one. */
	private static void back(Activity from, Activity to) {
		// Only a finished screen hands back a result. Its own intent stands in for the request
		// intent, and its result code and data go to the receiving activity's onActivityResult.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		settle();
	}

	/** Waits up to 5 s for what timers and worker threads hand to the main thread. */
	private static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		// The condition is checked before each pause, so an already-true condition returns at
		// once. The 20 ms sleep lets other threads run, and idling then runs what they posted.
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void pause(long millis) {
		// Keeps idling the main looper while time passes, so replies from worker threads are
		// handled during the pause.
		final long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Leaves one second on a screen's 60 s code countdown and waits until its next tick has ended it and enabled the
	 * button again (a timer left running would post to the next test's main thread).
	 */
	private static void endCountdown(Activity a, int button) {
		try {
			// getDeclaredField looks only at the activity's own class, so the field must be
			// declared on the screen class itself. Setting it to 1 leaves one tick, after which
			// the screen ends the countdown.
			Field count = a.getClass().getDeclaredField("codeTimeCount");
			count.setAccessible(true);
			count.setInt(a, 1);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		final View send = a.findViewById(button);
		// Waiting until the button is enabled again shows that the last tick has run, so no timer
		// is left to fire in another test.
		waitFor(() -> send.isEnabled());
	}

	/** Types steps[i][0] into fields[i] (none for 0), submits and expects the message steps[i][1], step by step. */
	private static void checks(Activity a, int submit, int[] fields, String[][] steps) {
		// Steps run in order, and each step's text stays in its field, so each later step passes
		// the earlier checks. fields[i] equal to 0 submits without typing.
		for (int i = 0; i < steps.length; i++) {
			if (fields[i] != 0)
				type(a, fields[i], steps[i][0]);
			click(a, submit);
			assertEquals(steps[i][1], toast());
		}
	}

	private static String wrong(String code) {
		// Changes the sixth character so the result never equals the code. For example, "135791"
		// becomes "135792" and "135790" becomes "135791"; characters after the sixth are dropped.
		return code.endsWith("1") ? code.substring(0, 5) + "2" : code.substring(0, 5) + "1";
	}

	// ---- 1. the "me" tab ----

	@Test
	public void meTabLoggedOut() {
		View me = me(false);
		assertEquals(View.VISIBLE, me.findViewById(R.id.usercenter_top_logout_layout).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.usercenter_top_login_layout).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.usercenter_order_num).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.usercenter_message_num).getVisibility());
		// While logged out, the orders button and the login button both lead to the login screen.
		click(me, R.id.usercenter_order_btn);
		started(main, UserCenterLoginActivity.class);
		click(me, R.id.usercenter_login_btn);
		started(main, UserCenterLoginActivity.class);
	}

	@Test
	public void meTabLoggedIn() {
		// The avatar path and the coupon row are stored before me() logs in, so the first load of
		// the tab already shows them.
		Backend.store().user("1").put("avatar", "upload/avatar/1.png");
		Backend.store().insert("userCoupons", Backend.MAPPER.createObjectNode().put("userId", "1").put("couponId", "c1"));
		AppHolder.MSG_NUM = 3;
		View me = me(true);
		assertEquals(View.GONE, me.findViewById(R.id.usercenter_top_logout_layout).getVisibility());
		assertEquals("张三", text(me, R.id.usercenter_username));
		assertEquals(R.drawable.male, shadowOf(((ImageView) me.findViewById(R.id.usercenter_sex)).getDrawable()).getCreatedFromResId());
		assertEquals("常居地：北京", text(me, R.id.usercenter_common_site));
		assertEquals("3", text(me, R.id.usercenter_message_num));
		// The order count is the number of unpaid orders in the seed data.
		assertEquals("2", text(me, R.id.usercenter_order_num)); // o1 and o4 are unpaid
		assertEquals("1", text(me, R.id.usercenter_coupon_num));
		final ImageView head = (ImageView) me.findViewById(R.id.usercenter_head);
		// The avatar loads on another thread, so waitFor keeps idling until the placeholder
		// drawable is replaced.
		waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.head); // the avatar replaces the placeholder
	}

	// ---- 2. log in ----

	@Test
	public void logIn() {
		Arad.preferences.putString("username", "13800138000");
		UserCenterLoginActivity a = start(UserCenterLoginActivity.class, null);
		// The stored user name is filled in on start; only the password is missing.
		assertEquals("13800138000", text(a, R.id.login_username));
		click(a, R.id.usercenter_login_btn);
		// The password is checked before the user name: with a name but no password, the password
		// message comes first.
		assertEquals("请输入密码", toast());
		type(a, R.id.login_username, "");
		type(a, R.id.login_password, "123456");
		click(a, R.id.usercenter_login_btn);
		assertEquals("请输入用户名", toast());
		type(a, R.id.login_username, "13800138000");
		type(a, R.id.login_password, "654321");
		click(a, R.id.usercenter_login_btn);
		// A wrong password leaves no user in memory, and the screen stays open.
		assertEquals("密码错误", toast());
		assertNull(AppHolder.getInstance().getUser());
		type(a, R.id.login_password, "123456");
		click(a, R.id.usercenter_login_btn);
		assertTrue(a.isFinishing());
		assertEquals("1", AppHolder.getInstance().getUser().getId());
		// A successful login keeps the user id and password in preferences for later starts.
		assertEquals("1", Arad.preferences.getString("userid"));
		assertEquals("123456", Arad.preferences.getString("password"));
	}

	@Test
	public void thirdPartyLogInEndsOnAuthorisationFailure() {
		UserCenterLoginActivity a = start(UserCenterLoginActivity.class, null);
		for (int id : new int[] { R.id.qq_login_btn, R.id.sina_login_btn }) {
			// The toast shadow is reset before each button, so each assertion sees the toast from
			// that button and not the previous one.
			ShadowToast.reset();
			click(a, id);
			assertEquals("授权失败", toast());
		}
		assertNull(AppHolder.getInstance().getUser());
		assertFalse(a.isFinishing());
		// back on the screen after the failure, no "正在授权" is left showing
		controller(a).pause().resume();
		assertFalse(dialogShown());
	}

	// ---- 3. register ----

	@Test
	public void registerInThreeSteps() {
		UserCenterLoginActivity login = start(UserCenterLoginActivity.class, null);
		// The login screen finishes as it opens the first register step.
		click(login, R.id.usercenter_regsiter_btn);
		assertTrue(login.isFinishing());
		UserCenterRegisterActivity1 r1 = next(login, UserCenterRegisterActivity1.class);
		type(r1, R.id.register_phone, "13900000001");
		click(r1, R.id.register_btn_1);
		UserCenterRegisterActivity2 r2 = next(r1, UserCenterRegisterActivity2.class);
		// lastSms returns the last code the backend sent to that number, as the user would read it
		// from the message.
		type(r2, R.id.register_code, Backend.store().lastSms("13900000001"));
		click(r2, R.id.register_btn_submitcode);
		// Submitting the code started step 3. The countdown still running on step 2 is ended
		// first, so its timer stops before the test ends.
		endCountdown(r2, R.id.register_btn_regetcode);
		UserCenterRegisterActivity3 r3 = next(r2, UserCenterRegisterActivity3.class);
		type(r3, R.id.register_password, "abcdef");
		click(r3, R.id.register_btn_submit);
		assertEquals("注册成功", toast());
		assertTrue(r3.isFinishing());
		assertEquals("13900000001", AppHolder.getInstance().getUser().getUsername());
		// The new account is logged in, and the backend keeps the chosen password.
		assertEquals("abcdef", Backend.store().userByName("13900000001").path("password").asText());
	}

	@Test
	public void registerStepChecks() {
		UserCenterRegisterActivity1 r1 = start(UserCenterRegisterActivity1.class, null);
		Button send = (Button) r1.findViewById(R.id.register_btn_1);
		// The send button stays disabled until a phone number is typed. Seven digits enable it,
		// but the screen's own check then rejects them.
		assertFalse(send.isEnabled());
		type(r1, R.id.register_phone, "1390000");
		assertTrue(send.isEnabled());
		click(r1, R.id.register_btn_1);
		assertEquals("请输入正确的手机号码", toast());
		type(r1, R.id.register_phone, "13800138000");
		((CheckBox) r1.findViewById(R.id.register_deal_box)).setChecked(false);
		click(r1, R.id.register_btn_1);
		assertEquals("您还没有接受乐购用户协议！", toast());
		((CheckBox) r1.findViewById(R.id.register_deal_box)).setChecked(true);
		click(r1, R.id.register_btn_1);
		// A number already registered is refused by the backend, and step 2 is not opened.
		assertEquals("该手机号码已经注册！", toast());
		assertNull(shadowOf(r1).getNextStartedActivity());

		Intent intent = new Intent().putExtra("phone", "13900000001").putExtra("randomCode", "135790");
		// Step 2 is started directly with a code in its intent, as if step 1 had sent one.
		final UserCenterRegisterActivity2 r2 = start(UserCenterRegisterActivity2.class, intent);
		final Button reget = (Button) r2.findViewById(R.id.register_btn_regetcode);
		assertFalse(r2.findViewById(R.id.register_btn_submitcode).isEnabled());
		// The countdown text shows seconds left in the fifties, which proves the timer has
		// started, and the resend button is disabled while it runs.
		waitFor(() -> reget.getText().toString().matches("5\\d秒后可重新获取验证码"));
		assertFalse(reget.isEnabled());
		type(r2, R.id.register_code, "135791");
		click(r2, R.id.register_btn_submitcode);
		assertEquals("验证码错误", toast());
		endCountdown(r2, R.id.register_btn_regetcode);
		assertEquals("重新获取验证码", reget.getText().toString());
		// After the countdown, the resend button asks for a new code, and the code passed in the
		// intent stops counting.
		click(r2, R.id.register_btn_regetcode);
		type(r2, R.id.register_code, "135790");
		click(r2, R.id.register_btn_submitcode);
		assertEquals("验证码错误", toast()); // the re-sent code replaces the first one
		type(r2, R.id.register_code, Backend.store().lastSms("13900000001"));
		click(r2, R.id.register_btn_submitcode);
		next(r2, UserCenterRegisterActivity3.class);
		// Step 3 has been opened, but step 2's countdown from the resend is still running and is
		// ended here.
		endCountdown(r2, R.id.register_btn_regetcode);

		UserCenterRegisterActivity3 r3 = start(UserCenterRegisterActivity3.class, new Intent().putExtra("phone", "13900000001"));
		type(r3, R.id.register_password, "abcde");
		click(r3, R.id.register_btn_submit);
		assertEquals("您输入的密码不足6位，请重新输入！", toast());
		// A five-letter password is refused, and no account is created.
		assertNull(Backend.store().userByName("13900000001"));
	}

	@Test
	public void oldOnePageRegister() {
		UserCenterRegisterActivityOldVersion a = start(UserCenterRegisterActivityOldVersion.class, null);
		type(a, R.id.register_username, "13900000003");
		click(a, R.id.register_randomCode_btn);
		// Requesting a code disables its button until the countdown ends.
		assertFalse(a.findViewById(R.id.register_randomCode_btn).isEnabled());
		type(a, R.id.register_password, "abcdef");
		type(a, R.id.register_repassword, "abcdef");
		type(a, R.id.register_randomCode, Backend.store().lastSms("13900000003"));
		type(a, R.id.register_nickname, "小王");
		click(a, R.id.register_btn);
		assertEquals("注册成功", toast());
		// The countdown is ended only after the register call, so it keeps running while
		// registration is submitted.
		endCountdown(a, R.id.register_randomCode_btn);
		assertTrue(a.isFinishing());
		ObjectNode user = Backend.store().userByName("13900000003");
		assertEquals("小王", user.path("realname").asText());
		assertEquals("abcdef", user.path("password").asText());
	}

	@Test
	public void oldRegisterChecks() {
		UserCenterRegisterActivityOldVersion a = start(UserCenterRegisterActivityOldVersion.class, null);
		// Each step fixes the previous complaint: first a phone number, then a password of at
		// least 6, then a matching repeat. Entering the repeat still asks for a code, and a code
		// that was never sent ("111111") is refused too.
		checks(a, R.id.register_btn, new int[] { 0, R.id.register_username, R.id.register_password, R.id.register_password,
				R.id.register_repassword, R.id.register_randomCode }, new String[][] { { "", "请输入正确的手机号码" },
				{ "13900000003", "请输入密码" }, { "abcde", "密码至少为6位" }, { "abcdef", "两次密码输入不一致" },
				{ "abcdef", "请输入正确的验证码" }, { "111111", "请输入正确的验证码" } });
		final Button send = (Button) a.findViewById(R.id.register_randomCode_btn);
		click(a, R.id.register_randomCode_btn);
		// The countdown text in the fifties shows that a code has been sent.
		waitFor(() -> send.getText().toString().matches("还剩 5\\d 秒"));
		type(a, R.id.register_randomCode, Backend.store().lastSms("13900000003"));
		click(a, R.id.register_btn);
		assertEquals("请输入昵称", toast());
		type(a, R.id.register_nickname, "小王");
		((CheckBox) a.findViewById(R.id.register_deal_box)).setChecked(false);
		click(a, R.id.register_btn);
		assertEquals("请仔细阅读用户协议，同意后方可注册", toast());
		endCountdown(a, R.id.register_randomCode_btn);
		assertEquals("获取验证码", send.getText().toString());
		type(a, R.id.register_username, "1390000");
		// Once the countdown has ended, the phone number is checked again when a code is
		// requested.
		click(a, R.id.register_randomCode_btn);
		assertEquals("请输入正确的手机号码", toast());
		assertNull(Backend.store().userByName("13900000003"));
	}

	// ---- 4. forget password ----

	@Test
	public void forgetPasswordInTwoSteps() {
		UserCenterLoginActivity login = start(UserCenterLoginActivity.class, null);
		click(login, R.id.usercenter_forget_password_btn);
		UserCenterForgetPassword f1 = next(login, UserCenterForgetPassword.class);
		type(f1, R.id.forgetpassword_phone, "13800138000");
		click(f1, R.id.forgetpassword_randomCode_btn);
		type(f1, R.id.forgetpassword_randomCode, Backend.store().lastSms("13800138000"));
		click(f1, R.id.forgetpassword_btn);
		// The first step finishes as it opens step 2. Its countdown is ended before the test moves
		// on.
		assertTrue(f1.isFinishing());
		endCountdown(f1, R.id.forgetpassword_randomCode_btn);
		UserCenterForgetPassword2 f2 = next(f1, UserCenterForgetPassword2.class);
		type(f2, R.id.forgetpassword_newpassword, "abcdef");
		type(f2, R.id.forgetpassword_repassword, "abcdef");
		click(f2, R.id.submit_btn);
		assertEquals("密码已修改，请重新登录", toast());
		assertTrue(f2.isFinishing());
		// The login screen is still open underneath, so logging in there with the new password
		// shows the change reached the backend.
		type(login, R.id.login_username, "13800138000");
		type(login, R.id.login_password, "abcdef");
		click(login, R.id.usercenter_login_btn);
		assertEquals("1", AppHolder.getInstance().getUser().getId());
	}

	@Test
	public void forgetPasswordChecks() {
		final UserCenterForgetPassword f1 = start(UserCenterForgetPassword.class, null);
		type(f1, R.id.forgetpassword_phone, "1380013800");
		// A ten-digit number is refused both when asking for a code and when submitting.
		click(f1, R.id.forgetpassword_randomCode_btn);
		assertEquals("请输入正确的手机号码", toast());
		click(f1, R.id.forgetpassword_btn);
		assertEquals("请输入正确的手机号码", toast());
		type(f1, R.id.forgetpassword_phone, "13900000009");
		click(f1, R.id.forgetpassword_randomCode_btn);
		// Even for an unregistered number, the countdown starts and the phone field is locked
		// until it ends.
		assertEquals("该手机号未注册", toast());
		final Button send = (Button) f1.findViewById(R.id.forgetpassword_randomCode_btn);
		assertFalse(f1.findViewById(R.id.forgetpassword_phone).isEnabled());
		waitFor(() -> send.getText().toString().matches("还剩 5\\d 秒"));
		assertFalse(send.isEnabled());
		endCountdown(f1, R.id.forgetpassword_randomCode_btn);
		assertEquals("获取验证码", send.getText().toString());
		assertTrue(f1.findViewById(R.id.forgetpassword_phone).isEnabled());
		type(f1, R.id.forgetpassword_phone, "13800138000");
		click(f1, R.id.forgetpassword_randomCode_btn);
		// wrong() makes a code that differs from the one sent, so the check fails and step 2 is
		// not started.
		type(f1, R.id.forgetpassword_randomCode, wrong(Backend.store().lastSms("13800138000")));
		click(f1, R.id.forgetpassword_btn);
		assertEquals("请输入正确的验证码", toast());
		assertNull(shadowOf(f1).getNextStartedActivity());
		endCountdown(f1, R.id.forgetpassword_randomCode_btn);

		// Step 2 is started directly with the phone in its intent, to check its own rules apart
		// from step 1.
		UserCenterForgetPassword2 f2 = start(UserCenterForgetPassword2.class, new Intent().putExtra("phone", "13800138000"));
		type(f2, R.id.forgetpassword_newpassword, "abcde");
		click(f2, R.id.submit_btn);
		assertEquals("密码至少为6位", toast());
		type(f2, R.id.forgetpassword_newpassword, "abcdef");
		type(f2, R.id.forgetpassword_repassword, "abcdeg");
		click(f2, R.id.submit_btn);
		assertEquals("两次输入密码不一致", toast());
		// Neither failed attempt changed the stored password.
		assertEquals("123456", Backend.store().user("1").path("password").asText());
	}

	// ---- 5. bind a phone ----

	@Test
	public void bindPhoneReturnsIt() {
		// The second seeded user is used because that user has no phone bound yet.
		signIn("lisi");
		UserCenterMyInfoSetActivity info = start(UserCenterMyInfoSetActivity.class, null);
		click(info, R.id.myinfoset_bindphone_btn);
		UserCenterBindPhoneActivity b = next(info, UserCenterBindPhoneActivity.class);
		type(b, R.id.bind_phone, "13900000002");
		click(b, R.id.bind_randomCode_btn);
		String code = Backend.store().lastSms("13900000002");
		// A code that differs from the one sent is refused before the correct one binds the
		// number.
		type(b, R.id.bind_randomCode, wrong(code));
		click(b, R.id.bind_btn);
		assertEquals("请输入正确的验证码", toast());
		type(b, R.id.bind_randomCode, code);
		click(b, R.id.bind_btn);
		assertEquals("绑定手机成功", toast());
		endCountdown(b, R.id.bind_randomCode_btn);
		// The bind screen's result carries the new number back to the info screen, which shows it.
		back(b, info);
		assertEquals("13900000002", text(info, R.id.myinfoset_bindphone));
		assertEquals("13900000002", AppHolder.getInstance().getUser().getMobile());
		// The number is kept in the in-memory user and in the backend row for user 2.
		assertEquals("13900000002", Backend.store().user("2").path("mobile").asText());
	}

	@Test
	public void bindPhoneChecks() {
		signIn("lisi");
		final UserCenterBindPhoneActivity b = start(UserCenterBindPhoneActivity.class, null);
		// A nine-digit number is refused both for the code request and for binding.
		type(b, R.id.bind_phone, "139000000");
		click(b, R.id.bind_randomCode_btn);
		assertEquals("请输入正确的手机号码", toast());
		click(b, R.id.bind_btn);
		assertEquals("请输入正确的手机号码", toast());
		type(b, R.id.bind_phone, "13800138000");
		click(b, R.id.bind_randomCode_btn);
		// A number bound to another account is refused, but the countdown still starts and locks
		// the phone field until it ends.
		assertEquals("该号码已经绑定，请更换其他号码", toast());
		final Button send = (Button) b.findViewById(R.id.bind_randomCode_btn);
		waitFor(() -> send.getText().toString().matches("还剩 5\\d 秒"));
		assertFalse(b.findViewById(R.id.bind_phone).isEnabled());
		endCountdown(b, R.id.bind_randomCode_btn);
		assertTrue(b.findViewById(R.id.bind_phone).isEnabled());
		type(b, R.id.bind_phone, "13900000002");
		// Binding a number for which no code was requested is refused.
		click(b, R.id.bind_btn); // no code asked for this number yet
		assertEquals("请输入正确的验证码", toast());
		assertEquals("", Backend.store().user("2").path("mobile").asText());
	}

	// ---- 6. my info ----

	@Test
	public void myInfoSubmitted() {
		View me = me(true);
		click(me, R.id.usercenter_top_login_layout);
		// Tapping the logged-in header opens the info screen, filled from the current user.
		UserCenterMyInfoSetActivity info = next(main, UserCenterMyInfoSetActivity.class);
		assertEquals("张三", text(info, R.id.myinfoset_nickname));
		assertEquals("男", text(info, R.id.myinfoset_sex));
		assertEquals("13800138000", text(info, R.id.myinfoset_bindphone));
		click(info, R.id.myinfoset_nickname_btn);
		UserCenterChangeNickNameActivity nick = next(info, UserCenterChangeNickNameActivity.class);
		// An empty nickname is refused; the typed name returns to the info screen as the nickname
		// screen's result.
		click(nick, R.id.submit_btn);
		assertEquals("请输入昵称", toast());
		type(nick, R.id.change_nickname, "小张");
		click(nick, R.id.submit_btn);
		back(nick, info);
		assertEquals("小张", text(info, R.id.myinfoset_nickname));
		click(info, R.id.myinfoset_sex_btn);
		// The sex choice opens as a popup window, and its second button picks female.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.btn_2);
		assertEquals("女", text(info, R.id.myinfoset_sex));
		click(info, R.id.submit_btn);
		assertEquals("提交成功", toast());
		assertTrue(info.isFinishing());
		assertEquals("小张", Backend.store().user("1").path("realname").asText());
		// The choices are kept only on submit: the backend stores female as "F", and the in-memory
		// user is updated to match.
		assertEquals("F", Backend.store().user("1").path("gender").asText());
		assertEquals("F", AppHolder.getInstance().getUser().getGender());
	}

	@Test
	public void passwordChangedThenLogInAgain() {
		signIn("13800138000");
		UserCenterMyInfoSetActivity info = start(UserCenterMyInfoSetActivity.class, null);
		click(info, R.id.myinfoset_repassword_btn);
		UserCenterChangePasswordActivity c = next(info, UserCenterChangePasswordActivity.class);
		type(c, R.id.changepassword_old, "123456");
		type(c, R.id.changepassword_new, "abcdef");
		type(c, R.id.changepassword_re, "abcdef");
		click(c, R.id.submit_btn);
		// A successful change logs the user out and opens the login screen.
		assertEquals("修改成功,请重新登录", toast());
		assertNull(AppHolder.getInstance().getUser());
		UserCenterLoginActivity login = next(c, UserCenterLoginActivity.class);
		// Handing the result back makes the info screen finish, so only the login screen remains.
		back(c, info);
		assertTrue(info.isFinishing());
		type(login, R.id.login_password, "abcdef");
		click(login, R.id.usercenter_login_btn);
		assertEquals("1", AppHolder.getInstance().getUser().getId());
	}

	@Test
	public void passwordChangeChecks() {
		signIn("13800138000");
		UserCenterChangePasswordActivity c = start(UserCenterChangePasswordActivity.class, null);
		// Each step fixes one complaint: old password, new password, repeat, then a matching
		// repeat. The last step fails only because the old password "000000" is wrong.
		checks(c, R.id.submit_btn, new int[] { 0, R.id.changepassword_old, R.id.changepassword_new, R.id.changepassword_re,
				R.id.changepassword_re }, new String[][] { { "", "请输入旧密码" }, { "000000", "请输入新密码" },
				{ "abcdef", "请重新输入新密码" }, { "abcdeg", "两次输入密码不一致" }, { "abcdef", "原密码错误" } });
		assertEquals("123456", Backend.store().user("1").path("password").asText());
		// After the failures, the user is still logged in and the password is unchanged.
		assertNotNull(AppHolder.getInstance().getUser());
	}

	@Test
	public void avatarCroppedAndUploaded() {
		View me = me(true);
		click(me, R.id.usercenter_head);
		// The first item of the avatar dialog asks the camera for a photo, with a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		// A camera result carries the picture as a Bitmap under "data". Handing it back makes the
		// app crop and upload it.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		settle();
		assertEquals("上传头像成功", toast());
		String avatar = Backend.store().user("1").path("avatar").asText();
		// The stored path starts with the user id and a dash, and the file the backend received is
		// not empty.
		assertTrue(avatar, avatar.startsWith("upload/avatar/1-"));
		assertTrue(Backend.store().files.get(avatar).length > 0);
		assertEquals(avatar, AppHolder.getInstance().getUser().getAvatar());
	}

	// ---- 7. my orders ----

	/** The order list of the tab shown. */
	private static ListView orders(UserCenterOrderActivity a) {
		// Each order tab is a fragment, and the first visible one is the tab shown.
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments())
			if (f.isVisible())
				return list(f.getView());
		throw new AssertionError("no tab shown");
	}

	@Test
	public void unpaidOrdersGoToPay() {
		View me = me(true);
		click(me, R.id.usercenter_order_btn);
		UserCenterOrderActivity a = next(main, UserCenterOrderActivity.class);
		ListView list = orders(a);
		// The unpaid tab lists two orders: row 0 is a mall order and row 1 is a group-buy order.
		assertEquals(2, rows(list));
		View mall = row(list, 0), team = row(list, 1);
		assertEquals("海底捞双人火锅套餐", text(team, R.id.myorder_list_item_title));
		assertEquals("￥138.0元", text(team, R.id.myorder_list_item_newPrice));
		assertEquals("去支付", text(team, R.id.myorder_list_btn));
		// The mall order goes to the mall pay screen. Its id and delivery details are passed in
		// the intent.
		click(mall, R.id.myorder_list_btn);
		Intent pay = started(a, MallPayActivity_2.class);
		assertEquals("o4", pay.getStringExtra("orderId"));
		assertEquals("张三", pay.getStringExtra("send_name"));
		assertEquals("100006", pay.getStringExtra("send_zipcode"));
		click(team, R.id.myorder_list_btn);
		GroupBuyPayActivity_2 step2 = next(a, GroupBuyPayActivity_2.class);
		// The group-buy pay screen receives the user's balance, 200.0.
		assertEquals(200.0, step2.getIntent().getDoubleExtra("userMoney", 0), 0);
		// A balance of 138 covers the 138.0 price in full, so no other payment is needed.
		type(step2, R.id.leftmenoy_use, "138"); // all from the balance
		click(step2, R.id.groupbuy_submit_btn);
		assertEquals("交易成功", toast());
		assertEquals("1", Backend.store().get("orders", "o1").path("isPay").asText());
		// Paying opens the order list again on the paid tab, which now holds the paid order next
		// to the one already paid.
		assertEquals(2, rows(orders(next(step2, UserCenterOrderActivity.class)))); // the paid tab: o1 and o2
	}

	@Test
	public void paidOrderCodesAndRefund() {
		signIn("13800138000");
		// Tab 1 is the paid tab, which holds one order.
		UserCenterOrderActivity a = start(UserCenterOrderActivity.class, new Intent().putExtra("tabPosition", 1));
		ListView list = orders(a);
		assertEquals(1, rows(list));
		View row = row(list, 0);
		assertEquals("我的凭证", text(row, R.id.myorder_list_btn));
		assertEquals("申请退款", text(row, R.id.myorder_list_tui));
		click(row, R.id.myorder_list_btn);
		UserCenterOrderCodeActivity codes = next(a, UserCenterOrderCodeActivity.class);
		assertEquals("o2", codes.getIntent().getStringExtra("orderId"));
		ListView codeList = (ListView) codes.findViewById(R.id.listview);
		// That order has two voucher codes.
		assertEquals(2, codeList.getAdapter().getCount());
		assertEquals("100200300401", text(codeList.getAdapter().getView(0, null, codeList), R.id.order_code));
		click(row, R.id.myorder_list_tui);
		// A refund needs confirmation and sets the order's state to "askrefund". The rebound row
		// then shows a disabled button reading "退款申请中".
		confirm("您确定要申请退款吗?");
		assertEquals("退款申请已成功提交", toast());
		assertEquals("askrefund", Backend.store().get("orders", "o2").path("state").asText());
		row = row(orders(a), 0);
		assertEquals("退款申请中", text(row, R.id.myorder_list_tui));
		assertFalse(row.findViewById(R.id.myorder_list_tui).isEnabled());
	}

	@Test
	public void ordersMadeAgainShowOneTab() {
		signIn("13800138000");
		UserCenterOrderActivity a = recreate(start(UserCenterOrderActivity.class, new Intent().putExtra("tabPosition", 1)));
		// After recreation, only one tab fragment is shown, and it is the paid tab given in the
		// intent.
		assertEquals(1, shownFragments(a));
		assertEquals("我的凭证", text(row(orders(a), 0), R.id.myorder_list_btn));
	}

	@Test
	public void onlyUnpaidOrdersMayBeDeleted() {
		signIn("13800138000");
		UserCenterOrderActivity a = start(UserCenterOrderActivity.class, null);
		// The right action-bar button turns on edit mode, and its label changes to "完成".
		click(a, R.id.actionbar_button_right);
		assertEquals("完成", text(a, R.id.actionbar_button_right));
		View row = row(orders(a), 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.myorder_list_delete_edit).getVisibility());
		// Row 1 of the unpaid tab is order o1, which may be deleted after confirmation.
		click(row, R.id.myorder_list_delete_edit);
		confirm("是否删除该订单？");
		assertEquals("删除成功", toast());
		assertNull(Backend.store().get("orders", "o1"));
		assertEquals(1, rows(orders(a)));
		String[] refused = { "不可删除未使用的订单", "不可删除已使用的订单" };
		int[] tabs = { R.id.order_btn_mid, R.id.order_btn_right };
		// The middle and right tabs hold unused and used orders, and each refuses deletion with
		// its own message. Both orders are still in the backend afterwards.
		for (int i = 0; i < 2; i++) {
			((RadioButton) a.findViewById(tabs[i])).setChecked(true);
			settle();
			click(row(orders(a), 0), R.id.myorder_list_delete_edit);
			assertEquals(refused[i], toast());
		}
		assertNotNull(Backend.store().get("orders", "o2"));
		assertNotNull(Backend.store().get("orders", "o3"));
	}

	@Test
	public void usedOrderCommented() {
		signIn("13800138000");
		// Built with Robolectric directly so that the test keeps the controller for the pause and
		// resume below.
		ActivityController<UserCenterOrderActivity> c = Robolectric.buildActivity(UserCenterOrderActivity.class,
				new Intent().putExtra("tabPosition", 2)).setup();
		// setup alone does not wait for the list reply; settle does.
		settle();
		UserCenterOrderActivity a = c.get();
		View row = row(orders(a), 0);
		// Tab 2 holds used orders, whose button opens the comment screen for that order.
		assertEquals("点评", text(row, R.id.myorder_list_btn));
		click(row, R.id.myorder_list_btn);
		CommentActivity comment = next(a, CommentActivity.class);
		assertEquals("o3", comment.getIntent().getStringExtra("id"));
		type(comment, R.id.comment_content, "很好看");
		((RatingBar) comment.findViewById(R.id.comment_star)).setRating(4);
		((SeekBar) comment.findViewById(R.id.comment_serve_seekbar)).setProgress(80);
		((SeekBar) comment.findViewById(R.id.comment_envir_seekbar)).setProgress(90);
		click(comment, R.id.submit_btn);
		assertEquals("提交成功", toast());
		// Pausing and resuming reloads the list, so the rebound row shows the order as commented,
		// with its button disabled.
		c.pause().resume();
		settle();
		row = row(orders(a), 0);
		assertEquals("已点评", text(row, R.id.myorder_list_btn));
		assertFalse(row.findViewById(R.id.myorder_list_btn).isEnabled());
	}

	// ---- 8. coupons and collections ----

	@Test
	public void myCouponsOpenedAndDeleted() {
		signIn("13800138000");
		// The coupon row gets a code and an image path, so the coupon card screen has something to
		// show.
		Backend.store().insert("userCoupons", Backend.MAPPER.createObjectNode().put("userId", "1").put("couponId", "c1")
				.put("code", "12345678").put("ecode", "upload/ecode/12345678.png"));
		UserCenterCouponActivity a = start(UserCenterCouponActivity.class, null);
		ListView list = list(a.getWindow().getDecorView());
		assertEquals("海底捞满200减30", text(row(list, 0), R.id.coupon_list_item_title));
		// List position 1 is the first data row because the header takes position 0.
		list.performItemClick(null, 1, 0);
		CouponCardActivity card = next(a, CouponCardActivity.class);
		assertEquals("12345678", text(card, R.id.coupon_code));
		click(a, R.id.actionbar_button_right);
		click(row(list, 0), R.id.coupon_list_delete_edit);
		confirm("是否删除该优惠券？");
		assertEquals("删除成功", toast());
		// Deleting removes the row from the list and from the backend.
		assertEquals(0, rows(list));
		assertTrue(Backend.store().where("userCoupons", "userId", "1").isEmpty());
	}

	@Test
	public void myCollectionsOpenedAndDeleted() {
		signIn("13800138000");
		// The collect type is the index: 0 to 3 open the group-buy, coupon, shop and mall detail
		// screens, each with its id under its own extra key.
		String[] ids = { "t1", "c1", "p1", "m1" }, keys = { "groupBuyId", "couponId", "bussId", "productId" };
		Class<?>[] screens = { GroupBuyDetailActivity.class, CouponDetailActivity.class, CouponBussDetailActivity.class,
				MallDetailActivity.class };
		for (int i = 0; i < 4; i++)
			Backend.store().insert("collects", Backend.MAPPER.createObjectNode().put("userId", "1").put("infoId", ids[i]).put("type", "" + i));
		UserCenterAttentionActivity a = start(UserCenterAttentionActivity.class, null);
		ListView list = list(a.getWindow().getDecorView());
		assertEquals(4, rows(list));
		assertEquals("海底捞(王府井店)", text(row(list, 2), R.id.atttention_list_item_title));
		for (int i = 0; i < 4; i++) {
			// Adding 1 skips the header. Each click starts one screen, which started() consumes
			// before the next click.
			list.performItemClick(null, i + 1, 0);
			assertEquals(ids[i], started(a, screens[i]).getStringExtra(keys[i]));
		}
		click(a, R.id.actionbar_button_right);
		click(row(list, 0), R.id.atttention_list_delete_edit);
		// Deleting after confirmation leaves three rows, both in the list and in the backend.
		confirm("是否删除该关注？");
		assertEquals("删除成功", toast());
		assertEquals(3, rows(list));
		assertEquals(3, Backend.store().where("collects", "userId", "1").size());
	}

	// ---- 9. messages ----

	@Test
	public void messagesPagedWithDetail() {
		UserCenterMessageActivity a = start(UserCenterMessageActivity.class, null);
		ListView list = list(a.getWindow().getDecorView());
		// The first page holds ten messages, and the footer loads the remaining three.
		assertEquals(10, rows(list));
		assertEquals("欢迎使用掌点生活", text(row(list, 0), R.id.message_item_title));
		more(list);
		assertEquals(13, rows(list));
		// The third page is empty, so the footer hides its texts and no rows are added.
		more(list); // an empty page hides the footer
		assertEquals(13, rows(list));
		assertTrue(texts(footer(list)).isEmpty());
		list.performItemClick(null, 1, 0);
		UserCenterMessageDetailActivity detail = next(a, UserCenterMessageDetailActivity.class);
		assertEquals("欢迎使用掌点生活", text(detail, R.id.message_detail_title));
		assertEquals("感谢您注册，新用户可领取优惠券礼包。", text(detail, R.id.message_detail_discraptrion));
		assertFalse(text(detail, R.id.message_detail_time).isEmpty());
		// a reply without the list shows no data
		answer("news", "{\"succeed\":\"000\"}");
		a = start(UserCenterMessageActivity.class, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_img).getVisibility());
	}

	/**
	 * The footer is the last adapter position, after all the data rows.
	 */
	private static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Taps the list's "more" footer. */
	private static void more(ListView list) {
		footer(list).performClick();
		settle();
	}

	@Test
	public void messageBadgeRaisedByPushAndCleared() {
		View me = me(false);
		// The broadcast uses Baidu push's message action, so the app's receiver raises the badge
		// count.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string", "新消息"));
		settle();
		assertEquals(View.VISIBLE, me.findViewById(R.id.usercenter_message_num).getVisibility());
		assertEquals("1", text(me, R.id.usercenter_message_num));
		click(me, R.id.usercenter_message_btn);
		started(main, UserCenterMessageActivity.class);
		// Opening messages hides the badge and resets the static count to 0.
		assertEquals(View.GONE, me.findViewById(R.id.usercenter_message_num).getVisibility());
		assertEquals(0, AppHolder.MSG_NUM);
	}

	// ---- 10. help, about, suggestion, VIP ----

	@Test
	public void helpPagesAndPhone() {
		View me = me(false);
		click(me, R.id.usercenter_help_btn);
		UserCenterHelpActivity a = next(main, UserCenterHelpActivity.class);
		int[] rows = { R.id.usercenter_help_problem_btn, R.id.usercenter_help_customer_btn, R.id.usercenter_help_agreement_btn };
		String[][] pages = { { "常见问题", "problem" }, { "售后服务", "customer" }, { "用户协议", "agreement" } };
		// Each help row opens the web-page screen with its own title and page.
		for (int i = 0; i < 3; i++) {
			click(a, rows[i]);
			Intent page = started(a, ProgressWebViewActivity.class);
			assertEquals(pages[i][0], page.getStringExtra("title"));
			assertEquals("http://www.app-server.example/help/" + pages[i][1] + ".html", page.getStringExtra("url"));
		}
		click(a, R.id.help_call_phone);
		// The phone row opens the dialler with the service number, not a direct call.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000123456", dial.getDataString());
	}

	@Test
	public void aboutShowsQrImage() {
		View me = me(false);
		click(me, R.id.usercenter_about_btn);
		UserCenterAboutActivity a = next(main, UserCenterAboutActivity.class);
		final ImageView qr = (ImageView) a.findViewById(R.id.erwei_img);
		// The QR image loads on another thread, so waitFor idles until the default image is
		// replaced.
		waitFor(() -> shadowOf(qr.getDrawable()).getCreatedFromResId() != R.drawable.default_img);
	}

	@Test
	public void suggestionSentWithItsChecks() {
		View me = me(false);
		click(me, R.id.usercenter_suggestion_btn);
		UserCenterSuggestionActivity a = next(main, UserCenterSuggestionActivity.class);
		assertEquals("400-800-8888", text(a, R.id.usercenter_suggestion_phone));
		assertEquals("800088888", text(a, R.id.usercenter_suggestion_qq));
		click(a, R.id.submit_btn);
		// Content is checked before contact details. Nothing is stored until both are given.
		assertEquals("请输入留言内容", toast());
		type(a, R.id.usercenter_suggestion_content, "希望增加更多商家");
		click(a, R.id.submit_btn);
		assertEquals("请输入联系方式", toast());
		assertTrue(Backend.store().rows("suggestions").isEmpty());
		type(a, R.id.usercenter_suggestion_contact, "13900000000");
		click(a, R.id.submit_btn);
		assertEquals("提交成功", toast());
		assertTrue(a.isFinishing());
		assertEquals("希望增加更多商家", Backend.store().rows("suggestions").get(0).path("content").asText());
	}

	@Test
	public void vipPaidThroughAlipay() {
		View me = me(true);
		click(me, R.id.usercenter_vip_btn);
		final UserCenterVipActivity a = next(main, UserCenterVipActivity.class);
		assertEquals("99元/月", text(a, R.id.vip_money));
		assertEquals("http://www.lifeservice.example/help/vip.html",
				shadowOf((WebView) a.findViewById(R.id.vip_intro_webview)).getLastLoadedUrl());
		((RadioButton) a.findViewById(R.id.radiobutton_yinlian)).setChecked(true);
		click(a, R.id.submit_btn);
		assertEquals("银联支付暂未开放", toast());
		((RadioButton) a.findViewById(R.id.radiobutton_caifutong)).setChecked(true);
		click(a, R.id.submit_btn);
		assertEquals("财付通支付暂未开放", toast());
		((RadioButton) a.findViewById(R.id.radiobutton_zhifubao)).setChecked(true);
		click(a, R.id.submit_btn); // the stand-in answers unpaid
		// The payment runs on another thread, and the pause gives it time to report. Still no VIP
		// record is stored and the user is not a VIP.
		pause(500);
		assertTrue(Backend.store().rows("vipRecords").isEmpty());
		assertEquals("0", Backend.store().user("1").path("isVip").asText());
		// From here, payments are answered as paid. The finally switches this off again so other
		// tests see the unpaid answer.
		PayTask.answerPaid(true);
		try {
			click(a, R.id.submit_btn);
			// The VIP screen finishes after a paid payment, which may happen on another thread, so
			// waitFor waits for it.
			waitFor(() -> a.isFinishing());
		} finally {
			PayTask.answerPaid(false);
		}
		assertEquals("恭喜您升级为VIP", toast());
		assertEquals("1", Backend.store().user("1").path("isVip").asText());
		// One VIP record is stored and the user is marked a VIP.
		assertEquals(1, Backend.store().rows("vipRecords").size());
	}

	// ---- 11. push, share, version, log out ----

	@Test
	public void pushSwitchKeptAndToldToPushService() {
		View me = me(false);
		CheckBox push = (CheckBox) me.findViewById(R.id.usercenter_push_swich);
		// Push starts switched on. One click turns it off in both the push service and
		// preferences.
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(PushManager.isPushEnabled(main));
		assertEquals("off", Arad.preferences.getString("push"));
		// Switching away and back rebuilds the tab's view, so the switch is found again and shows
		// the stored setting.
		AppHolder.mTabHost.setCurrentTab(0);
		AppHolder.mTabHost.setCurrentTab(4);
		settle();
		push = (CheckBox) main.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.usercenter_push_swich);
		assertFalse(push.isChecked());
		push.performClick();
		assertTrue(PushManager.isPushEnabled(main));
		assertEquals("on", Arad.preferences.getString("push"));
	}

	@Test
	public void shareTheApp() {
		View me = me(false);
		click(me, R.id.usercenter_share_btn);
		// Sharing starts a chooser that wraps the send intent under EXTRA_INTENT.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("指动生活", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("推荐一个好用的生活应用，下载地址：http://www.app-server.example/download/zdsh.apk",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void checkVersion() {
		View me = me(false);
		assertEquals("V1.0", text(me, R.id.usercenter_current_version));
		click(me, R.id.usercenter_checkversion_btn);
		assertEquals("已是最新版本", toast());
		// Changed in memory, so the next check offers the new version in a dialog without any new
		// request.
		AppHolder.getInstance().getVersionInfo().setApknum(2);
		click(me, R.id.usercenter_checkversion_btn);
		assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void logOutEndsTheProcess() {
		View me = me(true);
		assertEquals("123456", Arad.preferences.getString("password"));
		try {
			// The exception from the exit interceptor stands for the process ending, so the checks
			// below read the state the logout left before exit.
			me.findViewById(R.id.logout_btn).performClick();
			fail("the process goes on");
		} catch (IllegalStateException exit) {
			assertEquals("System.exit(0)", exit.getMessage());
		}
		assertNull(AppHolder.getInstance().getUser());
		// Logging out clears the stored password and the user, and the tab goes back to its
		// logged-out layout.
		assertEquals("", Arad.preferences.getString("password"));
		assertEquals(View.VISIBLE, me.findViewById(R.id.usercenter_top_logout_layout).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.usercenter_order_num).getVisibility());
	}
}
