/*
 * Shows lottery results in a LinearLayout with three header tabs: the first and third request
 * lottery numbers, the second requests user invoices, and the third also adds a three-field manual
 * entry form. Clicking a tab clears the list area, rebuilds the section bar and calls loadPeriod.
 * loadPeriod writes the period label and sends an InvoiceApi2 request with a callback chosen by
 * selectedButtonId. showPrizeList and showHitNumbers turn a response's "datas" array into rows
 * inside lotteryListView. The selected tab id, rocYear and monthIndex are shared state read by
 * every step, and the prev/next buttons move the period.
 */
package com.belsanor.einvoice;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryView extends LinearLayout implements View.OnClickListener{
	public static int TYPE_LOTTERY_NO=0,TYPE_HIT=1;

	private LinearLayout sectionBar;
	/**
	 * Order matters: index 0 is the default tab used by selectedButtonId and initViews, and
	 * onHeaderClick tells the tabs apart by indices 0, 1 and 2.
	 */
	private int headerButtonIds[]={R.id.lotteryNoBut,R.id.hitLotteryBut,R.id.quickLotteryBut};
	private  Button headerButtons[]=new Button[headerButtonIds.length];

	/**
	 * rocYear is the calendar year minus 1911, and monthIndex picks one of six two-month periods,
	 * with 0 for January–February through 5 for November–December. A value of -1 means not yet
	 * set, which makes onHeaderClick skip loading.
	 */
	int rocYear=-1,monthIndex=-1,retryCount=0 ;

	int selectedButtonId=headerButtonIds[0];

	JSONObject lotteryData=null;
	
	public LotteryView(Context context) {
		super(context);
		View content=inflate(context,R.layout.lottery_view,null);
		addView(content,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		rootView=this;
		// Runs after the inflated layout is added, because it looks up the header buttons and the
		// section bar by id.
		initViews();
	     refreshButtonSelection();
	}
	

	private View rootView;
	public void initViews(){
		Button btn;
		for(int i=0;i<headerButtonIds.length;i++){
			btn=(Button)findViewById(headerButtonIds[i]);
			btn.setOnClickListener(this);
			headerButtons[i]=btn;
		}	
		sectionBar=(LinearLayout)findViewById(R.id.secbar);
		// showHeaderBar fills sectionBar, so sectionBar must be looked up first.
		showHeaderBar(R.layout.einvoice_valume_bar);
		// Select Button
		onHeaderClick(headerButtons[0]);
		
		// The onHeaderClick call above ran while rocYear and monthIndex were still -1, so it
		// loaded nothing. The current period is computed here and loaded at the end of this
		// method.
		Calendar calendar=Calendar.getInstance();
		int yr=calendar.get(Calendar.YEAR),mon=calendar.get(Calendar.MONTH);
				
		// For example, 2024 gives 113; loadPeriod adds 1911 back before calling the API.
		rocYear=yr-1911;
		// Calendar months are zero-based constants, and each pair maps to one index: May gives 2,
		// which loadPeriod labels "5-6".
		switch (mon)
		{
		case Calendar.JANUARY:
		case Calendar.FEBRUARY:
			monthIndex=0;
			break;
		case Calendar.MARCH:
		case Calendar.APRIL:
			monthIndex=1;
			break;
		case Calendar.MAY:
		case Calendar.JUNE:
			monthIndex=2;
			break;
		case Calendar.JULY:
		case Calendar.AUGUST:
			monthIndex=3;
			break;
		case Calendar.SEPTEMBER:
		case Calendar.OCTOBER:
			monthIndex=4;
			break;
		case Calendar.NOVEMBER:
		case Calendar.DECEMBER:
			monthIndex=5;
			break;
		}
			
			
		loadPeriod(rocYear,monthIndex);
	}


	@Override
	public void onClick(View v) {
		// Prev/next buttons and the three tab buttons all share this one listener, dispatched by
		// view id.
		switch(v.getId()){
		case R.id.prvBut:
		case R.id.nxtBut:
			onPrevNextClick(v);
			break;
		case R.id.lotteryNoBut:
		case R.id.hitLotteryBut:
		case R.id.quickLotteryBut:
			onHeaderClick(v);
			break;
		}
	}
	/**
	 * Steps one period with wrap-around: previous from index 0 goes to index 5 of the prior year,
	 * and next from 5 goes to 0 of the following year. For example, year 113 index 5 becomes year
	 * 114 index 0.
	 */
	private void onPrevNextClick(View v){
		AppLog.log(this.getClass().getSimpleName() , "onPrvNxtButtonClick");
		if(v.getId()==R.id.prvBut){
			monthIndex--;
			if(monthIndex==-1){
				monthIndex=5;
				rocYear--;
			}
		}else if(v.getId()==R.id.nxtBut){
			monthIndex++;
			if(monthIndex==6){
				monthIndex=0;
				rocYear++;
			}
		}
		loadPeriod(rocYear, monthIndex);
	}
	/**
	 * Exactly one header button gets the selected state, the one whose id equals selectedButtonId.
	 */
	public void refreshButtonSelection(){
	     // refresh view effects
	     Button nobut=(Button)findViewById(R.id.lotteryNoBut);
	     Button hitbut=(Button)findViewById(R.id.hitLotteryBut);
	     Button quickbut=(Button)findViewById(R.id.quickLotteryBut);
	     nobut.setSelected(selectedButtonId==R.id.lotteryNoBut);
	     hitbut.setSelected(selectedButtonId==R.id.hitLotteryBut);
	     quickbut.setSelected(selectedButtonId==R.id.quickLotteryBut);
	}
	
 
	public void onHeaderClick(View v){
		AppLog.log(this.getClass().getSimpleName() , "onHeaderButtonClick" ,"Click View ID="+v.getId()+" R.id.lotteryNoBut="+R.id.lotteryNoBut);
		// Set before showHeaderBar, which reads it to decide whether to add the hit-number title
		// row.
		selectedButtonId= v.getId();
        InputMethodManager imm=(InputMethodManager)DroidInvoiceActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		LinearLayout lotteryPalView=(LinearLayout)findViewById(R.id.lotteryListView);
		// Clears whatever the previous tab rendered; each branch below refills the list through
		// its own request.
		lotteryPalView.removeAllViews();
		// Re-inflating the bar replaces the prev/next buttons, which is why each branch attaches
		// their listeners again.
		showHeaderBar(R.layout.einvoice_valume_bar);
		if(v.getId()==headerButtonIds[0]){
			AppLog.log(this.getClass().getSimpleName() , "onHeaderButtonClick" ,"lotterynobut");
				findViewById(R.id.nxtBut).setOnClickListener(this);
				findViewById(R.id.prvBut).setOnClickListener(this);
				// Skipped during construction, when the period is not yet known.
				if(rocYear!=-1&&monthIndex!=-1)
				{
					loadPeriod(rocYear,monthIndex);
				}
		}else if(v.getId()==headerButtonIds[1]){

			// Reports a screen view to analytics and dispatches it at once.
			DroidInvoiceActivity.analyticsTracker.sendView("中獎號碼");
			com.google.analytics.tracking.android.GAServiceManager.getInstance().dispatch();

				findViewById(R.id.nxtBut).setOnClickListener(this);
				findViewById(R.id.prvBut).setOnClickListener(this);
			
			if(rocYear!=-1&&monthIndex!=-1)
			{
					loadPeriod(rocYear,monthIndex);					
			}
	    }else if(v.getId()==headerButtonIds[2]){
		
		DroidInvoiceActivity.analyticsTracker.sendView("快速對獎");
		com.google.analytics.tracking.android.GAServiceManager.getInstance().dispatch();
		
		LinearLayout ll=(LinearLayout)findViewById(R.id.lotteryListView);
		// The manual entry form lives inside the list area, so the next tab click's removeAllViews
		// discards it.
		ll.addView(inflate(getContext(), R.layout.lottery_manual,null));
		
		showText=(TextView)this.findViewById(R.id.showtext);
		showText.setVisibility(View.GONE);
		hitPic=(ImageView)this.findViewById(R.id.hitpic);
		hitPic.setVisibility(View.GONE);
	
		findViewById(R.id.nxtBut).setOnClickListener(this);
		findViewById(R.id.prvBut).setOnClickListener(this);
		
		if(rocYear!=-1&&monthIndex!=-1)
		{
			loadPeriod(rocYear,monthIndex);	
		}
		// Bound after the form is inflated, because it looks up the three input fields by id.
		bindManualInputs();
	}	
	
		refreshButtonSelection();
	}
	/**
	 * Replaces the section bar's content with the given layout. When the hit tab is selected, it
	 * also appends a title row for the hit-number list.
	 */
	private void showHeaderBar(int layoutId){
		sectionBar.removeAllViews();
		View rv=inflate(this.getContext(), layoutId, null);
		sectionBar.addView(rv, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		if(selectedButtonId==R.id.hitLotteryBut){
			View v=inflate(this.getContext(), R.layout.lottery_hit_number_title_item, null);
			sectionBar.addView(v, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		}
	}
	TextView showText;
	ImageView hitPic;
	
	/**
	 * Chains the three manual input fields. Watchers on the first two move focus forward, and a
	 * LotteryInputWatcher on the third also receives both other fields, both watchers and the miss
	 * image.
	 */
	final void bindManualInputs(){
		final View notMatchImage=findViewById(R.id.miss_image);
		final EditText etv1=(EditText)findViewById(R.id.manual_no1);
		final EditText etv2=(EditText)findViewById(R.id.manual_no2);
		final EditText etv3=(EditText)findViewById(R.id.manual_no3);			
		etv1.requestFocus();
		// Any touch on the first field clears all three, so a new number always starts empty.
		etv1.setOnTouchListener(new ManualInputClearListener(this,etv1,etv2,etv3));

		// The miss image starts hidden for each fresh form.
		notMatchImage.setVisibility(View.GONE);

		// Each FirstNumberWatcher is given the next field: text in the first field focuses the
		// second, and text in the second focuses the third.
		FirstNumberWatcher iw1=  new FirstNumberWatcher(this,etv2);
		FirstNumberWatcher iw2=  new FirstNumberWatcher(this,etv3);
		LotteryInputWatcher iw3=  new LotteryInputWatcher(this,etv1,etv2,etv3,notMatchImage,iw1,iw2);
		etv1.addTextChangedListener(iw1);
		etv2.addTextChangedListener(iw2);
		etv3.addTextChangedListener(iw3);
	}
	
	
	// Loads the lottery data of the given period for the selected tab
	void loadPeriod(int rocYear,int monthIndex){
		// Stored first, so prev/next and later tab clicks step from this period.
		this.rocYear=rocYear;
		this.monthIndex=monthIndex;
		// For example, year 113 with index 2 gives the label "113年5-6月". monthIndex must be 0 to 5
		// to index this array.
		String[] lvTitle={"1-2","3-4","5-6","7-8","9-10","11-12"};
		EditText valumeTextView=(EditText) findViewById(R.id.valumeText);
		String periodTitle=rocYear+"年"+lvTitle[monthIndex]+"月";
		valumeTextView.setText(periodTitle);
		
		int year=rocYear+1911;

		// If selectedButtonId matches no tab, only the label changes and no request is sent.
		if(selectedButtonId==R.id.lotteryNoBut){
			InvoiceApi2.getLotteryNumber(new LotteryRetryCallback(this,rocYear,monthIndex), year, monthIndex);
		}else if(selectedButtonId==R.id.hitLotteryBut){
			InvoiceApi2.getUserLotteryInvoice(new NoPrizeCallback(this,periodTitle), year,monthIndex);
		}else if(selectedButtonId==R.id.quickLotteryBut){
			AppLog.log("LotteryView", "QuickLotteryButton");
			InvoiceApi2.getLotteryNumber(new QuickLotteryCallback(this), year, monthIndex);
		}
	}	
	/**
	 * Renders one inflated row per entry in "datas", showing its 1-based position, amount,
	 * description and invoice number. Tapping a row hands the entry to a HitLotteryClickListener.
	 */
	void showHitNumbers(JSONObject response){
		try {
			JSONArray datas=response.getJSONArray("datas");
			LinearLayout ll=(LinearLayout)findViewById(R.id.lotteryListView);
			ll.removeAllViews();
			// Padding is reset because showPrizeList sets padding on this same container.
			ll.setPadding(0, 0, 0,0);
			for(int i=0;i<datas.length();i++){
				JSONObject result=datas.getJSONObject(i);
				// A missing "uploadByUser" key throws JSONException here and stops the remaining
				// rows.
				final String ref = "" + result.getString("uploadByUser");
				final String invNumber = result.getString("invNumber");
				AppLog.log(this.getClass().getSimpleName() , "showLotteryNumber" ,"["+i+"] "+result.toString());
				
				LinearLayout lllist = (LinearLayout)ll.inflate(this.getContext() , R.layout.lottery_hit_number_item,null);
				lllist.setOnClickListener(new HitLotteryClickListener(this,result ,invNumber,ref));
				TextView v1=(TextView)lllist.findViewById(R.id.hitno_seqno);
		        TextView v2=(TextView)lllist.findViewById(R.id.hitno_desc);
		        TextView v3=(TextView)lllist.findViewById(R.id.hitno_invoiceno);
		        TextView v4=(TextView)lllist.findViewById(R.id.hitno_money);

				v1.setText(""+(i+1));
				
				if(result.isNull("lotteryAmount")==false){
					v4.setText(formatAmount(result.getString("lotteryAmount")));
				}
				if(result.isNull("lotteryDesc")==false)
					v2.setText(result.getString("lotteryDesc"));
				if(result.isNull("invNumber")==false ){
					// The last lotteryLen characters are drawn bold red. For example, "AB12345678"
					// with lotteryLen 3 becomes "AB12345" followed by a red "678". lotteryLen must
					// not exceed the number's length.
					int lotteryLen=result.getInt("lotteryLen");
					String prizeNumber=result.getString("invNumber");
					String startP=prizeNumber.substring(0	, prizeNumber.length()-lotteryLen),
						   endP=prizeNumber.substring( prizeNumber.length()-lotteryLen, prizeNumber.length());

					v3.setText(Html.fromHtml(startP + "<b>"
							+ "<font color=#ff0000>" + endP + "</font>" + "<b>"));
				}							

				
				ll.addView(lllist);
			}
			
		} catch (JSONException e) {
			// A JSON error stops the loop, and rows added before it stay on screen.
			e.printStackTrace();
		}
	}
	// Send InvoiceDetail request to API to check invoice
	protected void queryLottery(final View btnview,final String invoiceNo,final String randomCode,final String invoiceDate){
		// The year is sent as the Gregorian year and monthIndex as its 0–5 digit, both as strings.
		InvoiceApi2.getUserInvoiceBodyByUpload(new InvoiceDetailCallback(this,invoiceNo,randomCode), invoiceNo, (rocYear+1911) +"", (monthIndex)+"", invoiceDate);
	}
	/**
	 * Appends U+3000 ideographic spaces until the length is reached, so "AB" with len 4 gains two.
	 * Longer strings are returned uncut.
	 */
	private String padRight(String val,int len){
		while(val.length()<len)
			val=val+"\u3000";
		return val;
	}
	/**
	 * Read by LinkClickListener when clicked, so it must hold the URL of the list currently shown.
	 */
	String elotteryUrl="";
	void showPrizeList(JSONObject response){
		try {

			// Reset first, so a response without "elottery_url" hides the link and clears the
			// previous URL.
			elotteryUrl="";
			TextView tv=(TextView)findViewById(R.id.textView1);
			 if(response.has("elottery_url"))
			 {
				elotteryUrl=response.getString("elottery_url");
				 tv.setVisibility(View.VISIBLE);
				 
				 tv.setOnClickListener(new LinkClickListener(this));
			 }else
			 {tv.setVisibility(View.GONE);}
			 
			// A missing "datas" array throws JSONException and leaves the old rows in place.
			JSONArray datas=response.getJSONArray("datas");
			LinearLayout ll=(LinearLayout)findViewById(R.id.lotteryListView);
			ll.removeAllViews();
			
			// last numbers read from a "nums" array
			String numsText="";
	
	        // numsText keeps the joined numbers from the latest entry that had "nums", and the
	        // sixth-prize row displays that value.
	        TextView v1=null,v2=null,v3 = null;

	        // regular prize rows, later shown beside the sixth prize numbers
	        LinearLayout llfor6list = new LinearLayout(DroidInvoiceActivity.instance);
	        // Regular prize rows are collected here instead of going straight into the list. They
	        // appear only when the sixth-prize row attaches this column beside its numbers.
	        llfor6list.setOrientation(LinearLayout.VERTICAL);
			// Padding is set here because showHitNumbers zeroes it on this same container.
			ll.setPadding(10, 0, 10,10);

			for(int i=0,len=datas.length();i<len;i++){
				JSONObject result = datas.getJSONObject(i);
				
				String titleDescriptor="";
				if(result.isNull("desc")==false){
					titleDescriptor=result.getString("desc");
				}
				// The three descriptors checked here get their own full-width rows in larger text.
				// Every other entry is built as a smaller row in the collected column.
				if(	!titleDescriptor.equals("特別獎") 					&&
					!titleDescriptor.equals("特獎")						&&
					!titleDescriptor.equals("增開六獎")
				){
					v1=new TextView(DroidInvoiceActivity.instance);
					v2=new TextView(DroidInvoiceActivity.instance);
					v3=new TextView(DroidInvoiceActivity.instance);
					LinearLayout lllist = new LinearLayout(DroidInvoiceActivity.instance);
					lllist.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					lllist.setGravity(Gravity.CENTER_VERTICAL);
					lllist.setBackgroundResource(R.color.n_lottery_item_bk);
					v1.setTextSize(18);
					v2.setTextSize(18);
					v3.setTextSize(18);
					
					v1.setTextColor(getResources().getColor(R.color.n_lottery_item_text));
					v2.setTextColor(getResources().getColor(R.color.n_lottery_item_text));
					v3.setTextColor(getResources().getColor(R.color.n_lottery_item_text));

					lllist.addView(v1);
					lllist.addView(v2);
					lllist.addView(v3);
							
					// Amounts are converted by formatAmount, then padded to four characters so the
					// columns line up.
					if(result.isNull("amt")==false){
						v2.setText(padRight(formatAmount(result.getString("amt")) ,4));
					}
					if(result.isNull("desc")==false)
						v1.setText(padRight(""+result.getString("desc"),4));
					// "ref" wins over "nums"; an entry with both shows only the ref text.
					if(result.isNull("ref")==false ){
						v3.setText(result.getString("ref"));
					}else
					if(result.isNull("nums")==false ){
						JSONArray nums=result.getJSONArray("nums");
						String lotteryNo="";
						for(int k=0;k<nums.length();k++){
							lotteryNo+=((String)nums.get(k)).toString()+"\n";
						}
						// The elements are joined with newlines and the trailing newline is
						// dropped, so ["123","456"] becomes "123\n456". The "nums" array must not
						// be empty.
						numsText=lotteryNo.substring(0, lotteryNo.length()-1);
					}					

					// Each row and its 1-pixel white divider go into the collected column, not
					// into the list.
					llfor6list.addView(lllist);
					
					// space between clearly.
					TextView space=new TextView(DroidInvoiceActivity.instance);
					space.setHeight(1);
					space.setBackgroundColor(0xFFFFFFFF);
					space.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					llfor6list.addView(space);

					// the sixth prize row carries the numbers beside the collected rows
					if(titleDescriptor.equals("六獎")){
						// The collected column sits on the left, and the numbers sit on the right
						// in red, capped at 200 pixels wide.
						LinearLayout sixthRow=new LinearLayout(DroidInvoiceActivity.instance);
						TextView sixthNumbers=new TextView(DroidInvoiceActivity.instance);
						sixthNumbers.setBackgroundResource(R.color.n_lottery_item_bk2);
						sixthNumbers.setText(numsText);
						sixthNumbers.setMaxWidth(200);
						sixthNumbers.setTextColor(Color.RED);
						sixthNumbers.setTextSize(20);
						sixthNumbers.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
						sixthNumbers.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
						sixthRow.addView(llfor6list);
						sixthRow.addView(sixthNumbers);
						ll.addView(sixthRow);
					}
					
				}else{

					// Special-prize rows go straight into the list, with the numbers or ref
					// right-aligned in the third cell.
					v1=new TextView(DroidInvoiceActivity.instance);
					v2=new TextView(DroidInvoiceActivity.instance);
					v3=new TextView(DroidInvoiceActivity.instance);
					v3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					LinearLayout lllist = new LinearLayout(DroidInvoiceActivity.instance);
					lllist.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					// Layout
					lllist.setGravity(Gravity.CENTER_VERTICAL);
					lllist.setBackgroundResource(R.color.n_lottery_item_bk);
					v3.setGravity(Gravity.RIGHT);
					v3.setPadding(0, 0, 10, 0);
					v1.setTextSize(20);
					v2.setTextSize(20);
					v3.setTextSize(20);
					
					v1.setTextColor(getResources().getColor(R.color.n_lottery_item_text));
					v2.setTextColor(getResources().getColor(R.color.n_lottery_item_text));

					lllist.addView(v1);
					lllist.addView(v2);
					lllist.addView(v3);
					
					
					if(result.isNull("amt")==false){
						v2.setText(formatAmount(result.getString("amt")));
					}
					if(result.isNull("desc")==false)
						v1.setText(padRight(""+result.getString("desc").trim(),4));
					if(result.isNull("ref")==false ){
						v3.setText(result.getString("ref"));
					}else
					if(result.isNull("nums")==false ){
						JSONArray nums=result.getJSONArray("nums");
						String lotteryNo="";
						for(int k=0;k<nums.length();k++){
							lotteryNo+=((String)nums.get(k)).toString()+"\n";
						}
						// The joined numbers also update numsText, which a later sixth-prize row
						// would display.
						numsText=lotteryNo.substring(0, lotteryNo.length()-1);
							v3.setText(numsText);
							v3.setTextColor(Color.RED);
					}					
					

					ll.addView(lllist);
					
					// space between clearly.
					TextView space=new TextView(DroidInvoiceActivity.instance);
					space.setHeight(1);
					space.setBackgroundColor(0xFFFFFFFF);
					space.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					// A 1-pixel white divider follows each special row.
					ll.addView(space);					
				}

			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps eight exact amount strings to display words. Any other value, such as "500", is
	 * returned unchanged.
	 */
	String formatAmount(String result){
		if(result.equals("10000000")){
			result="一仟萬";
		}else if(result.equals("2000000")){
			result="二佰萬";
		}else if(result.equals("200000")){
			result="  二十萬";
		}else if(result.equals("40000")){
			result="  四萬";
		}else if(result.equals("10000")){
			result="  一萬";
		}else if(result.equals("4000")){
			result="  四仟";
		}else if(result.equals("1000")){
			result="  一仟";
		}else if(result.equals("200")){
			result="  二百";
		}
		return result;
	}

	
	
	
}
