/*
 * Holds one protocol buffer message of nine scalar fields (strings url and dotId, booleans show
 * and canClose, and floats x, y, width, height and superWidth) and converts it to and from the
 * proto3 wire format with the protobuf-lite runtime. Parsing goes through the static parseFrom
 * overloads, which give the runtime DEFAULT_INSTANCE as prototype; a fresh instance is then filled
 * tag by tag in dynamicMethod's MERGE_FROM_STREAM branch. Writing uses writeTo and
 * getSerializedSize, which both omit fields at their defaults. Instance setters are private, so
 * values change only through Builder, which calls copyOnWrite before each change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>
 * 触发开大图的数据协议
 */
public final class WXBigTestDataOuterClass {

    /**
     * Only a holder for the nested message, builder and view interface, so it is never
     * instantiated.
     */
    private WXBigTestDataOuterClass() {
    }

    /**
     * <pre>
     * 大图等直接触发的弹窗的数据结构
     * </pre>
     */
    public static final class WXBigTestData extends
            GeneratedMessageLite<WXBigTestData, WXBigTestData.Builder> implements
            WXBigTestDataOrBuilder {

        /**
         * Shared all-default message, built once in the static block. Every parse and every new
         * Builder start from it, and the string clear methods copy their values from it.
         */
        private static final WXBigTestData DEFAULT_INSTANCE;
        /**
         * Each number goes into the wire tag as number << 3 | wire type. url is 1 with
         * length-delimited type 2, giving 1 << 3 | 2 = 10, the case the stream parser matches.
         */
        public static final int URL_FIELD_NUMBER = 1;
        public static final int SHOW_FIELD_NUMBER = 2;
        public static final int DOTID_FIELD_NUMBER = 3;
        /**
         * Fields 4 to 8 are floats sent as 32-bit fixed values (wire type 5), so x at number 4 has
         * tag 4 << 3 | 5 = 37.
         */
        public static final int X_FIELD_NUMBER = 4;
        public static final int Y_FIELD_NUMBER = 5;
        public static final int WIDTH_FIELD_NUMBER = 6;
        public static final int HEIGHT_FIELD_NUMBER = 7;
        public static final int SUPERWIDTH_FIELD_NUMBER = 8;
        public static final int CANCLOSE_FIELD_NUMBER = 9;
        /**
         * Created on the first GET_PARSER request, not at class load. It is volatile so that a
         * thread reading it as non-null also sees the fully built parser.
         */
        private static volatile Parser<WXBigTestData> PARSER;

        static {
            // Must run before any parse or newBuilder call, since all of them start from this
            // instance; makeImmutable runs the MAKE_IMMUTABLE branch below before the instance is
            // shared.
            DEFAULT_INSTANCE = new WXBigTestData();
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Strings start as empty rather than null, and the setters reject null, so the isEmpty
         * tests in writeTo, getSerializedSize and VISIT never meet null.
         */
        private String url_ = "";
        private boolean show_;
        private String dotId_ = "";
        /**
         * Float fields default to 0F. A zero value is never written, so a reader cannot tell an
         * explicit 0 from an unset field.
         */
        private float x_;
        private float y_;
        private float width_;
        private float height_;
        private float superWidth_;
        private boolean canClose_;

        /**
         * New instances come only from the static block and from the NEW_MUTABLE_INSTANCE branch
         * of dynamicMethod.
         */
        private WXBigTestData() {
        }

        /**
         * <pre>
         * 图片url
         * </pre>
         * <p>
         * <code>string url = 1;</code>
         */
        @Override
        public String getUrl() {
            return url_;
        }

        /**
         * <pre>
         * 图片url
         * </pre>
         * <p>
         * <code>string url = 1;</code>
         */
        @Override
        public ByteString
        getUrlBytes() {
            // Encodes the current string into a new UTF-8 ByteString on each call; nothing is
            // cached, so repeated calls repeat the work.
            return ByteString.copyFromUtf8(url_);
        }

        /**
         * <pre>
         * 图片url
         * </pre>
         * <p>
         * <code>string url = 1;</code>
         */
        private void setUrl(
                String value) {
            // Reachable only through Builder.setUrl. Null is refused with NullPointerException,
            // leaving url_ unchanged.
            if (value == null) {
                throw new NullPointerException();
            }

            url_ = value;
        }

        /**
         * <pre>
         * 图片url
         * </pre>
         * <p>
         * <code>string url = 1;</code>
         */
        private void clearUrl() {

            // Resets to the default instance's url, the empty string, which writeTo then omits.
            url_ = getDefaultInstance().getUrl();
        }

        /**
         * <pre>
         * 图片url
         * </pre>
         * <p>
         * <code>string url = 1;</code>
         */
        private void setUrlBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws before the assignment if the bytes are not valid UTF-8, so url_ only ever
            // holds text decoded from well-formed bytes.
            checkByteStringIsUtf8(value);

            url_ = value.toStringUtf8();
        }

        /**
         * <pre>
         * 是否显示
         * </pre>
         * <p>
         * <code>bool show = 2;</code>
         */
        @Override
        public boolean getShow() {
            return show_;
        }

        /**
         * <pre>
         * 是否显示
         * </pre>
         * <p>
         * <code>bool show = 2;</code>
         */
        private void setShow(boolean value) {

            show_ = value;
        }

        /**
         * <pre>
         * 是否显示
         * </pre>
         * <p>
         * <code>bool show = 2;</code>
         */
        private void clearShow() {

            show_ = false;
        }

        /**
         * <pre>
         * 点击id
         * </pre>
         * <p>
         * <code>string dotId = 3;</code>
         */
        @Override
        public String getDotId() {
            return dotId_;
        }

        /**
         * <pre>
         * 点击id
         * </pre>
         * <p>
         * <code>string dotId = 3;</code>
         */
        @Override
        public ByteString
        getDotIdBytes() {
            // Same per-call UTF-8 encoding as getUrlBytes, here for dotId_.
            return ByteString.copyFromUtf8(dotId_);
        }

        /**
         * <pre>
         * 点击id
         * </pre>
         * <p>
         * <code>string dotId = 3;</code>
         */
        private void setDotId(
                String value) {
            // Null check mirrors setUrl; dotId keeps the same empty-not-null rule.
            if (value == null) {
                throw new NullPointerException();
            }

            dotId_ = value;
        }

        /**
         * <pre>
         * 点击id
         * </pre>
         * <p>
         * <code>string dotId = 3;</code>
         */
        private void clearDotId() {

            // Resets to the empty string taken from DEFAULT_INSTANCE.
            dotId_ = getDefaultInstance().getDotId();
        }

        /**
         * <pre>
         * 点击id
         * </pre>
         * <p>
         * <code>string dotId = 3;</code>
         */
        private void setDotIdBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // As with setUrlBytes, invalid UTF-8 is rejected before dotId_ changes.
            checkByteStringIsUtf8(value);

            dotId_ = value.toStringUtf8();
        }

