/*
 * Lets a signed-in user change the password. Three fields are read and checked in order, then sent
 * with the cached session value to the account API, whose reply goes to a callback given this
 * activity. onCreate has to find the views, then build the dialog and the API object, then attach
 * the listeners, because submit uses all three. Cancel and the back key both just close the
 * screen; the back key also plays a slide-right animation.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.turbomanage.httpclient.ParameterMap;

import net.valvizo.util.CacheUtils;
import net.valvizo.util.Config;
import net.valvizo.common.utils.MD5Utils;
import net.valvizo.util.Utils;
import net.valvizo.api.AccountApi;

public class ModifyPasswordActivity extends Activity {

    private TextView cancelText, submitText; // 取消，确定
    /**
     * Filled in initDialog with the modify-password tip text and stretched to fill the window.
     */
    Dialog tipDialog;
    private EditText currentPwdEdit, newPwdEdit, confirmPwdEdit; // 当前密码，新密码，确认新密码

    private ButtonClickListener clickListener;
    /**
     * Created in initDialog rather than initViews, so submit depends on initDialog having run
     * during onCreate.
     */
    private AccountApi passwordService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypassword);
        initViews();
        initDialog();
        bindListeners();
    }

    private void initViews() {
        cancelText = (TextView) findViewById(R.id.txt_cancel);
        submitText = (TextView) findViewById(R.id.txt_submit);

        currentPwdEdit = (EditText) findViewById(R.id.edit_pwd_curr);
        newPwdEdit = (EditText) findViewById(R.id.edit_pwd_new);
        confirmPwdEdit = (EditText) findViewById(R.id.edit_pwd_confirm);
    }

    private void initDialog() {
        tipDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login, null);
        TextView tipTextView = (TextView) view.findViewById(R.id.dialog_message);
        tipTextView.setText(getString(R.string.modify_pwd_dialog_tip));

        tipDialog.setContentView(view);
        tipDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        passwordService = new AccountApi();
    }

    private void bindListeners() {
        clickListener = new ButtonClickListener();
        cancelText.setOnClickListener(clickListener);
        submitText.setOnClickListener(clickListener);
    }

    /**
     * One listener is shared by cancel and submit and tells them apart by view id; a click from
     * any other view does nothing.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.txt_cancel) {
                ModifyPasswordActivity.this.finish();
            } else if (v.getId() == R.id.txt_submit) {
                submit();
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a long toast: empty current
     * password, then missing session value, then either new field empty, then a mismatch. A
     * request is sent only after every check passes.
     */
    private void submit() {

        String currentPwd = currentPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();

        // Submission needs the cached fuss value as well as the current password. If fuss is
        // empty, the user is told the login session has expired.
        String fuss = CacheUtils.getFuss();
        // 当前密码是否为空
        if (Utils.isEmpty(currentPwd)) {
            Toast.makeText(this, "当前密码不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // 登录状态是否有效
        if (Utils.isEmpty(fuss)) {
            Toast.makeText(this, "登录已失效，请重新登录", Toast.LENGTH_LONG).show();
            return;
        }
        // 新密码是否为空
        if (Utils.isEmpty(newPwd) || Utils.isEmpty(confirmPwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        // 两次密码是否一致
        if (!newPwd.equals(confirmPwd)) {
            Toast.makeText(this, "两次密码不一样", Toast.LENGTH_LONG).show();
            confirmPwdEdit.setText("");
            return;
        }

        // The current password is MD5-hashed before it is sent as oripwd, while the new password
        // goes out as password exactly as typed.
        currentPwd = MD5Utils.md5(currentPwd);
        ParameterMap params = new ParameterMap();
        params.put("oripwd", currentPwd);
        params.put("password", newPwd);
        params.put("fuss", fuss);
        // The reply is handled by ModifyPwdCallback, which is given this activity; submit does
        // nothing further after this call.
        passwordService.modifyPwd(Config.urlmodifypwd, params, new ModifyPwdCallback(this));

    }

    /** 按键监听 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // The key is consumed, so the default back handling does not also run after the finish
            // and the animation swap.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
