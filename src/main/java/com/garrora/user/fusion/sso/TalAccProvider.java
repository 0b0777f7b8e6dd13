/*
 * Serves quick-login data to other apps as a cursor with one row and one column. Only query does
 * any work: when the session reports login status 1 and token type 1, it packs the app icon as
 * base64 PNG, the token, client id, update time and app name into JSON and encrypts it. Otherwise
 * the cell holds an empty string. The other provider operations change nothing and return null or
 * 0, and the cancellable query calls the plain one.
 */
package com.garrora.user.fusion.sso;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.garrora.user.fusion.entity.TalAccQuickLoginInfo;
import com.garrora.user.fusion.manager.ITalAccSessionApi;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.garrora.user.fusion.util.CloseUtils;
import com.garrora.user.fusion.util.TalAccLoggerFactory;
import com.garrora.user.fusion.util.TalAccSecurityUtil;
import com.garrora.user.fusion.util.TalDeviceUtils;

import java.io.ByteArrayOutputStream;

public class TalAccProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        ITalAccSessionApi talAccSession = TalAccApiFactory.getTalAccSession();
        System.currentTimeMillis();
        // Stays empty when the session check fails or any step below throws, so callers always get
        // one row.
        String content = "";
        // 已登录且持有登录令牌时才返回加密的快捷登录信息
        if (talAccSession.getLoginStatus() == 1 && talAccSession.getTokenType() == 1) {
            ByteArrayOutputStream outputStream = null;
            try {
                Application application = TalAccSdk.getInstance().getApplication();
                Bitmap bitmap = TalDeviceUtils.getBitmap(application);
                outputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                byte[] bt = outputStream.toByteArray();
                String iconBase64 =  Base64.encodeToString(bt, Base64.DEFAULT);
                String token = talAccSession.getToken();
                String clienId = TalAccSdk.getInstance().getClienId();
                TalAccQuickLoginInfo loginInfo = new TalAccQuickLoginInfo(iconBase64, token, clienId, TalAccSdk.getInstance().getUpdateTime(), TalDeviceUtils.getAppName(application));
                String json = JSON.toJSONString(loginInfo);
                // Encrypted with the fixed key argument shown; a reader must use the matching
                // routine to recover the JSON.
                content = TalAccSecurityUtil.encrypt(json, "talacc");
            } catch (Exception e) {
                TalAccLoggerFactory.getLogger("TalFusion").i("query:" + e);
            } finally {
                if (outputStream != null) {
                    // Runs whether or not the block above threw, once the stream exists.
                    CloseUtils.closeIO(outputStream);
                }

            }
        }
        // Column name content with initial capacity 1; readers look up the value by this name.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"content"}, 1);
        matrixCursor.addRow(new Object[]{content});
        return matrixCursor;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, @Nullable CancellationSignal cancellationSignal) {
        // The cancellation signal is not used; the query runs to completion.
        return query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
