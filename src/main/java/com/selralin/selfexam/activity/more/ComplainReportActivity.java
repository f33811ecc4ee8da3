/*
 * Shows a complaint and report contact text, built from app config values with built-in defaults,
 * in a single text view.
 */
package com.selralin.selfexam.activity.more;

import android.os.Bundle;
import android.widget.TextView;

import com.selralin.selfexam.R;
import com.selralin.selfexam.app.AppConfigUtil;
import com.selralin.selfexam.base.BaseActivity;

/**
 * 举报投诉
 *
 */
public class ComplainReportActivity extends BaseActivity {

    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.more_complain_report_activity);

        initViews();

    }

    private void initViews() {
        setActionBarTitle("举报投诉", true);

        tvContent = findViewById(R.id.tvContent);

        // Customer-service QQ number from app config, falling back to the string resource.
        String kf_qq = AppConfigUtil.getAppConfig(this,"kf_qq_nubmer", getString(R.string.kf_qq_nubmer));
        int showQQ = AppConfigUtil.getAppConfig(this, "show_kf_qq", 1);

        String defaultComplainReportStr = "涉违法及不良信息举报内容可以发邮件到：report@mail.example";
        // The QQ line is appended only when show_kf_qq is 1, which is also its default.
        if(showQQ == 1) {
            defaultComplainReportStr += "\n客服QQ：" + kf_qq;
        }
        // A configured report_contact replaces the whole built text, QQ line included.
        String reportContact = AppConfigUtil.getAppConfig(this,"report_contact", defaultComplainReportStr);

        tvContent.setText(reportContact);

    }

}
