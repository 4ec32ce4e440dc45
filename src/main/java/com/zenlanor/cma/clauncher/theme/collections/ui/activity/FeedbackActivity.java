/*
 * Lets the user type feedback and an optional contact. Submitting requires non-empty feedback
 * text, then shows a confirmation toast and closes the screen.
 */
package com.zenlanor.cma.clauncher.theme.collections.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenlanor.cma.clauncher.theme.collections.base.BaseActivity;
import com.zenlanor.cma.clauncher.theme.collections.widget.TitleView;
import com.theme.collections.emoji.cute.R;

public class FeedbackActivity extends BaseActivity {

    private EditText contentEdit;
    private EditText contactEdit;

    public static void start(Context context) {
        Intent starter = new Intent(context, FeedbackActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the title bar's back arrow and the submit button, which
        // initViews registers.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submitBt:
                String content = contentEdit.getText().toString();
                String contact = contactEdit.getText().toString();
                // TextUtils.isEmpty is true only for null or zero length, so text of only spaces
                // passes; the contact field is not checked and may be empty.
                if (TextUtils.isEmpty(content)) {
                    //反馈不可为空
                    Toast.makeText(this, R.string.feedback_toast_empty_content, Toast.LENGTH_SHORT).show();
                    return;
                }
                submitFeedback(content, contact);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    /**
     * Confirms with a toast, then finishes the activity.
     */
    private void submitFeedback(final String content, final String contact) {
        Toast.makeText(this, R.string.feedback_submitted, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Must run before any click, because onClick reads the two EditText fields assigned here.
     */
    private void initViews() {
        TitleView titleView = findViewById(R.id.titleView);
        titleView.setOnBackClickListener(this);
        contentEdit = findViewById(R.id.contentEt);
        contactEdit = findViewById(R.id.contactEt);
        findViewById(R.id.submitBt).setOnClickListener(this);
    }
}
