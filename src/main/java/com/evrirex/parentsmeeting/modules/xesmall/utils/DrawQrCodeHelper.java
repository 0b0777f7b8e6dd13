/*
 * Draws a poster bitmap from positioned text and QR entries and reports it through the static
 * PosterCallback. convert calls start, then either shareBitmap or shareUrl, then end, all on the
 * calling thread. Unparsable colors and sizes fall back to black and 28.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderRenewPosterEntity;

/**
 * 期卡续费海报：在白底上按位置画出文字和二维码；没有可画的内容时改为分享链接
 */
public class DrawQrCodeHelper {
    /** 海报的设计尺寸 */
    private static final int POSTER_WIDTH = 750;
    private static final int POSTER_HEIGHT = 1334;

    /**
     * Set by the page that shares, and cleared by it when it goes away.
     */
    public static PosterCallback posterCallback;

    public static void convert(OrderRenewPosterEntity entity) {
        // Read once into a local, so every call in this run goes to the same callback. With none
        // set, nothing is drawn or reported.
        PosterCallback callback = posterCallback;
        if (callback == null) {
            return;
        }
        callback.start();
        boolean hasText = entity.getTextEntities() != null && !entity.getTextEntities().isEmpty();
        boolean hasQr = entity.getQrEntities() != null && !entity.getQrEntities().isEmpty();
        // start and end still bracket the URL share, so the caller sees the same call sequence as
        // for an image.
        if (!hasText && !hasQr) {
            callback.shareUrl(entity.getShareInfo());
            callback.end();
            return;
        }
        // A fixed 750 by 1334 ARGB_8888 bitmap, about 4 MB. Entry positions are used as pixels on
        // it without scaling.
        Bitmap poster = Bitmap.createBitmap(POSTER_WIDTH, POSTER_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(poster);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (hasText) {
            for (OrderRenewPosterEntity.TextEntity text : entity.getTextEntities()) {
                paint.setColor(parseColor(text.getColor()));
                paint.setTextSize(parseSize(text.getSize()));
                // drawText places text by its baseline, so adding the text size moves it down.
                // Example: y 100 at size 28 draws on baseline 128. A null text is drawn as an
                // empty string.
                canvas.drawText(text.getText() == null ? "" : text.getText(), text.getX(), text.getY() + paint.getTextSize(), paint);
            }
        }
        if (hasQr) {
            for (OrderRenewPosterEntity.QREntity qr : entity.getQrEntities()) {
                drawQrCode(canvas, qr);
            }
        }
        callback.shareBitmap(poster);
        callback.end();
    }

    private static void drawQrCode(Canvas canvas, OrderRenewPosterEntity.QREntity qr) {
        // Empty data or a width or height of zero or less skips only this code; the other entries
        // still draw.
        if (TextUtils.isEmpty(qr.getDataCon()) || qr.getW() <= 0 || qr.getH() <= 0) {
            return;
        }
        try {
            // The matrix comes back at the requested width and height, so each cell maps to one
            // pixel offset from the entry's x and y.
            BitMatrix matrix = new QRCodeWriter().encode(qr.getDataCon(), BarcodeFormat.QR_CODE, qr.getW(), qr.getH());
            Paint black = new Paint();
            black.setColor(Color.BLACK);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        // Each dark cell is drawn as a single point; light cells keep the white
                        // background.
                        canvas.drawPoint(qr.getX() + x, qr.getY() + y, black);
                    }
                }
            }
        } catch (WriterException e) {
            // On an encoding failure the trace is printed and the poster is still shared without
            // this code.
            e.printStackTrace();
        }
    }

    private static int parseColor(String color) {
        try {
            // A malformed color string or a null one throws a RuntimeException here; either case
            // falls back to black.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    private static float parseSize(String size) {
        try {
            return Float.parseFloat(size);
        } catch (RuntimeException e) {
            // A null or non-numeric size falls back to 28 pixels.
            return 28;
        }
    }

    public interface PosterCallback {
        void start();

        void shareBitmap(Bitmap bitmap);

        void shareUrl(OrderRenewPosterEntity.ShareInfo shareInfo);

        void end();
    }
}
