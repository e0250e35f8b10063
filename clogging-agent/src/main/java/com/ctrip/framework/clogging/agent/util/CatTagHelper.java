/*
 * Copies the current Cat message id into a caller-supplied attribute map, either whole or split
 * into an app id and a sequence number. Both methods swallow any exception, so tagging never
 * breaks the caller.
 */
package com.ctrip.framework.clogging.agent.util;

import com.dianping.cat.Cat;

import java.util.HashMap;
import java.util.Map;

public class CatTagHelper {

    public static void addCatTag(Map<String, String> attrs) {
        try {
            // An id is requested only once Cat is initialized. A null id, or one equal to the
            // fixed unknown string below, adds nothing.
            if (Cat.isInitialized()) {
                String messageFullId = Cat.getCurrentMessageId();
                if (messageFullId != null && !messageFullId.equals("Unknown-00000000-000000-0")) {
                    if (attrs == null) {
                        attrs = new HashMap<>();
                    }
                    attrs.put("cat-msg-id", messageFullId);
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public static void addCatTagOldVersion(Map<String, String> attrs) {
        try {
            String messageFullId = Cat.getCurrentMessageId();
            if (messageFullId != null && !messageFullId.equals("Unknown-00000000-000000-0")) {
                // Unlike addCatTag, this does not check initialization first. For example,
                // "app-0a01-123-45" gives cat-app-id "app" and cat-seq-no "45". An id with no
                // hyphen, a leading hyphen or a trailing hyphen adds nothing.
                int firstHyphen = messageFullId.indexOf('-');
                if (firstHyphen > 0) {
                    String catAppId = messageFullId.substring(0, firstHyphen);
                    int lastHyphen = messageFullId.lastIndexOf('-');
                    if (lastHyphen > 0 && lastHyphen + 1 < messageFullId.length()) {
                        String seqNumber = messageFullId.substring(lastHyphen + 1);
                        if (attrs == null) {
                            attrs = new HashMap<>();
                        }
                        attrs.put("cat-seq-no", seqNumber);
                        attrs.put("cat-app-id", catAppId);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }

    }
}
