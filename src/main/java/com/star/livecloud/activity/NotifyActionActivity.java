/*
 * Never shows a screen of its own: it reads a JSON payload from the "getui_passthrough" intent
 * extra. If its type is "notify", it opens PreviewCorseActivity, passing notify_detail.res_id as
 * the "id" extra, and then finishes in every case.
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于处理收到通知消息后的点击事件的界面，不会显示
 * 收到消息之后，通过解析消息体，根据类型开启对应界面
 *
 */
public class NotifyActionActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得 payload
		String payload = getIntent().getStringExtra("getui_passthrough");
		// Malformed JSON or a missing key is only printed, so no activity is opened.
		try {
			JSONObject jsonObject = new JSONObject(payload);
			String type = jsonObject.getString("type");
			//判断通知消息类型 notify 开启 
			if("notify".equals(type)){
				Intent previewCorseIntent = new Intent(NotifyActionActivity.this, PreviewCorseActivity.class);
				previewCorseIntent.putExtra("id", jsonObject.getJSONObject("notify_detail").getString("res_id"));
				startActivity(previewCorseIntent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after both the success and the failure path, so this activity never stays on the
		// back stack.
		finish();
	}

}
