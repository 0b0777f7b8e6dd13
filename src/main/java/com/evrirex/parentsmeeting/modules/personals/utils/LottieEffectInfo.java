/*
 * Points a Lottie animation at a JSON file and an image directory given as paths, passes both to
 * the library base class, and keeps its own copies so the JSON text and the images can be read
 * straight from storage.
 */
package com.evrirex.parentsmeeting.modules.personals.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Lottie动画资源：json和图片可在assets里（同Lottie的LottieEffectInfo），也可在下载到sdcard的资源目录里
 */
public class LottieEffectInfo extends com.airbnb.lottie.utils.LottieEffectInfo {
    private final String imagePath;
    private final String jsonPath;

    public LottieEffectInfo(String imagePath, String jsonPath) {
        super(imagePath, jsonPath);
        this.imagePath = imagePath;
        this.jsonPath = jsonPath;
    }

    /**
     * 读取sdcard上的动画json，读不到时返回null
     */
    public String getJsonStr() {
        try {
            // Reads the whole file as UTF-8; a missing or unreadable file throws IOException,
            // which becomes null.
            return new String(Files.readAllBytes(new File(jsonPath).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 读取sdcard上图片目录里的图片，没有时返回null
     */
    public Bitmap getBitMapFromSdcard(String fileName) {
        // Joins directory and file name with the platform separator; BitmapFactory.decodeFile
        // gives null when nothing can be decoded there.
        return BitmapFactory.decodeFile(imagePath + File.separator + fileName);
    }
}
