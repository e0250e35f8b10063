/*
 * Prepares Cat reporting only if a class named org.unidal.cat.Cat is already loaded by the context
 * class loader or one of its parents. It checks by calling ClassLoader.findLoadedClass
 * reflectively, so the class is never loaded here. On success it builds a one-thread pool helper
 * around a CatSender for that class and starts TaskManager. Otherwise doPrepare returns false, and
 * prepared() tries again on the next send.
 */
package com.lorverel.rasp.agent.output;

import com.lorverel.rasp.agent.task.TaskManager;
import com.lorverel.rasp.agent.task.pool.ThreadPoolHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Cat发送者管理器
 */
public class CatSenderManager extends AbstractSenderManager {

    /**
     * Cached after the first lookup and reused for every loader; it is declared on ClassLoader, so
     * one Method serves them all.
     */
    private static Method m_method;

    /**
     * 真正准备
     *
     * @return true，准备成功；false，准备失败
     */
    @Override
    public boolean doPrepare() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

        Class<?> catClass = findLoaded(classLoader, "org.unidal.cat.Cat");
        if (catClass != null) {

            threadPoolHelper = new ThreadPoolHelper(1
                    , 100 ,
                    "rasp", new CatSender(catClass)
                    , new HandlerFail()
            );
            TaskManager.init();
            return true;
        }

        return false;
    }

    /**
     * 从当前加载器及其祖先加载器里查找已加载的类
     */
    private static Class findLoaded(ClassLoader loader, String name) {

        try {

            // The method found from the first loader's class is invoked on each parent too.
            Method method = getMethod(loader.getClass());

            if(method==null){
                return null;
            }
            //检查当前类加载器(包括祖先加载器)是否加载过名字为name的类，如果加载过就直接返回。
            while (loader != null) {

                // Needed because findLoadedClass is protected.
                method.setAccessible(true);
                Object object = method.invoke(loader, name);
                if (object != null) {
                    System.out.println(name + " found in " + loader.toString());
                    return (Class) object;
                }
                // The walk stops once getParent returns null.
                loader = loader.getParent();
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            System.out.println("RASP findLoaded exception " + e.getMessage());
        }
        return null;
    }

    /**
     * 带缓存的获取Method类对象的方法
     * findLoadedClass是ClassLoader的方法
     * getDeclaredMethod 可以拿到private的方法
     */
    private static Method getMethod(Class clazz) {
        if (m_method != null) {
            return m_method;
        }
        // getDeclaredMethod only sees methods declared on that exact class, so the search climbs
        // superclasses until ClassLoader.
        while (clazz != null) {
            try {
                m_method = clazz.getDeclaredMethod("findLoadedClass", String.class);
                if (m_method != null) {
                    return m_method;
                }
            } catch (NoSuchMethodException e) {
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
