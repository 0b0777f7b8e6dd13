/*
 * Holds one protobuf-lite message with nine scalar fields (two strings, two booleans and five
 * floats), plus a read-only interface and a Builder that both implement it. Values get in two
 * ways. The Builder's public setters copy the shared instance before changing it. The parseFrom
 * family hands bytes to the library, which drives dynamicMethod's MERGE_FROM_STREAM loop. writeTo
 * and getSerializedSize walk the same fields in field-number order and skip any field still at its
 * default (empty string, false or 0F), so the two must be changed together. One immutable
 * DEFAULT_INSTANCE is the starting point for parsing, building and clearing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

/**
 * Serves only as a namespace for the message type and its interface; it carries no state of its
 * own.
 */
public final class WXBigTestDataOuterClass {
    /**
     * The private constructor keeps the holder from being instantiated.
     */
    private WXBigTestDataOuterClass() {
    }

    /**
     * The body is empty because no extensions are declared, so calling this with any registry,
     * null included, does nothing.
     */
    public static void registerAllExtensions(
            com.google.protobuf.ExtensionRegistryLite registry) {
    }

    /**
     * Implemented by both the message and its Builder, so code that only reads fields can accept
     * either one without building first.
     */
    public interface WXBigTestDataOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <pre>
         *通道
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        String getUrl();

        /**
         * <pre>
         *通道
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        com.google.protobuf.ByteString
        getUrlBytes();

        /**
         * <pre>
         *是否显示
         * </pre>
         *
         * <code>bool show = 2;</code>
         */
        boolean getShow();

        /**
         * <pre>
         * 打点目标id
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        String getDotId();

        /**
         * <pre>
         * 打点目标id
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        com.google.protobuf.ByteString
        getDotIdBytes();

        /**
         * <pre>
         * x坐标
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        float getX();

        /**
         * <pre>
         * y坐标
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        float getY();

        /**
         * <pre>
         * wap 宽度
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        float getWidth();

        /**
         * <pre>
         * wap 高度
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        float getHeight();

        /**
         * <pre>
         * max width
         * </pre>
         *
         * <code>float superWidth = 8;</code>
         */
        float getSuperWidth();

