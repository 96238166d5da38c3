/*
 * Plain stand-in for the Weex runtime's description of a component node: its ref and type. The
 * parent ref is accepted but not kept; no styles or attributes are held.
 */
package com.taobao.weex.ui.action;

public class BasicComponentData {

    private final String ref;
    private final String type;

    public BasicComponentData(String ref, String type, String parentRef) {
        this.ref = ref;
        this.type = type;
    }

    public String getRef() {
        return ref;
    }

    public String getComponentType() {
        return type;
    }
}