        /**
         * <pre>
         * 横坐标
         * </pre>
         * <p>
         * <code>float x = 4;</code>
         */
        @Override
        public float getX() {
            return x_;
        }

        /**
         * <pre>
         * 横坐标
         * </pre>
         * <p>
         * <code>float x = 4;</code>
         */
        private void setX(float value) {

            x_ = value;
        }

        /**
         * <pre>
         * 横坐标
         * </pre>
         * <p>
         * <code>float x = 4;</code>
         */
        private void clearX() {

            // Clearing to 0F drops field 4 from later output, the same as never having set it.
            x_ = 0F;
        }

        /**
         * <pre>
         * 纵坐标
         * </pre>
         * <p>
         * <code>float y = 5;</code>
         */
        @Override
        public float getY() {
            return y_;
        }

        /**
         * <pre>
         * 纵坐标
         * </pre>
         * <p>
         * <code>float y = 5;</code>
         */
        private void setY(float value) {

            y_ = value;
        }

        /**
         * <pre>
         * 纵坐标
         * </pre>
         * <p>
         * <code>float y = 5;</code>
         */
        private void clearY() {

            y_ = 0F;
        }

        /**
         * <pre>
         * 图片宽度
         * </pre>
         * <p>
         * <code>float width = 6;</code>
         */
        @Override
        public float getWidth() {
            return width_;
        }

