/*
 * Checks two parts of the area API: a full request through AreaApi whose JSON answer is mapped
 * into ZkArea rows, and the sign ApiUtil computes over request parameters. The first test is
 * asynchronous, so it keeps the result code in a shared one-element array and polls it through
 * AppTestSupport.waitFor. The second test is a plain computation compared against an MD5 built by
 * hand.
 */
package com.selralin.selfexam.api;

import static org.junit.Assert.assertEquals;

import com.selralin.selfexam.http.model.HttpRequestParams;

import com.selralin.selfexam.AppTestSupport;
import com.selralin.selfexam.http.callback.JSONResponseCallBack;
import com.selralin.selfexam.http.parser.JSONParser;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.ZkArea;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class AreaApiTest {

    /** ApiUtil signs the call, HttpCommon sends it to the stub server (selfexam.api), JSONParser opens the answer. */
    @Test
    public void areaListComesFromTheServer() throws Exception {
        AppTestSupport.setUp();
        final List<ZkArea> areas = new ArrayList<>();
        // -1 means no answer yet, and only the callback overwrites it, so the wait below ends once
        // onSuccessCallBack has run; an array is used because the anonymous callback can only
        // capture effectively final locals.
        final int[] code = {-1};
        AreaApi.getAreaList(1, 2, "", new JSONResponseCallBack(new JSONParser()) {
            @Override
            public void onSuccessCallBack(Call call, Response response, int status, JSONObject json) {
                ResultObject<ZkArea> result = JSONHelper.getResultObject(json, ZkArea.class);
                code[0] = result.getCode();
                areas.addAll(result.getPage().getList());
            }
        });
        AppTestSupport.waitFor(() -> code[0] != -1);
        assertEquals(0, code[0]);
        assertEquals(2, areas.size());
        assertEquals("广东", areas.get(0).getName());
    }

    /** The sign is the MD5 of the parameters sorted by name, each value in order, then the app key. */
    @Test
    public void signCoversSortedParameters() throws Exception {
        HttpRequestParams params = new HttpRequestParams();
        params.put("token", "t1");
        params.put("appId", 41);
        params.put("name", "");
        // Names appear alphabetically even though token was put first, the integer 41 becomes its
        // decimal text, and the empty name still shows as name=.
        String text = "appId=41&name=&token=t1&key=YOUR_APP_KEY";
        // %032x left-pads the hex of the 128-bit digest with zeros, because BigInteger drops
        // leading zero bytes.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, ApiUtil.getSign(params));
    }
}
