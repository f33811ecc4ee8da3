/*
 * Checks how JSONHelper maps the server's result envelope, both a paged list and a single object,
 * as well as a user round trip and date strings in the /Date(ms)/ form. The failure cases fix what
 * callers get back: null for text that is not JSON, a result with code -1 when the envelope cannot
 * be mapped, and null for a date in any other format.
 */
package com.selralin.selfexam.util.jsonhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.selralin.selfexam.model.result.ResultObject;
import com.selralin.selfexam.model.zk.User;
import com.selralin.selfexam.model.zk.ZkArea;
import com.selralin.selfexam.util.PageHandlerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class JSONHelperTest {

    @Test
    public void readsPageAndObjectResults() {
        ResultObject<ZkArea> areas = JSONHelper.getResultObject("{\"code\":0,\"page\":{\"currentPage\":1,\"pageSize\":2,"
                + "\"totalCount\":3,\"totalPage\":2,\"list\":[{\"id\":44,\"name\":\"广东\"},{\"id\":11,\"name\":\"北京\"}]}}", ZkArea.class);
        assertEquals(0, areas.getCode());
        assertEquals("北京", areas.getPage().getList().get(1).getName());
        // Page 1 of a totalPage of 2, so there is more to load.
        assertTrue(PageHandlerUtil.isHasMore(areas.getPage()));

        ResultObject<User> login = JSONHelper.getResultObject("{\"code\":0,\"object\":{\"id\":7,\"nickName\":\"小明\",\"isVip\":1,"
                + "\"token\":{\"token\":\"tk\",\"expireTime\":\"2030-01-01 00:00:00\"}}}", User.class);
        User user = login.getObject();
        assertEquals("tk", user.getToken().getToken());
        // user_json is written back with fastjson and read again with Gson
        user.setMobile("13812345678");
        // The round trip checks that the field names fastjson writes, including those of the
        // nested token, are the ones Gson reads back.
        User back = JSONHelper.getObject(JSON.toJSONString(user), User.class);
        assertEquals(7, back.getId());
        assertEquals("13812345678", back.getMobile());
        assertEquals(1, back.getIsVip());
        assertEquals("2030-01-01 00:00:00", back.getToken().getExpireTime());

        assertNull(JSONHelper.getResultObject("not json", User.class));
        // An envelope Gson cannot map (an empty total) is a failed result, not a crash
        ResultObject<ZkArea> unmapped = JSONHelper.getResultObject("{\"code\":0,\"page\":{\"totalCount\":\"\",\"list\":[]}}", ZkArea.class);
        assertEquals(-1, unmapped.getCode());
    }

    @Test
    public void readsDotNetDates() {
        // The millisecond count is taken as written and the +0800 offset does not shift it; the
        // next line shows that the form without an offset gives the same instant.
        assertEquals(1500000000000L, JSONHelper.getObject("\"/Date(1500000000000+0800)/\"", Date.class).getTime());
        assertEquals(1500000000000L, JSONHelper.getObject("\"/Date(1500000000000)/\"", Date.class).getTime());
        assertNull(JSONHelper.getObject("\"2017-07-14\"", Date.class));
    }
}
