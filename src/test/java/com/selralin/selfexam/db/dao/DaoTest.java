/*
 * Exercises the local database DAOs on a Robolectric application context: practice records with
 * favourites, error flags and paging, the last-mark position, and special-practice chapter rows.
 * Each DAO is built directly on the context, and each test writes rows and reads them back through
 * the same DAO. The assertions therefore depend on the order of the writes within a test.
 */
package com.selralin.selfexam.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selralin.selfexam.model.db.SpecialPractice;
import com.selralin.selfexam.model.db.TikuPracticeRecord;
import com.selralin.selfexam.model.result.PageObject;
import com.selralin.selfexam.model.zk.ZkChapter;
import com.selralin.selfexam.util.jsonhelper.JSONHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a filter map from alternating key and value arguments; a repeated key keeps its last
     * value, no arguments give an empty map, and an odd count would read past the end.
     */
    private static Map<String, String> where(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void practiceRecordsCollectionsAndErrors() {
        TikuPracticeRecordDao dao = new TikuPracticeRecordDao(context);
        dao.saveOrupdate(1, "10", "pk_paper", 0, 1, 1);
        dao.saveOrupdate(2, "10", "pk_paper", 0, 1, 0);
        assertEquals(1, dao.saveOrupdateFav(1, 1, 10, "pk_paper"));
        dao.saveOrupdateFav(3, 1, 11, "pk_chapter");

        // Record 2 was saved in pk_paper but never passed to saveOrupdateFav, and record 3 was
        // favourited under pk_chapter, so exactly one row matches.
        PageObject<TikuPracticeRecord> fav = dao.findAll(1, where("module", "pk_paper", "is_collection", "1"));
        assertEquals(1, fav.getList().size());
        assertEquals(1, fav.getList().get(0).getIsError());
        assertEquals(3, dao.findByPkAndModule("11", "pk_chapter").get(0).getTikuId());

        assertEquals(1, dao.findCount(where("is_Error", "1")));
        assertEquals(1, dao.removeError(1));
        assertEquals(0, dao.findCount(where("is_Error", "1")));
        // An id with no row gives -1 rather than a count of 0.
        assertEquals(-1, dao.removeError(99));

        // Puts 21 records in module m; the expected two pages with one row on the second imply a
        // page size of 20.
        for (int i = 100; i < 121; i++) dao.saveOrupdate(i, "20", "m", 0, 1, 0);
        PageObject<TikuPracticeRecord> page2 = dao.findAll(2, where("module", "m"));
        assertEquals(2, page2.getTotalPage());
        assertEquals(1, page2.getList().size());
        // No filter: every record, counted as well as listed
        PageObject<TikuPracticeRecord> all = dao.findAll(1, where());
        // The 24 rows overall (these 21 plus records 1, 2 and 3) still fit in two pages of 20.
        assertEquals(2, all.getTotalPage());
    }

    @Test
    public void lastMarkAndSpecialPractice() {
        LastMarkDao lastMarkDao = new LastMarkDao(context);
        lastMarkDao.saveOrUpdateLastMark(5, 0, 100, 2);
        // Saving under the same key again returns 1 and overwrites the stored chapter id, which
        // the next query reads back as 101.
        assertEquals(1, lastMarkDao.saveOrUpdateLastMark(5, 0, 101, 2));
        assertEquals(101, lastMarkDao.queryLastMark(5, 0, 2).getSmallChpaterId());
        // The first two arguments match but the last one differs, and nothing is found, so the
        // last argument is part of the lookup key.
        assertNull(lastMarkDao.queryLastMark(5, 0, 1));

        SpecialPracticeDao dao = new SpecialPracticeDao(context);
        List<ZkChapter> chapters = JSONHelper.getList("[{\"id\":1,\"parentId\":0,\"lastOptionedCount\":3,\"correctRate\":50.5},"
                + "{\"id\":2,\"parentId\":1,\"lastOptionedCount\":1,\"correctRate\":10}]", ZkChapter.class);
        dao.saveOrupdate(chapters);
        // Updates chapter 2 in place, replacing the count and rate loaded from JSON above with 5
        // and 80.
        assertEquals(1, dao.saveOrupdate(2, 1, 1, 5, 80f));
        SpecialPractice child = dao.findByParentId(1).get(0);
        assertEquals(5, child.getLastOptionedCount());
        assertEquals(80f, child.getCorrectRate(), 0.001f);
        assertEquals(50.5f, dao.findBySpecialId(1).getCorrectRate(), 0.001f);
        assertEquals(2, dao.findBAll().size());
    }
}
