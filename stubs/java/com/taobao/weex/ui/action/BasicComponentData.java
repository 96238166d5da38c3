/*
 * Plain stand-in for the Weex runtime's description of a component node: its ref. The type and
 * parent ref are accepted but not kept; no styles or attributes are held.
 */
package com.taobao.weex.ui.action;

public class BasicComponentData {

    private final String ref;

    public BasicComponentData(String ref, String type, String parentRef) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }
}
