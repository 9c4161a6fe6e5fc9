package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.google.gson.Gson;
import com.pritatix.sdk.callback.Callable;

/**
 * 社交插件，支持分享、邀请、推荐、排行榜与成就
 */
public abstract class SocialPlug extends PlugBase {

    /**
     * Identifies this plugin as a social plugin. The actions below do nothing by default, so
     * subclasses override only the ones they support.
     */
    @Override
    public String getPlugType() {
        return "SocialPlug";
    }

    /**
     * 分享
     */
    public void share(String json, Callable<String> callable) {
    }

    /**
     * 游戏邀请
     */
    public void request(String data, Callable<String> callable) {
    }

    /**
     * 好友推荐
     */
    public void invite(String json, Callable<String> callable) {
    }

    /**
     * 提交排行榜分数
     */
    public void submitScore(String leaderboardId, long score) {
    }

    /**
     * 显示排行榜
     */
    public void showLeaderboards(Activity activity) {
    }

    /**
     * 解锁成就，step大于0时为增加步数
     */
    public void unlockAchievement(String achievementId, int step) {
    }

    /**
     * 显示成就
     */
    public void showAchievements(Activity activity) {
    }

    /**
     * Reads the game's share JSON; null when it cannot be read.
     */
    protected ShareBean parseShareBean(String json) {
        try {
            // Gson returns null for null or empty input and throws on malformed JSON. Both cases
            // end here as null, so callers must check for it.
            return new Gson().fromJson(json, ShareBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the game's invite JSON; null when it cannot be read.
     */
    protected InviteBean parseInviteBean(String json) {
        try {
            // Same rules as parseShareBean: null, empty or unreadable input gives null.
            return new Gson().fromJson(json, InviteBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 分享数据：type为link、photo、video或medium
     */
    public static class ShareBean {
        /**
         * Keys missing from the JSON leave their fields null. type is read as plain text and is
         * not checked against the four listed values.
         */
        private String type;
        private String linkUrl;
        private String photoUri;
        private String videoUri;
        private String description;

        public String getType() {
            return type;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getPhotoUri() {
            return photoUri;
        }

        public String getVideoUri() {
            return videoUri;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * 推荐数据
     */
    public static class InviteBean {
        /**
         * Keys missing from the JSON leave these fields null.
         */
        private String appLinkUrl;
        private String previewImageUrl;

        public String getAppLinkUrl() {
            return appLinkUrl;
        }

        public String getPreviewImageUrl() {
            return previewImageUrl;
        }
    }
}