        /**
         * <pre>
         * 图片宽度
         * </pre>
         * <p>
         * <code>float width = 6;</code>
         */
        private void setWidth(float value) {

            width_ = value;
        }

        /**
         * <pre>
         * 图片宽度
         * </pre>
         * <p>
         * <code>float width = 6;</code>
         */
        private void clearWidth() {

            width_ = 0F;
        }

        /**
         * <pre>
         * 图片高度
         * </pre>
         * <p>
         * <code>float height = 7;</code>
         */
        @Override
        public float getHeight() {
            return height_;
        }

        /**
         * <pre>
         * 图片高度
         * </pre>
         * <p>
         * <code>float height = 7;</code>
         */
        private void setHeight(float value) {

            height_ = value;
        }

        /**
         * <pre>
         * 图片高度
         * </pre>
         * <p>
         * <code>float height = 7;</code>
         */
        private void clearHeight() {

            height_ = 0F;
        }

        /**
         * <pre>
         * 大图出口宽度
         * </pre>
         * <p>
         * <code>float superWidth = 8;</code>
         */
        @Override
        public float getSuperWidth() {
            return superWidth_;
        }

        /**
         * <pre>
         * 大图出口宽度
         * </pre>
         * <p>
         * <code>float superWidth = 8;</code>
         */
        private void setSuperWidth(float value) {

            superWidth_ = value;
        }

        /**
         * <pre>
         * 大图出口宽度
         * </pre>
         * <p>
         * <code>float superWidth = 8;</code>
         */
        private void clearSuperWidth() {

            superWidth_ = 0F;
        }

        /**
         * <pre>
         * 大图是否可以关闭
         * </pre>
         * <p>
         * <code>bool canClose = 9;</code>
         */
        @Override
        public boolean getCanClose() {
            return canClose_;
        }

        /**
         * <pre>
         * 大图是否可以关闭
         * </pre>
         * <p>
         * <code>bool canClose = 9;</code>
         */
        private void setCanClose(boolean value) {

            canClose_ = value;
        }

        /**
         * <pre>
         * 大图是否可以关闭
         * </pre>
         * <p>
         * <code>bool canClose = 9;</code>
         */
        private void clearCanClose() {

            canClose_ = false;
        }

