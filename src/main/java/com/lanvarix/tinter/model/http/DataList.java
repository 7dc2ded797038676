/*
 * Generic result page that pairs an int count with a list of items.
 */
package com.lanvarix.tinter.model.http;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class DataList<T> {
    public int count;
    public List<T> datas;
}
