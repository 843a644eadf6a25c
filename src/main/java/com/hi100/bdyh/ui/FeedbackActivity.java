/*
 * Collects free-text feedback and submits it through FeedbackService.save when OK is tapped. Empty
 * text is refused with a toast before any request is made. A reply counts as accepted only when
 * the status is "success" and the returned flag is true; the screen then thanks the user and
 * closes.
 */
package com.hi100.bdyh.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.hi100.bdyh.R;
import com.hi100.bdyh.framework.base.BasicActivity;
import com.hi100.bdyh.logic.BasicLogic;
import com.hi100.bdyh.logic.api.FeedbackService;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.StringUtil;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BasicActivity{

    private EditText contentEt;

    /**
     * Kept as a field, but only initView uses it, to attach the submit handler.
     */
    private Button okBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    @Override
    protected void initView() {
        setTitle("意见反馈", true);

        contentEt = (EditText) findViewById(R.id.content_et);

        okBtn = (Button) findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEt.getText().toString();
                // StringUtil.isNullOrEmpty decides what counts as empty; nothing is trimmed here
                // before the check.
                if (StringUtil.isNullOrEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // No loading popup is shown around this request, so the button stays tappable
                    // while the save is pending.
                    FeedbackService.getInstance().save(content, new BasicLogic.VolleyListener<ValidBase>() {

                        @Override
                        public void onVolleyListener(ValidBase validBase, String status) {
                            // A failed save says so; the screen stays open with the text kept.
                            if ("success".equals(status) && validBase.getData()) {
                                Toast.makeText(FeedbackActivity.this, "您的建议已提交，谢谢！", Toast.LENGTH_SHORT).show();
                                // Closing after the thank-you toast returns the user to the
                                // previous screen once the feedback is stored.
                                finish();
                            } else {
                                Toast.makeText(FeedbackActivity.this, "提交失败：" + validBase.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }
}