        /**
         * <pre>
         * 是否可关闭
         * </pre>
         *
         * <code>bool canClose = 9;</code>
         */
        boolean getCanClose();
    }

    /**
     * 新大分班测魔法
     */
    public static final class WXBigTestData extends
            com.google.protobuf.GeneratedMessageLite<
                    WXBigTestData, WXBigTestData.Builder> implements
            WXBigTestDataOrBuilder {
        /**
         * Shared prototype with every field at its default. It is made immutable in the static
         * block below and returned by getDefaultInstance and GET_DEFAULT_INSTANCE.
         */
        private static final WXBigTestData DEFAULT_INSTANCE;
        /**
         * These numbers must match the tags used in writeTo, getSerializedSize and the
         * MERGE_FROM_STREAM switch, where tag = number × 8 + wire type.
         */
        public static final int URL_FIELD_NUMBER = 1;
        public static final int SHOW_FIELD_NUMBER = 2;
        public static final int DOTID_FIELD_NUMBER = 3;
        public static final int X_FIELD_NUMBER = 4;
        public static final int Y_FIELD_NUMBER = 5;
        public static final int WIDTH_FIELD_NUMBER = 6;
        public static final int HEIGHT_FIELD_NUMBER = 7;
        public static final int SUPERWIDTH_FIELD_NUMBER = 8;
        public static final int CANCLOSE_FIELD_NUMBER = 9;
        /**
         * Created lazily under GET_PARSER. It is volatile so the double-checked locking there
         * publishes a fully built parser to other threads.
         */
        private static volatile com.google.protobuf.Parser<WXBigTestData> PARSER;
        /**
         * <pre>
         *通道
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        private String url_ = "";
        /**
         * <pre>
         *是否显示
         * </pre>
         *
         * <code>bool show = 2;</code>
         */
        private boolean show_;
        /**
         * <pre>
         * 打点目标id
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        private String dotId_ = "";
        /**
         * <pre>
         * x坐标
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        private float x_;
        /**
         * <pre>
         * y坐标
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        private float y_;
        /**
         * <pre>
         * wap 宽度
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        private float width_;
        /**
         * <pre>
         * wap 高度
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        private float height_;
        /**
         * <pre>
         * max width
         * </pre>
         *
         * <code>float superWidth = 8;</code>
         */
        private float superWidth_;
        /**
         * <pre>
         * 是否可关闭
         * </pre>
         *
         * <code>bool canClose = 9;</code>
         */
        private boolean canClose_;

        static {
            // Built with the private constructor, so url_ and dotId_ start as "" and the numeric
            // and boolean fields start at 0F and false.
            DEFAULT_INSTANCE = new WXBigTestData();
            // Freezes the shared default so no caller can change the prototype that every builder
            // and parse begins from.
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Private, so new instances come only from NEW_MUTABLE_INSTANCE inside dynamicMethod or
         * from the static DEFAULT_INSTANCE.
         */
        private WXBigTestData() {
        }

        /**
         * <pre>
         *通道
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        @Override
        public String getUrl() {
            return url_;
        }

        /**
         * <pre>
         *通道
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getUrlBytes() {
            // Encodes url_ to UTF-8 on each call, so every call builds a fresh ByteString rather
            // than handing back a cached one.
            return com.google.protobuf.ByteString.copyFromUtf8(url_);
        }

        /**
         * <pre>
         *通道
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        private void setUrl(
                String value) {
            // Null is rejected outright, so an unset url is represented by "", never by null.
            // writeTo and getSerializedSize rely on that when they call isEmpty.
            if (value == null) {
                throw new NullPointerException();
            }

            url_ = value;
        }

        /**
         * <pre>
         *通道
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        private void clearUrl() {

            // Resets to the default instance's value, which is "". Because writeTo skips empty
            // strings, a cleared url is then left out of the output.
            url_ = getDefaultInstance().getUrl();
        }

        /**
         * <pre>
         *通道
         * </pre>
         *
         * <code>string url = 1;</code>
         */
        private void setUrlBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects byte strings that are not valid UTF-8 before decoding, so url_ never holds
            // text produced from malformed bytes.
            checkByteStringIsUtf8(value);

            // Stores the decoded String, not the bytes, so the getters and writeTo work from one
            // representation.
            url_ = value.toStringUtf8();

        }

        /**
         * <pre>
         *是否显示
         * </pre>
         *
         * <code>bool show = 2;</code>
         */
        @Override
        public boolean getShow() {
            return show_;
        }

        /**
         * <pre>
         *是否显示
         * </pre>
         *
         * <code>bool show = 2;</code>
         */
        private void setShow(boolean value) {

            // Setting false here matches the default, so writeTo will leave the field out just as
            // if it had never been set.
            show_ = value;
        }

        /**
         * <pre>
         *是否显示
         * </pre>
         *
         * <code>bool show = 2;</code>
         */
        private void clearShow() {

            // false is the field's default, so after this the field is not serialized.
            show_ = false;
        }

        /**
         * <pre>
         * 打点目标id
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        @Override
        public String getDotId() {
            return dotId_;
        }

        /**
         * <pre>
         * 打点目标id
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getDotIdBytes() {
            // Same as getUrlBytes: the String is encoded anew on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(dotId_);
        }

        /**
         * <pre>
         * 打点目标id
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        private void setDotId(
                String value) {
            // Same null rule as setUrl: dotId_ stays non-null, so isEmpty checks elsewhere cannot
            // throw.
            if (value == null) {
                throw new NullPointerException();
            }

            dotId_ = value;
        }

        /**
         * <pre>
         * 打点目标id
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        private void clearDotId() {

            // Restores "" from the default instance, which leaves dotId out of the next
            // serialization.
            dotId_ = getDefaultInstance().getDotId();
        }

        /**
         * <pre>
         * 打点目标id
         * </pre>
         *
         * <code>string dotId = 3;</code>
         */
        private void setDotIdBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is refused here, matching readStringRequireUtf8 on the parsing side.
            checkByteStringIsUtf8(value);

            dotId_ = value.toStringUtf8();

        }

        /**
         * <pre>
         * x坐标
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        @Override
        public float getX() {
            return x_;
        }

        /**
         * <pre>
         * x坐标
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        private void setX(float value) {

            // Any float is accepted, including NaN and negative values; no range is checked.
            x_ = value;
        }

        /**
         * <pre>
         * x坐标
         * </pre>
         *
         * <code>float x = 4;</code>
         */
        private void clearX() {

            // Zero is the default, so a cleared x is not written. A parser of the output then
            // reads back 0F.
            x_ = 0F;
        }

        /**
         * <pre>
         * y坐标
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        @Override
        public float getY() {
            return y_;
        }

        /**
         * <pre>
         * y坐标
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        private void setY(float value) {

            y_ = value;
        }

        /**
         * <pre>
         * y坐标
         * </pre>
         *
         * <code>float y = 5;</code>
         */
        private void clearY() {

            // As with clearX, the field reverts to 0F and drops out of the serialized form.
            y_ = 0F;
        }

        /**
         * <pre>
         * wap 宽度
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        @Override
        public float getWidth() {
            return width_;
        }

        /**
         * <pre>
         * wap 宽度
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        private void setWidth(float value) {

            width_ = value;
        }

        /**
         * <pre>
         * wap 宽度
         * </pre>
         *
         * <code>float width = 6;</code>
         */
        private void clearWidth() {

            // Returns width to its default 0F, so the field is omitted by writeTo.
            width_ = 0F;
        }

        /**
         * <pre>
         * wap 高度
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        @Override
        public float getHeight() {
            return height_;
        }

        /**
         * <pre>
         * wap 高度
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        private void setHeight(float value) {

            height_ = value;
        }

        /**
         * <pre>
         * wap 高度
         * </pre>
         *
         * <code>float height = 7;</code>
         */
        private void clearHeight() {

            // Returns height to its default 0F, so the field is omitted by writeTo.
            height_ = 0F;
        }

        /**
         * <pre>
         * max width
         * </pre>
         *
         * <code>float superWidth = 8;</code>
         */
        @Override
        public float getSuperWidth() {
            return superWidth_;
        }

        /**
         * <pre>
         * max width
         * </pre>
         *
         * <code>float superWidth = 8;</code>
         */
        private void setSuperWidth(float value) {

            superWidth_ = value;
        }

        /**
         * <pre>
         * max width
         * </pre>
         *
         * <code>float superWidth = 8;</code>
         */
        private void clearSuperWidth() {

            // Returns superWidth to its default 0F, so the field is omitted by writeTo.
            superWidth_ = 0F;
        }

        /**
         * <pre>
         * 是否可关闭
         * </pre>
         *
         * <code>bool canClose = 9;</code>
         */
        @Override
        public boolean getCanClose() {
            return canClose_;
        }

        /**
         * <pre>
         * 是否可关闭
         * </pre>
         *
         * <code>bool canClose = 9;</code>
         */
        private void setCanClose(boolean value) {

            canClose_ = value;
        }

        /**
         * <pre>
         * 是否可关闭
         * </pre>
         *
         * <code>bool canClose = 9;</code>
         */
        private void clearCanClose() {

            // false is the default, so after clearing, canClose is no longer serialized.
            canClose_ = false;
        }

        /**
         * Writes fields in ascending number order and only those that differ from their default.
         * An all-default message produces zero bytes.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            // Empty strings are skipped because a reader treats a missing string field as "", so
            // writing it would only add bytes.
            if (!url_.isEmpty()) {
                output.writeString(1, getUrl());
            }
            // Only true is written. A false value and a missing field read back the same.
            if (show_ != false) {
                output.writeBool(2, show_);
            }
            if (!dotId_.isEmpty()) {
                output.writeString(3, getDotId());
            }
            // The Java != comparison treats -0.0F as equal to 0F, so a negative zero is not
            // written and comes back from a parse as 0F. NaN compares unequal and is written.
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

        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize holds -1 until the first computation. Later calls return the
            // cached sum, which is valid because a built message's fields no longer change.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            // Each branch below must test exactly the same condition as the matching branch in
            // writeTo, or the size would not match the bytes written.
            size = 0;
            if (!url_.isEmpty()) {
                // For example, url "ab" costs 1 tag byte, 1 length byte and 2 data bytes, which is
                // 4 bytes.
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(1, getUrl());
            }
            // A true boolean costs 2 bytes: one tag byte and one varint byte.
            if (show_ != false) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBoolSize(2, show_);
            }
            if (!dotId_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(3, getDotId());
            }
            // Every float field written here costs 5 bytes: one tag byte and four fixed bytes.
            // With x, y, width, height and superWidth all non-zero, that gives 25 bytes.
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
            if (superWidth_ != 0F) {
                size += com.google.protobuf.CodedOutputStream
                        .computeFloatSize(8, superWidth_);
            }
            if (canClose_ != false) {
                size += com.google.protobuf.CodedOutputStream
                        .computeBoolSize(9, canClose_);
            }
            // Cached so that writeTo-related calls on the library side do not repeat the field
            // walk.
            memoizedSerializedSize = size;
            return size;
        }

        public static WXBigTestData parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Parsing starts from DEFAULT_INSTANCE as the prototype. The library creates a fresh
            // mutable instance from it and fills it through MERGE_FROM_STREAM.
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static WXBigTestData parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Same as the plain ByteString overload, with the registry passed along. Because this
            // message declares no extensions, the registry has nothing to add here.
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WXBigTestData parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Byte array input. Malformed data raises InvalidProtocolBufferException instead of
            // returning a partial message.
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static WXBigTestData parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WXBigTestData parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            // Reads the stream to its end as one message. Use parseDelimitedFrom when several
            // messages share one stream.
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXBigTestData parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WXBigTestData parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            // Reads a varint length prefix first, then exactly that many bytes as one message, so
            // messages written one after another can be read in turn.
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WXBigTestData parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WXBigTestData parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            // Reads from an already-open CodedInputStream, with the same field handling as the
            // other overloads.
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static WXBigTestData parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WXBigTestData.Builder newBuilder() {
            // Starts from the frozen default. Because the Builder copies before its first change,
            // DEFAULT_INSTANCE itself is left untouched.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static WXBigTestData.Builder newBuilder(WXBigTestData prototype) {
            // Copies the prototype by merging it onto the default. Only the prototype's
            // non-default fields are carried over, which gives the same values because the rest
            // are defaults anyway.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static WXBigTestData getDefaultInstance() {
            // Always returns the same shared, immutable object, never a new one.
            return DEFAULT_INSTANCE;
        }

        public static com.google.protobuf.Parser<WXBigTestData> parser() {
            // Goes through GET_PARSER, so the first call here creates PARSER and later calls reuse
            // it.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Single entry point the protobuf-lite runtime calls for creation, merging, parsing and
         * parser lookup. The enum value picks the operation, and arg0 and arg1 carry its inputs.
         */
        @Override
        protected final Object dynamicMethod(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Each request gets a new instance with all-default fields. Builders and
                    // parsers fill it in.
                    return new WXBigTestData();
                }
                case IS_INITIALIZED: {
                    // Returns a non-null value, since no field is required and there is nothing to
                    // check.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // No field is a collection, so there is nothing to freeze beyond the message
                    // itself.
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Merges or compares field by field. For each field the visitor gets whether this
                // side and the other side hold a non-default value, plus both values, and returns
                // the value to keep.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    WXBigTestData other = (WXBigTestData) arg1;
                    // The isEmpty flags make an empty url on the other side count as unset, so a
                    // merge will not overwrite a non-empty value with "".
                    url_ = visitor.visitString(!url_.isEmpty(), url_,
                            !other.url_.isEmpty(), other.url_);
                    show_ = visitor.visitBoolean(show_ != false, show_,
                            other.show_ != false, other.show_);
                    dotId_ = visitor.visitString(!dotId_.isEmpty(), dotId_,
                            !other.dotId_.isEmpty(), other.dotId_);
                    // The 0F tests follow the same rule as writeTo, so during a merge a -0.0F on
                    // the other side counts as unset.
                    x_ = visitor.visitFloat(x_ != 0F, x_,
                            other.x_ != 0F, other.x_);
                    y_ = visitor.visitFloat(y_ != 0F, y_,
                            other.y_ != 0F, other.y_);
                    width_ = visitor.visitFloat(width_ != 0F, width_,
                            other.width_ != 0F, other.width_);
                    height_ = visitor.visitFloat(height_ != 0F, height_,
                            other.height_ != 0F, other.height_);
                    superWidth_ = visitor.visitFloat(superWidth_ != 0F, superWidth_,
                            other.superWidth_ != 0F, other.superWidth_);
                    canClose_ = visitor.visitBoolean(canClose_ != false, canClose_,
                            other.canClose_ != false, other.canClose_);
                    if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE) {
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // arg0 is the source stream and arg1 the extension registry.
                    com.google.protobuf.CodedInputStream input =
                            (com.google.protobuf.CodedInputStream) arg0;
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                            (com.google.protobuf.ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // readTag returns 0 once the input has no more data, which ends the
                            // loop through case 0.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Unknown tags are skipped and dropped, because this class keeps
                                // no unknown-field store. skipField returns false on an end-group
                                // tag, which also stops the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10 is field 1 with wire type 2 (length-delimited): 1 × 8 +
                                // 2.
                                case 10: {
                                    // readStringRequireUtf8 fails on malformed UTF-8, and the
                                    // catch below turns that failure into a RuntimeException.
                                    String s = input.readStringRequireUtf8();

                                    // If field 1 appears more than once, the last value wins,
                                    // because each occurrence simply overwrites url_.
                                    url_ = s;
                                    break;
                                }
                                // Tag 16 is field 2 with wire type 0 (varint): 2 × 8 + 0.
                                case 16: {

                                    show_ = input.readBool();
                                    break;
                                }
                                // Tag 26 is field 3 with wire type 2: 3 × 8 + 2.
                                case 26: {
                                    String s = input.readStringRequireUtf8();

                                    dotId_ = s;
                                    break;
                                }
                                // Tag 37 is field 4 with wire type 5 (fixed 32-bit): 4 × 8 + 5.
                                // The following float tags step by 8 in the same way: 45, 53, 61
                                // and 69 for fields 5 to 8.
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
                                // Tag 72 is field 9 with wire type 0: 9 × 8 + 0.
                                case 72: {

                                    canClose_ = input.readBool();
                                    break;
                                }
                            }
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // setUnfinishedMessage attaches the partly filled instance, so whoever
                        // catches the exception can inspect the fields read before the failure.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (java.io.IOException e) {
                        // Plain I/O errors are wrapped as InvalidProtocolBufferException first, so
                        // callers see a single exception type carrying the partial message.
                        throw new RuntimeException(
                                new com.google.protobuf.InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
                // MERGE_FROM_STREAM has no return of its own and falls through into this case, so
                // that call returns DEFAULT_INSTANCE; the parsed values stay in the instance being
                // merged into.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the unsynchronized check skips the lock once PARSER
                    // exists, and the second check under the lock makes sure only one parser is
                    // ever stored.
                    if (PARSER == null) {
                        synchronized (WXBigTestData.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<WXBigTestData>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default:
                    // Any operation not listed above is refused rather than answered with a
                    // default.
                    throw new UnsupportedOperationException();
            }
        }

        /**
         * 新大分班测魔法
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        WXBigTestData, Builder> implements
                WXBigTestDataOrBuilder {
            // Construct using WXBigTestDataOuterClass.WXBigTestData.newBuilder()
            private Builder() {
                // The Builder begins from DEFAULT_INSTANCE. The library's copyOnWrite then swaps
                // in a private mutable copy before the first change.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             *通道
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            @Override
            public String getUrl() {
                // Reads go straight to the current instance without copying, so reading costs
                // nothing until a setter is called.
                return instance.getUrl();
            }

            /**
             * <pre>
             *通道
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getUrlBytes() {
                return instance.getUrlBytes();
            }

            /**
             * <pre>
             *通道
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            public Builder setUrl(
                    String value) {
                // Must come before the change. It copies the instance if it is still shared with
                // the default or with a message already returned by build, so those objects are
                // never changed.
                copyOnWrite();
                // A null value throws NullPointerException from the message's setUrl, after the
                // copy has already been made.
                instance.setUrl(value);
                return this;
            }

            /**
             * <pre>
             *通道
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            public Builder clearUrl() {
                copyOnWrite();
                // Delegates to the message's clearUrl, which sets url back to "".
                instance.clearUrl();
                return this;
            }

            /**
             * <pre>
             *通道
             * </pre>
             *
             * <code>string url = 1;</code>
             */
            public Builder setUrlBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // Invalid UTF-8 is rejected inside the message's setUrlBytes before url_ is
                // changed.
                instance.setUrlBytes(value);
                return this;
            }

            /**
             * <pre>
             *是否显示
             * </pre>
             *
             * <code>bool show = 2;</code>
             */
            @Override
            public boolean getShow() {
                return instance.getShow();
            }

            /**
             * <pre>
             *是否显示
             * </pre>
             *
             * <code>bool show = 2;</code>
             */
            public Builder setShow(boolean value) {
                copyOnWrite();
                // Each setter returns this, so calls can be chained before build.
                instance.setShow(value);
                return this;
            }

            /**
             * <pre>
             *是否显示
             * </pre>
             *
             * <code>bool show = 2;</code>
             */
            public Builder clearShow() {
                copyOnWrite();
                instance.clearShow();
                return this;
            }

            /**
             * <pre>
             * 打点目标id
             * </pre>
             *
             * <code>string dotId = 3;</code>
             */
            @Override
            public String getDotId() {
                return instance.getDotId();
            }

            /**
             * <pre>
             * 打点目标id
             * </pre>
             *
             * <code>string dotId = 3;</code>
             */
            @Override
            public com.google.protobuf.ByteString
            getDotIdBytes() {
                return instance.getDotIdBytes();
            }

            /**
             * <pre>
             * 打点目标id
             * </pre>
             *
             * <code>string dotId = 3;</code>
             */
            public Builder setDotId(
                    String value) {
                copyOnWrite();
                // Same copy-then-delegate order as setUrl. A null dotId throws inside the
                // message's setter.
                instance.setDotId(value);
                return this;
            }

            /**
             * <pre>
             * 打点目标id
             * </pre>
             *
             * <code>string dotId = 3;</code>
             */
            public Builder clearDotId() {
                copyOnWrite();
                instance.clearDotId();
                return this;
            }

            /**
             * <pre>
             * 打点目标id
             * </pre>
             *
             * <code>string dotId = 3;</code>
             */
            public Builder setDotIdBytes(
                    com.google.protobuf.ByteString value) {
                copyOnWrite();
                // UTF-8 is checked by the message's setDotIdBytes before the value is stored.
                instance.setDotIdBytes(value);
                return this;
            }

            /**
             * <pre>
             * x坐标
             * </pre>
             *
             * <code>float x = 4;</code>
             */
            @Override
            public float getX() {
                return instance.getX();
            }

            /**
             * <pre>
             * x坐标
             * </pre>
             *
             * <code>float x = 4;</code>
             */
            public Builder setX(float value) {
                copyOnWrite();
                // No range check: any float, NaN included, is stored as given.
                instance.setX(value);
                return this;
            }

            /**
             * <pre>
             * x坐标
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
             * y坐标
             * </pre>
             *
             * <code>float y = 5;</code>
             */
            @Override
            public float getY() {
                return instance.getY();
            }

            /**
             * <pre>
             * y坐标
             * </pre>
             *
             * <code>float y = 5;</code>
             */
            public Builder setY(float value) {
                copyOnWrite();
                // The same copy-then-set pattern as setX applies to y.
                instance.setY(value);
                return this;
            }

            /**
             * <pre>
             * y坐标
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
             * wap 宽度
             * </pre>
             *
             * <code>float width = 6;</code>
             */
            @Override
            public float getWidth() {
                return instance.getWidth();
            }

            /**
             * <pre>
             * wap 宽度
             * </pre>
             *
             * <code>float width = 6;</code>
             */
            public Builder setWidth(float value) {
                copyOnWrite();
                // Width is stored as given; a later build and serialization drops it if it is 0F.
                instance.setWidth(value);
                return this;
            }

            /**
             * <pre>
             * wap 宽度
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
             * wap 高度
             * </pre>
             *
             * <code>float height = 7;</code>
             */
            @Override
            public float getHeight() {
                return instance.getHeight();
            }

            /**
             * <pre>
             * wap 高度
             * </pre>
             *
             * <code>float height = 7;</code>
             */
            public Builder setHeight(float value) {
                copyOnWrite();
                // Height is stored as given; a 0F value is left out when serialized.
                instance.setHeight(value);
                return this;
            }

            /**
             * <pre>
             * wap 高度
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
             * max width
             * </pre>
             *
             * <code>float superWidth = 8;</code>
             */
            @Override
            public float getSuperWidth() {
                return instance.getSuperWidth();
            }

            /**
             * <pre>
             * max width
             * </pre>
             *
             * <code>float superWidth = 8;</code>
             */
            public Builder setSuperWidth(float value) {
                copyOnWrite();
                // No check ties superWidth to width; each is stored independently.
                instance.setSuperWidth(value);
                return this;
            }

            /**
             * <pre>
             * max width
             * </pre>
             *
             * <code>float superWidth = 8;</code>
             */
            public Builder clearSuperWidth() {
                copyOnWrite();
                instance.clearSuperWidth();
                return this;
            }

            /**
             * <pre>
             * 是否可关闭
             * </pre>
             *
             * <code>bool canClose = 9;</code>
             */
            @Override
            public boolean getCanClose() {
                return instance.getCanClose();
            }

            /**
             * <pre>
             * 是否可关闭
             * </pre>
             *
             * <code>bool canClose = 9;</code>
             */
            public Builder setCanClose(boolean value) {
                copyOnWrite();
                // Storing false leaves the field at its default, which writeTo omits.
                instance.setCanClose(value);
                return this;
            }

            /**
             * <pre>
             * 是否可关闭
             * </pre>
             *
             * <code>bool canClose = 9;</code>
             */
            public Builder clearCanClose() {
                copyOnWrite();
                // Like the other clears, this copies first and then restores the default, here
                // false.
                instance.clearCanClose();
                return this;
            }
        }

    }


}
