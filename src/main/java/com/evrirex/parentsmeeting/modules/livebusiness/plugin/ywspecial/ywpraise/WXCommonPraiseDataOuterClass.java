/*
 * Defines a protobuf-lite message holding four strings: content, praiseStatStr, business and
 * praiseTextType, with field numbers 1 to 4. It comes with a read-only interface and a Builder.
 * The message stores its values in plain fields that only private setters change. The Builder's
 * public setters call copyOnWrite and then those private setters on its working instance. Encoding
 * goes through writeTo and getSerializedSize, which both skip empty strings. Decoding runs from
 * the parseFrom helpers into dynamicMethod's MERGE_FROM_STREAM loop, and one immutable
 * DEFAULT_INSTANCE serves as the empty value, the template for builders and parsers, and the reset
 * value for the clear methods.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.ywpraise;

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
 * Holder class only: the private constructor blocks instances, and the message types are nested
 * inside it.
 */
public final class WXCommonPraiseDataOuterClass {
    private WXCommonPraiseDataOuterClass() {
    }

    /**
     * Left empty because the message declares no extensions, so passing any registry here changes
     * nothing.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    /**
     * Read view shared by the message and its Builder, so callers can read the four fields from
     * either one. Each string field has a String getter and a ByteString getter that returns its
     * UTF-8 bytes.
     */
    public interface WXCommonPraiseDataOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <code>string content = 1;</code>
         */
        String getContent();

        /**
         * <code>string content = 1;</code>
         */
        ByteString
        getContentBytes();

        /**
         * <code>string praiseStatStr = 2;</code>
         */
        String getPraiseStatStr();

        /**
         * <code>string praiseStatStr = 2;</code>
         */
        ByteString
        getPraiseStatStrBytes();

        /**
         * <code>string business = 3;</code>
         */
        String getBusiness();

        /**
         * <code>string business = 3;</code>
         */
        ByteString
        getBusinessBytes();

        /**
         * <code>string praiseTextType = 4;</code>
         */
        String getPraiseTextType();

