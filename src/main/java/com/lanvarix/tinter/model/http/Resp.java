package com.lanvarix.tinter.model.http;

/**
 * Common data structure for interfaces
 */
@SuppressWarnings("WeakerAccess")
public class Resp<T, E> {

    /**
     * Result status
     *
     * @see #isSuccessful()
     */
    public String err;

    /**
     * Abnormal type, if err = "error" will return
     */
    public String errType;

    /**
     * Abnormal message (English), which is not absolutely necessary on product usage
     */
    public String errMsg;

    /**
     * Abnormal messages (Chinese), which should be used in product
     */
    public String errUserMsg;

    /**
     * Corresponding Package
     */
    public T res;

    /**
     * Extension Bags
     */
    public E ext;

    public boolean isSuccessful() {
        // Case-insensitive, so "OK" also counts as success; a null err means failure.
        return "ok".equalsIgnoreCase(err);
    }

    @Override
    public String toString() {
        // Leaves out res and ext, so only status and messages appear in the string, never the
        // payload.
        return new StringBuilder("Resp{")
                .append("err='").append(err).append('\'')
                .append(", errType='").append(errType).append('\'')
                .append(", errMsg='").append(errMsg).append('\'')
                .append(", errUserMsg='").append(errUserMsg).append('\'')
                .append('}').toString();
    }

}
