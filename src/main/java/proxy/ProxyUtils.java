/*
 * Builds dynamic proxies and forwards their calls by reflection. newProxy wraps a handler in a
 * proxy for one interface, and forwardingHandler creates a handler that redirects each call to a
 * target object. ForwardingHandler uses resolveMethod to find the matching method through the
 * target's class loader before invoking it. The debug-flag check accepts a dev-suffixed flag only
 * on eng and userdebug builds.
 */
package proxy;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyUtils {
    public static <T> T newProxy(Class<T> targetInterface, InvocationHandler handler) {
        // A null handler gives a null proxy rather than an exception.
        if (handler == null) {
            return null;
        }
        return targetInterface.cast(
                Proxy.newProxyInstance(
                        ProxyUtils.class.getClassLoader(),
                        new Class<?>[]{targetInterface},
                        handler
                )
        );
    }

    public static boolean containsDebugFlag(Collection<String> activeFlags, String flagName) {
        // For flagName x, the flag x always matches, while x:dev matches only when isDebugBuild is
        // true.
        return activeFlags.contains(flagName) || (isDebugBuild() && activeFlags.contains(flagName + ":dev"));
    }

    public static InvocationHandler forwardingHandler(Object target) {
        if (target == null) {
            return null;
        }
        return new ForwardingHandler(target);
    }

    /**
     * Looks up the same method on the class of the same name loaded through the given class loader.
     */
    public static Method resolveMethod(Method method, ClassLoader classLoader)
            throws ClassNotFoundException, NoSuchMethodException {
        // The declaring class is loaded by name through the given loader and initialized.
        // getDeclaredMethod then needs a method with that exact name and parameter types declared
        // on that class itself.
        Class<?> localClass = Class.forName(method.getDeclaringClass().getName(), true, classLoader);
        Class<?>[] parameters = method.getParameterTypes();
        return localClass.getDeclaredMethod(method.getName(), parameters);
    }

    public static boolean isDebugBuild() {
        String buildType = Build.TYPE;
        return "eng".equals(buildType) || "userdebug".equals(buildType);
    }

    public static class ForwardingHandler implements InvocationHandler {
        public final Object target;

        public ForwardingHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            ClassLoader classLoader = target.getClass().getClassLoader();

            try {
                Method resolvedMethod = resolveMethod(method, classLoader);
                return resolvedMethod.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps the target's own exception so callers of the proxy see it rather than
                // the reflection wrapper.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }
}
