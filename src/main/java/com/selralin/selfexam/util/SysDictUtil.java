package com.selralin.selfexam.util;

import android.text.TextUtils;

import com.selralin.commonutil.SharePreUtil;
import com.selralin.selfexam.app.BaseApplication;
import com.selralin.selfexam.model.sys.SysDict;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SysDictUtil {

    /**
     * 根据key获取字典下拉列表
     *
     * @param key
     * @return
     */
    public static List<SysDict> getDictsByKey(String key) {
        List<SysDict> listDicts = new ArrayList<>();
        String dictJson = SharePreUtil.getStringDataByKey(BaseApplication.getContext(),
                "dict_json", "");
        if (!TextUtils.isEmpty(dictJson)) {
            try {
                // A missing key makes getJSONObject throw JSONException, so an empty list is returned.
                JSONObject json = new JSONObject(dictJson).getJSONObject(key);
                listDicts = JSONHelper.getList(json.optString("list"), SysDict.class);
            } catch (JSONException e) {
                return listDicts;
            }
        }
        return listDicts;
    }

    /**
     * 根据dictKey和keyName获取字典
     *
     * @param dictKey
     * @param keyName
     * @return
     */
    public static SysDict getDictsByKeyAndValue(String dictKey, String keyName) {
        SysDict sysDict = null;
        String dictJson = SharePreUtil.getStringDataByKey(BaseApplication.getContext(),
                "dict_json", "");
        try {
            // A missing dictKey or "map" entry makes this chain throw JSONException, so null is returned.
            JSONObject json = new JSONObject(dictJson).getJSONObject(dictKey).getJSONObject("map");
            if (!TextUtils.isEmpty(json.optString(keyName))) {
                sysDict = JSONHelper.getObject(json.optString(keyName), SysDict.class);
            }
        } catch (JSONException e) {
            return sysDict;
        }
        return sysDict;
    }

}
