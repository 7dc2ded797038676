/*
 * Empty type under DataExt that gives extension payloads one common base.
 */
package com.lanvarix.tinter.model.base;

import com.lanvarix.tinter.model.http.DataExt;

public class BaseExt extends DataExt {
}
