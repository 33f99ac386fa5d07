/*
 * Checks a three-digit entry against the winning numbers held in LotteryView.lotteryData and shows
 * the outcome. After any change it joins the text of three input fields; once they hold three
 * characters in all, it scans every prize's "nums" for numbers ending in those digits. A hit
 * highlights the last such number, plays a sound and picks a picture by prize name; a miss hides
 * that area, shows a panel and plays another sound. It then detaches the field watchers and
 * schedules LotteryRefreshTask at 400 ms and InputClearTask at 600 ms. When no lottery data has
 * been loaded, it only shows a network message.
 */
package com.belsanor.einvoice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Attached to the third field, while firstWatcher and secondWatcher belong to the other two; all
 * three are detached together after a check.
 */
class LotteryInputWatcher implements TextWatcher
{
	final LotteryView owner;

	LotteryInputWatcher(LotteryView lotteryView, EditText firstInput, EditText secondInput, EditText thirdInput, View missPanel, TextWatcher firstWatcher, TextWatcher secondWatcher) {
		owner = lotteryView;
		this.firstInput = firstInput;
		this.secondInput = secondInput;
		this.thirdInput = thirdInput;
		this.missPanel = missPanel;
		this.firstWatcher = firstWatcher;
		this.secondWatcher = secondWatcher;
	}

	final EditText firstInput;
	final EditText secondInput;
	final EditText thirdInput;
	final View missPanel;
	final TextWatcher firstWatcher;
	final TextWatcher secondWatcher;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
	@Override
    public void afterTextChanged(Editable s)
    {
	  // Returns on empty text, which also covers the clears InputClearTask makes.
	  if (s.toString().length()==0)
		return;
	  
		if (this.owner.lotteryData!=null)
		{
			String num = this.firstInput.getText().toString()+this.secondInput.getText().toString()+this.thirdInput.getText().toString();

			// The length counts characters across all three fields together, not per field.
			if (num.length()!=3)
				return;
			
			// Collects one line for every matching number across all prizes, so a single entry can
			// report several prizes.
			final StringBuffer hits = new StringBuffer( );
			// last winning number whose final three digits match the input
			String hitNum = "";
			
			try
			{
				JSONArray prizes = this.owner.lotteryData.getJSONArray("datas");
				
				for(int i=0; i<prizes.length(); i++)
				{
					JSONObject prize = prizes.getJSONObject(i);
					JSONArray nums = prize.optJSONArray("nums");
					
					// An entry without a "nums" array leaves nums null, and the scan then ends in
					// the catch below.
					for(int j=0; j<nums.length(); j++)
					{
						String winningNumber = nums.getString(j);
						int last3idx = winningNumber.lastIndexOf(num);
						
						// This holds only when winningNumber ends with num, e.g. winningNumber "12345678" and num "678"
						// give 5 == 8-3.
						if (last3idx==(winningNumber.length()-3))
						{
							AppLog.log("LotteryView", "hit"+winningNumber);
							// Each line holds the prize's desc, its ref if present or else the
							// matched number, and the formatted amt; a prize without "amt" throws
							// here and ends the scan in the catch.
							hits.append(prize.optString("desc")+"  "+(prize.has("ref")?prize.getString("ref"):winningNumber)+" "+this.owner.formatAmount(prize.getString("amt"))+" "+"\n");
							// Later matches overwrite earlier ones, so the number highlighted is
							// the last match found.
							hitNum = winningNumber;
						}
					}
				}
				
				if (hits.length()>0)
				{
					// For hitNum "12345678" this gives head "12345" and tail "678", and the tail
					// is drawn bold in red.
					String head = hitNum.substring(0, hitNum.length()-3);
					String tail = hitNum.substring(hitNum.length()-3, hitNum.length());
					this.owner.showText.setText(Html.fromHtml("恭喜："+head + "<b><font color=#ff0000> "+tail + "</font><b>"));
					
					String hitStr = hits.toString();
					AppLog.log("hitStr", hitStr);
					final MediaPlayer mp = MediaPlayer.create(this.owner.getContext(), R.raw.hit);  
					AudioManager audioManager =(AudioManager)this.owner.getContext().getSystemService(Context.AUDIO_SERVICE);
			        // The left channel gets the ring stream's current volume index and the right
			        // channel the music stream's.
			        mp.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					// Each player releases itself when playback ends, so nothing else keeps a
					// reference to free it.
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							mp.release();
						}
					});
					mp.start();
					
					this.owner.showText.setVisibility(View.VISIBLE);
					this.owner.hitPic.setVisibility(View.VISIBLE);
					
					// When the hits name several prizes, the first name matched in this order
					// decides the picture, and any other hit uses the default picture.
					if (hitStr.indexOf("特別獎")>-1)
					{
						this.owner.hitPic.setImageResource(R.drawable.n_hit_pic2);
					}
					else if (hitStr.indexOf("特獎")>-1)
					{
						this.owner.hitPic.setImageResource(R.drawable.n_hit_pic3);
					}
					else if (hitStr.indexOf("增開六獎")>-1)
					{
						this.owner.hitPic.setImageResource(R.drawable.n_hit_pic4);
					}
					else
					{
						this.owner.hitPic.setImageResource(R.drawable.n_hit_pic1);
					}
					
                    // The keyboard is hidden only on a hit; on a miss it stays open.
                    InputMethodManager imm = (InputMethodManager) DroidInvoiceActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(this.firstInput.getWindowToken(),0);
				}
				else
				{
					this.owner.showText.setVisibility(View.GONE);
					this.owner.hitPic.setVisibility(View.GONE);
					
					// The miss panel is only shown here and never hidden by this watcher.
					this.missPanel.setVisibility(View.VISIBLE);
					
					final MediaPlayer mp = MediaPlayer.create(this.owner.getContext(), R.raw.miss);  
					AudioManager audioManager =(AudioManager)this.owner.getContext().getSystemService(Context.AUDIO_SERVICE);

			        mp.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_RING), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							mp.release();
						}
					});
					mp.start();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// These steps run even after an exception in the scan. The watchers are removed first,
			// so the delayed clearing cannot start another check.
			this.firstInput.removeTextChangedListener(firstWatcher);
			this.secondInput.removeTextChangedListener(secondWatcher);
	 	   	this.thirdInput.removeTextChangedListener(this);
	 		// The Handler binds to the current thread's looper, which for a TextWatcher callback
	 		// is the UI thread, so both tasks run there.
	 		Handler mHandler = new Handler();
	 		LotteryRefreshTask mTimerTask = new LotteryRefreshTask(this);
	 	    mHandler.postDelayed(mTimerTask, 400);
	 	    
			Handler cHandler = new Handler();
			InputClearTask cTimerTask = new InputClearTask(this);
			cHandler.postDelayed(cTimerTask, 600);
		}
		else
			AppLog.showMessage(DroidInvoiceActivity.instance, "中獎發票號碼尚未取得，請確認您的網路設定是否連線正常");
     }
	}
