/*
 * Holds one protobuf-lite message of video playback fields: an action number from
 * WXVideoActionType, a url string, an int time, and six floats for window x, y, width, height,
 * volume and version. The holder also contains the action enum and a read-only interface that both
 * the message and its Builder implement. Callers cannot change a message directly, because every
 * setter on WXVideoData is private; changes go through Builder, which calls copyOnWrite and then
 * those setters. Encoding runs through writeTo and getSerializedSize, and both skip any field that
 * is still zero or empty. Decoding goes through the parseFrom family into dynamicMethod's
 * MERGE_FROM_STREAM case, which fills a fresh instance tag by tag. An immutable DEFAULT_INSTANCE,
 * built in a static block, is the template for every builder and every parse, and it backs the
 * lazily created shared PARSER.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.videoplugin.proto;

public final class WXVideoPlayData {
    /**
     * Private so the holder is never instantiated; it only groups the nested message, the view
     * interface and the enum.
     */
    private WXVideoPlayData() {
    }

    /**
     * Does nothing, because the holder declares no extensions to add to the registry, so calling
     * it has no effect on later parsing.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * <pre>
     * 公共定制视频播放组件
     * </pre>
     * <p>
     * Protobuf type {@code WXVideoPlayData.WXVideoData}
     */
    public static final class WXVideoData extends
            com.google.protobuf.GeneratedMessageLite<
                    WXVideoData, WXVideoData.Builder> implements
            WXVideoDataOrBuilder {
        /**
         * Only url_ needs an explicit starting value, because Java already starts the numeric
         * fields at zero. The empty string keeps url_ non-null, which the isEmpty() calls in
         * writeTo, getSerializedSize and VISIT rely on.
         */
        private WXVideoData() {
            url_ = "";
        }

        /**
         * The field numbers here must match the ones hard-coded in writeTo, getSerializedSize and
         * the stream tags. Type is field 1 with the varint wire type, so its tag is (1 << 3) | 0 =
         * 8.
         */
        public static final int TYPE_FIELD_NUMBER = 1;
        /**
         * Keeps the raw enum number rather than the constant, so a number the enum does not list
         * survives a parse and is written back out unchanged.
         */
        private int type_;

        /**
         * <pre>
         * 行为
         * </pre>
         *
         * <code>.WXVideoPlayData.WXVideoActionType type = 1;</code>
         */
        @java.lang.Override
        public int getTypeValue() {
            // Returns the stored number as it is, including numbers forNumber does not know; for
            // type_ = 7 this returns 7.
            return type_;
        }

        /**
         * <pre>
         * 行为
         * </pre>
         *
         * <code>.WXVideoPlayData.WXVideoActionType type = 1;</code>
         */
        @java.lang.Override
        public WXVideoActionType getType() {
            // forNumber returns null for anything outside 0..4, and that null is replaced by
            // UNRECOGNIZED. So for type_ = 7 this returns UNRECOGNIZED while getTypeValue still
            // reports 7.
            WXVideoActionType result = WXVideoActionType.forNumber(type_);
            return result == null ? WXVideoActionType.UNRECOGNIZED : result;
        }

        /**
         * <pre>
         * 行为
         * </pre>
         *
         * <code>.WXVideoPlayData.WXVideoActionType type = 1;</code>
         */
        private void setTypeValue(int value) {
            // No range check is done, so this is the way to store numbers the enum does not list.
            type_ = value;
        }

        /**
         * <pre>
         * 行为
         * </pre>
         *
         * <code>.WXVideoPlayData.WXVideoActionType type = 1;</code>
         */
        private void setType(WXVideoActionType value) {
            // Null is rejected before type_ is touched, so a failed call leaves the field as it
            // was.
            if (value == null) {
                throw new NullPointerException();
            }

            // Stores the constant's number. getNumber returns the stored value without a check, so
            // passing UNRECOGNIZED stores -1.
            type_ = value.getNumber();
        }

        /**
         * <pre>
         * 行为
         * </pre>
         *
         * <code>.WXVideoPlayData.WXVideoActionType type = 1;</code>
         */
        private void clearType() {

            // Zero is WXVideoActionPlay's number, so after clearing, getType reports
            // WXVideoActionPlay and writeTo leaves the field out.
            type_ = 0;
        }

        public static final int URL_FIELD_NUMBER = 2;
        /**
         * url_ is never null: the constructor starts it as the empty string, and both setters
         * reject null.
         */
        private String url_;

        /**
         * <pre>
         * 视频地址
         * </pre>
         *
         * <code>string url = 2;</code>
         */
        @java.lang.Override
        public String getUrl() {
            return url_;
        }

        /**
         * <pre>
         * 视频地址
         * </pre>
         *
         * <code>string url = 2;</code>
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getUrlBytes() {
            // Encodes url_ as UTF-8 on every call instead of caching the result, so each call
            // builds a new ByteString.
            return com.google.protobuf.ByteString.copyFromUtf8(url_);
        }

        /**
         * <pre>
         * 视频地址
         * </pre>
         *
         * <code>string url = 2;</code>
         */
        private void setUrl(
                String value) {
            // Null throws before the assignment. An empty string is accepted and simply means the
            // field is not written.
            if (value == null) {
                throw new NullPointerException();
            }

            url_ = value;
        }

        /**
         * <pre>
         * 视频地址
         * </pre>
         *
         * <code>string url = 2;</code>
         */
        private void clearUrl() {

            // Takes the default instance's value, which is the empty string set in the
            // constructor, so writeTo omits a cleared url.
            url_ = getDefaultInstance().getUrl();
        }

        /**
         * <pre>
         * 视频地址
         * </pre>
         *
         * <code>string url = 2;</code>
         */
        private void setUrlBytes(
                com.google.protobuf.ByteString value) {
            // The null check comes first, so checkByteStringIsUtf8 is never handed null.
            if (value == null) {
                throw new NullPointerException();
            }
            // Validation happens before the assignment, so bytes that are not valid UTF-8 raise an
            // exception and leave url_ unchanged.
            checkByteStringIsUtf8(value);

            // Because this runs only after validation, toStringUtf8 never has to put replacement
            // characters in place of broken sequences here.
            url_ = value.toStringUtf8();
        }

        /**
         * Field 3 uses the varint wire type, so its tag is (3 << 3) | 0 = 24.
         */
        public static final int TIME_FIELD_NUMBER = 3;
        /**
         * Negative values are allowed. On the wire an int32 is sign-extended, so a negative time
         * takes ten varint bytes instead of one to five.
         */
        private int time_;

        /**
         * <code>int32 time = 3;</code>
         */
        @java.lang.Override
        public int getTime() {
            return time_;
        }

        /**
         * <code>int32 time = 3;</code>
         */
        private void setTime(int value) {

            time_ = value;
        }

        /**
         * <code>int32 time = 3;</code>
         */
        private void clearTime() {

            // Zero is the proto3 default, so a cleared time is not written, and a reader cannot
            // tell it from a time that was never set.
            time_ = 0;
        }

        /**
         * Field 4 uses the fixed 32-bit wire type, so its tag is (4 << 3) | 5 = 37. Fields 5 to 9
         * give tags 45, 53, 61, 69 and 77 the same way.
         */
        public static final int X_FIELD_NUMBER = 4;
        /**
         * No range is enforced; negative, NaN and infinite values are stored exactly as given.
         */
        private float x_;

        /**
         * <pre>
         * 视频窗口x坐标（相对坐标）
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        @java.lang.Override
        public float getX() {
            return x_;
        }

        /**
         * <pre>
         * 视频窗口x坐标（相对坐标）
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        private void setX(float value) {

            x_ = value;
        }

        /**
         * <pre>
         * 视频窗口x坐标（相对坐标）
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        private void clearX() {

            // Clearing to 0F makes writeTo skip the field, so the receiver reads 0 whether x was
            // cleared or never set.
            x_ = 0F;
        }

        public static final int Y_FIELD_NUMBER = 5;
        private float y_;

        /**
         * <pre>
         * 视频窗口y坐标（相对坐标）
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        @java.lang.Override
        public float getY() {
            return y_;
        }

        /**
         * <pre>
         * 视频窗口y坐标（相对坐标）
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        private void setY(float value) {

            y_ = value;
        }

        /**
         * <pre>
         * 视频窗口y坐标（相对坐标）
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        private void clearY() {

            y_ = 0F;
        }

        public static final int WIDTH_FIELD_NUMBER = 6;
        private float width_;

        /**
         * <pre>
         * 视频窗口宽（相对坐标）
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        @java.lang.Override
        public float getWidth() {
            return width_;
        }

        /**
         * <pre>
         * 视频窗口宽（相对坐标）
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        private void setWidth(float value) {

            width_ = value;
        }

        /**
         * <pre>
         * 视频窗口宽（相对坐标）
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        private void clearWidth() {

            width_ = 0F;
        }

        public static final int HEIGHT_FIELD_NUMBER = 7;
        private float height_;

        /**
         * <pre>
         * 视频窗口高（相对坐标）
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        @java.lang.Override
        public float getHeight() {
            return height_;
        }

        /**
         * <pre>
         * 视频窗口高（相对坐标）
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        private void setHeight(float value) {

            height_ = value;
        }

        /**
         * <pre>
         * 视频窗口高（相对坐标）
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        private void clearHeight() {

            height_ = 0F;
        }

        public static final int VOLUME_FIELD_NUMBER = 8;
        /**
         * Stored and encoded as given, with no clamping, the same as the window floats.
         */
        private float volume_;

        /**
         * <pre>
         * 音频大小
         * </pre>
         *
         * <code>float volume = 8;</code>
         */
        @java.lang.Override
        public float getVolume() {
            return volume_;
        }

        /**
         * <pre>
         * 音频大小
         * </pre>
         *
         * <code>float volume = 8;</code>
         */
        private void setVolume(float value) {

            volume_ = value;
        }

        /**
         * <pre>
         * 音频大小
         * </pre>
         *
         * <code>float volume = 8;</code>
         */
        private void clearVolume() {

            volume_ = 0F;
        }

        public static final int VERSION_FIELD_NUMBER = 9;
        /**
         * Held as a float, so it carries float precision. Like the other floats, it is omitted
         * from the encoding when it is exactly zero.
         */
        private float version_;

        /**
         * <pre>
         * 版本号
         * </pre>
         *
         * <code>float version = 9;</code>
         */
        @java.lang.Override
        public float getVersion() {
            return version_;
        }

        /**
         * <pre>
         * 版本号
         * </pre>
         *
         * <code>float version = 9;</code>
         */
        private void setVersion(float value) {

            version_ = value;
        }

        /**
         * <pre>
         * 版本号
         * </pre>
         *
         * <code>float version = 9;</code>
         */
        private void clearVersion() {

            version_ = 0F;
        }

        /**
         * Writes the fields in ascending field-number order, each only when it differs from its
         * default, so a message with every field at its default encodes to zero bytes. These
         * conditions must stay in step with getSerializedSize, whose result is used to size the
         * output buffer before this method writes into it.
         */
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            // The default for type is WXVideoActionPlay's number 0, so a play action is never
            // written and a reader sees it as the absent value. Any other number, listed or not,
            // is written raw.
            if (type_ != WXVideoActionType.WXVideoActionPlay.getNumber()) {
                output.writeEnum(1, type_);
            }
            // Uses the already-stored url_ for the check, while getUrl() returns the same string
            // for the actual write.
            if (!url_.isEmpty()) {
                output.writeString(2, getUrl());
            }
            if (time_ != 0) {
                output.writeInt32(3, time_);
            }
            // In Java, -0.0F != 0F is false, so negative zero is skipped and reads back as
            // positive zero. NaN compares as unequal, so it is written.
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
            if (volume_ != 0F) {
                output.writeFloat(8, volume_);
            }
            if (version_ != 0F) {
                output.writeFloat(9, version_);
            }
        }

        /**
         * Caches the encoded length in memoizedSerializedSize, which is -1 until the first call.
         * Later calls return the cached sum straight away, which relies on the message not
         * changing after it is first measured.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            // Example: type 2 and url "abc", with everything else zero. computeEnumSize(1, 2) is 1
            // tag byte + 1 value byte = 2, and computeStringSize(2, "abc") is 1 tag + 1 length + 3
            // bytes = 5, so the total is 7. Each non-zero float adds 1 tag byte + 4 = 5.
            size = 0;
            if (type_ != WXVideoActionType.WXVideoActionPlay.getNumber()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeEnumSize(1, type_);
            }
            if (!url_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(2, getUrl());
            }
            if (time_ != 0) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(3, time_);
            }
            if (x_ != 0F) {
                size += com.google.protobuf.CodedOutputStream
                        .computeFloatSize(4, x_);
            }
            if (y_ != 0F) {
                size += com.google.protobuf.CodedOutputStream
                        .computeFloatSize(5, y_);
            }
            if (width_ != 0F) {
                size += com.google.protobuf.CodedOutputStream
                        .computeFloatSize(6, width_);
            }
            if (height_ != 0F) {
                size += com.google.protobuf.CodedOutputStream
                        .computeFloatSize(7, height_);
            }
            if (volume_ != 0F) {
                size += com.google.protobuf.CodedOutputStream
                        .computeFloatSize(8, volume_);
            }
            if (version_ != 0F) {
                size += com.google.protobuf.CodedOutputStream
                        .computeFloatSize(9, version_);
            }
            // The size is cached only once the whole sum is done, so later calls never see a
            // partial total.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every parseFrom overload gives DEFAULT_INSTANCE to GeneratedMessageLite as the template.
         * The library makes a new instance from it and fills it through the MERGE_FROM_STREAM
         * case, so the shared default is never changed.
         */
        public static WXVideoData parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        /**
         * The registry is passed through, but this message declares no extensions, so it does not
         * change the result.
         */
        public static WXVideoData parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * A truncated array fails with InvalidProtocolBufferException instead of returning a
         * partly filled message.
         */
        public static WXVideoData parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static WXVideoData parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end, so this message must be the only thing left in it. For
         * several messages in a row, use parseDelimitedFrom.
         */
        public static WXVideoData parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXVideoData parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * share one stream. Returns null when the stream is already at its end.
         */
        public static WXVideoData parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WXVideoData parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Parsing stops at the end of the given CodedInputStream, so a caller that sets a limit on
         * it controls how many bytes become this message.
         */
        public static WXVideoData parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXVideoData parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the immutable default, so a new builder holds zeros and an empty url until
         * something is set.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(WXVideoData prototype) {
            // Zero and empty count as absent, so the merge copies only the prototype's non-default
            // fields. Since the builder starts at defaults, the result still equals the prototype,
            // and later builder changes leave the prototype untouched.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * <pre>
         * 公共定制视频播放组件
         * </pre>
         * <p>
         * Protobuf type {@code WXVideoPlayData.WXVideoData}
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        WXVideoData, Builder> implements
                WXVideoDataOrBuilder {
            /**
             * The base class uses DEFAULT_INSTANCE as the template for the builder's working
             * instance. copyOnWrite in each setter makes a fresh copy once build() has handed out
             * the current instance, so a message that was already built is not changed afterwards.
             */
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 行为
             * </pre>
             *
             * <code>.WXVideoPlayData.WXVideoActionType type = 1;</code>
             */
            public int getTypeValue() {
                // Getters read straight from the working instance without copying, so they reflect
                // every change made so far.
                return instance.getTypeValue();
            }

            /**
             * <pre>
             * 行为
             * </pre>
             *
             * <code>.WXVideoPlayData.WXVideoActionType type = 1;</code>
             */
            public Builder setTypeValue(int value) {
                // copyOnWrite must run before the private setter. Without it, an instance that
                // build() already returned would change under whoever holds it.
                copyOnWrite();
                instance.setTypeValue(value);
                return this;
            }

            /**
             * <pre>
             * 行为
             * </pre>
             *
             * <code>.WXVideoPlayData.WXVideoActionType type = 1;</code>
             */
            public WXVideoActionType getType() {
                return instance.getType();
            }

            /**
             * <pre>
             * 行为
             * </pre>
             *
             * <code>.WXVideoPlayData.WXVideoActionType type = 1;</code>
             */
            public Builder setType(WXVideoActionType value) {
                copyOnWrite();
                // A null here throws NullPointerException from the message's setter after
                // copyOnWrite has run, so the builder's values stay as they were.
                instance.setType(value);
                return this;
            }

            /**
             * <pre>
             * 行为
             * </pre>
             *
             * <code>.WXVideoPlayData.WXVideoActionType type = 1;</code>
             */
            public Builder clearType() {
                copyOnWrite();
                // Sets type back to 0, which getType then reports as WXVideoActionPlay.
                instance.clearType();
                return this;
            }

            /**
             * <pre>
             * 视频地址
             * </pre>
             *
             * <code>string url = 2;</code>
             */
            public String getUrl() {
                return instance.getUrl();
            }

            /**
             * <pre>
             * 视频地址
             * </pre>
             *
             * <code>string url = 2;</code>
             */
            public com.google.protobuf.ByteString
            getUrlBytes() {
                return instance.getUrlBytes();
            }

            /**
             * <pre>
             * 视频地址
             * </pre>
             *
             * <code>string url = 2;</code>
             */
            public Builder setUrl(
                    String value) {
                copyOnWrite();
                // Null throws from the message's setter and leaves the builder's url unchanged.
                instance.setUrl(value);
                return this;
            }

            /**
             * <pre>
             * 视频地址
             * </pre>
             *
             * <code>string url = 2;</code>
             */
            public Builder clearUrl() {
                copyOnWrite();
                instance.clearUrl();
                return this;
            }

            /**
             * <pre>
             * 视频地址
             * </pre>
             *
             * <code>string url = 2;</code>
             */
            public Builder setUrlBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Bytes that fail the UTF-8 check throw from the message's setter, leaving the
                // builder's url as it was.
                instance.setUrlBytes(value);
                return this;
            }

            /**
             * <code>int32 time = 3;</code>
             */
            public int getTime() {
                return instance.getTime();
            }

            /**
             * <code>int32 time = 3;</code>
             */
            public Builder setTime(int value) {
                copyOnWrite();
                // Any int is accepted; a value of 0 means the field will not appear in the encoded
                // output.
                instance.setTime(value);
                return this;
            }

            /**
             * <code>int32 time = 3;</code>
             */
            public Builder clearTime() {
                copyOnWrite();
                instance.clearTime();
                return this;
            }

            /**
             * <pre>
             * 视频窗口x坐标（相对坐标）
             * </pre>
             *
             * <code>float x = 4;</code>
             */
            public float getX() {
                return instance.getX();
            }

            /**
             * <pre>
             * 视频窗口x坐标（相对坐标）
             * </pre>
             *
             * <code>float x = 4;</code>
             */
            public Builder setX(float value) {
                copyOnWrite();
                // The value is stored as given; nothing checks it against width or any bound.
                instance.setX(value);
                return this;
            }

            /**
             * <pre>
             * 视频窗口x坐标（相对坐标）
             * </pre>
             *
             * <code>float x = 4;</code>
             */
            public Builder clearX() {
                copyOnWrite();
                instance.clearX();
                return this;
            }

            /**
             * <pre>
             * 视频窗口y坐标（相对坐标）
             * </pre>
             *
             * <code>float y = 5;</code>
             */
            public float getY() {
                return instance.getY();
            }

            /**
             * <pre>
             * 视频窗口y坐标（相对坐标）
             * </pre>
             *
             * <code>float y = 5;</code>
             */
            public Builder setY(float value) {
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            /**
             * <pre>
             * 视频窗口y坐标（相对坐标）
             * </pre>
             *
             * <code>float y = 5;</code>
             */
            public Builder clearY() {
                copyOnWrite();
                instance.clearY();
                return this;
            }

            /**
             * <pre>
             * 视频窗口宽（相对坐标）
             * </pre>
             *
             * <code>float width = 6;</code>
             */
            public float getWidth() {
                return instance.getWidth();
            }

            /**
             * <pre>
             * 视频窗口宽（相对坐标）
             * </pre>
             *
             * <code>float width = 6;</code>
             */
            public Builder setWidth(float value) {
                copyOnWrite();
                instance.setWidth(value);
                return this;
            }

            /**
             * <pre>
             * 视频窗口宽（相对坐标）
             * </pre>
             *
             * <code>float width = 6;</code>
             */
            public Builder clearWidth() {
                copyOnWrite();
                instance.clearWidth();
                return this;
            }

            /**
             * <pre>
             * 视频窗口高（相对坐标）
             * </pre>
             *
             * <code>float height = 7;</code>
             */
            public float getHeight() {
                return instance.getHeight();
            }

            /**
             * <pre>
             * 视频窗口高（相对坐标）
             * </pre>
             *
             * <code>float height = 7;</code>
             */
            public Builder setHeight(float value) {
                copyOnWrite();
                instance.setHeight(value);
                return this;
            }

            /**
             * <pre>
             * 视频窗口高（相对坐标）
             * </pre>
             *
             * <code>float height = 7;</code>
             */
            public Builder clearHeight() {
                copyOnWrite();
                instance.clearHeight();
                return this;
            }

            /**
             * <pre>
             * 音频大小
             * </pre>
             *
             * <code>float volume = 8;</code>
             */
            public float getVolume() {
                return instance.getVolume();
            }

            /**
             * <pre>
             * 音频大小
             * </pre>
             *
             * <code>float volume = 8;</code>
             */
            public Builder setVolume(float value) {
                copyOnWrite();
                // No clamping or range check is done, so the value is stored and encoded exactly
                // as given.
                instance.setVolume(value);
                return this;
            }

            /**
             * <pre>
             * 音频大小
             * </pre>
             *
             * <code>float volume = 8;</code>
             */
            public Builder clearVolume() {
                copyOnWrite();
                instance.clearVolume();
                return this;
            }

            /**
             * <pre>
             * 版本号
             * </pre>
             *
             * <code>float version = 9;</code>
             */
            public float getVersion() {
                return instance.getVersion();
            }

            /**
             * <pre>
             * 版本号
             * </pre>
             *
             * <code>float version = 9;</code>
             */
            public Builder setVersion(float value) {
                copyOnWrite();
                // A version of 0F is indistinguishable on the wire from one that was never set.
                instance.setVersion(value);
                return this;
            }

            /**
             * <pre>
             * 版本号
             * </pre>
             *
             * <code>float version = 9;</code>
             */
            public Builder clearVersion() {
                copyOnWrite();
                instance.clearVersion();
                return this;
            }
        }

        /**
         * The single dispatch point the protobuf-lite runtime calls for creating, checking,
         * freezing, merging and parsing instances and for finding the parser. Each case returns
         * its result directly, except MERGE_FROM_STREAM, which fills this instance and then breaks
         * out to the final return.
         */
        @java.lang.Override
        @SuppressWarnings("unchecked")
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // A fresh mutable instance with an empty url and zero numbers. It is the
                    // target that parsing and builder copies fill.
                    return new WXVideoData();
                }
                case IS_INITIALIZED: {
                    // Any non-null result tells the caller the message is initialized; this
                    // message has no required fields to check.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // There is nothing to freeze, because the message holds no lists or maps, only
                    // scalars and a String.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    // Used for equality checks and for merges. For each field, the visitor
                    // receives whether each side holds a non-default value plus both values, and
                    // whatever it returns is stored back into this instance. A merging visitor
                    // therefore changes this instance in place, which is why the builder calls
                    // copyOnWrite first.
                    Visitor visitor = (Visitor) arg0;
                    WXVideoData other = (WXVideoData) arg1;
                    // For type, 0 counts as unset, which matches the value writeTo leaves out.
                    type_ = visitor.visitInt(type_ != 0, type_,
                            other.type_ != 0, other.type_);
                    // Uses isEmpty for the has-flags, which works only because url_ is never null.
                    url_ = visitor.visitString(!url_.isEmpty(), url_,
                            !other.url_.isEmpty(), other.url_);
                    time_ = visitor.visitInt(time_ != 0, time_,
                            other.time_ != 0, other.time_);
                    x_ = visitor.visitFloat(x_ != 0F, x_,
                            other.x_ != 0F, other.x_);
                    y_ = visitor.visitFloat(y_ != 0F, y_,
                            other.y_ != 0F, other.y_);
                    width_ = visitor.visitFloat(width_ != 0F, width_,
                            other.width_ != 0F, other.width_);
                    height_ = visitor.visitFloat(height_ != 0F, height_,
                            other.height_ != 0F, other.height_);
                    volume_ = visitor.visitFloat(volume_ != 0F, volume_,
                            other.volume_ != 0F, other.volume_);
                    version_ = visitor.visitFloat(version_ != 0F, version_,
                            other.version_ != 0F, other.version_);
                    // Returns this instance after all nine fields have been visited, whatever the
                    // visitor decided for each.
                    return this;
                }
                // Fills this freshly created instance from the stream, reading tags until the
                // input ends.
                case MERGE_FROM_STREAM: {
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // readTag returns 0 at the end of input, and that ends the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown tags are skipped and their content is discarded.
                                    // skipField returns false on an end-group tag, which also
                                    // stops the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // 8 is field 1 with the varint wire type.
                                case 8: {
                                    int rawValue = input.readEnum();

                                    // The raw number is kept even when WXVideoActionType has no
                                    // constant for it, so an unknown action later comes out of
                                    // getType as UNRECOGNIZED.
                                    type_ = rawValue;
                                    break;
                                }
                                case 18: {
                                    // Throws InvalidProtocolBufferException if the bytes are not
                                    // valid UTF-8, instead of storing a damaged string.
                                    String s = input.readStringRequireUtf8();

                                    // Each case assigns rather than adds, so if a field appears
                                    // twice in the input, the last occurrence wins.
                                    url_ = s;
                                    break;
                                }
                                case 24: {

                                    // 24 is field 3 as a varint; readInt32 truncates a ten-byte
                                    // negative varint back to the original int.
                                    time_ = input.readInt32();
                                    break;
                                }
                                case 37: {

                                    // 37 is (4 << 3) | 5, a fixed 32-bit float read as four
                                    // little-endian bytes.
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

                                    volume_ = input.readFloat();
                                    break;
                                }
                                case 77: {

                                    version_ = input.readFloat();
                                    break;
                                }
                            }
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // dynamicMethod cannot throw checked exceptions, so the parse error is
                        // wrapped in a RuntimeException. It carries this partly filled instance,
                        // and the library's parse entry points unwrap it and throw it on to the
                        // caller.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        // Plain I/O failures become an InvalidProtocolBufferException with the
                        // same message, so the caller sees one exception type, again carrying this
                        // partly filled instance.
                        throw new RuntimeException(
                                new com.google.protobuf.InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                    break;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the first read avoids taking the lock once the
                    // parser exists, and the second read inside the lock stops two threads from
                    // both creating it.
                    if (PARSER == null) {
                        synchronized (WXVideoData.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached only after MERGE_FROM_STREAM breaks; every other case returns or throws
            // earlier.
            return DEFAULT_INSTANCE;
        }

        private static final WXVideoData DEFAULT_INSTANCE;

        static {
            // Runs once when the class loads, so DEFAULT_INSTANCE exists before any parse, builder
            // or clearUrl call uses it.
            DEFAULT_INSTANCE = new WXVideoData();
            // Frozen before any use, since every builder and every parse takes it as the template.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WXVideoData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * volatile makes the parser written inside the synchronized block visible to threads that
         * read it without the lock.
         */
        private static volatile com.google.protobuf.Parser<WXVideoData> PARSER;

        public static com.google.protobuf.Parser<WXVideoData> parser() {
            // Goes through getParserForType, which reaches the GET_PARSER case, so the parser is
            // created on first request and reused afterwards.
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    /**
     * Implemented by both WXVideoData and its Builder, so code that only reads fields can take
     * either one without building first.
     */
    public interface WXVideoDataOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         * 行为
         * </pre>
         *
         * <code>.WXVideoPlayData.WXVideoActionType type = 1;</code>
         */
        int getTypeValue();

        /**
         * <pre>
         * 行为
         * </pre>
         *
         * <code>.WXVideoPlayData.WXVideoActionType type = 1;</code>
         */
        WXVideoActionType getType();

        /**
         * <pre>
         * 视频地址
         * </pre>
         *
         * <code>string url = 2;</code>
         */
        String getUrl();

        /**
         * <pre>
         * 视频地址
         * </pre>
         *
         * <code>string url = 2;</code>
         */
        com.google.protobuf.ByteString
        getUrlBytes();

        /**
         * <code>int32 time = 3;</code>
         */
        int getTime();

        /**
         * <pre>
         * 视频窗口x坐标（相对坐标）
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        float getX();

        /**
         * <pre>
         * 视频窗口y坐标（相对坐标）
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        float getY();

        /**
         * <pre>
         * 视频窗口宽（相对坐标）
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        float getWidth();

        /**
         * <pre>
         * 视频窗口高（相对坐标）
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        float getHeight();

        /**
         * <pre>
         * 音频大小
         * </pre>
         *
         * <code>float volume = 8;</code>
         */
        float getVolume();

        /**
         * <pre>
         * 版本号
         * </pre>
         *
         * <code>float version = 9;</code>
         */
        float getVersion();
    }

    /**
     * <pre>
     * 当前播放action
     * </pre>
     * <p>
     * Protobuf enum {@code WXVideoPlayData.WXVideoActionType}
     */
    public enum WXVideoActionType
            implements com.google.protobuf.Internal.EnumLite {
        /**
         * <code>WXVideoActionPlay = 0;</code>
         */
        WXVideoActionPlay(0),
        /**
         * <code>WXVideoActionPause = 1;</code>
         */
        WXVideoActionPause(1),
        /**
         * <code>WXVideoActionStop = 2;</code>
         */
        WXVideoActionStop(2),
        /**
         * <code>WXVideoActionPlayVolumeChange = 3;</code>
         */
        WXVideoActionPlayVolumeChange(3),
        /**
         * <code>WXVideoActionPauseVolumeChange = 4;</code>
         */
        WXVideoActionPauseVolumeChange(4),
        /**
         * Stands for numbers outside the listed ones. forNumber never returns it; only getType
         * puts it in place of a null lookup.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>WXVideoActionPlay = 0;</code>
         */
        public static final int WXVideoActionPlay_VALUE = 0;
        /**
         * <code>WXVideoActionPause = 1;</code>
         */
        public static final int WXVideoActionPause_VALUE = 1;
        /**
         * <code>WXVideoActionStop = 2;</code>
         */
        public static final int WXVideoActionStop_VALUE = 2;
        /**
         * <code>WXVideoActionPlayVolumeChange = 3;</code>
         */
        public static final int WXVideoActionPlayVolumeChange_VALUE = 3;
        /**
         * <code>WXVideoActionPauseVolumeChange = 4;</code>
         */
        public static final int WXVideoActionPauseVolumeChange_VALUE = 4;


        /**
         * Returns the stored number with no special case, so UNRECOGNIZED gives -1.
         */
        public final int getNumber() {
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @java.lang.Deprecated
        public static WXVideoActionType valueOf(int value) {
            // Same result as forNumber, including null for unknown numbers.
            return forNumber(value);
        }

        /**
         * Maps only 0 to 4 to constants. Every other number, including -1, gives null, which
         * callers must handle; getType turns that null into UNRECOGNIZED.
         */
        public static WXVideoActionType forNumber(int value) {
            switch (value) {
                case 0:
                    return WXVideoActionPlay;
                case 1:
                    return WXVideoActionPause;
                case 2:
                    return WXVideoActionStop;
                case 3:
                    return WXVideoActionPlayVolumeChange;
                case 4:
                    return WXVideoActionPauseVolumeChange;
                default:
                    return null;
            }
        }

        public static com.google.protobuf.Internal.EnumLiteMap<WXVideoActionType>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Lets runtime code look up constants by number. It delegates to forNumber, so unknown
         * numbers give null here too.
         */
        private static final com.google.protobuf.Internal.EnumLiteMap<
                WXVideoActionType> internalValueMap =
                new com.google.protobuf.Internal.EnumLiteMap<WXVideoActionType>() {
                    public WXVideoActionType findValueByNumber(int number) {
                        return WXVideoActionType.forNumber(number);
                    }
                };


        /**
         * The wire number of each constant. The _VALUE constants above must hold the same numbers
         * as these.
         */
        private final int value;

        private WXVideoActionType(int value) {
            this.value = value;
        }
    }
}
