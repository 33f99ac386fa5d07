/*
 * Runs the app's main screen. While no access token is saved, it steps through the account
 * screens: phone login, registration, verification code and cloud password. showAccountStep builds
 * each screen in contentView, and onClick answers it with an InvoiceApi2 call carrying a response
 * handler. Once logged in, switchTab swaps tab views into the same contentView. State shared with
 * other classes lives in public statics filled from saved config by loadPrefs; listeners use
 * instance to show dialogs and start activities. A static stack of tab ids lets Back return to the
 * tab that was open before the trash view, before it offers to exit.
 */
package com.belsanor.einvoice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanor.einvoice.actions.ActionItemAdapter;
import com.belsanor.einvoice.actions.ActionsContentView;
import com.belsanor.einvoice.actions.InvoiceActions;
import com.belsanor.einvoice.calendar.CalendarView;
import com.belsanor.einvoice.myinvoice.InvoiceDetailView;
import com.belsanor.einvoice.myinvoice.InvoiceListView;
import com.belsanor.einvoice.myinvoice.InvoiceTrashActivity;
import com.belsanor.einvoice.myinvoice.InvoiceTrashView;
import com.belsanor.einvoice.scanner.ZBarScannerActivity;
import com.belsanor.einvoice.search.SearchPanel;
import com.cloud.push.CEcloudPushGP;
import com.dorrirel.scaninvoice.ManulInvoiceActivity;
import com.google.analytics.tracking.android.Tracker;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app's main screen: the account screens while logged out, then the tabs chosen from the
 * drawer or the tab bar, each shown in contentView.
 */
public class DroidInvoiceActivity extends ActionBarActivity implements View.OnClickListener
{
	/**
	 * Set in onCreate; other classes reach the activity through this, so it points at the most
	 * recently created instance.
	 */
	public static DroidInvoiceActivity instance;
	/**
	 * Null means logged out; onCreate uses this to choose the login screen over the tab screens.
	 */
	public static String accessToken;
	public static String generalCarrierCode;
	public static String phoneNo;
	public static String email;
	public static String authCode;
	public static String deviceId;
	public static boolean hilifeDisabled;
	public static android.net.Uri selectedImageUri;
	/**
	 * Shared by all classes through the static field and created once when the class loads.
	 */
	public static Tracker analyticsTracker = new Tracker();
	public static int actionBarHeight;
	/**
	 * Screen y of contentView's top edge, refreshed by onWindowFocusChanged.
	 */
	public static int popupOffsetY;
	/** Tabs to return to with Back, the last one on top. */
	private static final ArrayList<Integer> viewIds = new ArrayList<Integer>();

	/** The tab that each drawer row opens (R.array.drawer_titles); the header rows open the barcode and customer service. */
	int[] tabIds = { R.id.tab_phoneupload, R.id.tab_newinvoice, R.id.tab_phoneupload, R.id.tab_lottery, R.id.tab_myinvoice, R.id.tab_calendar, R.id.tab_setup, R.id.tab_service };
	/**
	 * Starts at 0, which matches no R.id, so tabView falls through to the phone barcode view and
	 * no tab-bar button is selected until a tab is chosen.
	 */
	int currentTabId;
	/**
	 * Intent extras that preselect a search in showInvoiceList; each is null when the activity was
	 * started without it.
	 */
	String year, period, invoiceNo;
	Handler handler;
	Thread backgroundThread;
	DrawerLayout drawerLayout;
	View drawerView;
	DrawerToggleListener drawerToggle;
	CharSequence drawerTitle = "選單";
	CharSequence activityTitle;
	PhoneBarcodeView phoneUploadView;
	CalendarView calendarView;
	InvoiceListView invoiceListView;
	InvoiceActions invoiceActions = new InvoiceActions();
	public InvoiceDetailView invoiceDetailView = new InvoiceDetailView();
	public ActionsContentView actionsContentView;
	/**
	 * Created lazily in tabView, like the list, calendar and phone barcode views, so each keeps
	 * its state between tab switches.
	 */
	MainTabController settingView;
	LinearLayout contentView;

