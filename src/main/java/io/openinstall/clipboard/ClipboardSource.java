/*
 * A contract for reading and replacing the clipboard's ClipData and for parsing its HTML and text
 * into a ParseResult, which holds a single immutable integer type.
 */
package io.openinstall.clipboard;

import android.content.ClipData;

/**
 * 剪贴板内容的读取、解析与替换
 */
public interface ClipboardSource {

    ClipData getClipData();

    void updateClipData(ClipData clipData);

    /**
     * @return 解析结果，类型 0 表示内容不是要找的数据
     */
    ParseResult parse(String html, String text);

    final class ParseResult {
        private final int type;

        public ParseResult(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
