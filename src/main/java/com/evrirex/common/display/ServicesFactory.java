/*
 * Maps an interface to one implementation. A module can register an instance directly; otherwise
 * load falls back to java.util.ServiceLoader and caches the first provider found. Both methods
 * synchronize on the class, which guards the shared map.
 */
package com.evrirex.common.display;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

/**
 * 跨模块的服务：模块登记（或在 META-INF/services 里声明）某接口的实现，公共库按接口取用
 */
public class ServicesFactory {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> void register(Class<T> clazz, T service) {
        services.put(clazz, service);
    }

    public static synchronized <T> T load(Class<T> clazz) throws ServiceNotFoundException {
        Object service = services.get(clazz);
        if (service == null) {
            // Only the first provider is used and cached; a registered instance wins because the
            // map is checked first, and register can later replace a cached one.
            Iterator<T> iterator = ServiceLoader.load(clazz).iterator();
            if (iterator.hasNext()) {
                service = iterator.next();
                services.put(clazz, service);
            }
        }
        if (service == null) {
            throw new ServiceNotFoundException("no service for " + clazz.getName());
        }
        return clazz.cast(service);
    }
}
