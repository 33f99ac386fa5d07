/*
 * Refreshes the balance on the send-points form: a failing rtcode shows rtmessage, and a success
 * reply with pointBal writes x plus that value into the form's point_bal label. The update is
 * skipped when the form has no such view.
 */
package com.belsanor.einvoice;

import android.widget.TextView;

import org.json.JSONObject;

class PointFormBalanceCallback implements JsonCallback2 {

    private final PointSendFormView owner;

    PointFormBalanceCallback(PointSendFormView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(JSONObject msg) {
        AppLog.log("" + msg.toString());
        //處理回傳
        try {
			String rtcode = msg.getString("rtcode");
			if (!rtcode.equals("0000"))
			{
				AppLog.showMessage(DroidInvoiceActivity.instance, "", msg.getString("rtmessage"));
			} else {
                if(msg.has("pointBal")  && owner.formView.findViewById(R.id.point_bal) != null){
                    if(msg.has("pointBal")){
                        TextView pointBalance = (TextView) owner.formView.findViewById(R.id.point_bal);
                        // A balance of 75 shows as x75.
                        pointBalance.setText("x" + msg.getString("pointBal"));
                    }
                }

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