        /**
         * <code>string praiseTextType = 4;</code>
         */
        ByteString
        getPraiseTextTypeBytes();
    }


    /**
     * Outside this class, its fields change only through Builder, which works on its own copy, or
     * while a parse fills a new instance. The field numbers declared below match the tags read in
     * MERGE_FROM_STREAM.
     */
    public static final class WXCommonPraiseData extends
            GeneratedMessageLite<
                    WXCommonPraiseData, WXCommonPraiseData.Builder> implements
            WXCommonPraiseDataOrBuilder {
        /**
         * Every field starts as the empty string and never as null. That is why the isEmpty checks
         * in writeTo, getSerializedSize and VISIT need no null guard.
         */
        private WXCommonPraiseData() {
            content_ = "";
            praiseStatStr_ = "";
            business_ = "";
            praiseTextType_ = "";
        }

        public static final int CONTENT_FIELD_NUMBER = 1;
        private String content_;
        /**
         * <code>string content = 1;</code>
         */
        @Override
        public String getContent() {
            return content_;
        }

        /**
         * <code>string content = 1;</code>
         */
        @Override
        public ByteString
        getContentBytes() {
            // Encodes on every call and caches nothing. For example, content "héllo" gives six
            // bytes, because é takes two bytes in UTF-8.
            return ByteString.copyFromUtf8(content_);
        }

        /**
         * <code>string content = 1;</code>
         */
        private void setContent(
                String value) {
            // Null is refused with NullPointerException; an absent value is represented by the
            // empty string instead. The other three String setters follow the same rule.
            if (value == null) {
                throw new NullPointerException();
            }

            content_ = value;
        }

        /**
         * <code>string content = 1;</code>
         */
        private void clearContent() {

            // Resets the field to the default instance's value, which the constructor set to the
            // empty string, so a cleared field is not written by writeTo.
            content_ = getDefaultInstance().getContent();
        }

        /**
         * <code>string content = 1;</code>
         */
        private void setContentBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws IllegalArgumentException for bytes that are not valid UTF-8 before the field
            // is assigned, so a failed call leaves the old value in place.
            checkByteStringIsUtf8(value);

            content_ = value.toStringUtf8();
        }

        public static final int PRAISESTATSTR_FIELD_NUMBER = 2;
        private String praiseStatStr_;
        /**
         * <code>string praiseStatStr = 2;</code>
         */
        @Override
        public String getPraiseStatStr() {
            return praiseStatStr_;
        }

        /**
         * <code>string praiseStatStr = 2;</code>
         */
        @Override
        public ByteString
        getPraiseStatStrBytes() {
            return ByteString.copyFromUtf8(praiseStatStr_);
        }

        /**
         * <code>string praiseStatStr = 2;</code>
         */
        private void setPraiseStatStr(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            praiseStatStr_ = value;
        }

        /**
         * <code>string praiseStatStr = 2;</code>
         */
        private void clearPraiseStatStr() {

            praiseStatStr_ = getDefaultInstance().getPraiseStatStr();
        }

        /**
         * <code>string praiseStatStr = 2;</code>
         */
        private void setPraiseStatStrBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            praiseStatStr_ = value.toStringUtf8();
        }

        public static final int BUSINESS_FIELD_NUMBER = 3;
        private String business_;
        /**
         * <code>string business = 3;</code>
         */
        @Override
        public String getBusiness() {
            return business_;
        }

        /**
         * <code>string business = 3;</code>
         */
        @Override
        public ByteString
        getBusinessBytes() {
            return ByteString.copyFromUtf8(business_);
        }

        /**
         * <code>string business = 3;</code>
         */
        private void setBusiness(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            business_ = value;
        }

        /**
         * <code>string business = 3;</code>
         */
        private void clearBusiness() {

            business_ = getDefaultInstance().getBusiness();
        }

        /**
         * <code>string business = 3;</code>
         */
        private void setBusinessBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            business_ = value.toStringUtf8();
        }

        public static final int PRAISETEXTTYPE_FIELD_NUMBER = 4;
        private String praiseTextType_;
        /**
         * <code>string praiseTextType = 4;</code>
         */
        @Override
        public String getPraiseTextType() {
            return praiseTextType_;
        }

        /**
         * <code>string praiseTextType = 4;</code>
         */
        @Override
        public ByteString
        getPraiseTextTypeBytes() {
            return ByteString.copyFromUtf8(praiseTextType_);
        }

        /**
         * <code>string praiseTextType = 4;</code>
         */
        private void setPraiseTextType(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            praiseTextType_ = value;
        }

        /**
         * <code>string praiseTextType = 4;</code>
         */
        private void clearPraiseTextType() {

            praiseTextType_ = getDefaultInstance().getPraiseTextType();
        }

        /**
         * <code>string praiseTextType = 4;</code>
         */
        private void setPraiseTextTypeBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            praiseTextType_ = value.toStringUtf8();
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            // Only non-empty strings are written, so an empty field and an absent one encode
            // identically and both parse back as the empty string. Fields are written in number
            // order, 1 to 4.
            if (!content_.isEmpty()) {
                output.writeString(1, getContent());
            }
            if (!praiseStatStr_.isEmpty()) {
                output.writeString(2, getPraiseStatStr());
            }
            if (!business_.isEmpty()) {
                output.writeString(3, getBusiness());
            }
            if (!praiseTextType_.isEmpty()) {
                output.writeString(4, getPraiseTextType());
            }
        }

        @Override
        public int getSerializedSize() {
            // memoizedSerializedSize holds -1 until the first call. After that the stored total is
            // returned without recomputing, which relies on the fields no longer changing once the
            // message is built.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!content_.isEmpty()) {
                // Each string adds its tag size, its length-varint size and its byte count. For
                // example, content "hi" adds 1 + 1 + 2 = 4 bytes, while a 200-byte string adds 1 +
                // 2 + 200 = 203, because lengths of 128 or more need a two-byte varint.
                size += CodedOutputStream
                        .computeStringSize(1, getContent());
            }
            if (!praiseStatStr_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getPraiseStatStr());
            }
            if (!business_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(3, getBusiness());
            }
            if (!praiseTextType_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(4, getPraiseTextType());
            }
            // Cached so that writeTo callers and length-prefixed writers asking again get the same
            // total at no cost.
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every parseFrom overload hands DEFAULT_INSTANCE to the shared GeneratedMessageLite
         * helpers as the template for a new instance, which MERGE_FROM_STREAM then fills.
         * Malformed input surfaces as InvalidProtocolBufferException.
         */
        public static WXCommonPraiseData parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WXCommonPraiseData parseFrom(
                ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WXCommonPraiseData parseFrom(
                byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static WXCommonPraiseData parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static WXCommonPraiseData parseFrom(InputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WXCommonPraiseData parseFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes as one message, so
         * several messages can sit back to back in one stream.
         */
        public static WXCommonPraiseData parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static WXCommonPraiseData parseDelimitedFrom(
                InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static WXCommonPraiseData parseFrom(
                CodedInputStream input)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input);
        }

        public static WXCommonPraiseData parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Builders start from a copy of the empty default instance, so every field begins as the
         * empty string.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's fields into the new builder through the VISIT merge path, where
         * only non-empty strings count as present.
         */
        public static Builder newBuilder(WXCommonPraiseData prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Mutable front for assembling a message: it holds a working instance and forwards every
         * read and write to it.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        WXCommonPraiseData, Builder> implements
                WXCommonPraiseDataOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            /**
             * <code>string content = 1;</code>
             */
            @Override
            public String getContent() {
                return instance.getContent();
            }

            /**
             * <code>string content = 1;</code>
             */
            @Override
            public ByteString
            getContentBytes() {
                return instance.getContentBytes();
            }

            /**
             * <code>string content = 1;</code>
             */
            public Builder setContent(
                    String value) {
                // copyOnWrite gives the builder its own instance before the change, so a message
                // already returned from build keeps its values. The same call heads every setter
                // and clear method below.
                copyOnWrite();
                instance.setContent(value);
                return this;
            }

            /**
             * <code>string content = 1;</code>
             */
            public Builder clearContent() {
                copyOnWrite();
                instance.clearContent();
                return this;
            }

            /**
             * <code>string content = 1;</code>
             */
            public Builder setContentBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setContentBytes(value);
                return this;
            }


            /**
             * <code>string praiseStatStr = 2;</code>
             */
            @Override
            public String getPraiseStatStr() {
                return instance.getPraiseStatStr();
            }

            /**
             * <code>string praiseStatStr = 2;</code>
             */
            @Override
            public ByteString
            getPraiseStatStrBytes() {
                return instance.getPraiseStatStrBytes();
            }

            /**
             * <code>string praiseStatStr = 2;</code>
             */
            public Builder setPraiseStatStr(
                    String value) {
                copyOnWrite();
                instance.setPraiseStatStr(value);
                return this;
            }

            /**
             * <code>string praiseStatStr = 2;</code>
             */
            public Builder clearPraiseStatStr() {
                copyOnWrite();
                instance.clearPraiseStatStr();
                return this;
            }

            /**
             * <code>string praiseStatStr = 2;</code>
             */
            public Builder setPraiseStatStrBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPraiseStatStrBytes(value);
                return this;
            }


            /**
             * <code>string business = 3;</code>
             */
            @Override
            public String getBusiness() {
                return instance.getBusiness();
            }

            /**
             * <code>string business = 3;</code>
             */
            @Override
            public ByteString
            getBusinessBytes() {
                return instance.getBusinessBytes();
            }

            /**
             * <code>string business = 3;</code>
             */
            public Builder setBusiness(
                    String value) {
                copyOnWrite();
                instance.setBusiness(value);
                return this;
            }

            /**
             * <code>string business = 3;</code>
             */
            public Builder clearBusiness() {
                copyOnWrite();
                instance.clearBusiness();
                return this;
            }

            /**
             * <code>string business = 3;</code>
             */
            public Builder setBusinessBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setBusinessBytes(value);
                return this;
            }


            /**
             * <code>string praiseTextType = 4;</code>
             */
            @Override
            public String getPraiseTextType() {
                return instance.getPraiseTextType();
            }

            /**
             * <code>string praiseTextType = 4;</code>
             */
            @Override
            public ByteString
            getPraiseTextTypeBytes() {
                return instance.getPraiseTextTypeBytes();
            }

            /**
             * <code>string praiseTextType = 4;</code>
             */
            public Builder setPraiseTextType(
                    String value) {
                copyOnWrite();
                instance.setPraiseTextType(value);
                return this;
            }

            /**
             * <code>string praiseTextType = 4;</code>
             */
            public Builder clearPraiseTextType() {
                copyOnWrite();
                instance.clearPraiseTextType();
                return this;
            }

            /**
             * <code>string praiseTextType = 4;</code>
             */
            public Builder setPraiseTextTypeBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setPraiseTextTypeBytes(value);
                return this;
            }
        }

        /**
         * Single entry point through which the GeneratedMessageLite base asks for instances,
         * builders, merges, parsing and the parser. Any request not listed throws
         * UnsupportedOperationException.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WXCommonPraiseData();
                }
                // Returns a non-null value on every call; the message has only string fields and
                // no required ones.
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                // Needs no freezing work of its own, since every field is an immutable String.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Combines other into this one field at a time. Each side's presence flag is
                // computed as non-empty, because these string fields carry no separate has-flag,
                // and the visitor's return value becomes the new field value.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    WXCommonPraiseData other = (WXCommonPraiseData) arg1;
                    content_ = visitor.visitString(
                            !content_.isEmpty(), content_,
                            !other.content_.isEmpty(), other.content_);
                    praiseStatStr_ = visitor.visitString(
                            !praiseStatStr_.isEmpty(), praiseStatStr_,
                            !other.praiseStatStr_.isEmpty(), other.praiseStatStr_);
                    business_ = visitor.visitString(
                            !business_.isEmpty(), business_,
                            !other.business_.isEmpty(), other.business_);
                    praiseTextType_ = visitor.visitString(
                            !praiseTextType_.isEmpty(), praiseTextType_,
                            !other.praiseTextType_.isEmpty(), other.praiseTextType_);
                    GeneratedMessageLite.MergeFromVisitor
                            mergeVisitor = GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE;
                    return this;
                }
                // Reads tags until the input ends, storing each known string field. If a field
                // appears twice, the later value replaces the earlier one.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            // A tag of zero means the input is exhausted, so the loop ends.
                            if (tag == 0) {
                                done = true;
                            } else {
                                switch (tag) {
                                    // Each tag is field number * 8 + 2, the wire type for
                                    // length-delimited strings: content is 1 * 8 + 2 = 10,
                                    // praiseStatStr is 18, business 26 and praiseTextType 34.
                                    // readStringRequireUtf8 rejects invalid UTF-8 by throwing.
                                    case 10: {
                                        String s = input.readStringRequireUtf8();

                                        content_ = s;
                                        break;
                                    }
                                    case 18: {
                                        String s = input.readStringRequireUtf8();

                                        praiseStatStr_ = s;
                                        break;
                                    }
                                    case 26: {
                                        String s = input.readStringRequireUtf8();

                                        business_ = s;
                                        break;
                                    }
                                    case 34: {
                                        String s = input.readStringRequireUtf8();

                                        praiseTextType_ = s;
                                        break;
                                    }
                                    default: {
                                        // Unknown fields are skipped and not kept. skipField
                                        // returns false on an end-group tag, which also ends the
                                        // loop.
                                        if (!input.skipField(tag)) {
                                            done = true;
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors escape as a RuntimeException wrapping an
                            // InvalidProtocolBufferException that carries the partly filled
                            // message. Other IO failures are first converted into that same
                            // exception type.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Once MERGE_FROM_STREAM's loop ends, control falls through into this case, as the
                // suppressed fallthrough warning allows, so that case also returns
                // DEFAULT_INSTANCE.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking. The outer check skips the lock once PARSER exists,
                    // and the inner check stops two threads from both creating one. The volatile
                    // field makes the new parser visible to other threads.
                    if (PARSER == null) {
                        synchronized (WXCommonPraiseData.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }


        private static final WXCommonPraiseData DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new WXCommonPraiseData();
            // Frozen right after construction, before any builder, parser or clear method can
            // reach it.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static WXCommonPraiseData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Created lazily by GET_PARSER and null until the first request.
         */
        private static volatile Parser<WXCommonPraiseData> PARSER;

        /**
         * getParserForType reaches dynamicMethod's GET_PARSER case, so the first call here is
         * where the shared parser gets created.
         */
        public static Parser<WXCommonPraiseData> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
