package com.lanvarix.tinter.model.http;

/**
 * Some interfaces have an extra extension field, so we define a public specification for it and add another extra field
 */
@SuppressWarnings("WeakerAccess")
public class DataExt {
}
