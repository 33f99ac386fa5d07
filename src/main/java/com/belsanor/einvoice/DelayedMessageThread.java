/*
 * Waits half a second off the UI thread, then posts message 10002 with an empty payload to the
 * activity's handler, which processes it on the handler's thread.
 */
package com.belsanor.einvoice;

import android.os.Message;

import com.cloud.push.Util;

class DelayedMessageThread extends Thread
{
    final DroidInvoiceActivity activity;

    DelayedMessageThread(DroidInvoiceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Util.Log("in thread");
        try
        {
            // An interrupt during the sleep is logged and skips the post.
            sleep(500L);
            Message message = new Message();
            message.what = 10002;
            message.obj = "";
            activity.handler.sendMessage(message);
        }
        catch(Exception e)
        {
            Util.Log((new StringBuilder()).append("$").append(e.toString()).toString());
        }
    }
}
