/*
 * Declares every operation a channel service offers the game: setup, account pages, payment, quit,
 * role reports, lifecycle hooks and plugin calls for monitoring, tools and social features. Most
 * lifecycle hooks come in two forms, one with a callback and one without, and BaseService routes
 * the callback form to the no-arg form. Plugin methods take a plugin name and report results
 * through a Callable.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;

public interface IChannelService {

    /** 初始化SDK */
    void initSDK( Activity activity, IPritaTixCallback callback);


    /* 账户相关 */

    /**渠道登录*/
    void login(IPritaTixCallback callback);

    /**
     * Kept apart from login, though BaseService handles both with the same placeholder toast.
     */
    void pritatixLogin(IPritaTixCallback callback);

    /**QQ登录*/
    void qqLogin(IPritaTixCallback callback);

    /**微信登录*/
    void wxLogin(IPritaTixCallback callback);

    /**
     * In BaseService this no-callback form shows the toast, while the callback form above does
     * nothing.
     */
    void wxLogin();

    /**注册*/
    void register( IPritaTixCallback callback);

    /**找回密码*/
    void findPwd( IPritaTixCallback callback);

    /**安全中心*/
    void security(IPritaTixCallback callback);

    /**用户协议*/
    void protocol( IPritaTixCallback callback);

    /**账户中心*/
    void accountCenter( IPritaTixCallback callback);

    /**切换账户*/
    void switchAccount( IPritaTixCallback callback);

    /**修改密码*/
    void modifyPwd( IPritaTixCallback callback);

    /**充值记录*/
    void rechargeList( IPritaTixCallback callback);

    /**消费记录*/
    void spendingList( IPritaTixCallback callback);



    /**绑定账户*/
    void bindAccount(IPritaTixCallback callback);

    /** 解绑账户 */
    void unbindAccount(IPritaTixCallback callback);

    /** 账号升级 */
    void upgradePhone(IPritaTixCallback callback);

    /**绑定手机*/
    void bindPhone(IPritaTixCallback callback);

    /**激活*/
    void activate(IPritaTixCallback callback);



    /** 支付 */
    void pay(String payInfo, IPritaTixCallback callback );

    /** 注销退出账号 */
    boolean logout(IPritaTixCallback callback);

    /** 退出游戏 */
    boolean quit(IPritaTixCallback callback );

    /** 上报角色信息 */
    void loginReport(String data, IPritaTixCallback callback);

    /** 上报等级升级信息 */
    void levelUpReport(String data, IPritaTixCallback callback);

    /** 上报游戏创建角色信息 */
    void createRoleReport(String data, IPritaTixCallback callback);


    /** 快速注册 */
    void fastRegister(IPritaTixCallback callback);


    /** 助手 */
    void  helper(String methodName, String function, String info, IPritaTixCallback callback);

    /** 助手 */
    void helperUnLogin(IPritaTixCallback callback);

    /** 获取渠道配置值，为空时返回 channelType 的值 */
    String getPropertiesValue(String key);

    /** 停留 */
    void onStop( IPritaTixCallback callback);

    /** 销毁 */
    void destroy(IPritaTixCallback callback);

    /** 重启 */
     void onRestart( IPritaTixCallback callback);

    /** 开始 */
     void onStart( IPritaTixCallback callback);

    /** 暂停 */
     void onPause( IPritaTixCallback callback);

    /** 继续 */
     void onResume( IPritaTixCallback callback);

    /** 恢复  */
    void onNewIntent( IPritaTixCallback callback, Intent intent);

    /** 回调 */
    void onActivityResult( int requestCode, int resultCode, Intent data, IPritaTixCallback callback);

    /** 销毁 */
     void onDestroy( IPritaTixCallback callback);

    /** 配置改变 */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * These no-arg lifecycle forms are the ones implementers override, since BaseService makes the
     * callback forms final and delegates them here.
     */
    void destroy();

    void onPause();

    void onResume();

    void onStart();

    void onDestroy();

    void onStop();

    void onRestart();

    /**
     * In BaseService this forwards the intent to plugins through PlugManager.
     */
    void onNewIntent(Intent intent);


    /** 插件化接口回调 */
    void onActivityResult( int requestCode, int resultCode, Intent data);


    /** 登录通知 */
    void loginNotify( String data);


    /** 事件上报 */
    void eventReport(String plugName, String eventName, String data);

    /**
     * 启动服务
     */
    void start(String plugName, Callable<Object> callable);
    /**
     * 关闭服务
     */
    void close(String plugName);

    /**
     * 分享
     */
    void share(String plugName, String info, Callable<String> callable);
    /**
     * 请求
     */
    void request(String plugName, String info, Callable<String> callable);
    /**
     * 邀请
     */
    void invite(String plugName, String info, Callable<String> callable);

    /** 提交分数 */
    void submitScore(String plugName, String scoreId, long score);


    /** 显示排行榜 */
    void showLeaderboards(String plugName);


    /** 解锁成就 */
    void unlockAchievement(String plugName, String achievementId, int percentComplete);


    /** 显示成就 */
    void showAchievements(String plugName);

    /**
     * 显示帮助页
     */
    void showHelpPage();


    /** 获取渠道扩展信息 */
    void getChannelExtInfo( String channelName, String info, Callable<String> callback);

    /**
     * Results arrive through Callable<Integer>, but BaseService leaves both connect and disconnect
     * empty, so the callable is not called unless a subclass overrides.
     */
    void connect(String channelName, Callable<Integer> callable );

    void disconnect(String channelName, Callable<Integer> callable );
}
