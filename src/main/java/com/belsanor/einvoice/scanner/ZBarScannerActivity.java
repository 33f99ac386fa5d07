/*
 * Camera screen that reads e-invoice QR codes with ZBar, shows the parsed invoice and uploads it
 * on save. After onResume makes a CameraManager and the surface exists, initCamera opens the
 * camera and creates the PreviewHandler, which getHandler hands to DecodeHandler for its results.
 * handleScanResult pairs the left and right codes, waiting for another scan when only one is seen.
 * parseQrInvoice builds the result dialog, whose Save button sends the combined text through
 * handleBarcode and saveInvoice to InvoiceApi2. The listener classes reset resultShowing,
 * firstQrCode, secondQrCode and resultDialog, then restart the preview.
 */
package com.belsanor.einvoice.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cloud.push.Util;
import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.InvoiceApi2;
import com.belsanor.einvoice.JsonCallback2;
import com.belsanor.einvoice.R;
import com.belsanor.einvoice.scanner.camera.CameraManager;

import java.io.IOException;
import java.util.List;

/**
 * This class handles all of the scanning of invoice barcodes, and displays the
 * appropriate message.
 */
public class ZBarScannerActivity extends Activity implements SurfaceHolder.Callback {

    static { System.loadLibrary("iconv"); }

    /**
     * Built once in showResultDialog and reused; dismissResultDialog nulls it, so the next result
     * builds a fresh one.
     */
    AlertDialog resultDialog;
    /**
     * Gate for new results: showResultDialog and the parse-error path set it, and only the Cancel,
     * Save and Retry listeners clear it, so scans arriving meanwhile are not shown.
     */
    Boolean resultShowing = false; // are we showing a dialog with data?
    boolean isProcessing = false;

    private static final String logTag = ZBarScannerActivity.class.getSimpleName();
    /**
     * Static, so the notice choice made before a successful upload carries over to the next
     * instance of this screen. It is read in onCreate.
     */
    public static boolean noticeEnabled = true;

    /**
     * Replaced on every onResume and closed in onPause; TorchToggleListener reaches it directly.
     */
    CameraManager camera;
    /**
     * Set by initCamera once the camera opens and nulled in onPause.
     */
    private PreviewHandler previewHandler;
    private InactivityMonitor inactivityMonitor;
    /**
     * True from surfaceCreated until surfaceDestroyed; lets onResume open the camera at once when
     * the surface survived a pause.
     */
    private boolean surfaceReady;

    /**
     * Halves collected from separate single-code scans; they persist across frames until a dialog
     * listener nulls them.
     */
    String firstQrCode = null;
    String secondQrCode = null;
    private String pendingHeader = null;
    private String pendingBody = null;

    /**
     * Filled by handleBarcode; saveInvoice reads invoice_issue from this field rather than from a
     * parameter.
     */
    private String invoice_year = "";
    private String invoice_issue = "";
    private String invoice_no = "";
    private String invoice_rnd = "";

