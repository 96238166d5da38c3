/*
 * Plain stand-in for a Weex page, so that tests and examples reach the plugins only as a page does:
 * it creates registered modules (once per page) and components, sets component props, calls
 * @JSMethod methods by reflection, routes component events to the page's listeners and destroys
 * what it created. Every call runs at once on the caller's thread, whatever uiThread says. There is
 * no script, layout or rendering, and components get no parent.
 */
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {

    private record EventKey(String ref, String type) {
    }

    private final Context context;
    private final Map<String, WXModule> modules = new LinkedHashMap<>();
    private final List<WXComponent<?>> components = new ArrayList<>();
    private final Map<EventKey, JSCallback> listeners = new HashMap<>();
    private int nextRef = 1;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Calls a @JSMethod of the named module; a null args array counts as one null argument. */
    public Object callModule(String moduleName, String method, Object... args) {
        WXModule module = modules.get(moduleName);
        if (module == null) {
            Class<? extends WXModule> moduleClass = WXSDKEngine.getModuleClass(moduleName);
            if (moduleClass == null) {
                throw new IllegalArgumentException("unknown module: " + moduleName);
            }
            module = newObject(moduleClass);
            module.mWXSDKInstance = this;
            modules.put(moduleName, module);
        }
        return callJSMethod(module, method, args);
    }

    public WXComponent<?> createComponent(String type) {
        Class<? extends WXComponent> componentClass = WXSDKEngine.getComponentClass(type);
        if (componentClass == null) {
            throw new IllegalArgumentException("unknown component: " + type);
        }
        // Refs here come from this page's own counter ("1", "2" and so on, in creation order),
        // whereas in Weex the page's script assigns each node its ref.
        String ref = String.valueOf(nextRef++);
        WXComponent<?> component;
        try {
            component = componentClass
                    .getConstructor(WXSDKInstance.class, WXVContainer.class, BasicComponentData.class)
                    .newInstance(this, null, new BasicComponentData(ref, type, null));
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create component " + type, e);
        }
        components.add(component);
        component.createView();
        return component;
    }

    public void setComponentProp(WXComponent<?> component, String name, Object value) {
        for (Method m : component.getClass().getMethods()) {
            WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(name) && m.getParameterCount() == 1) {
                invoke(m, component, convert(value, m.getParameterTypes()[0]));
                return;
            }
        }
        throw new IllegalArgumentException("unknown prop: " + name);
    }

    /** Calls a @JSMethod of the component; a null args array counts as one null argument. */
    public Object callComponent(WXComponent<?> component, String method, Object... args) {
        return callJSMethod(component, method, args);
    }

    public void addComponentEvent(WXComponent<?> component, String type, JSCallback listener) {
        listeners.put(new EventKey(component.getRef(), type), listener);
        component.addEvent(type);
    }

    public void removeComponentEvent(WXComponent<?> component, String type) {
        listeners.remove(new EventKey(component.getRef(), type));
        component.removeEvent(type);
    }

    public void fireEvent(String ref, String type, Map<String, Object> params) {
        JSCallback listener = listeners.get(new EventKey(ref, type));
        if (listener != null) {
            listener.invokeAndKeepAlive(params);
        }
    }

    public void destroy() {
        for (WXModule module : modules.values()) {
            if (module instanceof WXSDKEngine.DestroyableModule destroyable) {
                destroyable.destroy();
            }
        }
        for (WXComponent<?> component : components) {
            component.onActivityDestroy();
        }
        modules.clear();
        components.clear();
        listeners.clear();
    }

    private static Object callJSMethod(Object target, String name, Object[] args) {
        if (args == null) {
            args = new Object[] {null};
        }
        boolean found = false;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JSMethod.class)) {
                found = true;
                if (m.getParameterCount() == args.length) {
                    return invoke(m, target, args);
                }
            }
        }
        if (found) {
            throw new IllegalArgumentException("@JSMethod " + name + " does not take " + args.length + " arguments");
        }
        throw new IllegalArgumentException("unknown @JSMethod: " + name);
    }

    private static Object invoke(Method method, Object target, Object... args) {
        try {
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T newObject(Class<T> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw unwrap(e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + type.getName(), e);
        }
    }

    private static RuntimeException unwrap(InvocationTargetException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException runtime) {
            return runtime;
        }
        if (cause instanceof Error error) {
            throw error;
        }
        return new RuntimeException(cause);
    }

    /** Props come as strings or booleans; the project's setters take String and boolean. */
    private static Object convert(Object value, Class<?> type) {
        // Only String and boolean setter parameters are filled here, so a prop setter taking int,
        // float or any other type throws, where Weex would convert the value.
        if (type == String.class) {
            return value == null ? null : String.valueOf(value);
        }
        if (type == boolean.class && ("true".equals(value) || "false".equals(value))) {
            return Boolean.valueOf((String) value);
        }
        if (type == boolean.class && value instanceof Boolean) {
            return value;
        }
        throw new IllegalArgumentException("cannot pass " + value + " as " + type.getSimpleName());
    }
}
