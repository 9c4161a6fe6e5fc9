/*
 * Builds and issues Android runtime permission requests from a bit mask, and reports through the
 * PermissionGrant callback whether a request is pending or nothing needs asking. Each set bit of
 * the mask picks one entry of requestPermissions. requestPermission then drops every permission
 * that is already granted or is not declared in the manifest before it asks. When the system says
 * a rationale should be shown for every remaining permission, the request waits behind a confirm
 * dialog built by showMessageOKCancel. getNoGrantedPermission and checkDrawOverlays are separate
 * checks of the current grant state, and checkDrawOverlays can also open the system overlay
 * settings page.
 */
package com.pritatix.sdk.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PermissionUtil {
    private static final String TAG = PermissionUtil.class.getSimpleName();

    /**
     * 权限常量
     */
    public static final int CODE_RECORD_AUDIO = 0x0001;
    /**
     * Each CODE_ value is one bit, and bit position i matches index i in requestPermissions, so
     * codes can be OR-ed together; 0x0002 is bit 1 and selects GET_ACCOUNTS.
     */
    public static final int CODE_GET_ACCOUNTS = 0x0002;
    public static final int CODE_READ_PHONE_STATE = 0x0004;
    public static final int CODE_CALL_PHONE = 0x0008;
    public static final int CODE_CAMERA = 0x0010;
    public static final int CODE_ACCESS_FINE_LOCATION = 0x0020;
    public static final int CODE_ACCESS_COARSE_LOCATION = 0x0040;
    public static final int CODE_READ_EXTERNAL_STORAGE = 0x0080;
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 0x0100;
    public static final int CODE_SEND_SMS = 0x0200;
    /**
     * As a mask, 100 is 0x64, which is bits 2, 5 and 6, so requestPermission reads it as
     * READ_PHONE_STATE, ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION.
     */
    public static final int CODE_MULTI_PERMISSION = 100;
    /**
     * 录音
     */
    public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    /**
     * 访问用户账号列表
     */
    public static final String PERMISSION_GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    /**
     * 读取和设备手机相关信息，如手机号，设备Android ID 等
     */
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    /**
     * 拨打电话
     */
    public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;



    /**
     * 拍照录像
     */
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    /**
     * 定位(GPS)
     */
    public static final String PERMISSION_ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * 定位(网络)
     */
    public static final String PERMISSION_ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    /**
     * 读取SD卡中文件
     */
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * 将数据写入外部存储中
     */
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;


    /**
     * 发送短信
     */
    public static final String PERMISSION_SEND_SMS = Manifest.permission.SEND_SMS;

    /**
     * The order here is the bit order used by the CODE_ constants and by the ten-step loop in
     * requestPermission; reordering or inserting entries changes which permission each code
     * selects.
     */
    private static final String[] requestPermissions = new String[]{
            PERMISSION_RECORD_AUDIO,
            PERMISSION_GET_ACCOUNTS,
            PERMISSION_READ_PHONE_STATE,
            PERMISSION_CALL_PHONE,
            PERMISSION_CAMERA,
            PERMISSION_ACCESS_FINE_LOCATION,
            PERMISSION_ACCESS_COARSE_LOCATION,
            PERMISSION_READ_EXTERNAL_STORAGE,
            PERMISSION_WRITE_EXTERNAL_STORAGE,
            PERMISSION_SEND_SMS
    };

    /**
     * 权限运行申请
     *
     * @param activity    context
     * @param requestCode 申请码
     * @param message     提示信息
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(final Activity activity, final int requestCode, final String message, PermissionGrant grant) {
        // With a null activity the method returns without calling either grant callback.
        if (activity == null) {
            return;
        }
        //  Android 6.0以上版本 && 目标API >= 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            // Bit i selects requestPermissions[i]; for example 0x0011 sets bits 0 and 4 and yields
            // RECORD_AUDIO and CAMERA, and bits above 9 are ignored.
            for (int i = 0; i < 10; i++) {
                if (((requestCode >> i) & 1) == 1) {
                    permissions.add(requestPermissions[i]);
                }
            }
            List<String> reqs = null;
            try {
                // Reads the permissions declared in the manifest; if the package lookup fails,
                // reqs stays null and the loop below removes every permission.
                reqs = Arrays.asList(activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Keeps only permissions that are both not granted and declared in the manifest,
            // because the system denies a request for an undeclared permission.
            Iterator<String> it = permissions.iterator();
            while (it.hasNext()) {
                String permission = it.next();
                // not granted
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // apply manifest
                    if (reqs != null && reqs.contains(permission)) {
                        continue;
                    }
                }
                it.remove();
            }
            if (permissions.size() > 0) {
                String[] permission = new String[permissions.size()];
                // The flag stays true only if every remaining permission wants a rationale; a
                // single false sends the request directly.
                boolean isShouldShowRequestPermissionRationale = true;
                int index = 0;
                for (String p : permissions) {
                    permission[index++] = p;
                    if (!activity.shouldShowRequestPermissionRationale(p)) {
                        isShouldShowRequestPermissionRationale = false;
                    }
                }
                if (isShouldShowRequestPermissionRationale) {
                    // On this path the system request happens only if the user confirms the
                    // dialog, and onPermissionRequest is not called.
                    shouldShowRationale(activity, requestCode, message, permission);
                } else {
                    // The system answer arrives in the activity's onRequestPermissionsResult with
                    // this same requestCode.
                    activity.requestPermissions(permission, requestCode);
                    grant.onPermissionRequest();
                }
            } else {
                // Nothing is left to ask because all selected permissions are granted or
                // undeclared, so the callback reports them as granted.
                grant.onPermissionGranted(requestCode);
            }
        } else {
            grant.onPermissionGranted(requestCode);
        }
    }

    /**
     * 返回申请有权限的请求结果
     */
    public interface PermissionGrant {
        /**
         * 申请权限后回调
         *
         * @param requestCode 申请码
         */
        void onPermissionGranted(int requestCode);

        /**
         * Called only after a direct system request has been issued, not when the rationale dialog
         * is shown.
         */
        void onPermissionRequest();
    }

    /**
     * 权限申请结果回调处理()
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Shows the message with confirm and cancel buttons; only confirm issues the system request,
     * so cancelling leaves the permissions unrequested.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void shouldShowRationale(final Activity activity, final int requestCode,
                                            String message, final String[] permissions) {
        showMessageOKCancel(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.requestPermissions(permissions, requestCode);
            }

        });
    }

    /**
     * Button labels are looked up by resource name through ResUtil, and no listener is passed for
     * the cancel button.
     */
    private static void showMessageOKCancel(final Activity activity, String message, DialogInterface.OnClickListener okListener) {
        new CustomAlertDialog(activity)
                .setMessage(message)
                .setPositiveButton(ResUtil.getString(activity, "lt_confirm_text"), okListener)
                .setNegativeButton(ResUtil.getString(activity, "lt_cancel_text"), null)
                .create()
                .show();
    }
    //打开应用设置界面
    private static void openSettingActivity(final Activity activity,String message) {
        // Confirming opens this app's details page in system settings, addressed by a package: URI
        // built from the activity's package name.
        showMessageOKCancel(activity,message,
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Log.d(TAG, "getPackageName(): "+activity.getPackageName());
                Uri uri = Uri.fromParts("package",activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Checks all ten permissions and returns the ones that are not granted, split by rationale
     * state: with isRequest true it returns those the system would still explain, and with false
     * it returns those it would not. It returns null if checkSelfPermission throws.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static ArrayList<String> getNoGrantedPermission(final Activity activity, boolean isRequest){
        ArrayList<String> permissions = new ArrayList<>();
        String[] requestPermissions = PermissionUtil.requestPermissions;
        for(int i = 0; i < requestPermissions.length; i++) {
            String per = requestPermissions[i];
            int grantResult;

            try {
                grantResult = activity.checkSelfPermission(per);
            } catch (RuntimeException t) {
                // The toast and log are the only signs of the failure; callers must handle the
                // null return.
                Toast.makeText(activity, "please open those permission", Toast.LENGTH_SHORT).show();
                Log.e(TAG,"RuntimeException:" + t.getMessage());
                return null;
            }

            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "getNoGrantedPermission ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:"+per);
                // The same not-granted permission lands in exactly one of the two result sets,
                // depending on this check.
                if (activity.shouldShowRequestPermissionRationale(per)) {
                    Log.d(TAG,"shouldShowRequestPermissionRationale if");
                    if (isRequest)
                        permissions.add(per);
                }
                else {
                    if (!isRequest)
                        permissions.add(per);
                    Log.d(TAG,"shouldShowRequestPermissionRationale else");
                }
            }
        }

        return permissions;
    }

    public static void checkDrawOverlays(Activity activity){
        // 检测到悬浮窗权限没有打开，就跳转系统的悬浮窗权限管理页面

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // 6.0+
            // 检测是否已经授予权限
            if (!Settings.canDrawOverlays(activity)) {
                // 申请权限
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                // Uses request code 1, so the result of the settings screen comes back to the
                // activity's onActivityResult with that code.
                activity.startActivityForResult(intent, 1);

            }
        }
    }
}
