/*
 * Plain stand-in for the Weex runtime's registry. It only maps names to module and component
 * classes (a later registration of a name replaces the earlier one); WXSDKInstance creates them
 * from here. There is no JS engine, bridge or rendering.
 */
package com.taobao.weex;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> COMPONENTS = new ConcurrentHashMap<>();

    public abstract static class DestroyableModule extends WXModule {

        public abstract void destroy();
    }

    public static void registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name and class must not be null");
        }
        MODULES.put(name, moduleClass);
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("component type and class must not be null");
        }
        COMPONENTS.put(type, componentClass);
        return true;
    }

    static Class<? extends WXModule> getModuleClass(String name) {
        return name == null ? null : MODULES.get(name);
    }

    static Class<? extends WXComponent> getComponentClass(String type) {
        return type == null ? null : COMPONENTS.get(type);
    }
}
