/*
 * Maps keys to Template lists and iterates in insertion order.
 */
package com.lanvarix.tinter.model.material;

import java.util.LinkedHashMap;
import java.util.List;

public class HomePager extends LinkedHashMap<String, List<Template>> {
    public static final long serialVersionUID = -1182644239885416386L;
}
