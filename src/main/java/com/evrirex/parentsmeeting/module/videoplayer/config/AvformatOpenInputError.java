/*
 * Maps ffmpeg open-input error codes to named constants. Each constant packs four bytes into an
 * int, first argument lowest, and negates the result. getError finds a constant by that value.
 */
package com.evrirex.parentsmeeting.module.videoplayer.config;

/**
 * ffmpeg打开输入时的错误码（FFERRTAG，四个字节取负）
 */
public enum AvformatOpenInputError {
    HTTP_BAD_REQUEST(0xF8, '4', '0', '0'),
    HTTP_UNAUTHORIZED(0xF8, '4', '0', '1'),
    HTTP_FORBIDDEN(0xF8, '4', '0', '3'),
    HTTP_NOT_FOUND(0xF8, '4', '0', '4'),
    HTTP_OTHER_4XX(0xF8, '4', 'X', 'X'),
    HTTP_SERVER_ERROR(0xF8, '5', 'X', 'X'),
    STREAM_NOT_FOUND(0xF8, 'S', 'T', 'R'),
    PROTOCOL_NOT_FOUND(0xF8, 'P', 'R', 'O'),
    INVALIDDATA('I', 'N', 'D', 'A'),
    EOF('E', 'O', 'F', ' '),
    EXIT('E', 'X', 'I', 'T');

    private final int num;

    AvformatOpenInputError(int a, int b, int c, int d) {
        // The first argument lands in the lowest byte: for EXIT the bytes 0x45, 0x58, 0x49, 0x54
        // give 0x54495845, which is stored negated.
        num = -(a | (b << 8) | (c << 16) | (d << 24));
    }

    public int getNum() {
        return num;
    }

    public String getTag() {
        return name();
    }

    /**
     * @return 不认识的错误码为null
     */
    public static AvformatOpenInputError getError(int num) {
        // Scans all constants in turn. A code that matches none returns null; no constant here is
        // zero or positive, so any such code also returns null.
        for (AvformatOpenInputError error : values()) {
            if (error.num == num) {
                return error;
            }
        }
        return null;
    }
}
