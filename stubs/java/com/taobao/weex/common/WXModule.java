/*
 * Plain stand-in for the Weex runtime's module base class. It only holds the page that created
 * the module, set by WXSDKInstance.callModule; it has no lifecycle of its own.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
