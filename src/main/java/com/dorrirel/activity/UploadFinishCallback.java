package com.dorrirel.activity;

import android.content.Intent;
import android.widget.Toast;

import com.belsanor.einvoice.UploadCallback;

import org.json.JSONObject;

/**
 * The photo service answers with the pictures it holds for the invoice; they open in the gallery
 * on the one just taken.
 */
class UploadFinishCallback implements UploadCallback {
	final CamActivity camActivity;

	UploadFinishCallback(CamActivity camActivity) {
		this.camActivity = camActivity;
	}

	@Override
	public void onUploaded(JSONObject jsonObject) {
		Toast.makeText(camActivity, "照片上傳成功", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent(camActivity, MyGalleryActivity.class);
		intent.putExtra("picall", jsonObject.toString());
		intent.putExtra("picindex", jsonObject.optJSONArray("photos").length() - 1);
		camActivity.startActivity(intent);
		camActivity.finish();
	}
}