	/** The account screen shown in contentView while logged out, and its fields. */
	private int loginStep;
	/**
	 * Values of loginStep, which tells onClick which request the two login buttons send.
	 */
	private static final int STEP_LOGIN = 0, STEP_REGISTER = 1, STEP_CODE = 2, STEP_PASSWORD = 3;
	/**
	 * Read from the form by onClick on the login and register steps, then kept for the code step,
	 * whose layout hides those fields, and for loadPrefsAndRegister.
	 */
	private String loginPhone, loginEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// instance and InvoiceApi2.context are set before anything else because the config, login
		// and startup calls below may go through them.
		super.onCreate(savedInstanceState);
		instance = this;
		InvoiceApi2.context = getApplicationContext();
		handler = new MainHandler(this);
		backgroundThread = new DelayedMessageThread(this);
		activityTitle = getTitle();
		year = getIntent().getStringExtra("year");
		period = getIntent().getStringExtra("period");
		invoiceNo = getIntent().getStringExtra("invoiceNo");
		setContentView(R.layout.main);
		contentView = (LinearLayout) findViewById(R.id.contentView);
		actionsContentView = (ActionsContentView) findViewById(R.id.actionsContentView);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerView = findViewById(R.id.left_drawer);
		// The drawer stays shut during login; setupDrawer unlocks it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// loadPrefs must run before the accessToken test below, since it is what fills the token
		// from saved config.
		loadPrefs();
		loadAccountData();
		if (accessToken == null)
			showPhoneLogin();
		else
		{
			// With a saved token the config is reloaded and push registration starts;
			// StartupRunnable is posted to the handler instead of being run inside onCreate.
			loadPrefsAndRegister();
			handler.post(new StartupRunnable(this));
		}
		// The intro is checked after either branch, so it can appear over the login screen too;
		// showIntro writes IntroShown first, so it shows only once.
		if (AppLog.getConfig(this, "IntroShown") == null)
			showIntro();
	}

	private void loadPrefs()
	{
		accessToken = AppLog.getConfig(this, "AccessToken");
		generalCarrierCode = AppLog.getConfig(this, "GeneralCarrierCode");
		phoneNo = AppLog.getConfig(this, "PhoneNo");
		email = AppLog.getConfig(this, "Email");
		deviceId = AppLog.getConfig(this, "DeviceId");
	}

	/** Loads the saved account into the statics, with the number and e-mail a login screen sent, and registers for push notices. */
	void loadPrefsAndRegister()
	{
		// loginPhone is set only by a login or register screen's onClick, so after a fresh start
		// with a saved token the stored values are left as they are.
		if (loginPhone != null)
		{
			AppLog.setConfig(this, "PhoneNo", loginPhone);
			AppLog.setConfig(this, "Email", loginEmail);
		}
		// Reloading after the writes above puts the new phone and e-mail into the statics.
		loadPrefs();
		new CEcloudPushGP(this, new PushMessageHandler(this), "", "");
	}

	/** Asks the server's app config again, as at start. */
	void loadAccountData()
	{
		// The response goes to AppConfigResponseHandler; onCreate calls this for both logged-in
		// and logged-out starts.
		InvoiceApi2.getAppConfig(new AppConfigResponseHandler(this));
	}

	private void showIntro()
	{
		AppLog.setConfig(this, "IntroShown", "true");
		new AlertDialog.Builder(this).setView(new IntroScalerView(this)).setPositiveButton("開始使用", new DismissDialogListener(this)).show();
	}

	/**
	 * Tab stack for Back; openInvoiceTrash is the only caller shown, and onBackPressed pops it.
	 */
	public static void pushViewId(int tabId)
	{
		viewIds.add(tabId);
	}

	public static void clearViewIds()
	{
		viewIds.clear();
	}

	/**
	 * Called once the account is available. It fills the drawer from R.array.drawer_titles,
	 * unlocks it and turns the action bar's home button into its toggle.
	 */
	void setupDrawer()
	{
		ListView list = (ListView) drawerView;
		list.setAdapter(new ActionItemAdapter(this, R.array.drawer_titles, R.array.drawer_icons));
		list.setOnItemClickListener(new InvoiceItemClickListener(this));
		drawerToggle = new DrawerToggleListener(this, this, drawerLayout, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	/** The logged-in main screen, opened on currentTabId. */
	void initAccountScreen()
	{
		// The tab bar's buttons send their own ids to onClick, which treats any id other than the
		// two login buttons as a tab.
		ViewGroup tabBar = (ViewGroup) findViewById(R.id.tab_bar);
		tabBar.setVisibility(View.VISIBLE);
		for (int i = 0; i < tabBar.getChildCount(); i++)
			tabBar.getChildAt(i).setOnClickListener(this);
		// With currentTabId still 0 this opens the phone barcode view.
		switchTab(currentTabId);
	}

	/**
	 * The scanner tab and the service tab act without replacing contentView or changing
	 * currentTabId, so the previous tab stays shown and selected.
	 */
	void switchTab(int tabId)
	{
		if (tabId == R.id.tab_newinvoice)
		{
			startActivity(new Intent(this, ZBarScannerActivity.class));
			return;
		}
		if (tabId == R.id.tab_service)
		{
			showService();
			return;
		}
		// Closes an open invoice detail so it does not stay over the new tab.
		if (InvoiceDetailView.visible)
			invoiceDetailView.setDetailVisible(false);
		currentTabId = tabId;
		// Clears contentView, which also removes any login screen or trash view shown there.
		contentView.removeAllViews();
		contentView.addView(tabView(tabId), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup tabBar = (ViewGroup) findViewById(R.id.tab_bar);
		// Marks as selected only the tab-bar button whose id equals tabId; ids with no button,
		// such as tab_search, leave all of them unselected.
		for (int i = 0; i < tabBar.getChildCount(); i++)
			tabBar.getChildAt(i).setSelected(tabBar.getChildAt(i).getId() == tabId);
	}

	/**
	 * Returns the view for a tab. My invoices, the calendar, settings and the phone barcode view
	 * are cached in fields; lottery and search are built anew on each visit. Any id not named
	 * below, including tab_phoneupload, gets the phone barcode view, reloaded each time.
	 */
	private View tabView(int tabId)
	{
		if (tabId == R.id.tab_myinvoice)
		{
			if (invoiceListView == null)
				invoiceListView = new InvoiceListView(this);
			return invoiceListView;
		}
		if (tabId == R.id.tab_lottery)
			return new LotteryView(this);
		if (tabId == R.id.tab_calendar)
		{
			if (calendarView == null)
				calendarView = new CalendarView(this);
			return calendarView;
		}
		if (tabId == R.id.tab_search)
			return new SearchPanel(this);
		if (tabId == R.id.tab_setup)
		{
			if (settingView == null)
				settingView = new MainTabController(this);
			// A picked wallpaper image is opened by InitMainUiTask instead.
			if (selectedImageUri == null)
				settingView.showSettingView();
			return settingView;
		}
		// Fallback for every unmatched id, as described above.
		if (phoneUploadView == null)
			phoneUploadView = new PhoneBarcodeView(this);
		phoneUploadView.reload();
		return phoneUploadView;
	}

	/**
	 * switchTab must run first: it creates invoiceListView on the first visit, and the search
	 * needs it.
	 */
	void showInvoiceList()
	{
		switchTab(R.id.tab_myinvoice);
		invoiceListView.searchByParams(year, period, invoiceNo);
	}

	/** The detail page's buttons (layout neweinvoice_detail): its options, and closing it. */
	public void onFunctionButtonClick(View view)
	{
		// Acts on invoiceListView, so it expects My invoices to have been opened earlier.
		invoiceActions.showOptionActions(invoiceListView, view);
	}

	public void closeInvoiceDetail(View view)
	{
		invoiceDetailView.setDetailVisible(false);
	}

	/** My invoices again, reloaded after an invoice was deleted. */
	public void showMyInvoice()
	{
		// Again the tab switch comes first, so that invoiceListView exists before it is reloaded.
		switchTab(R.id.tab_myinvoice);
		invoiceListView.reloadMonthly();
	}

	/** The invoices between two dates ("2012-03-01"), in My invoices. */
	public void searchInvoice(String startDate, String endDate)
	{
		switchTab(R.id.tab_myinvoice);
		invoiceListView.applyDateRange(startDate, endDate);
	}

	/** An invoice without details is entered again by hand, on a form filled from it. */
	public void showLoadingScreen(JSONObject invoice)
	{
		startActivity(new Intent(this, ManulInvoiceActivity.class).putExtra("invoice", invoice.toString()));
	}

	/** Ticks appear on the deletable invoices, with the bar that selects all, deletes or leaves. */
	public void enterDeleteMode()
	{
		// Uses invoiceListView directly, so My invoices must have been opened at least once; the
		// bar's buttons come back through onDeleteBarClick.
		invoiceListView.setDeleteMode(true);
		findViewById(R.id.delete_bar).setVisibility(View.VISIBLE);
	}

	/**
	 * Select all and confirm keep delete mode on; any other button on the bar leaves delete mode
	 * and hides the bar.
	 */
	public void onDeleteBarClick(View view)
	{
		if (view.getId() == R.id.delete_select_all)
			invoiceListView.toggleSelectAll();
		else if (view.getId() == R.id.delete_confirm)
			invoiceListView.confirmDelete();
		else
		{
			invoiceListView.setDeleteMode(false);
			findViewById(R.id.delete_bar).setVisibility(View.GONE);
		}
	}

	/**
	 * Pushes the current tab before replacing the content so that Back can return to it; the trash
	 * view gets the list view to act on.
	 */
	public void openInvoiceTrash()
	{
		pushViewId(currentTabId);
		contentView.removeAllViews();
		contentView.addView(new InvoiceTrashView(this, invoiceListView), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Opens the settings tab, which shows its setting view unless a wallpaper image is waiting
	 * (see tabView).
	 */
	void openSettings()
	{
		switchTab(R.id.tab_setup);
	}

	/** The phone-number screen: a new number goes on to registration, a known one logs in. */
	public void showPhoneLogin()
	{
		// Hides the tab bar and locks the drawer, since neither works without an account.
		findViewById(R.id.tab_bar).setVisibility(View.GONE);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// Submit ("next") checks whether the number exists; the other button ("log in") logs in
		// straight away with the password field shown below.
		showAccountStep(STEP_LOGIN, "手機號碼登入", "下一步", "登入");
		// Prefilled from the saved phone number and e-mail; showAccountStep has just inflated a
		// fresh form, so nothing typed earlier remains.
		field(R.id.login_phone).setText(phoneNo);
		field(R.id.login_email).setText(email);
		field(R.id.password0).setVisibility(View.VISIBLE);
	}

	void showLoginPasswordView()
	{
		// Rebuilds the login screen and puts the cursor in the password field.
		showPhoneLogin();
		field(R.id.password0).requestFocus();
	}

	void showLoginError()
	{
		AppLog.showMessage(this, "登入失敗，請確認手機號碼與Email。");
	}

	/**
	 * Asks whether to register the unknown number; the positive button leads to
	 * showNewRegisterView.
	 */
	void showRegisterInfo()
	{
		new AlertDialog.Builder(this).setMessage("此手機號碼尚未申請手機條碼，是否立即申請？")
			.setPositiveButton("申請", new RegisterDialogListener(this))
			.setNegativeButton("取消", new CancelDialogListener3(this)).show();
	}

	/**
	 * Refilled from the values read on the login screen, because showAccountStep discards the old
	 * form; no other button is shown, so only submit reaches onClick on this step.
	 */
	void showNewRegisterView(View view)
	{
		showAccountStep(STEP_REGISTER, "申請手機條碼", "送出", null);
		field(R.id.login_phone).setText(loginPhone);
		field(R.id.login_email).setText(loginEmail);
	}

	/**
	 * justSent only changes the title; the code field replaces phone and e-mail, whose values stay
	 * in loginPhone and loginEmail.
	 */
	void showGeneralCodeView(boolean justSent)
	{
		showAccountStep(STEP_CODE, justSent ? "驗證碼已寄出，請輸入驗證碼" : "請輸入驗證碼", "確認", "忘記驗證碼");
		field(R.id.login_phone).setVisibility(View.GONE);
		field(R.id.login_email).setVisibility(View.GONE);
		field(R.id.login_code).setVisibility(View.VISIBLE);
	}

	/**
	 * The PASSWORD config key is set to SAVING before the form appears. Submit is then rewired to
	 * PasswordClickListener, so this step never reaches this class's onClick.
	 */
	void showSetCloudPassword()
	{
		AppLog.setConfig(this, "PASSWORD", "SAVING");
		showAccountStep(STEP_PASSWORD, "設定雲端發票密碼", "下一步", null);
		field(R.id.login_phone).setVisibility(View.GONE);
		field(R.id.login_email).setVisibility(View.GONE);
		field(R.id.password0).setVisibility(View.VISIBLE);
		field(R.id.password1).setVisibility(View.VISIBLE);
		findViewById(R.id.login_submit).setOnClickListener(new PasswordClickListener(this));
	}

	/** The terms, then CreateAccount with the password typed twice. */
	void showServiceAgreement()
	{
		new AlertDialog.Builder(this).setTitle("服務條款").setMessage("使用雲端發票服務，即表示您同意本服務之使用條款。")
			.setPositiveButton("同意", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String password = text(R.id.password0);
					// An empty password is refused even when both fields match. For example, "abc"
					// and "abd" are refused, while "abc" twice goes on to createAccount with the
					// saved access token.
					if (password.length() == 0 || !password.equals(text(R.id.password1)))
						AppLog.showMessage(instance, "兩次輸入的密碼不同，請重新輸入。");
					else
						InvoiceApi2.createAccount(new PasswordResetHandler(instance), accessToken, password);
				}
			})
			.setNegativeButton("不同意", new CancelDialogListener4(this)).show();
	}

	/**
	 * Every step inflates a new login_view into the cleared contentView, so callers set field
	 * texts and visibility after this call. The other button is shown and wired only when other is
	 * not null.
	 */
	private void showAccountStep(int step, String title, String submit, String other)
	{
		loginStep = step;
		contentView.removeAllViews();
		View view = View.inflate(this, R.layout.login_view, null);
		contentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		((TextView) view.findViewById(R.id.login_title)).setText(title);
		((TextView) view.findViewById(R.id.login_submit)).setText(submit);
		view.findViewById(R.id.login_submit).setOnClickListener(this);
		if (other != null)
		{
			((TextView) view.findViewById(R.id.login_other)).setText(other);
			view.findViewById(R.id.login_other).setVisibility(View.VISIBLE);
			view.findViewById(R.id.login_other).setOnClickListener(this);
		}
		// Every field gets the touch listener, whether or not the step shows it.
		int[] fields = { R.id.login_phone, R.id.login_email, R.id.login_code, R.id.password0, R.id.password1 };
		for (int id : fields)
			view.findViewById(id).setOnTouchListener(new FocusOnTouchListener(this));
	}

	/**
	 * Searches contentView, so it finds fields only while an account screen is displayed.
	 */
	private EditText field(int id)
	{
		return (EditText) contentView.findViewById(id);
	}

	private String text(int id)
	{
		// Spaces around the input are dropped, so a phone number typed with a trailing space is
		// sent without it.
		return field(id).getText().toString().trim();
	}

	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		// Clicks other than the two login buttons come from the tab bar, whose view ids are tab
		// ids.
		if (id != R.id.login_submit && id != R.id.login_other)
		{
			switchTab(id);
			return;
		}
		boolean submit = id == R.id.login_submit;
		if (loginStep == STEP_LOGIN || loginStep == STEP_REGISTER)
		{
			loginPhone = text(R.id.login_phone);
			loginEmail = text(R.id.login_email);
		}
		// Dispatch by step and button. On login, submit checks the number and other logs in. On
		// register, submit registers the number. On code, submit verifies the code and other asks
		// for it again. The password step has its own listener.
		if (loginStep == STEP_LOGIN && submit)
			InvoiceApi2.checkPhoneExist(new LoginResponseHandler(this, loginPhone, loginEmail), loginPhone, loginEmail);
		else if (loginStep == STEP_LOGIN)
			InvoiceApi2.userLogin(new LoginResultHandler(this), loginPhone, text(R.id.password0), loginEmail);
		else if (loginStep == STEP_REGISTER)
			InvoiceApi2.generalCarrierReg(new RegisterResponseHandler(this), loginPhone, AppLog.getDeviceId(this), loginEmail);
		else if (loginStep == STEP_CODE && submit)
			InvoiceApi2.generalCarrierRegWithPassCode(new LoginSuccessHandler(this, loginPhone, loginEmail), loginPhone, AppLog.getDeviceId(this), text(R.id.login_code), loginEmail);
		else if (loginStep == STEP_CODE)
			InvoiceApi2.forgetVerifyCode(new MessageResponseHandler(this), loginPhone, loginEmail);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The numeric item ids are what onOptionsItemSelected matches; the order of the add calls
		// sets the menu order.
		menu.add(0, 1, 0, "客服");
		menu.add(0, 5, 0, "發票功能");
		menu.add(0, 8, 0, "月曆檢視");
		menu.add(0, 2, 0, "手動輸入");
		menu.add(0, 3, 0, "手機桌布");
		menu.add(0, 13, 0, "點數兌換");
		menu.add(0, 14, 0, "酷碰好康");
		menu.add(0, 9, 0, "商品搜尋");
		menu.add(0, 7, 0, "發票回收桶");
		return true;
	}

	private void showService()
	{
		new AlertDialog.Builder(this).setTitle("客服").setMessage("請選擇聯絡客服的方式")
			.setPositiveButton("撥打客服", new CallServiceListener(this))
			.setNeutralButton("寄送Email", new SendEmailListener(this))
			.setNegativeButton("取消", new DismissDialogListener(this)).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The drawer toggle takes the home button first; it is null until setupDrawer has run.
		if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
			return true;
		if (item.getItemId() == 1)
		{
			showService();
			return true;
		}
		// This check must come before the general case for 5. While the trash view is shown,
		// "invoice functions" offers restore or delete for it; elsewhere it switches to My
		// invoices and shows the quick actions.
		if (item.getItemId() == 5 && contentView.getChildAt(0) instanceof InvoiceTrashView)
		{
			invoiceActions.showRestoreDeleteMenu(invoiceListView, contentView.getChildAt(0));
			return true;
		}
		if (item.getItemId() == 7)
		{
			startActivity(new Intent(this, InvoiceTrashActivity.class));
			return true;
		}
		if (item.getItemId() == 5)
		{
			switchTab(R.id.tab_myinvoice);
			invoiceActions.showQuickActions(invoiceListView, invoiceListView);
			return true;
		}
		if (item.getItemId() == 8)
		{
			switchTab(R.id.tab_calendar);
			invoiceActions.showCalendarMenu(calendarView, calendarView);
			return true;
		}
		if (item.getItemId() == 2)
		{
			startActivity(new Intent(this, ManulInvoiceActivity.class));
			return true;
		}
		if (item.getItemId() == 3)
		{
			// Request code 3 is matched in onActivityResult to receive the picked image.
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3);
			return true;
		}
		if (item.getItemId() == 13)
		{
			// The coupon views are given whatever view is currently shown in contentView.
			new PointCouponView(this, contentView.getChildAt(0));
			return true;
		}
		if (item.getItemId() == 14)
		{
			new CouponListView(this, contentView.getChildAt(0));
			return true;
		}
		if (item.getItemId() == 9)
		{
			switchTab(R.id.tab_search);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** A picked image opens the barcode wallpaper editor of the settings tab. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or any other request, leaves selectedImageUri unchanged.
		if (requestCode == 3 && resultCode == RESULT_OK)
		{
			// Kept in a static so that tabView skips showSettingView while a picked image is
			// waiting for InitMainUiTask.
			selectedImageUri = data.getData();
			handler.post(new InitMainUiTask(this));
		}
	}

	/** Quick-action popups open at the top of the content, below the action bar. */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		int[] location = new int[2];
		// location[1] is the screen y of the content's top, which is the status bar plus the
		// action bar height when the bar is shown.
		contentView.getLocationOnScreen(location);
		popupOffsetY = location[1];
	}

	@Override
	public void onBackPressed()
	{
		// Back first pops the tab stack. For example, opening the trash from My invoices pushes
		// tab_myinvoice, so one Back returns there and the next, with the stack empty, asks to
		// exit.
		if (!viewIds.isEmpty())
		{
			switchTab(viewIds.remove(viewIds.size() - 1));
			return;
		}
		new AlertDialog.Builder(this).setMessage("確定要離開雲端發票嗎？")
			.setPositiveButton("離開", new ExitDialogListener(this))
			.setNegativeButton("取消", new CancelDialogListener(this)).show();
	}
}
