/*
 * Receives single-choice and multi-choice option selections forwarded from page script.
 */
package com.selralin.selfexam.fragment.tiku;

import com.selralin.selfexam.model.zk.ZkTiku;

public interface OptionClickCallBack {
    void optionClick(String optionData,ZkTiku tiku);
    void optionMultiClick(String optionData,ZkTiku tiku,int isSelected);
}
