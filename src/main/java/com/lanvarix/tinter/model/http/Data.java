/*
 * Response whose extension type is fixed to DataExt, so only the payload type stays generic.
 */
package com.lanvarix.tinter.model.http;

public class Data<T> extends Resp<T, DataExt> {
}
