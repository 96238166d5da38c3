/*
 * Plain stand-in for the Weex runtime's component base class. It keeps the page, the node data,
 * the host view built by createView() and the set of event types the page listens to, and hands
 * fired events of those types to the page. It does no layout, styling or parent/child handling;
 * the parent and the int type are accepted but not kept, and the activity callbacks are empty.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance instance;
    private final BasicComponentData data;
    private final Set<String> events = new HashSet<>();
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer<?> parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.data = basicComponentData;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer<?> parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    protected abstract T initComponentHostView(Context context);

    /** Host part: builds the host view once the component is constructed; called by the page. */
    public void createView() {
        hostView = initComponentHostView(getContext());
    }

    public T getHostView() {
        return hostView;
    }

    public Context getContext() {
        return instance == null ? null : instance.getContext();
    }

    public String getRef() {
        return data == null ? null : data.getRef();
    }

    public void addEvent(String type) {
        events.add(type);
    }

    public void removeEvent(String type) {
        events.remove(type);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (instance != null && events.contains(type)) {
            instance.fireEvent(getRef(), type, params);
        }
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