    ToggleButton noticeToggle;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.zbarcammain);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The monitor's constructor already starts the idle timer.
        inactivityMonitor = new InactivityMonitor(this);

        noticeToggle = (ToggleButton)findViewById(R.id.toggleButton1);
        noticeToggle.setChecked(noticeEnabled);

        findViewById(R.id.manualMode).setOnClickListener(new ManualModeListener(this));

        final ToggleButton torchToggle = ((ToggleButton) findViewById(R.id.torchBtn));
        torchToggle.setOnClickListener(new TorchToggleListener(this, torchToggle));
    }



    /**
     *  Called with the contents of the decoded QR codes.
     */
    public boolean handleScanResult(List<String> result) {

        // valid read, so reset inactivity timer
        inactivityMonitor.resetTimer();

        // result must not be empty, since get(0) throws on an empty list; DecodeHandler only sends
        // a list when at least one symbol was found.
        AppLog.log(logTag,result.toString());

        String qrcode1 = result.get(0);
        String qrcode2 = "";
        if ( result.size()  > 1 ) qrcode2 = result.get(1);

        // both QR code 1 and QR code 2 exists

        if ( qrcode1.length() > 0 && qrcode2.length() > 0 ) {
            // With two codes, the header must exceed 77 characters. A first code that begins with
            // "**" is the item half, of any length, so the pair is swapped. Otherwise false.
            if ( qrcode1.length() > 77 || qrcode1.indexOf("**") == 0 && qrcode2.length() > 77 ){
                // Example: a 100-character first code with an 80-character "**" second code is
                // parsed in that order, while a "**" first code with an 80-character second code
                // is swapped. Pairs that pass neither test fall through to false, and nothing is
                // held.
                if ( qrcode1.indexOf("**") == 0 ){
                    // swap QR code 1 and 2
                    return parseQrInvoice(qrcode2,qrcode1);
                }else{
                    return parseQrInvoice(qrcode1,qrcode2);
                }
            }
        }else if ( qrcode1.length() > 0 && qrcode2.length() == 0 ) {

            // A lone code of 77 or more characters that does not start with "**" is parsed with an
            // empty body; at exactly 77 characters only the random code appears, because items are
            // read past position 77.
            if ( qrcode1.length() >= 77 &&  !(qrcode1.startsWith("**"))) {
                return parseQrInvoice(qrcode1,qrcode2);
            }else{
                // Otherwise the code is held, and it is combined with the next different one.
                if (firstQrCode == null) {
                    // The first sighting is held; the same text on later frames is ignored.
                    firstQrCode = qrcode1;
                } else if (!firstQrCode.equals(qrcode1)) {
                    // A different code fills the second slot, replacing any earlier second code.
                    secondQrCode = qrcode1;
                }

                if (firstQrCode != null && secondQrCode != null) {
                    // The half that starts with "**" is always passed as the body, whichever slot
                    // it landed in.
                    if ( firstQrCode.indexOf("**") == 0 ){
                        // swap QR code 1 and 2
                        return parseQrInvoice(secondQrCode,firstQrCode);
                    }else{
                        return parseQrInvoice(firstQrCode,secondQrCode);
                    }
                } else {
                    Util.Log("tempqrStr1=" + firstQrCode);
                    Util.Log("tempqrStr2=" + secondQrCode);
                }
            }
        }
        // Reached when two codes fail the length test, when the first code is empty, or while
        // waiting for a second different code; nothing is shown.
        return false;
    }

    // decodes an item name to Big5
    private String decodeToBig5(String inputstr){
        // Recovers the name's raw bytes and reads them as Big5. It uses Shift_JIS when
        // EncodingChecker.isSjis says so, and otherwise ISO-8859-1, which maps each char 0–255 to
        // one byte. Any failure yields an empty string, including an empty name whose
        // getBytes()[0] throws.
        String result = "";
        try {
            Util.Log("my byte="+inputstr.getBytes()[0]);
            if ( EncodingChecker.isSjis(inputstr)){
               result = new String(inputstr.getBytes("sjis"),"big5");
            }else{
               result = new String( inputstr.getBytes("ISO8859-1"),"big5");
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true once the result dialog is requested. Any exception, such as a header shorter
     * than 21 characters or a non-numeric count field, shows the error dialog and returns false.
     */
    private boolean parseQrInvoice(String header,String body){
        // format
        // Left QR Code: invoice_no[0~9], invoice_date[10~16], invoice_rand_code[17~20]
        // after position 77: ':'-separated data, items from index 5 as
        // (item name):(quantity):(price):(item name):(quantity):(price):...

        try{
            //Left QR Code
            Util.Log("showQRCodeDetail header"+header);

            //Get Invoice No
            String inv_num = header.substring(0, 10);
            //Get transaction date
            String dateDigits = header.substring(10, 17);
            // The date digits are a 3-digit year then a 2-digit month, e.g. "1080315" gives "108年"
            // + getBimonthRangeOfMonth(3) + "月". The day is dropped.
            String invDate = dateDigits.substring(0, 3)
                    + "年"
                    + AppLog
                    .getBimonthRangeOfMonth(Integer.parseInt(dateDigits
                            .substring(3, 5)))
                    + "月";

            //Get random invoice number
            String inv_rndNum = header.substring(17, 21);

            //Right QR Code
            String summary = "";
            // Item lines accumulate here and go to the dialog's scrolling area, apart from the
            // summary.
            String itemLines = "";

            // The body's first two characters are dropped and the rest is appended, so its fields
            // continue the header's ':' list; this combined string is also what Save passes on.
            if (body.length() >= 2){
                // skip the first two characters of the right QR code
                header = header.concat(body.substring(2));
            }

            if ( header.length() > 77 ) {
                String misc = header.substring(77);
                // Example trace: misc ":x:3:5:1:Tea:2:30" splits into "", "x", "3", "5", "1",
                // "Tea", "2", "30", giving itemCount 3, totalCount 5, codeType 1 and one item, Tea
                // x 2 at 30. Missing or non-numeric fields 2 to 4 throw and fail the whole parse.
                String[] fields = misc.split(":");
                int itemCount = Integer.parseInt(fields[2]);
                int totalCount = Integer.parseInt(fields[3]);
                // code page of the item names
                int codeType = Integer.parseInt(fields[4]);

                // Each pass consumes three fields (name, quantity and price) through two i++
                // inside the body plus the loop's own. A trailing incomplete triple throws, the
                // exception is swallowed, and that item is left out.
                for (int i = 5; i < fields.length; i++) {
                    try {
                        String orderName = fields[i++];
                        // Only code type 0 goes through the Big5 conversion; names with other
                        // values stay as scanned.
                        if (codeType == 0) {
                            orderName = decodeToBig5(orderName);
                        }

                        String number = fields[i++];
                        String price = fields[i];
                        Util.Log("name=" + orderName);
                        Util.Log("num=" + number);
                        Util.Log("price=" + price);
                        String itemLine = orderName + "  x " + number
                                + "   " + price
                                + "\n";
                        itemLines = itemLines + itemLine;

                    } catch (Exception e) {
                    }
                }

                // The summary holds the random code and the shown and total item counts; the items
                // themselves appear only in the scroll area.
                summary = String
                        .format("隨機碼：%s\n以下秀%s項，共%s項",
                                inv_rndNum,
                                itemCount,
                                totalCount,
                                itemLines);
            }else{
                summary = String.format("隨機碼：%s", inv_rndNum);
            }

            // The title is the date line over the 10-character invoice number.
            String message = String.format("%s\n%s",invDate,inv_num);

            // header is now the combined text, which the Save button hands on.
            showResultDialog(message,summary,itemLines,header);

        }
        catch (Exception e) {
            AppLog.log(logTag,"parsing error",e);
            // Like showResultDialog, nothing new is shown while a dialog is up.
            if (!resultShowing) {
                new AlertDialog.Builder(this)
                        .setTitle(
                                "該發票不符合財政部規定之發票格式，請手動輸入新增！")
                        .setNegativeButton("OK",
                                new RetryDialogListener(ZBarScannerActivity.this)).show();
            }
            // Set even when a dialog was already up; only a dialog listener clears it, so scanning
            // stays blocked until then.
            resultShowing = true;
            return false;
        }

        return true;
    }


    /**
     * Needs previewHandler, so call it only while the camera is open.
     */
    final void restartPreview() {
        Message.obtain(previewHandler, R.id.restart_preview).sendToTarget();
    }
    /**
     * Requires the result dialog to exist; nulling it makes showResultDialog build a new one next
     * time.
     */
    final void dismissResultDialog() {
        resultDialog.dismiss();
        resultDialog = null;
    }

    private void showResultDialog(String title, String summary, String items ,final String barcode) {
        // is a dialog currently showing? if so, ignore this result
        if (resultShowing) {
            return;
        }

        // Set before building, so results arriving while the dialog is open return early above.
        resultShowing = true;

        // Reused across results until dismissResultDialog nulls it.
        if (resultDialog == null) {
            resultDialog = new AlertDialog.Builder(this).create();
        }

        // Guards against a dialog that is still open even though resultShowing was cleared.
        if (resultDialog.isShowing()) {
            return;
        }

        resultDialog.setTitle("掃描成功");

        // Layout: a vertical column with the title, summary and divider on top, a scrolling item
        // list below, then a row with Cancel and Save.
        LinearLayout main = new LinearLayout(this);
        main.setPadding(10, 5, 10, 5);
        main.setBackgroundColor(0xFFF2EFDE);
        main.setOrientation(LinearLayout.VERTICAL);

        LinearLayout topContent = new LinearLayout(this);
        topContent.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        topContent.setOrientation(LinearLayout.VERTICAL);


        TextView titleLabel = new TextView(this);
        titleLabel.setTextSize(22);
        titleLabel.setGravity(android.view.Gravity.CENTER);
        titleLabel.setSingleLine(false);
        titleLabel.setText(title);
        titleLabel.setTextColor(0xFF8D8871);
        topContent.addView(titleLabel);

        TextView summaryLabel = new TextView(this);
        summaryLabel.setTextSize(18);
        summaryLabel.setGravity(android.view.Gravity.CENTER);
        summaryLabel.setSingleLine(false);
        summaryLabel.setText(summary);
        summaryLabel.setTextColor(0xFF8D8871);
        topContent.addView(summaryLabel);

        View divider = new View(this);
        divider.setBackgroundColor(0xFFEAE3BE);
        divider.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 5));

        topContent.addView(divider);

        main.addView(topContent);

        ScrollView scrollView = new ScrollView(this);


        LinearLayout bottomContent = new LinearLayout(this);

        TextView itemsLabel = new TextView(this);
        itemsLabel.setTextSize(16);
        itemsLabel.setSingleLine(false);
        itemsLabel.setText(items);
        itemsLabel.setTextColor(0xFF8D8871);
        bottomContent.addView(itemsLabel);
        scrollView.addView(bottomContent);
        main.addView(scrollView);

        LinearLayout buttonRow = new LinearLayout(this);
        buttonRow.setPadding(0, 0, 0, 0);
        buttonRow.setBackgroundColor(Color.TRANSPARENT);
        // A weight sum of 1, with 0.5 on each button, splits the row evenly.
        buttonRow.setWeightSum(1f);
        buttonRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonRow.setGravity(android.view.Gravity.CENTER_HORIZONTAL);

        Button cancelButton = new Button(this);

        cancelButton.setText("取 消");
        cancelButton.setTextColor(0xFFFFFFFF);
        buttonRow.addView(cancelButton);
        cancelButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT,0.5f));
        cancelButton.setBackgroundResource(R.drawable.scan_confirm_btn);
        cancelButton.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        Button saveButton = new Button(this);
        saveButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT,0.5f));
        saveButton.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        saveButton.setText("儲 存");
        saveButton.setTextColor(0xFFFFFFFF);
        buttonRow.addView(saveButton);
        saveButton.setBackgroundResource(R.drawable.scan_confirm_btn);

        main.addView(buttonRow);


        // The Save listener carries the combined QR text for handleBarcode.
        saveButton.setOnClickListener(new SaveClickListener(this, barcode));

        resultDialog.setView(main);
        resultDialog.show();
    }


    /**
     * Accepts two layouts: a 19-character code split into year, issue, number and random parts, or
     * the QR header text, whose first two characters are uppercase A to Z. Anything else gets an
     * unrecognised-code message.
     */
    final void handleBarcode(String barcode) {
        AppLog.log("Barcode="+barcode.length() + " con="+ barcode);
        if ( barcode.length() == 19 ){
            //Char decode
            //0~2  Year
            //3~4  Issue
            //5~14 Invoice number
            //15~18 Random

            try{
                invoice_year = barcode.substring(0, 3);
                invoice_issue = barcode.substring(3, 5);
                invoice_no = barcode.substring(5, 15);
                // With length 19, this takes the last four characters.
                invoice_rnd = barcode.substring(15, barcode.length());
                AppLog.log("Barcodeinvoice_no="+invoice_no);
                AppLog.log("Barcodeinvoice_year="+invoice_year);
                AppLog.log("Barcodeinvoice_issue="+invoice_issue);
                AppLog.log("Barcodeinvoice_rnd="+invoice_rnd);
                saveInvoice(invoice_no,invoice_rnd,invoice_year);
            }catch (Exception e){
                e.printStackTrace();
                AppLog.showMessage(this, "此發票條碼資訊內容不足，請自行"
                        + "輸入發票號碼、發票期別與隨機碼後，點選『儲存』按鈕後上傳。");
            }
        }else{
            //Char decode
            //0~9 A-Z  Invoice
            //10~12 Invoice Year
            //13~14 Invoice Month
            //17~20 Random
            AppLog.log((int)barcode.charAt(0) +" "+(int)barcode.charAt(1) + " "+65+"   "+90);
            // 65 to 90 are 'A' to 'Z'. Headers from parseQrInvoice are at least 21 characters
            // long, so the substrings below succeed for them.
            if ( ( barcode.charAt(0) >= 65 && barcode.charAt(0) <= 90) && ( barcode.charAt(1) >= 65 && barcode.charAt(1) <= 90) ){
                try{
                    invoice_no = barcode.substring(0, 10);
                    invoice_year = barcode.substring(10, 13);
                    invoice_issue = barcode.substring(13, 15);
                    invoice_rnd = barcode.substring(17, 21);
                    AppLog.log("invoice_no="+invoice_no);
                    AppLog.log("invoice_year="+invoice_year);
                    AppLog.log("invoice_issue="+invoice_issue);
                    AppLog.log("invoice_rnd="+invoice_rnd);

                    //fix odd number issue
                    int period = Integer.parseInt(invoice_issue);
                    // Example: issue "03" becomes "4", while an even "04" stays "04"; the value
                    // then goes through getPeriodIndex in saveInvoice.
                    if ( period %2 == 1 ){
                        period = period + 1;
                        invoice_issue = period+"";
                    }
                    // The issue travels in the invoice_issue field, not as an argument.
                    saveInvoice(invoice_no,invoice_rnd,invoice_year);
                }catch (Exception e){
                    e.printStackTrace();
                    AppLog.showMessage(this, "此發票條碼資訊內容不足，請自行"
                            + "輸入發票號碼、發票期別與隨機碼後，點選『儲存』按鈕後上傳。");
                }
            }else{
                AppLog.showMessage(this,"此條碼無法辨識。");
            }
        }
    }


    /**
     * 儲存發票資料
     *
     * @param invoice_no
     * @param invoice_rnd
     */
    private void saveInvoice(String invoice_no, String invoice_rnd,String  invoice_year) {

        // Overwrites the field with AppLog.getPeriodIndex's conversion of it.
        invoice_issue = AppLog.getPeriodIndex(invoice_issue);
        AppLog.log("invoice_issue="+invoice_issue);

        boolean inputValid = true;
        invoice_no = invoice_no.trim();
        AppLog.log("saveInvoice 1");
        // Numbers shorter than 10 characters stop the upload with a format message.
        if ((invoice_no.length() == 0) || invoice_no.length() < 10) {
            AppLog.showMessage(this, "注意！！", "您輸入發票號碼格式有誤，格式為『ZZ12345668』。");
            inputValid = false;
        }

        if ( inputValid) {
            AppLog.log("saveInvoice 1");
            // Normalised to uppercase, with hyphens removed.
            invoice_no = invoice_no.toUpperCase().replace("-", "");
            AppLog.log("saveInvoice 2");
            invoice_rnd = invoice_rnd.trim();
            AppLog.log("saveInvoice 3");

             String year="";
            // A three-digit year gets 1911 added, so "108" becomes "2019"; any other length is
            // sent as given. A non-numeric three-digit year throws back into handleBarcode's
            // catch, which shows the insufficient-data message.
            if ( invoice_year.length() == 3 )  year = (Integer.parseInt(invoice_year)+ 1911) + "";
            else year = invoice_year;
            String invoice_tax = "";
            try {
                invoice_tax ="0";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply goes to InvoiceResponseHandler, which clears these fields and may show the
            // notice.
            JsonCallback2 handler = new InvoiceResponseHandler(this);
            InvoiceApi2.addUserInvoice(handler, year,invoice_issue, invoice_no,
                    invoice_rnd, "", invoice_tax, null);
        }
    }

    /**
     * clear invoice data
     */
    final void clearInvoiceFields() {
        // invoice_rnd is left as it is; handleBarcode overwrites it on the next save.
        invoice_year = "";
        invoice_issue = "";
        invoice_no = "";
    }



    @Override
    protected void onResume() {
        super.onResume();

        // A fresh CameraManager on each resume pairs with camera.close() in onPause.
        camera = new CameraManager(getApplication());
        // Undone by unregister in onPause.
        inactivityMonitor.register();

        SurfaceView surface = (SurfaceView) findViewById(R.id.surfaceView);
        SurfaceHolder surfaceHolder = surface.getHolder();

        // Before Honeycomb, a camera preview surface needs the push-buffers type.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // When the surface outlived the pause the camera opens at once; otherwise it opens in
        // surfaceCreated.
        if (surfaceReady) {
            initCamera(surfaceHolder);
        }
        else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The preview handler is stopped before the camera closes.
        if (previewHandler != null) {
            previewHandler.stop();
            previewHandler = null;
        }
        // Cancels the idle timer. On resume the battery state, sent again to the receiver,
        // restarts it, as does the next valid scan.
        inactivityMonitor.unregister();
        camera.close();

        // When the surface never arrived, the callback added in onResume is removed, so a surface
        // created while paused does not open the camera.
        if (!surfaceReady) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
            if (surfaceView != null) {
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                surfaceHolder.removeCallback(this);
            }
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancels the idle timer so it does not finish an activity that is already being
        // destroyed.
        inactivityMonitor.stop();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then throws IllegalStateException for it.
        if (holder == null) {
            Log.e(logTag, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first callback of a surface's life opens the camera.
        if (!surfaceReady) {
            surfaceReady = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume then waits for surfaceCreated instead of opening the camera at once.
        surfaceReady = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A late callback after the camera is already open is ignored.
        if (this.camera.isOpen()) {
            Log.w(logTag, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            this.camera.open(surfaceHolder);

            // One preview handler per open cycle; onPause nulls it.
            if (this.previewHandler == null) {
                this.previewHandler = new PreviewHandler(this, this.camera);
            }
        }
        catch (IOException e) {
            // Open failures are only logged, which leaves previewHandler null; getHandler then
            // returns null, and DecodeHandler sends nothing.
            Log.w(logTag, e);
        }
        catch (RuntimeException e) {
            Log.w(logTag, "Unexpected error initializing camera", e);
        }
    }

    /**
     * Read by DecodeHandler on its own thread for each frame; null outside an open camera cycle.
     */
    public Handler getHandler() {
        return this.previewHandler;
    }

}