        /**
         * Writes the fields in ascending number order and leaves out each one still at its
         * default. For example, url "ab" and show true, with every other field at its default,
         * produce tag 10, length 2, the two bytes, then tag 16 and value 1. That is six bytes in
         * all, matching getSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!url_.isEmpty()) {
                output.writeString(1, getUrl());
            }
            // show_ != false holds only for true, so a false show is never sent.
            if (show_ != false) {
                output.writeBool(2, show_);
            }
            if (!dotId_.isEmpty()) {
                output.writeString(3, getDotId());
            }
            // A 0F value is skipped. The float comparison also treats -0.0F as equal to 0F, so
            // negative zero is skipped too, while NaN compares unequal and is written.
            if (x_ != 0F) {
                output.writeFloat(4, x_);
            }
            if (y_ != 0F) {
                output.writeFloat(5, y_);
            }
            if (width_ != 0F) {
                output.writeFloat(6, width_);
            }
            if (height_ != 0F) {
                output.writeFloat(7, height_);
            }
            if (superWidth_ != 0F) {
                output.writeFloat(8, superWidth_);
            }
            if (canClose_ != false) {
                output.writeBool(9, canClose_);
            }
        }

        /**
         * Computes the byte count writeTo will produce, using the same default-skipping tests so
         * the two agree, and caches the result in memoizedSerializedSize.
         */
        @Override
        public int getSerializedSize() {
            // -1 means not yet computed; any other value is the cached result of an earlier call
            // and is returned at once.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            // A string costs a tag byte, a varint length and its UTF-8 bytes, so url "abc" adds 1
            // + 1 + 3 = 5.
            if (!url_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(1, getUrl());
            }
            // A true boolean costs 2 bytes: one tag byte and one value byte.
            if (show_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(2, show_);
            }
            if (!dotId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, getDotId());
            }
            // Each non-zero float costs 5 bytes, one tag byte plus 4 fixed bytes, so setting all
            // five floats adds 25.
            if (x_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(4, x_);
            }
            if (y_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(5, y_);
            }
            if (width_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(6, width_);
            }
            if (height_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(7, height_);
            }
            if (superWidth_ != 0F) {
                size += CodedOutputStream
                        .computeFloatSize(8, superWidth_);
            }
            if (canClose_ != false) {
                size += CodedOutputStream
                        .computeBoolSize(9, canClose_);
            }
            // Stored so that the next call returns at once.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every parseFrom overload passes DEFAULT_INSTANCE as the prototype, so the result starts
         * from all defaults and holds only the fields present in the input. An empty input yields
         * a message equal to the default.
         */
        public static WXBigTestData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WXBigTestData parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Byte array form; malformed input surfaces as InvalidProtocolBufferException.
         */
        public static WXBigTestData parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WXBigTestData parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the rest of the stream as one message, and I/O failures surface as IOException.
         */
        public static WXBigTestData parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WXBigTestData parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes, so several messages
         * can share one stream; writeDelimitedTo on the writing side produces that prefix.
         */
        public static WXBigTestData parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WXBigTestData parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WXBigTestData parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WXBigTestData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builder starting from all defaults, obtained through the NEW_BUILDER branch.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Starts from defaults and merges prototype in, which through the VISIT branch copies each
         * field that is non-default in prototype.
         */
        public static Builder newBuilder(WXBigTestData prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * <pre>
         * 大图等直接触发的弹窗的数据结构
         * </pre>
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WXBigTestData, Builder> implements
                WXBigTestDataOrBuilder {

            /**
             * Hands DEFAULT_INSTANCE to the base builder as the template for the instance it
             * edits. The constructor is private, so builders come from newBuilder or toBuilder.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <pre>
             * 图片url
             * </pre>
             * <p>
             * <code>string url = 1;</code>
             */
            @Override
            public String getUrl() {
                return instance.getUrl();
            }

            /**
             * <pre>
             * 图片url
             * </pre>
             * <p>
             * <code>string url = 1;</code>
             */
            @Override
            public ByteString
            getUrlBytes() {
                return instance.getUrlBytes();
            }

            /**
             * <pre>
             * 图片url
             * </pre>
             * <p>
             * <code>string url = 1;</code>
             */
            public Builder setUrl(
                    String value) {
                // copyOnWrite must come before each change, so that a message already returned by
                // build() is not altered by later setter calls on this builder. Null still throws
                // NullPointerException from the message's setUrl.
                copyOnWrite();
                instance.setUrl(value);
                return this;
            }

            /**
             * <pre>
             * 图片url
             * </pre>
             * <p>
             * <code>string url = 1;</code>
             */
            public Builder clearUrl() {
                // Returns this so calls can be chained, as every setter and clear method here
                // does.
                copyOnWrite();
                instance.clearUrl();
                return this;
            }

            /**
             * <pre>
             * 图片url
             * </pre>
             * <p>
             * <code>string url = 1;</code>
             */
            public Builder setUrlBytes(
                    ByteString value) {
                // Invalid UTF-8 throws from the message's setUrlBytes after copyOnWrite has run,
                // leaving the url as it was.
                copyOnWrite();
                instance.setUrlBytes(value);
                return this;
            }

            /**
             * <pre>
             * 是否显示
             * </pre>
             * <p>
             * <code>bool show = 2;</code>
             */
            @Override
            public boolean getShow() {
                return instance.getShow();
            }

            /**
             * <pre>
             * 是否显示
             * </pre>
             * <p>
             * <code>bool show = 2;</code>
             */
            public Builder setShow(boolean value) {
                copyOnWrite();
                instance.setShow(value);
                return this;
            }

            /**
             * <pre>
             * 是否显示
             * </pre>
             * <p>
             * <code>bool show = 2;</code>
             */
            public Builder clearShow() {
                copyOnWrite();
                instance.clearShow();
                return this;
            }

            /**
             * <pre>
             * 点击id
             * </pre>
             * <p>
             * <code>string dotId = 3;</code>
             */
            @Override
            public String getDotId() {
                return instance.getDotId();
            }

            /**
             * <pre>
             * 点击id
             * </pre>
             * <p>
             * <code>string dotId = 3;</code>
             */
            @Override
            public ByteString
            getDotIdBytes() {
                return instance.getDotIdBytes();
            }

            /**
             * <pre>
             * 点击id
             * </pre>
             * <p>
             * <code>string dotId = 3;</code>
             */
            public Builder setDotId(
                    String value) {
                copyOnWrite();
                instance.setDotId(value);
                return this;
            }

            /**
             * <pre>
             * 点击id
             * </pre>
             * <p>
             * <code>string dotId = 3;</code>
             */
            public Builder clearDotId() {
                copyOnWrite();
                instance.clearDotId();
                return this;
            }

            /**
             * <pre>
             * 点击id
             * </pre>
             * <p>
             * <code>string dotId = 3;</code>
             */
            public Builder setDotIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setDotIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * 横坐标
             * </pre>
             * <p>
             * <code>float x = 4;</code>
             */
            @Override
            public float getX() {
                return instance.getX();
            }

            /**
             * <pre>
             * 横坐标
             * </pre>
             * <p>
             * <code>float x = 4;</code>
             */
            public Builder setX(float value) {
                // Any float is accepted, including negatives and NaN; no range check is made.
                copyOnWrite();
                instance.setX(value);
                return this;
            }

            /**
             * <pre>
             * 横坐标
             * </pre>
             * <p>
             * <code>float x = 4;</code>
             */
            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            /**
             * <pre>
             * 纵坐标
             * </pre>
             * <p>
             * <code>float y = 5;</code>
             */
            @Override
            public float getY() {
                return instance.getY();
            }

            /**
             * <pre>
             * 纵坐标
             * </pre>
             * <p>
             * <code>float y = 5;</code>
             */
            public Builder setY(float value) {
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            /**
             * <pre>
             * 纵坐标
             * </pre>
             * <p>
             * <code>float y = 5;</code>
             */
            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

            /**
             * <pre>
             * 图片宽度
             * </pre>
             * <p>
             * <code>float width = 6;</code>
             */
            @Override
            public float getWidth() {
                return instance.getWidth();
            }

            /**
             * <pre>
             * 图片宽度
             * </pre>
             * <p>
             * <code>float width = 6;</code>
             */
            public Builder setWidth(float value) {
                // Width is stored as given; nothing ties it to height or superWidth.
                copyOnWrite();
                instance.setWidth(value);
                return this;
            }

            /**
             * <pre>
             * 图片宽度
             * </pre>
             * <p>
             * <code>float width = 6;</code>
             */
            public Builder clearWidth() {
                copyOnWrite();
                instance.clearWidth();
                return this;
            }

            /**
             * <pre>
             * 图片高度
             * </pre>
             * <p>
             * <code>float height = 7;</code>
             */
            @Override
            public float getHeight() {
                return instance.getHeight();
            }

            /**
             * <pre>
             * 图片高度
             * </pre>
             * <p>
             * <code>float height = 7;</code>
             */
            public Builder setHeight(float value) {
                copyOnWrite();
                instance.setHeight(value);
                return this;
            }

            /**
             * <pre>
             * 图片高度
             * </pre>
             * <p>
             * <code>float height = 7;</code>
             */
            public Builder clearHeight() {
                copyOnWrite();
                instance.clearHeight();
                return this;
            }

            /**
             * <pre>
             * 大图出口宽度
             * </pre>
             * <p>
             * <code>float superWidth = 8;</code>
             */
            @Override
            public float getSuperWidth() {
                return instance.getSuperWidth();
            }

            /**
             * <pre>
             * 大图出口宽度
             * </pre>
             * <p>
             * <code>float superWidth = 8;</code>
             */
            public Builder setSuperWidth(float value) {
                copyOnWrite();
                instance.setSuperWidth(value);
                return this;
            }

            /**
             * <pre>
             * 大图出口宽度
             * </pre>
             * <p>
             * <code>float superWidth = 8;</code>
             */
            public Builder clearSuperWidth() {
                copyOnWrite();
                instance.clearSuperWidth();
                return this;
            }

            /**
             * <pre>
             * 大图是否可以关闭
             * </pre>
             * <p>
             * <code>bool canClose = 9;</code>
             */
            @Override
            public boolean getCanClose() {
                return instance.getCanClose();
            }

            /**
             * <pre>
             * 大图是否可以关闭
             * </pre>
             * <p>
             * <code>bool canClose = 9;</code>
             */
            public Builder setCanClose(boolean value) {
                copyOnWrite();
                instance.setCanClose(value);
                return this;
            }

            /**
             * <pre>
             * 大图是否可以关闭
             * </pre>
             * <p>
             * <code>bool canClose = 9;</code>
             */
            public Builder clearCanClose() {
                // Back to false, so field 9 is left out of the next serialization.
                copyOnWrite();
                instance.clearCanClose();
                return this;
            }
        }

        /**
         * Single entry point through which the protobuf-lite runtime does per-type work. It
         * creates instances and builders, reports initialization, freezes, merges, parses a
         * stream, and hands out the default instance and the parser. The switch picks by method,
         * and arg0 and arg1 are used only by VISIT and MERGE_FROM_STREAM.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                // A blank instance with all defaults, which parsing and builders then fill.
                case NEW_MUTABLE_INSTANCE: {
                    return new WXBigTestData();
                }
                // No field is required, so any message counts as initialized; returning the
                // non-null default instance signals that.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // All fields are strings or primitives, so there is nothing to freeze and null is
                // returned.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Merges other into this field by field. Each visit call gets, for both sides,
                // whether the field differs from its default and what its value is, and the
                // returned value replaces the field. For a merge, url "a" here and "" in other
                // keeps "a", while "b" in other replaces it.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    WXBigTestData other = (WXBigTestData) arg1;
                    url_ = visitor.visitString(
                            !url_.isEmpty(), url_,
                            !other.url_.isEmpty(), other.url_);
                    show_ = visitor.visitBoolean(
                            show_ != false, show_,
                            other.show_ != false, other.show_);
                    dotId_ = visitor.visitString(
                            !dotId_.isEmpty(), dotId_,
                            !other.dotId_.isEmpty(), other.dotId_);
                    x_ = visitor.visitFloat(
                            x_ != 0F, x_,
                            other.x_ != 0F, other.x_);
                    y_ = visitor.visitFloat(
                            y_ != 0F, y_,
                            other.y_ != 0F, other.y_);
                    width_ = visitor.visitFloat(
                            width_ != 0F, width_,
                            other.width_ != 0F, other.width_);
                    height_ = visitor.visitFloat(
                            height_ != 0F, height_,
                            other.height_ != 0F, other.height_);
                    superWidth_ = visitor.visitFloat(
                            superWidth_ != 0F, superWidth_,
                            other.superWidth_ != 0F, other.superWidth_);
                    canClose_ = visitor.visitBoolean(
                            canClose_ != false, canClose_,
                            other.canClose_ != false, other.canClose_);
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {

                    }
                    return this;
                }
                // Reads tags until the input ends or an end-group tag stops skipField. A field
                // seen twice keeps its last value, because each case simply assigns.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                // readTag returns 0 at the end of input, which ends the loop.
                                case 0:
                                    done = true;
                                    break;
                                // Unknown numbers are skipped and leave the fields unchanged, and
                                // so are known numbers sent with an unexpected wire type, such as
                                // x sent as a varint (tag 32). skipField returns false only for an
                                // end-group tag, which also stops reading.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10 is field 1 with wire type 2. readStringRequireUtf8 throws
                                // on malformed UTF-8, which the catch below turns into a
                                // RuntimeException.
                                case 10: {
                                    String s = input.readStringRequireUtf8();

                                    url_ = s;
                                    break;
                                }
                                // Tag 16 is field 2 as a varint, and readBool treats any non-zero
                                // varint as true.
                                case 16: {

                                    show_ = input.readBool();
                                    break;
                                }
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    dotId_ = s;
                                    break;
                                }
                                // Tags 37, 45, 53, 61 and 69 are fields 4 to 8 with wire type 5,
                                // each read as 4 little-endian bytes.
                                case 37: {

                                    x_ = input.readFloat();
                                    break;
                                }
                                case 45: {

                                    y_ = input.readFloat();
                                    break;
                                }
                                case 53: {

                                    width_ = input.readFloat();
                                    break;
                                }
                                case 61: {

                                    height_ = input.readFloat();
                                    break;
                                }
                                case 69: {

                                    superWidth_ = input.readFloat();
                                    break;
                                }
                                // Tag 72 is 9 << 3 | 0, the varint for canClose.
                                case 72: {

                                    canClose_ = input.readBool();
                                    break;
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // dynamicMethod declares no checked exceptions, so the parse error is
                            // wrapped as unchecked, with the partly filled message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Other I/O failures become an InvalidProtocolBufferException carrying
                            // only the original message text, and are then wrapped the same way.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                }
                // MERGE_FROM_STREAM has no return of its own, so after its loop it falls through
                // to here, as the fallthrough suppression allows. A finished parse therefore also
                // returns DEFAULT_INSTANCE, while the parsed values stay in this.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // The outer test skips the lock once PARSER exists, and the inner test under the
                // class lock stops two threads from each creating one.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (WXBigTestData.class) {
                            if (PARSER == null) {
                                // The parser uses DEFAULT_INSTANCE as its prototype, so each parse
                                // starts from a new all-default instance.
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached by any MethodToInvoke value that has no case above.
            throw new UnsupportedOperationException();
        }

        /**
         * Returns the same instance on each call, the one frozen in the static block.
         */
        public static WXBigTestData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Goes through getParserForType, which asks dynamicMethod for GET_PARSER, so it returns
         * the lazily created PARSER.
         */
        public static Parser<WXBigTestData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Read-only view that both WXBigTestData and its Builder implement, so code that only reads
     * the fields can accept either.
     */
    public interface WXBigTestDataOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 图片url
         * </pre>
         * <p>
         * <code>string url = 1;</code>
         */
        String getUrl();

        /**
         * <pre>
         * 图片url
         * </pre>
         * <p>
         * <code>string url = 1;</code>
         */
        ByteString
        getUrlBytes();

        /**
         * <pre>
         * 是否显示
         * </pre>
         * <p>
         * <code>bool show = 2;</code>
         */
        boolean getShow();

        /**
         * <pre>
         * 点击id
         * </pre>
         * <p>
         * <code>string dotId = 3;</code>
         */
        String getDotId();

        /**
         * <pre>
         * 点击id
         * </pre>
         * <p>
         * <code>string dotId = 3;</code>
         */
        ByteString
        getDotIdBytes();

        /**
         * <pre>
         * 横坐标
         * </pre>
         * <p>
         * <code>float x = 4;</code>
         */
        float getX();

        /**
         * <pre>
         * 纵坐标
         * </pre>
         * <p>
         * <code>float y = 5;</code>
         */
        float getY();

        /**
         * <pre>
         * 图片宽度
         * </pre>
         * <p>
         * <code>float width = 6;</code>
         */
        float getWidth();

        /**
         * <pre>
         * 图片高度
         * </pre>
         * <p>
         * <code>float height = 7;</code>
         */
        float getHeight();

        /**
         * <pre>
         * 大图出口宽度
         * </pre>
         * <p>
         * <code>float superWidth = 8;</code>
         */
        float getSuperWidth();

        /**
         * <pre>
         * 大图是否可以关闭
         * </pre>
         * <p>
         * <code>bool canClose = 9;</code>
         */
        boolean getCanClose();
    }

    /**
     * The body is empty, so calling it leaves the registry as it was.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }
}
