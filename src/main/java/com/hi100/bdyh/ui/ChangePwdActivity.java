/*
 * Changes the signed-in account's password. When OK is tapped, three fields are read and checked
 * locally, and then the old and new passwords go to UserService.updatePwd. The checks run in a
 * fixed order, and each failing one overwrites the focus target, so focus ends on the last field
 * that failed. The result is reported only through a toast, and the screen stays open either way.
 */
package com.hi100.bdyh.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.UserService;
import com.hi100.bdyh.logic.model.ValidBase;

/**
 * 修改用户密码用
 */
public class ChangePwdActivity extends BasicActivity {

    private EditText oldPwdView, newPwdView, confirmPwdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("修改密码", true);

        oldPwdView = (EditText) findViewById(R.id.old_pwd);
        newPwdView = (EditText) findViewById(R.id.pwd);
        confirmPwdView = (EditText) findViewById(R.id.reput_pwd);

        Button btnOk = (Button) findViewById(R.id.ok_btn);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePwd();
            }
        });
    }

    /**
     * 1、检查用户输入是否合理，即原来密码是否输入，新密码与
     * 确认密码是否一致
     * 2、若合理则发请求到服务器上修改密码
     *
     */
    private void updatePwd() {
        // Reads all three fields up front, so every check below sees the same snapshot.
        String oldPwd, newPwd, confirmPwd;
        oldPwd = oldPwdView.getText().toString();
        newPwd = newPwdView.getText().toString();
        confirmPwd = confirmPwdView.getText().toString();

        View focusView = null;
        boolean cancel = false;

        // Each empty field is marked independently, so several errors can show at once.
        if (TextUtils.isEmpty(oldPwd)) {
            oldPwdView.setError(getString(R.string.error_field_required));
            focusView = oldPwdView;
            cancel = true;
        }

        if (TextUtils.isEmpty(newPwd)) {
            newPwdView.setError(getString(R.string.error_field_required));
            focusView = newPwdView;
            cancel = true;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            confirmPwdView.setError(getString(R.string.error_field_required));
            focusView = confirmPwdView;
            cancel = true;
        }

        // This runs even when fields are empty. With new "" and confirm "abc", the required error
        // set above on the new-password field is replaced by the not-same message, and focus moves
        // to it.
        if (!newPwd.equals(confirmPwd)) {
            newPwdView.setError(getString(R.string.error_not_same_password));
            focusView = newPwdView;
            cancel = true;
        }

        // focusView was set by whichever failing check ran last, so it is non-null whenever cancel
        // is true.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // 请求修改密码
            showLoadingPopup("");

            // Only the old and new passwords are sent; the confirmation exists solely for the
            // local match check.
            UserService.getInstance().updatePwd(oldPwd, newPwd, new BasicLogic.VolleyListener<ValidBase>() {
                @Override
                public void onVolleyListener(ValidBase data, String status) {
                    hideLoadingPopup();
                    // A "success" status with a false data flag is treated as failure and shows
                    // the server message.
                    if ("success".equals(status) && data.getData()) {
                        // The activity is not finished after success, so the user leaves by Back
                        // or the title's back control.
                        Toast.makeText(ChangePwdActivity.this, "恭喜您，密码修改成功！", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ChangePwdActivity.this, data.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

}
