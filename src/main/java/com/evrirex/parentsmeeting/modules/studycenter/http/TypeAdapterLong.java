/*
 * Gson adapter for Long fields. read tries an exact long parse first, then a double parse cut
 * toward zero, and only after both fail gives 0. write emits the value as given.
 */
package com.evrirex.parentsmeeting.modules.studycenter.http;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * long 字段的 Gson 解析：服务端的数字、数字字符串都可；null、空串和不是数字的串为 0
 */
public class TypeAdapterLong extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return 0L;
        }
        // nextString also accepts a JSON number token, so both 12 and "12" arrive here as text.
        String value = in.nextString();
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            try {
                // Text that parseLong rejects, such as "12.9" or "1e3", is cast here to 12 and
                // 1000.
                return (long) Double.parseDouble(value);
            } catch (NumberFormatException e1) {
                return 0L;
            }
        }
    }
}
