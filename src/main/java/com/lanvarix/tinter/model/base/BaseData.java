/*
 * Root model type that gives every subclass a shared String id, null by default.
 */
package com.lanvarix.tinter.model.base;

public class BaseData {
    public String id;
}
