/*
 * Handles JPush broadcasts by branching on the intent action, and logs every incoming bundle
 * through printBundle first. Registration, plain notification, rich-push callback and connection
 * events are only logged. Custom messages go to processCustomMessage, which rebroadcasts them
 * while the home page is in the foreground. When a notification is opened, MapTOJSONBundle
 * flattens the custom extra JSON into a map, and the "sta" and "message" entries decide which
 * activity is started.
 */
package com.privaria.certification.certification.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.apkfuns.logutils.LogUtils;
import com.privaria.certification.certification.MainActivity;
import com.privaria.certification.certification.home.HomeFragment;
import com.privaria.certification.certification.my.Update_PhotoActivity;
import com.privaria.certification.certification.newslist.MsgWebActivity_details;
import com.privaria.certification.certification.util.ToolUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    private SimpleDateFormat format;

    private String board_date;

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Date mydate = new Date();
        format = new SimpleDateFormat("yyyy-MM");
        board_date = format.format(mydate);
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Every branch reads from the extras bundle taken above; actions not listed here fall
        // through to the final log line.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // The map is empty when there is no extra entry, when it is an empty string, or when
            // it fails to parse as JSON.
            Map<String, String> map = MapTOJSONBundle(bundle);
            // With no usable extras the detail page still opens, but the URL ends with an empty
            // id.
            if (map.isEmpty()) {
                LogUtils.d("用户点击打开了通知:map0000000" + map);
                Intent i = new Intent(context, MsgWebActivity_details.class);
                // NEW_TASK is needed because a receiver's context is not an Activity, and
                // CLEAR_TOP brings an existing instance forward, clearing whatever is above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("load_url", "https://api.certification.example/dzzz/news/detail.do?id=");
                context.startActivity(i);
            } else {

                // A missing "sta" key and an empty one are treated alike, and the "message" value
                // becomes the news id; for example {"message":"12"} opens the detail page with
                // id=12.
                if (TextUtils.isEmpty(map.get("sta"))) {
                    LogUtils.d("用户点击打开了通知:map111111111" + ",size:" + map.size() + "======" + map.get("message"));

                    Intent i = new Intent(context, MsgWebActivity_details.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("load_url", "https://api.certification.example/dzzz/news/detail.do?id=" + map.get("message"));
                    context.startActivity(i);
                } else {

                    // "sta" equal to "2" opens the photo update page, passing the extra's img,
                    // message and CheckMsg values as img, type_update and checkmsg.
                    if (map.get("sta").equals("2")) {
                        LogUtils.d("用户点击打开了通知:map2222222222" + map);

                        Bundle mbun = new Bundle();
                        mbun.putString("img", map.get("img"));
                        mbun.putString("type_update", map.get("message"));
                        mbun.putString("checkmsg", map.get("CheckMsg"));
                        Intent i = new Intent(context, Update_PhotoActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtras(mbun);
                        context.startActivity(i);
                    } else if (!map.get("sta").equals("2")) {
                        Intent i = new Intent(context, MainActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                }
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds a multi-line log string, reading each known key with its own typed getter: an int
        // for the notification id, a boolean for the connection flag, and a string for everything
        // else.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra string is skipped with a log line rather than handed to the JSON
                // parser.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    // The extra JSON is expanded one top-level key per line, so {"a":"1","b":"2"}
                    // adds two lines; on a parse error these lines are dropped and only an error
                    // is logged.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private static String StringTOJSONBundle(Bundle bundle) {
        // Looks only at the custom extra JSON and returns the value of the key the iterator yields
        // last, since str is overwritten on each pass; it returns "" when there is no extra, it is
        // empty, or parsing fails.
        StringBuilder sb = new StringBuilder();
        String str = "";
        for (String key : bundle.keySet()) {
            // only the custom extra JSON is read
            if (!key.equals("cn.jpush.android.EXTRA")) {
                continue;
            }
            if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                LogUtils.d("This message has no Extra data");
                continue;
            }
            try {
                JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String myKey = it.next();
                    if (key.equals("cn.jpush.android.EXTRA")) {
                        str = json.optString(myKey);
                    }
                    sb.append("\nkey:" + key + ", value: [" +
                            myKey + " - " + json.optString(myKey) + "]");
                }
            } catch (JSONException e) {
                LogUtils.d("Get message extra JSON error!");
            }
        }
        return str;
    }

    private static Map<String, String> MapTOJSONBundle(Bundle bundle) {
        // Turns the custom extra JSON into a flat key-to-string map, using optString for each
        // value, so nested objects or numbers arrive as their text form; for example
        // {"sta":"2","img":"a.png"} gives two entries.
        StringBuilder sb = new StringBuilder();
        Map<String, String> map = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            // only the custom extra JSON is read
            if (!key.equals("cn.jpush.android.EXTRA")) {
                continue;
            }
            if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                LogUtils.d("This message has no Extra data");
                continue;
            }
            try {
                JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String myKey = it.next();
                    if (key.equals("cn.jpush.android.EXTRA")) {
                        map.put(myKey, json.optString(myKey));
                    }
                    sb.append("\nkey:" + key + ", value: [" +
                            myKey + " - " + json.optString(myKey) + "]");
                }
            } catch (JSONException e) {
                // A parse failure after some keys were already put leaves those entries in the
                // map.
                LogUtils.d("Get message extra JSON error!");
            }
        }
        return map;
    }

    // forward the custom message as a broadcast while the home page is in the foreground
    private void processCustomMessage(Context context, Bundle bundle) {
        // Nothing is sent unless the home fragment's static foreground flag is set.
        if (HomeFragment.isForeground) {

            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent("com.privaria.certification.certification.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            // Extras are attached only if the string is non-empty and parses into a JSON object
            // with at least one key; malformed or empty ones leave the intent with only "message".
            if (!ToolUtil.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {
                    // malformed extras are not forwarded
                }

            }
            // The same intent goes out both as a global broadcast and through
            // LocalBroadcastManager, so receivers registered either way get it.
            context.sendBroadcast(msgIntent);
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }

    }
}
