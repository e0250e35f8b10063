/*
 * Reports a Message as a Cat transaction of type RASP, using only reflection. handle first asks
 * isCatInit, which treats Cat as ready once the static field CAT2 of the given class is non-null.
 * It then loads the PCAT and MW classes through that class's loader. For each message, handle
 * marks a sensitive operation, opens a transaction named from the vulnerability type and hook
 * name, and adds the message fields and map entries as data. It marks the transaction as
 * successful or failed, then completes it.
 */
package com.lorverel.rasp.agent.output;

import com.lorverel.rasp.agent.model.Message;
import com.lorverel.rasp.agent.task.pool.IHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every Cat type is reached by reflection through Cat's own class loader, so the agent never links
 * against it.
 */
public class CatSender implements IHandler {
    /**
     * Shared by all instances and only ever set to true, after which the CAT2 check is no longer
     * repeated.
     */
    public volatile static AtomicBoolean isCatInitialized = new AtomicBoolean(false);
    public volatile static String appId;
    public volatile static String ip;
    /**
     * Filled in by isCatInit on the first successful check.
     */
    private Class<?> pcatClass;
    private Class<?> mwClass;
    private Class<?> catClass;

    /**
     * The class must expose a public static field named CAT2 and must be loaded by a loader that
     * can see the Cat restricted classes.
     */
    public CatSender(Class<?> catClass) {
        this.catClass = catClass;

    }

    @Override
    public void handle(Message message) {
        try {
            // While Cat is not ready, the message is dropped, not queued.
            if (!isCatInit()) {
                return;
            }


            Method markSensitiveOperation = pcatClass.getMethod("markSensitiveOperation");
            // Called before the transaction is opened on every message.
            markSensitiveOperation.invoke(null);
            // Type=RASP; Name = 规则名(SQL注入、XXE/XML注入)
            Optional<?> MW_RASP = Arrays.asList(mwClass.getEnumConstants()).stream().filter((item) -> {
                // The RASP constant is matched by its toString, ignoring case.
                return item.toString().equalsIgnoreCase("RASP");
            }).findFirst();
            if (!MW_RASP.isPresent()) {
                System.out.println("[RASP]MW_RASP NOT FOUND");
                return;
            }
            Method newTransaction = pcatClass.getMethod("newTransaction", mwClass, String.class, String.class);
            Object t = newTransaction.invoke(null, MW_RASP.get(), message.getVulnType(), message.getHookName());
            Class<?> transactionClazz = t.getClass();
            try {
                Method addData = transactionClazz.getMethod("addData", String.class, Object.class);
                // Fixed fields are added even when null; only version is skipped when null.
                addData.invoke(t, "timestamp", message.getTimestamp());
                addData.invoke(t, "hookLocation", message.getHookLocation());
                addData.invoke(t, "outputType", message.getOutputType());
                addData.invoke(t, "contexts", message.getContexts());
                addData.invoke(t, "url", message.getUrl());
                if (message.getVersion() != null) {
                    addData.invoke(t, "version", message.getVersion());
                }

                // Map keys are passed as they stand, so a key such as "url" is added again after
                // the fixed field of that name.
                HashMap<String, String> map = message.getMap();
                if (map != null && map.size() > 0) {
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        addData.invoke(t, entry.getKey(), entry.getValue());
                    }
                }

                Method setSuccessStatus = transactionClazz.getMethod("setSuccessStatus");
                setSuccessStatus.invoke(t);
            } catch (Throwable throwable) {
                // If this lookup itself throws, complete still runs in finally and the outer catch
                // logs the error.
                Method setStatus = transactionClazz.getMethod("setStatus", Throwable.class);
                setStatus.invoke(t, throwable);
            } finally {
                // The transaction is always completed, whether the data was added or not.
                Method complete = transactionClazz.getMethod("complete");
                complete.invoke(t);
            }
        } catch (Throwable t) {
            // Any failure, including Cat not being ready yet, drops the message after this log
            // line.
            System.out.println("[RASP]CatSenderException:" + t.getMessage());
        }
    }

    private boolean isCatInit() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        if (!isCatInitialized.get()) {
            //迎合CAT的机制，每次都需要判断一下CAT 是否被初始化
            Field field = catClass.getField("CAT2");
            Object obj = field.get(null);
            // A null CAT2 means Cat is not started, so the next message checks again.
            if (obj == null) {
                return false;
            }
            pcatClass = catClass.getClassLoader().loadClass("org.unidal.cat.restricted.PCAT");
            mwClass = catClass.getClassLoader().loadClass("org.unidal.cat.restricted.MW");

            if (pcatClass == null || mwClass == null) {
                return false;
            }
            isCatInitialized.compareAndSet(false, true);
            System.out.println("[RASP]CAT is initialized");
        }

        return true;
    }
}
