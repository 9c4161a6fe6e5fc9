/*
 * Keeps track of the signed-in account, the guest account and per-account privacy-policy consent
 * for the SDK, through one shared instance from getInstance. saveNewUser fills the in-memory
 * session, derives its token and stores an encrypted auto-login entry in preferences; isUserLogin
 * checks the session against that token, and userLogout clears both. Guest credentials go to a
 * JSON file, and other saved accounts are read through DbUtil. Consent is kept in a separate
 * DES-encrypted file for each game: addAgreePrivacyPolicyRecord appends to it,
 * isPrivacyPolicyValid reads it and drops expired entries, and cancelPrivacyPolicyPermission
 * removes one entry.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DbUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PritatixUserManagerLite {

    /**
     * The current session; it is null until saveNewUser runs and again after userLogout, and every
     * session check reads it.
     */
    private UserBean mUserBean;

    /**
     * Cached guest username, filled by the constructor, saveGuestUser or getGuestUserName, and
     * used to hide the guest from account history.
     */
    private String mGuestName;

    private static PritatixUserManagerLite _instance;

    /**
     * Serves as the preferences file name, the DES key and the key for the login cookie token, so
     * changing it makes existing stored data unreadable.
     */
    private static final String CONFIG_FILE_NAME = "pritatix";

    private static final String PRITATIX_FILE_NAME = "data_oversea.txt";  //游客登录

    /**
     * Suffix only; the full consent file name is the game value, an underscore and this name, so
     * each game keeps its own records.
     */
    private static final String PRIVACY_RECORD_FILE = "privacyPolicyData.txt";

    /**
     * Lazily creates the single instance on first call; every caller then shares the same session
     * and guest state.
     */
    public static PritatixUserManagerLite getInstance() {
        if (_instance == null) {
            _instance = new PritatixUserManagerLite();
        }
        return _instance;
    }

    /**
     * Reads the guest file once so that mGuestName is ready before any history lookup, and reads
     * the game property that later stamps beans and names the consent file.
     */
    private PritatixUserManagerLite(){
        UserBean userBean = loadGuestUser();
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        if (userBean != null) {
            mGuestName = userBean.getUsername();
        }
    }

    /**
     * Checks that username, sid and token are all present, then recomputes the token from username
     * and sid with the same key saveNewUser used; the user counts as logged in only when the two
     * values match.
     */
    public boolean isUserLogin() {
        if (mUserBean != null && !TextUtils.isEmpty(mUserBean.getUsername()) && !TextUtils.isEmpty(mUserBean.getSid())
                && !TextUtils.isEmpty(mUserBean.getToken())) {
            String encryptStr = CookieUtil.encryptLoginCookie(mUserBean.getUsername(), mUserBean.getSid(), CONFIG_FILE_NAME);
            if (mUserBean.getToken().equals(encryptStr)) {
                return true;
            }
        }

        return false;
    }

    public boolean isGuestUser(String username) {
        UserBean userBean = loadGuestUser();
        if (userBean != null) {
            return username.equals(userBean.getUsername());
        }
        return false;
    }

    /**
     * Reuses the existing session bean if there is one and overwrites its fields from the given
     * user, so older references to the session see the new values.
     */
    public void saveNewUser(Activity activity, UserBean user) {
        if (mUserBean == null) {
            mUserBean = new UserBean();
        }
        mUserBean.setGame(mGame);
        mUserBean.setCookie(user.getCookie());
        mUserBean.setUsername(user.getUsername());
        mUserBean.setSid(user.getSid());
        mUserBean.setIsFast(user.getIsFast());
        mUserBean.setStatus(user.getStatus());
        mUserBean.setPwd(user.getPwd());
        mUserBean.setMessage(user.getMessage());
        mUserBean.setBind(user.getBind());

        mUserBean.setPrivacyEndDate(user.getPrivacyEndDate());

        // 根据用户名和sid生成的token，用以作为用户是否真实已经登录的依据
        String token = CookieUtil.encryptLoginCookie(mUserBean.getUsername(), mUserBean.getSid(), CONFIG_FILE_NAME);
        mUserBean.setToken(token);

        // Used for auto login
        String privacyEndDate = user.getPrivacyEndDate();
        // Each value is JSON-quoted so that quotes or backslashes in a name or password stay valid
        // JSON; a null end date is written as an empty string.
        String autoUser = String.format("{\"username\":%s,\"userpwd\":%s,\"sid\":%s,\"privacyEndDate\":%s}",
                JSONObject.quote(user.getUsername()), JSONObject.quote(user.getUserpwd()), JSONObject.quote(user.getSid()),
                JSONObject.quote(privacyEndDate == null ? "" : privacyEndDate));
        // The entry is saved only when encryption gives a non-empty result, so a failed encryption
        // leaves any earlier auto-login entry in place.
        autoUser = DesUtil.encrypt(autoUser, CONFIG_FILE_NAME);
        if (!TextUtils.isEmpty(autoUser)) {
            PreferencesUtil.savePreferences(activity, CONFIG_FILE_NAME, "AUTO_USER", autoUser);
        }
    }

    /**
     * Persists the account through the database helper, which is where loadUser, getPassword and
     * the history methods read it back.
     */
    public void savePritatixUser(Activity activity, UserBean user) {
        DbUtil.defaultDB().newUserLogin(activity, user);
    }

    public void updateUserAccount(Activity activity, UserBean user) {
        saveNewUser(activity, user);
    }

    // 获取自动登陆的用户信息，返回值不是有效的用户信息
    public UserBean getAutoLoginUser(Activity activity) {
        // Decryption or JSON parsing failures return null. Missing keys become empty strings
        // through optString, so a partial entry still yields a bean.
        String autoUser = PreferencesUtil.getPreferences(activity, CONFIG_FILE_NAME, "AUTO_USER");
        if (!TextUtils.isEmpty(autoUser)) {
            try {
                autoUser = DesUtil.decrypt(autoUser, CONFIG_FILE_NAME);
                JSONObject json = new JSONObject(autoUser);
                UserBean user = new UserBean();
                user.setUsername(json.optString("username"));
                user.setUserpwd(json.optString("userpwd"));
                user.setSid(json.optString("sid"));
                user.setPrivacyEndDate(json.optString("privacyEndDate"));
                return user;
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    // 返回值是有效的用户信息
    public UserBean getLoginUser() {
        return mUserBean;
    }

    /**
     * After this, isUserLogin is false and getAutoLoginUser returns null until saveNewUser runs
     * again.
     */
    public void userLogout(Activity activity) {
		// Remove autologin user, will require user input username and password for next load.
        PreferencesUtil.deletePreferences(activity, CONFIG_FILE_NAME, "AUTO_USER");
        mUserBean = null;
	}

    public void saveGuestUser(final Activity activity, UserBean user) {
        // getSDFreeSize returns whole megabytes as a long, so this test passes only when less than
        // one megabyte is free; the user is warned on the UI thread and nothing is written.
        if (getSDFreeSize() < 0.1) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, ResUtil.getString(activity, "lt_no_space_msg"), Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put("username", user.getUsername());
            json.put("userpwd", user.getUserpwd());
            // Guest accounts are always marked with isFast set to "1".
            json.put("isFast", "1");

            FileUtil.savePritatixData(json.toString(), PRITATIX_FILE_NAME);
            // The cached guest name is updated only after the file write succeeds; on an IO or
            // JSON error it keeps its earlier value.
            mGuestName = user.getUsername();
        } catch (IOException e) {
            Log.e(ConstantUtil.TAG, e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 返回值是有效的用户信息
    public UserBean loadGuestUser(Activity activity) {
        // Starts from createNewUser, so the returned bean also carries device and game fields; any
        // read or parse error, or an empty file, returns null.
        try {
            String content = FileUtil.loadPritatixData(PRITATIX_FILE_NAME);
            if (!TextUtils.isEmpty(content)) {
                JSONObject json = new JSONObject(content);
                String userName = json.optString("username");
                String pwd = json.optString("userpwd");
                UserBean userBean = createNewUser(activity);
                userBean.setUsername(userName);
                userBean.setUserpwd(pwd);
                userBean.setIsFast("1");
                return userBean;
            }
        } catch (Exception e) {
        }
        return null;
    }

    // 返回值不是有效的用户信息
    private UserBean loadGuestUser(){
        // Same parsing as the public overload but without an Activity, so only the username,
        // password and fast flag are set; the constructor and getGuestUserName use it.
        try {
            String content = FileUtil.loadPritatixData(PRITATIX_FILE_NAME);
            if (!TextUtils.isEmpty(content)) {
                JSONObject json = new JSONObject(content);
                String userName = json.optString("username");
                String pwd = json.optString("userpwd");
                UserBean userBean = new UserBean();
                userBean.setUsername(userName);
                userBean.setUserpwd(pwd);
                userBean.setIsFast("1");
                return userBean;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public String getGuestUserName() {
        // Uses the cached name first and reads the guest file only when the cache is empty, so a
        // missing file is read again on every call.
        if (!TextUtils.isEmpty(mGuestName)) {
            return mGuestName;
        }

        UserBean userBean = loadGuestUser();
        if (userBean != null) {
            mGuestName = userBean.getUsername();
        } 
        return mGuestName;
    }

    public UserBean createNewUser(Activity activity) {
        UserBean userBean = new UserBean();
        userBean.setGame(mGame);
        // The device ID call sits in its own try block, so a refused or failing lookup leaves the
        // IMEI unset but still returns a bean with model, os value "1", serial and media.
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            userBean.setImei(telephonyManager.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        userBean.setPhoneModel(Build.MODEL);
        userBean.setOs("1");

        userBean.setSerial(PhoneUtil.getUniqueSerial(activity));

        userBean.setMedia(PropertiesUtil.getPropertiesValue("media"));

        return userBean;
    }

    // 在构造函数中初始化
    private String mGame;

    public void deleteByUsername(Activity activity, String username) {
        DbUtil.defaultDB().deleteByUsername(activity, username);
    }

    public UserBean loadUser(Activity activity, String username) {
        return DbUtil.defaultDB().queryByUsername(activity, username);
    }

    /**
     * Expects a live session, because mUserBean is dereferenced without a check. Binds build a
     * comma-separated list: an empty value "a" plus "b" gives "a,b".
     */
    public void updateBindStatus(String bind) {
        if(TextUtils.isEmpty(mUserBean.getBind())){
            mUserBean.setBind(bind);
        }else{
            String newBind = mUserBean.getBind().concat("," + bind);
            mUserBean.setBind(newBind);
        }
    }

    /**
     * Expects the username to exist in the database; the stored password is DES-decrypted with the
     * same key used elsewhere in this class.
     */
    public String getPassword(Activity activity, String username) {
        UserBean user = DbUtil.defaultDB().queryByUsername(activity, username);
        return DesUtil.decrypt(user.getUserpwd(), CONFIG_FILE_NAME);
    }

    /**
     * Returns null when the database gives no list, unlike getUserHistoryList, which returns an
     * empty list. The guest entry is removed from the list the database returned before the names
     * are copied.
     */
    public String[] getUserHistory(Activity activity) {
        List<UserBean> list = DbUtil.defaultDB().getSavedAccount(activity);
        String[] users = null;
        if (list != null) {
            if (mGuestName != null) {
                for (int i=0; i<list.size(); i++) {
                    UserBean user = list.get(i);
                    if (mGuestName.equals(user.getUsername())) {
                        list.remove(i);
                    }
                }
            }

            users = new String[list.size()];
            for (int i=0; i<list.size(); i++) {
                UserBean user = list.get(i);
                users[i] = user.getUsername();
            }
        } 

        return users;
    }

    public List<String> getUserHistoryList(Activity activity) {
        List<UserBean> list = DbUtil.defaultDB().getSavedAccount(activity);
        List<String> history = new ArrayList<String>();
        if (list != null) {
            for (int i=0; i<list.size(); i++) {
                UserBean user = list.get(i);
                // The guest name is compared for each row, so guest entries are left out of the
                // history without changing the database list.
                if (mGuestName == null || !mGuestName.equals(user.getUsername())) {
                    history.add(user.getUsername());
                }
            }
        }

        return history;
    }

    public long getSDFreeSize() {
        // Starts at 1 so that a failed StatFs query counts as free space and does not block guest
        // saves.
        long freeSpace = 1;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            long blockSize = 0;
            long count = 0;
            // The long getters exist only from API 18; older versions use the int getters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                blockSize = sf.getBlockSizeLong(); // 获取SDCard上每个block的SIZE
                count = sf.getFreeBlocksLong(); // 获取空闲Block的数量
            } else {
                blockSize = sf.getBlockSize(); // 获取SDCard上每个block的SIZE
                count = sf.getFreeBlocks(); // 获取空闲Block的数量
            }
            // Integer division gives whole megabytes: 500 free blocks of 4096 bytes is 2,048,000
            // bytes, which becomes 1 MB.
            freeSpace = (count * blockSize) / 1024 / 1024; // 计算剩下的可用Size（MB）
        } catch (Exception e) {
            e.printStackTrace();
        }
        return freeSpace;
    }

    public void addAgreePrivacyPolicyRecord(UserBean userBean) {
        String file = mGame + "_" + PRIVACY_RECORD_FILE;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        // Consent lasts two years from today. The record is the sid followed directly by the
        // ten-character yyyy-MM-dd date, and the bean gets the same end date.
        calendar.add(Calendar.YEAR, 2);
        String endDate = DateUtil.getTimeFormat(calendar.getTime(), "yyyy-MM-dd");
        String record = userBean.getSid() + endDate;
        userBean.setPrivacyEndDate(endDate);
        try {
            String content = FileUtil.loadPritatixData(file);
            if (!TextUtils.isEmpty(content)) {
                // Existing records are decrypted, joined with a comma and the new record, then the
                // whole list is encrypted again and saved; an empty or undecryptable file leaves
                // only the new record.
                content = DesUtil.decrypt(content, CONFIG_FILE_NAME);
            }
            if (!TextUtils.isEmpty(content)) {
                content = content + "," + record;
            } else {
                content = record;
            }
            content = DesUtil.encrypt(content, CONFIG_FILE_NAME);
            FileUtil.savePritatixData(content, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPrivacyPolicyValid(UserBean userBean) {
        Date curDate = new Date();
        // 用户信息中没有截止日期时，从本地记录中读取
        boolean loadFromRecord = true;
        // An end date on the bean that has not passed gives true at once. An expired one is
        // cleared, and loadFromRecord becomes false so the file is read only to remove that sid's
        // record.
        if (!TextUtils.isEmpty(userBean.getPrivacyEndDate())) {
            if (curDate.after(DateUtil.getDateFromString(userBean.getPrivacyEndDate(), "yyyy-MM-dd"))) {
                loadFromRecord = false;
                userBean.setPrivacyEndDate(null);
            } else {
                return true;
            }
        }
        String record = null;
        String file = mGame + "_" + PRIVACY_RECORD_FILE;
        String content;
        try {
            content = FileUtil.loadPritatixData(file);
            if (!TextUtils.isEmpty(content)) {
                content = DesUtil.decrypt(content, CONFIG_FILE_NAME);
                // A file that decrypts to nothing is deleted and treated as no consent; any
                // exception while reading also deletes the file.
                if (TextUtils.isEmpty(content)) {
                    FileUtil.deletePritatixFile(file);
                    return false;
                }
                String[] arr = content.split(",");
                int len = arr.length;
                for (int i = 0; i < len; i++) {
                    String temp = arr[i];
                    // The first entry starting with the sid is used, and its date is read from
                    // character 8 onward, so this layout expects an eight-character sid.
                    if (temp.startsWith(userBean.getSid())) {
                        if (loadFromRecord)
                            userBean.setPrivacyEndDate(temp.substring(8));
                        record = temp;
                        break;
                    }
                }

                if (loadFromRecord && TextUtils.isEmpty(userBean.getPrivacyEndDate())) {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            FileUtil.deletePritatixFile(file);
            return false;
        }

        // With a date taken from the file, consent is valid while today is not after it; otherwise
        // that record is removed below and false is returned.
        if (loadFromRecord && !curDate.after(DateUtil.getDateFromString(userBean.getPrivacyEndDate(), "yyyy-MM-dd"))) {
            return true;
        }

        // 移除已过期的记录
        if (!TextUtils.isEmpty(record)) {
            // A leading record is removed along with the comma after it; any other record is
            // removed along with the comma before it, so the list stays comma-separated.
            if (content.startsWith(record)) {
                content = content.replace(record, "");
                if (content.startsWith(",")) {
                    content = content.substring(1);
                }
            } else {
                content = content.replace("," + record, "");
            }
            try {
                content = DesUtil.encrypt(content, CONFIG_FILE_NAME);
                FileUtil.savePritatixData(content, file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void cancelPrivacyPolicyPermission(String sid) {
        String file = mGame + "_" + PRIVACY_RECORD_FILE;
        try {
            String content = FileUtil.loadPritatixData(file);
            if (!TextUtils.isEmpty(content)) {
                content = DesUtil.decrypt(content, CONFIG_FILE_NAME);
                if (TextUtils.isEmpty(content)) {
                    FileUtil.deletePritatixFile(file);
                    return;
                }
                // Only the first entry whose text starts with the sid is removed, using the same
                // comma handling as the expiry cleanup. Removing the only entry saves an encrypted
                // empty list, and no match leaves the file unchanged.
                String[] sids = content.split(",");
                for (int i = 0; i < sids.length; i++) {
                    if (sids[i].startsWith(sid)) {
                        if (i == 0) {
                            content = content.replace(sids[i], "");
                            if (sids.length > 1) {
                                content = content.substring(1);
                            }
                        } else {
                            content = content.replace("," + sids[i], "");
                        }
                        content = DesUtil.encrypt(content, CONFIG_FILE_NAME);
                        FileUtil.savePritatixData(content, file);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
