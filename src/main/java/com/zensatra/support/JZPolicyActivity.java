/*
 * Gates the game launch behind a privacy-policy consent screen and a permission request. On a
 * first start as task root it shows policy HTML built from asset files. Confirming stores a flag
 * in shared preferences and asks for the permissions that are both listed in a string-array
 * resource and declared in the manifest. After the permission result it launches the activity
 * named in its JZ_GAME_ACTIVITY meta-data. Later starts with the flag set go straight to that
 * launch, a non-root instance only finishes, and onResume re-requests permissions once whenever
 * isGoSetting is true.
 */
package com.zensatra.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.cloudgame.mini.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class JZPolicyActivity extends Activity {

    /**
     * Preferences file and key for the consent flag; the read in showPolicyIfNeed and the write in
     * the confirm handler must use the same pair.
     */
    private static final String POLICY_CONFIG = "JZ_POLICY_CONFIG";
    private static final String ALLOW_KEY = "ALLOW_KEY";
    /**
     * Matched in onRequestPermissionsResult; results carrying other codes are ignored.
     */
    private static final int REQUEST_CODE = 10000;

    private boolean isGoSetting = false;
    /**
     * Filled by initPermissionsList before showPolicyIfNeed can reach requestPermissions.
     */
    private ArrayList<String> permissionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance, such as one started on an existing task, skips all UI;
        // gotoGameActivity then only finishes it.
        if (!isTaskRoot()) {
            gotoGameActivity();
            return;
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // From API 28 the content extends into the display cutout on short edges and lays out
        // behind the system bars.
        if (Build.VERSION.SDK_INT >= 28) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Must run before showPolicyIfNeed, whose confirm button reads permissionList.
        initPermissionsList();
        showPolicyIfNeed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGoSetting) {
            isGoSetting = false;
            requestPermissions();
        }
    }

    /**
     * Keeps only the resource-listed permissions that the manifest also requests. Example:
     * resource [A, B] with manifest [A, C] gives [A]. If requestedPermissions is null or the
     * package lookup throws, the full resource list is kept.
     */
    private void initPermissionsList() {
        String[] manifestPermissionList = getResources().getStringArray(R.array.jz_permission_list);
        permissionList = new ArrayList<>(Arrays.asList(manifestPermissionList));

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String permission : manifestPermissionList) {
                    boolean found = false;
                    for (String permissionDefine : packageInfo.requestedPermissions) {
                        if (permissionDefine.equals(permission)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // Removal is by value from the copy while the loop walks the original
                        // array, so the iteration is never disturbed.
                        permissionList.remove(permission);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPolicyIfNeed() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences(POLICY_CONFIG, MODE_PRIVATE);
        // A missing key reads as false, so a fresh install shows the policy.
        boolean hasAllow = sp.getBoolean(ALLOW_KEY, false);
        if (hasAllow) {
            gotoGameActivity();
        } else {
            setContentView(R.layout.jz_policy_activity);

            findViewById(R.id.jz_policy_reject_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JZPolicyActivity.this);
                    builder.setTitle(R.string.jz_policy_leave_title);
                    builder.setMessage(R.string.jz_policy_leave_text);
                    builder.setPositiveButton(R.string.jz_policy_leave_exit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Exit closes this activity without launching the game; the consent
                            // flag stays unset, so the policy appears again on the next start.
                            finish();
                        }
                    });
                    builder.setNegativeButton(R.string.jz_policy_leave_back, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            });

            findViewById(R.id.jz_policy_confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sp = getApplicationContext().getSharedPreferences(POLICY_CONFIG, MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(ALLOW_KEY, true);
                    // commit writes synchronously, so the flag is stored before the permission
                    // request and game launch.
                    editor.commit();

                    requestPermissions();
                }
            });

            TextView tv = (TextView) findViewById(R.id.jz_policy_content_tv);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setClickable(false);
            // The flag overload of fromHtml exists from API 24; older devices use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv.setText(Html.fromHtml(getPolicyHtml(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                tv.setText(Html.fromHtml(getPolicyHtml()));
            }
        }
    }

    /**
     * Launches the class named in this activity's JZ_GAME_ACTIVITY meta-data, forwarding this
     * intent's extras. If the key or the meta-data is missing, the lookup throws, the exception is
     * logged and this activity still finishes.
     */
    private void gotoGameActivity() {
        boolean rootActivity = isTaskRoot();
        if (!rootActivity) {
            finish();
            return;
        }
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String acname = info.metaData.getString("JZ_GAME_ACTIVITY");
            Class<?> cls = Class.forName(acname == null ? "" : acname);

            Intent intent = new Intent(this, cls);
            intent.putExtras(getIntent());
            startActivity(intent);
        } catch (Exception e) {
            Log.d("JZPolicy", e.getMessage());
        }
        if (rootActivity) {
            finish();
        }
    }

    private void requestPermissions() {
        // With nothing to ask for the game starts at once; otherwise onRequestPermissionsResult
        // starts it.
        if (permissionList.isEmpty()) {
            gotoGameActivity();
        } else {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE:
                // The game starts whether or not each permission was granted.
                gotoGameActivity();
                break;
        }
    }

    /**
     * Wraps three asset texts in one page in this order: policy.html, permission.html, then a
     * channel file.
     */
    private String getPolicyHtml() {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>\n" +
                "<head>\n" +
                "<title></title>\n" +
                "<meta charset='UTF-8'>\n" +
                "<meta name='viewport' content='width=device-width initial-scale=1'>\n" +
                "</head>\n" +
                "<body>\n");

        //privacy
        //尝试读取自定义隐私协议
        String policy = readFile("policy.html", "not found policy file<br/>");
        try {
            // If the AppConfig class loaded by reflection returns a non-empty custom_privacy
            // value, that URL replaces the fixed privacy link in the policy text; when the class
            // is absent the lookup throws and the text stays as read.
            Class<?> AppConfig = Class.forName("com.quicksdk.utility.AppConfig");
            Method getInstance = AppConfig.getMethod("getInstance");
            Object config = getInstance.invoke(AppConfig);
            Method getConfigValue = AppConfig.getMethod("getConfigValue", String.class);
            String url = (String) getConfigValue.invoke(config, "custom_privacy");

            if (url != null && !url.equals("")) {
                policy = policy.replace("http://res.vendor.example/passport/privacy.html", url);
            }
        } catch (Exception e) {
            Log.d("policy", "com.quicksdk.utility.AppConfig");
        }
        builder.append(policy);

        //permission
        builder.append(readFile("permission.html", "not found permission file<br/>"));

        //channel permission
        String packname = getPackageName().replace('.', '_');
        // The channel file name is the package name with dots as underscores, e.g. package a.b.c
        // reads a_b_c.html, with default.html as fallback.
        String channelTxt = readFile(packname + ".html", null);
        if (channelTxt == null) {
            channelTxt = readFile("default.html", "not found channel permission file!");
        }
        builder.append(channelTxt);
        builder.append("</body>\n" +
                "</html>\n");

        return builder.toString();
    }

    /**
     * Returns the asset's content decoded with the platform default charset, or defValue when the
     * asset cannot be opened or the read reports end of stream. The buffer is sized by available()
     * and filled by a single read call.
     */
    private String readFile(String name, String defValue) {
        InputStream in = null;
        try {
            in = getAssets().open(name);
        } catch (IOException e) {
            return defValue;
        }
        byte[] buffer = null;
        try {
            int size = in.available();
            buffer = new byte[size];
            // An empty asset gives size 0, and reading into a zero-length buffer returns 0 rather
            // than -1, so an empty string comes back, not defValue.
            if (in.read(buffer) == -1) {
                Log.w("JZPolicy", "read error：" + name);
                buffer = null;
            }
        } catch (IOException e) {
            Log.w("JZPolicy", e.getMessage());
        }
        try {
            // The stream is closed on every path after a successful open, and a failed close is
            // only logged.
            in.close();
        } catch (IOException e) {
            Log.e("JZPolicy", e.getMessage());
        }
        return buffer != null ? new String(buffer) : defValue;
    }

}
