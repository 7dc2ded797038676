/*
 * Wraps one immutable success flag, and the static of() factory simply calls the constructor.
 */
package com.lanvarix.tinter.model.socials;

/**
 * 社交操作结果
 */
public final class Result {

    public final boolean isSuccessful;

    public Result(final boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    public static Result of(final boolean isSuccessful) {
        return new Result(isSuccessful);
    }
}
