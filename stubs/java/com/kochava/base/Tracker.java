// Stand-in for the Kochava ad-attribution tracker (its service is not reached from here): it keeps
// and logs the configuration and every event it is sent, and lists the events for a reader.
package com.kochava.base;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private static List<Event> sSentEvents = new ArrayList<Event>();

    /**
     * Puts the configuration in force; the events sent under an earlier one are dropped.
     */
    public static void configure(Configuration configuration) {
        sSentEvents = new ArrayList<Event>();
        Log.i(TAG, "configure appGuid=" + configuration.mAppGuid + " logLevel=" + configuration.mLogLevel);
    }

    public static void sendEvent(Event event) {
        sSentEvents.add(event);
        Log.i(TAG, "sendEvent " + event.mData);
    }

    /**
     * The events sent since the last configure, oldest first.
     */
    public static List<Event> getSentEvents() {
        return sSentEvents;
    }

    public static class Configuration {

        private String mAppGuid;
        private int mLogLevel;

        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            mAppGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            mLogLevel = logLevel;
            return this;
        }
    }

    public static class Event {

        /**
         * What the event was given: "type" or "name", the standard parameters under their setter's
         * name ("currency", "date", "orderId", "quantity", "price") and the custom pairs under "custom".
         */
        private final Map<String, Object> mData = new LinkedHashMap<String, Object>();

        private final Map<String, String> mCustom = new LinkedHashMap<String, String>();

        public Event(String name) {
            mData.put("name", name);
        }

        public Event(int type) {
            mData.put("type", type);
        }

        public Event addCustom(String key, String value) {
            mCustom.put(key, value);
            mData.put("custom", mCustom);
            return this;
        }

        public Event setName(String name) {
            mData.put("name", name);
            return this;
        }

        public Event setCurrency(String currency) {
            mData.put("currency", currency);
            return this;
        }

        public Event setDate(Date date) {
            mData.put("date", date);
            return this;
        }

        public Event setOrderId(String orderId) {
            mData.put("orderId", orderId);
            return this;
        }

        public Event setQuantity(double quantity) {
            mData.put("quantity", quantity);
            return this;
        }

        public Event setPrice(double price) {
            mData.put("price", price);
            return this;
        }

        /**
         * The event's data as described at mData.
         */
        public Map<String, Object> getData() {
            return mData;
        }
    }
}
