/*
 * Decodes the protobuf payload of a photo-up-stage message into a show flag, a rotation and a
 * scale. parseFrom reads tags until the end of the data, fills field numbers 1, 2 and 3, and skips
 * any other field, so extra fields in newer data don't stop decoding.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photoupstage.entity;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * 白板业务消息(业务类型 3，拍照上讲)的 protobuf 数据：1 是否显示照片，2 旋转角度，3 缩放
 */
public final class WXPhotoUpDataOuterClass {

    private WXPhotoUpDataOuterClass() {
    }

    public static final class WXPhotoUpData {
        /**
         * Fields absent from the data keep Java defaults: show false, rotation 0f and scale 0f.
         */
        private boolean show;
        private float rotation;
        private float scale;

        public boolean getShow() {
            return show;
        }

        public float getRotation() {
            return rotation;
        }

        public float getScale() {
            return scale;
        }

        public static WXPhotoUpData parseFrom(byte[] data) throws InvalidProtocolBufferException {
            WXPhotoUpData result = new WXPhotoUpData();
            CodedInputStream input = CodedInputStream.newInstance(data);
            try {
                int tag;
                // readTag returns 0 at the end of the data, which ends the loop; a field that
                // appears twice is overwritten by its later value.
                while ((tag = input.readTag()) != 0) {
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1:
                            result.show = input.readBool();
                            break;
                        case 2:
                            result.rotation = input.readFloat();
                            break;
                        case 3:
                            result.scale = input.readFloat();
                            break;
                        default:
                            // Unknown field numbers are skipped by their wire type so the fields
                            // after them still decode.
                            input.skipField(tag);
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e;
            } catch (IOException e) {
                // Other read errors are rethrown as InvalidProtocolBufferException, the only
                // checked exception callers get.
                throw new InvalidProtocolBufferException(e.getMessage());
            }
            return result;
        }
    }
}
