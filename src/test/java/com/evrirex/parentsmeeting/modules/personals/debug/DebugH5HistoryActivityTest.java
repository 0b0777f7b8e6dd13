/*
 * Drives DebugH5HistoryActivity under Robolectric. A typed or scanned address must start
 * BrowserActivity with the address in the "url" extra, and a typed address must appear as a
 * history row on a freshly opened page until its delete control is used. An address with another
 * scheme, or a cancelled scan, must start no web page. Every page a test builds is kept so
 * tear-down can destroy it, and views are located by walking the tree for a shown TextView with
 * the exact text.
 */
package com.evrirex.parentsmeeting.modules.personals.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.qrcode.ScannerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The H5 debug page: a typed or scanned web address opens the in-app web page and is kept in the
 * page's history (shared data) until its row is deleted; other addresses and a cancelled scan are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugH5HistoryActivityTest {

    /**
     * Controllers of every activity a test builds, in creation order, so tearDown can destroy each
     * of them.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @After
    public void tearDown() {
        // Destroys in reverse order of creation, latest page first.
        for (int i = pages.size() - 1; i >= 0; i--) {
            pages.get(i).destroy();
        }
    }

    private DebugH5HistoryActivity open() {
        ActivityController<DebugH5HistoryActivity> page = Robolectric.buildActivity(DebugH5HistoryActivity.class).setup();
        pages.add(page);
        // Runs any work that setup posted to the main looper before the caller reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return page.get();
    }

    /**
     * Reads the next intent the page started from Robolectric's record. If nothing was started,
     * this fails with a NullPointerException; otherwise it checks the target class and the "url"
     * extra.
     */
    private static void assertOpensWebPage(Activity page, String url) {
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
    }

    @Test
    public void typedAddressOpensTheWebPageAndStaysInTheHistoryUntilDeleted() {
        String url = "https://www.site-alpha.example/debug/typed.html";
        DebugH5HistoryActivity page = open();
        ((EditText) page.findViewById(R.id.et_url_input)).setText(url);
        page.findViewById(R.id.bt_jump).performClick();
        assertOpensWebPage(page, url);

        // A new page instance must show the typed address, so the history outlives the page that
        // stored it.
        DebugH5HistoryActivity again = open();
        View desc = find(again.getWindow().getDecorView(), url);
        assertNotNull(desc);
        ((View) desc.getParent()).performClick();
        assertOpensWebPage(again, url);
        ((View) desc.getParent().getParent()).findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(again.getWindow().getDecorView(), url));
        // A third, newly built page must not show the address either, so deleting also removes it
        // from the stored history.
        assertNull(find(open().getWindow().getDecorView(), url));
    }

    @Test
    public void scannedCodeOpensItsWebPage() throws Exception {
        String url = "https://www.site-alpha.example/debug/scanned.html";
        DebugH5HistoryActivity page = open();
        page.findViewById(R.id.bt_jump_code).performClick();
        // The scan button must start ScannerActivity for a result. Its intent is reused below,
        // both to build the scanner and to deliver the result back.
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScannerActivity.class.getName(), scan.intent.getComponent().getClassName());

        ActivityController<ScannerActivity> scanner = Robolectric.buildActivity(ScannerActivity.class, scan.intent).setup();
        pages.add(scanner);
        // Under Robolectric, Camera.open gives a shadow camera, and its preview size sets the
        // frame's dimensions.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A YUV 4:2:0 frame: width × height luminance bytes, followed by half as many chroma
        // bytes. A 640×480 preview, for example, gives 307,200 + 153,600 = 460,800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All bytes 255 make a plain white picture with no code in it.
        Arrays.fill(frame, (byte) 255);
        // a frame without a code: the scanner waits for the next one
        scanner.get().onPreviewFrame(frame, camera);
        assertFalse(scanner.get().isFinishing());
        // The code is a square with sides of size.height, drawn into the top-left of the luminance
        // plane. Because x runs up to size.height, the width must be at least the height.
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                // Row y of the luminance plane starts at y × width. Dark modules become 0 and
                // light ones 255, and the chroma bytes stay 255.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        scanner.get().onPreviewFrame(frame, camera);
        camera.release();
        // Decoding the second frame must set RESULT_OK on the scanner.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());

        // Hands the scanner's result code and intent back to the debug page, as if the scanner had
        // finished.
        shadowOf(page).receiveResult(scan.intent, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        assertOpensWebPage(page, url);
    }

    @Test
    public void otherAddressesAndACancelledScanAreRefused() {
        DebugH5HistoryActivity page = open();
        EditText input = page.findViewById(R.id.et_url_input);
        input.setText("ftp://www.site-alpha.example/file");
        page.findViewById(R.id.bt_jump).performClick();
        // The refusal is read from the toast's own view, and the input must be emptied.
        assertEquals("请以 http:// 、https:// 、xeswangxiao:// 开头", toastText());
        assertEquals("", input.getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.bt_jump_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled scan with no data intent must show the error toast and start no web page.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertEquals("识别错误", toastText());
        // the scanner itself is the only page started
        assertEquals(ScannerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /**
     * The toast carries its own layout, so its text is read from that layout's tv_common_toast
     * view. This fails if no toast was shown.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.evrirex.lib.frameutils.R.id.tv_common_toast)).getText().toString();
    }

    /**
     * Depth-first search that returns the first shown TextView whose whole text equals the given
     * text, or null if there is none.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
