/*
 * Plain stand-in for the Weex runtime's callback to page script. It is only the interface: a test
 * or example supplies the implementation; nothing here tracks whether a callback is kept alive.
 */
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
