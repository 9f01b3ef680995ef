/*
 * Shows a change-password screen with three input fields. Typing is limited to one character set,
 * and the entries are checked locally against the password saved in shared preferences. Only then
 * is a reset request posted through EasyHttp. A spinner dialog is shown while the request runs,
 * and the saved password is replaced only when the request succeeds. onCreate must run initView
 * before initData, which attaches listeners to those views, and initLoading before any showLoading
 * call.
 */
package com.jalroria.android.host.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalroria.android.commonlibrary.changeskin.ChangeSkinResource;
import com.jalroria.android.commonlibrary.widget.ToastUtil;
import com.jalroria.android.host.R;
import com.jalroria.android.host.http.HttpCallBack;
import com.jalroria.android.host.http.HttpUtil;
import com.jalroria.android.host.utils.ShareUtils;
import com.jalroria.android.host.utils.SystemUtil;
import com.zhouyou.http.EasyHttp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdatePsActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;

    private EditText et_ps; // 原密码
    private EditText et_new_ps; // 新密码
    private EditText et_ensure_ps; // 确认密码
    private Button bt_ensure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_find_ps layout; its root ll_find_ps is skinned after the views are
        // wired.
        setContentView(R.layout.activity_find_ps);
        mContext = this;
        initView();
        initData();
        initLoading();
        ChangeSkinResource.getInstance().startChangeLayoutSkin(findViewById(R.id.ll_find_ps));
    }

    protected void initView() {
        et_ps = findViewById(R.id.et_ps);
        et_new_ps = findViewById(R.id.et_new_ps);
        et_ensure_ps = findViewById(R.id.et_ensure_ps);
        bt_ensure = findViewById(R.id.bt_ensure);
    }

    protected void initData() {
        bt_ensure.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Only these characters can be typed into the three fields. The special characters match
        // the class in checkPasswordRule's fourth pattern, so any allowed symbol counts toward the
        // special-character category.
        String characters = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM-.!@#$%^&*()+?<>_";
        et_ps.setKeyListener(DigitsKeyListener.getInstance(characters));
        et_new_ps.setKeyListener(DigitsKeyListener.getInstance(characters));
        et_ensure_ps.setKeyListener(DigitsKeyListener.getInstance(characters));
    }

    @Override
    public void onClick(View view) {
        // Only the back icon and the confirm button register this listener.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_ensure:
                String oldPs = et_ps.getText().toString();
                String newPs = et_new_ps.getText().toString();
                String ensureNewPs = et_ensure_ps.getText().toString();
                // Hides the keyboard before any toast is shown.
                SystemUtil.hideInputMethod(mContext, et_ps);
                if (TextUtils.isEmpty(oldPs)) {
                    ToastUtil.showToast(mContext, "请输入原密码");
                    break;
                }
                if (TextUtils.isEmpty(newPs)) {
                    ToastUtil.showToast(mContext, "请输入新密码");
                    break;
                }
                // Compares with the password saved under AccountPwd, which onHttpSuccess
                // overwrites after a successful change.
                String accountPwd = ShareUtils.getString(mContext,  "AccountPwd", "");
                if (!accountPwd.equals(oldPs)) {
                    ToastUtil.showToast(mContext, "原密码不正确");
                    break;
                }

                if (!newPs.equals(ensureNewPs)) {
                    ToastUtil.showToast(mContext, "新密码两次输入不一致，请确认！");
                    break;
                }

                // For example, "Ab1!xy" has six characters and is rejected here before the
                // category check runs.
                if (newPs.length() < 8) {
                    ToastUtil.showToast(mContext, "新密码长度至少八位，请确认！");
                    break;
                }

                if(!checkPasswordRule(newPs)) {
                    ToastUtil.showToast(mContext, "密码应该包含大写字母、小写字母、数字、特殊字符至少三项");
                    break;
                }

                if (SystemUtil.isNetwork(mContext)) {
                    forgetpwdFirst(oldPs, newPs);
                }else{
                    ToastUtil.showToast(mContext, "目前没有网络, 请稍后再试");
                }
                break;
        }
    }

    /**
     * Checks the network again itself, so a caller does not have to.
     */
    private void forgetpwdFirst(String oldPs, final String newPs) {
        if (!SystemUtil.isNetwork(mContext)) {
            ToastUtil.showToast(mContext, "目前没有网络, 请稍后再试");
            return;
        }
        showLoading();
        // Both passwords go into the URL built by HttpUtil.getResetPasswordUrl.
        EasyHttp.post(HttpUtil.getResetPasswordUrl(mContext, oldPs, newPs))
                .execute(new HttpCallBack<String>() {
            @Override
            public void onHttpError(int errorCode, String msg) {
                // Both callbacks dismiss the dialog so the spinner does not stay up after the
                // request ends.
                hideLoading();
                ToastUtil.showToast(mContext, msg);
            }

            @Override
            public void onHttpSuccess(String data) {
                hideLoading();
                ToastUtil.showToast(mContext, "修改成功");
                // Stored only on success, so the next change on this device compares against the
                // new password.
                ShareUtils.put(mContext, "AccountPwd", newPs);
            }
        });
    }



    /**
     * Created in initLoading during onCreate; the null checks in showLoading and hideLoading cover
     * calls made before that.
     */
    private ProgressDialog loadingDialog;

    private void initLoading() {
        loadingDialog = new ProgressDialog(mContext);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    // 显示loading
    public void showLoading() {
        if(loadingDialog != null) {
            loadingDialog.setMessage("加载中...");
            loadingDialog.show();
        }
    }

    // 隐藏loading
    public void hideLoading() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 检查密码规则
     * @Title: checkPasswordRule
     */
    private boolean checkPasswordRule(String password) {
        // 至少八位字符
        if(password == null || password.length() < 8) {
            return false;
        }

        // Counts how many of four categories appear, and three are required. "Password1" has a
        // digit, an uppercase and a lowercase letter, giving 3 and true. "password12" has only a
        // digit and lowercase letters, giving 2 and false.
        int intPass = 0; // 密码符合数量
        Pattern p1 = Pattern.compile(".*\\d+.*"); // 正则表达式：数字

        Pattern p2 = Pattern.compile(".*[A-Z]+.*"); // 正则表达式：大写字母
        Pattern p3 = Pattern.compile(".*[a-z]+.*"); // 正则表达式：小写字母
        // The leading '-' in the class is a literal hyphen, not a range.
        Pattern p4 = Pattern.compile(".*[-.!@#$%^&*()+?<>_]+.*"); // 正则表达式：特殊字符



        Matcher m1 = p1.matcher(password);
        Matcher m2 = p2.matcher(password);
        Matcher m3 = p3.matcher(password);
        Matcher m4 = p4.matcher(password);
        // matches() must cover the whole string, so the surrounding ".*" turns each pattern into a
        // contains-at-least-one test.
        if (m1.matches()) {
            intPass = intPass + 1;
        }
        if (m2.matches()) {
            intPass = intPass + 1;
        }
        if (m3.matches()) {
            intPass = intPass + 1;
        }
        if (m4.matches()) {
            intPass = intPass + 1;
        }
        if(intPass >= 3) {
            return true;
        }else {
            return false;
        }
    }
}
