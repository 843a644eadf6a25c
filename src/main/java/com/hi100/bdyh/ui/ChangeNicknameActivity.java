/*
 * Edits the logged-in user's nickname. The field is prefilled from YueJianApplication.mLoginUser,
 * and the OK button sends the new value through AccountInfoManager.updateUserInfo under the key
 * "nick". After a confirmed update, the change is broadcast on EventBus, copied into the in-memory
 * login user and saved as JSON in preferences, and then the screen closes. An empty field is
 * flagged and focused instead of being sent.
 */
package com.hi100.bdyh.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hi100.bdyh.R;
import com.hi100.bdyh.YueJianApplication;
import com.hi100.bdyh.common.AccountInfoConst;
import com.hi100.bdyh.common.evenbus.AccountInfoEvent;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.logic.AccountInfoManager;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

/**
 * 修改昵称
 */
public class ChangeNicknameActivity extends BasicActivity {

    private EditText nicknameEdit;
    private Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("修改昵称", true);

        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        // Requires that mLoginUser and its user are already set, since the current nickname is
        // read from them with no null check.
        nicknameEdit.setText(YueJianApplication.mLoginUser.getUser().getNick());
        okBtn = (Button) findViewById(R.id.ok_btn);
        // The activity itself handles the click through its onClick override, which dispatches on
        // the view id.
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Validation runs before the id switch, so it runs for any click routed to this method,
        // not just the OK button.
        final String nick = nicknameEdit.getText().toString();
        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(nick)) {
            nicknameEdit.setError(getString(R.string.error_field_required));
            focusView = nicknameEdit;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            switch (v.getId()) {
                case R.id.ok_btn:

                    try {
                        // 更新用户信息
                        AccountInfoManager.getInstance().updateUserInfo("nick",  nick, new BasicLogic.VolleyListener<ValidBase>() {
                            @Override
                            public void onVolleyListener(ValidBase validBase, String status) {
                                // Both a "success" status and a true data flag are needed before
                                // any local state changes; otherwise nothing is broadcast or
                                // saved.
                                if ("success".equals(status) && validBase.getData()) {
                                    // The nickname sent is the one posted and saved, whatever the
                                    // field holds when the response arrives.
                                    EventBus.getDefault().post(new AccountInfoEvent(AccountInfoConst.Type.nick, nick));
                                    // The in-memory user is updated after the event is posted, so
                                    // a subscriber that reads mLoginUser directly, rather than the
                                    // event's value, can still see the old nickname.
                                    YueJianApplication.mLoginUser.getUser().setNick(nick);
                                    // The whole login user is serialized with Gson under
                                    // "login_user", replacing the saved copy so the new nickname
                                    // is kept across restarts.
                                    PreferenceUtils.putString("login_user", new Gson().toJson(YueJianApplication.mLoginUser), ChangeNicknameActivity.this);
                                    finish();
                                } else {
                                    // Failure keeps the screen open with the typed nickname, and
                                    // the server message is appended to the prefix.
                                    Toast.makeText(ChangeNicknameActivity.this, "修改失败：" + validBase.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Exceptions thrown while starting the update are only printed; the user
                        // gets no feedback and the screen stays as it was.
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

        }
    }

}
