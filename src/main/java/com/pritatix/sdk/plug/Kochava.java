/*
 * Forwards SDK lifecycle events to the Kochava tracker; init must run first so that Tracker is
 * configured with the app GUID read from the "kochava" plug config. Register and login are sent as
 * named custom events through eventReport, and pay is sent as a purchase event built from the pay
 * JSON.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;

import com.kochava.base.Tracker;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.util.BaseUtil;

import java.util.Date;

import org.json.JSONObject;

public class Kochava extends MonitorPlug {

    @Override
    public void init(Activity activity) {
        // String.valueOf turns a missing "guid" entry into the text "null" rather than throwing.
        String appGuid = String.valueOf(SdkConfigManager.getInstanse()
                .getPlugConfig("kochava").get("guid"));
        try {
            Tracker.configure(new Tracker.Configuration(activity).setAppGuid(
                    appGuid).setLogLevel(5));
        } catch (Exception e) {
        }
    }

    @Override
    public void eventReport(String eventName, String eventInfo) {
        // Runs the base class handling first, then sends one Kochava event whose name is also the
        // custom key, so eventReport("Login", "userId:42") yields custom data Login=userId:42.
        super.eventReport(eventName, eventInfo);
        try {
            Tracker.sendEvent(new Tracker.Event(eventName).addCustom(eventName,
                    eventInfo));
        } catch (Exception e) {
        }
    }

    @Override
    public void register(String userInfo) {
        // Passes userInfo through unparsed, unlike login, which extracts a field.
        eventReport("Register", userInfo);
    }

    @Override
    public void login(String userInfo) {
        // userInfo must be JSON with a string "userId"; a parse failure or missing key skips the
        // report and only logs.
        try {
            JSONObject userJson = new JSONObject(userInfo);
            String userid = userJson.getString("userId");
            eventReport("Login", "userId:" + userid);
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "kochava login 报错");
        }
    }

    @Override
    public void pay(String payInfo) {
        try {
            // Reads "money" and "pritatixNo" from the pay JSON; a missing key or non-numeric money
            // drops the whole report. For example, money "1999" becomes 19.99 and is sent as a
            // price of 19.99 for a quantity of 1, timestamped now.
            JSONObject payJson = new JSONObject(payInfo);
            // amount arrives in cents
            float money = Float.parseFloat(payJson.getString("money")) / 100;
            // 6 is the purchase event type
            Tracker.sendEvent(new Tracker.Event(6)
                    .setName("purchase").setCurrency("HKD").setDate(new Date())
                    .setOrderId(payJson.getString("pritatixNo")).setQuantity(1.0)
                    .setPrice(money));
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "kochava 充值上报异常");
        }
    }

}
