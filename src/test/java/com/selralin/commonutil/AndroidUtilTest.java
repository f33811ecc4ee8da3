/*
 * Exercises the commonutil helpers that need an Android context under Robolectric. Covered are
 * typed shared-preference round trips, intent extras with fallbacks, and recursive folder deletion
 * that leaves a linked outside folder alone. The density and system lookups are checked too, along
 * with decrypting locally built AES server text and hashing a password.
 */
package com.selralin.commonutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;


import com.selralin.commonutil.encrypt.EncryptUtil;
import com.selralin.commonutil.encrypt.SHAEncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesKeepTypedValues() {
        SharePreUtil.saveStringDataToSharePreference(context, "token", "abc");
        SharePreUtil.saveIntDataToSharePreference(context, "agreement_ok", 1);
        SharePreUtil.saveBooleanDataToSharePreference(context, "night", true);
        SharePreUtil.saveLongDataToSharePreference(context, "time", 42L);
        assertEquals("abc", SharePreUtil.getStringDataByKey(context, "token"));
        assertEquals(1, SharePreUtil.getIntDataByKey(context, "agreement_ok", 0));
        assertTrue(SharePreUtil.getBooleanDataByKey(context, "night", false));
        assertEquals(42L, SharePreUtil.getLongDataByKey(context, "time", 0));
        SharePreUtil.clearAll(context);
        assertEquals("", SharePreUtil.getStringDataByKey(context, "token", ""));
    }

    @Test
    public void intentExtrasFallBackWhenMissing() {
        Intent intent = new Intent().putExtra("id", 7).putExtra("name", "x")
                .putStringArrayListExtra("ids", new ArrayList<>(java.util.Arrays.asList("1", "2")));
        assertEquals(7, IntentUtil.getIntentIntByKey(intent, "id"));
        assertEquals(5, IntentUtil.getIntentIntByKey(intent, "missing", 5));
        // A null intent yields the caller's default, or 0 from the overload that takes none.
        assertEquals(5, IntentUtil.getIntentIntByKey(null, "id", 5));
        assertEquals(0, IntentUtil.getIntentIntByKey(null, "id"));
        assertEquals(5L, IntentUtil.getIntentLongByKey(intent, "missing", 5));
        assertTrue(IntentUtil.getIntentBooleanByKey(intent, "missing", true));
        assertEquals("x", IntentUtil.getIntentStringByKey(intent, "name"));
        assertEquals(2, IntentUtil.getIntentStringArrayList(intent, "ids").size());
    }

    @Test
    public void folderIsDeletedWithItsTree() throws Exception {
        File root = new File(context.getCacheDir(), "tree");
        File sub = new File(root, "a/b");
        assertTrue(sub.mkdirs());
        assertTrue(new File(sub, "f.txt").createNewFile());
        File outside = new File(context.getCacheDir(), "kept");
        assertTrue(outside.mkdirs());
        assertTrue(new File(outside, "g.txt").createNewFile());
        // Places a link at tree/a/b/link whose target is kept, a sibling of tree in the cache dir.
        Files.createSymbolicLink(new File(sub, "link").toPath(), outside.toPath());
        FileUtil.delFolder(root.getPath());
        assertFalse(root.exists());
        assertTrue(new File(outside, "g.txt").exists());   // 链接指向的文件夹不在树内，保留
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void systemFacts() {
        assertEquals(context.getPackageName(), SysUtil.getPackageName(context));
        // The xhdpi qualifier sets density 2.0, so 10 dip converts to 20 px; the 0.01 tolerance
        // absorbs float rounding.
        assertEquals(20f, Dip2pxUtil.dip2px(context, 10), 0.01f);
        assertTrue(NetUtil.isNetworkAvailable(context));
    }

    @Test
    public void serverTextIsOpenedAndPasswordsHashed() throws Exception {
        // The test encrypts the body itself. The AES key is the 16-byte MD5 digest of "k" in
        // UTF-8, used in ECB mode with PKCS5 padding, and the ciphertext is Base64-encoded.
        // decrypt must derive its key and decode the same way to get the JSON back.
        byte[] key = MessageDigest.getInstance("MD5").digest("k".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        String body = Base64.getEncoder().encodeToString(cipher.doFinal("{\"code\":0,\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("{\"code\":0,\"msg\":\"成功\"}", EncryptUtil.decrypt("k", body));
        try {
            EncryptUtil.decrypt("other", body);
            // AssertionError is an Error, not an Exception, so the catch below does not swallow
            // it; a decrypt that returns normally with the wrong key fails the test.
            throw new AssertionError("a wrong key must not open the text");
        } catch (Exception expected) {
        }
        // The expected value is a fixed lowercase hex string for the input "abc".
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", SHAEncryptUtil.shaEncrypt("abc"));
    }
}
