/*
 * Shows the about screen. initViews wires everything once: the version name from SysUtil, a
 * contact label built from string resources, and rows that open the user or privacy agreement
 * through NavUtil. Another row opens the ICP filing site through an external viewer.
 */
package com.selralin.selfexam.activity.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selralin.commonutil.SysUtil;
import com.selralin.selfexam.R;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.util.nav.NavUtil;

public class AboutActivity extends BaseActivity {
	private ImageView imgAboutLogo;
	TextView tvVersionName;
	TextView tvQQConnect;
	TextView tvUserAgreement;
	TextView tvPrivacyAgreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about_activity);
		initViews();
	}
	
	private void initViews() {
		setActionBarTitle(R.string.about_title, true);
		//用户版本号
		imgAboutLogo = findViewById(R.id.imgAboutLogo);
		tvVersionName = findViewById(R.id.tvVersionName);
		tvQQConnect = findViewById(R.id.tvQQConnect);
		tvUserAgreement = findViewById(R.id.tvUserAgreement);
		tvPrivacyAgreement = findViewById(R.id.tvPrivacyAgreement);
		
		String kfQQNumber = getString(R.string.kf_qq_nubmer);
		// The label resource is a format string whose placeholder receives the number read from
		// kf_qq_nubmer.
		tvQQConnect.setText(String.format(getString(R.string.connect_about_qq_laebl), kfQQNumber));
		tvVersionName.setText(SysUtil.getVerName(this));
		tvQQConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
		
		tvUserAgreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes a title from resources and a fixed agreement page address to NavUtil; the
				// privacy row below does the same with its own pair.
				NavUtil.gotoAgreementActivity(AboutActivity.this, getString(R.string.useragreement_title), "http://app.agreements.example/agreement/selfexam_user.html");
			}
		});
		
		tvPrivacyAgreement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NavUtil.gotoAgreementActivity(AboutActivity.this, getString(R.string.privacyagreement_title), "http://app.agreements.example/agreement/selfexam_private.html");
			}
		});

		findViewById(R.id.llICP).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An implicit ACTION_VIEW intent with a web URI lets the system choose which
				// installed app opens the filing site.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("https://beian.miit.gov.cn/");
				intent.setData(uri);
				startActivity(intent);
			}
		});
	}
}
