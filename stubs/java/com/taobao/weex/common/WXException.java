/*
 * Plain stand-in for the Weex runtime's checked exception, thrown here by registration with a
 * null name or class. It carries a message only.
 */
package com.taobao.weex.common;

public class WXException extends Exception {

    public WXException(String message) {
        super(message);
    }
}
