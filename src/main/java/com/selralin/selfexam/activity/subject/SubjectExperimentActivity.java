/*
 * Shows a subject experiment screen; setup only reads the ZkSubject passed in the launching Intent
 * under "data_key" and titles the action bar with its code and name plus a back arrow.
 */
package com.selralin.selfexam.activity.subject;

import android.os.Bundle;

import com.selralin.selfexam.R;
import com.selralin.selfexam.base.BaseActivity;
import com.selralin.selfexam.model.zk.ZkSubject;
import com.selralin.selfexam.util.IntentUtil;

public class SubjectExperimentActivity extends BaseActivity {

    ZkSubject subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_experiment_activity);
        initViews();
    }

    private void initViews() {
        // The subject extra must be present, because a null result here makes the next line throw
        // when it calls getCode.
        subject = (ZkSubject) IntentUtil.getIntentObjectByKey(getIntent(), "data_key");
        setActionBarTitle(subject.getCode() + " " + subject.getName(), true);
    }

}
