/*
 * Collects feedback text, a contact type picked in a spinner, and a contact value, then submits
 * them through SystemApi. Validation requires non-empty content and contact before any request. A
 * progress dialog covers the request and is closed in both callbacks. On an accepted response the
 * screen thanks the user, returns RESULT_OK and finishes.
 */
package com.selralin.selfexam.activity.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selralin.commonui.swswtechui.util.ToastUtil;
import com.selralin.commonui.topsnackbar.SnackBarUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.api.SystemApi;
import com.selralin.selfexam.app.AppConfigUtil;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.http.ErrorCodeUtil;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Description：意见反馈
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    Spinner spinner;
    EditText etContent;
    Button btnSubmit;
    EditText etContact;
    TextView tvQQConnect;

    /**
     * 1-based contact type sent with the feedback. Spinner position 0 gives 1 and position 2 gives
     * 3; it stays 1 if no selection event arrives.
     */
    int connectType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_feedback_activity);

        initViews();

    }

    private void initViews() {

        setActionBarTitle("意见反馈", true);

        spinner = findViewById(R.id.spinner);
        etContent = findViewById(R.id.etContent);
        etContact = findViewById(R.id.etContact);
        btnSubmit = findViewById(R.id.btnSubmit);

        tvQQConnect = findViewById(R.id.tvQQConnect);

        //替换qq
        String qqNumber = AppConfigUtil.getAppConfig(this, "kf_qq_nubmer", getString(R.string.kf_qq_nubmer));
        // The QQ number from app config is substituted into the label's format string.
        tvQQConnect.setText(String.format(getString(R.string.connect_qq_laebl), qqNumber));

        int showQQ = AppConfigUtil.getAppConfig(this, "show_kf_qq", 1);
        // Hidden unless the show_kf_qq config value is 1, which is its default.
        tvQQConnect.setVisibility(showQQ == 1 ? View.VISIBLE : View.GONE);

        btnSubmit.setOnClickListener(this);
        tvQQConnect.setOnClickListener(this);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                connectType = position + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // Only the submit button triggers any action; clicks on other registered views fall
        // through the switch.
        switch (view.getId()) {

            case R.id.btnSubmit:
                if (validate()) {
                    submitFeedBackContent();
                }

                break;
        }
    }

    /**
     * 校验参数
     */
    private boolean validate() {
        // Content is checked before contact, and each failure shows its own message and stops.
        // Text made only of spaces has length above zero and passes.
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            SnackBarUtil.showErrorMsg(this, R.string.feedback_content_empty_tip);
            return false;
        }

        if (TextUtils.isEmpty(etContact.getText().toString())) {
            SnackBarUtil.showErrorMsg(this, R.string.feedback_contact_empty_tip);
            return false;
        }

        return true;
    }

    /**
     * 提交反馈内容
     */
    private void submitFeedBackContent() {

        // Shown before the request. The success and failure callbacks each close it.
        showProgressDialog(R.string.submiting);

        SystemApi.addFeedBack(etContent.getText().toString(), connectType, etContact.getText().toString(), new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response resultResponse, int errorCode, JSONObject responseObject) {
                super.onSuccessCallBack(call, resultResponse, errorCode, responseObject);
                closeProgressDialog();

                // If the check fails, the dialog is already closed and the screen stays open with
                // its input, so the user can resubmit.
                if (ErrorCodeUtil.checkResponseCode(errorCode, FeedbackActivity.this, responseObject)) {

                    ToastUtil.showSucessToastView(FeedbackActivity.this, "非常感谢您的宝贵意见");
                    // Tells the calling screen that the feedback was accepted.
                    setResult(RESULT_OK);
                    finish();

                }

            }

            @Override
            public void onFailureCallBack(Call call, int errorCode, IOException ex) {
                super.onFailureCallBack(call, errorCode, ex);
                // A network failure only closes the dialog, leaving the typed content and contact
                // in place for another try.
                closeProgressDialog();
            }
        });

    }

}
