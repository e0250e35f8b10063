/*
 * Converts tags between a map and two text forms. buildTag writes, and parseTag(String) reads,
 * key@@@value pairs joined by ;;;. parseTag(Set) reads key=value strings. Each parse returns a new
 * HashMap.
 */
package com.ctrip.framework.clogging.agent.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class TagUtil {
    private final static String tagSeperator = "@@@";
    private final static String betweenTagSeperator = ";;;";
    private final static Pattern tagKVPattern = Pattern.compile(tagSeperator);
    private final static Pattern tagsPattern = Pattern.compile(betweenTagSeperator);

    public static String buildTag(Map<String, String> tagMap) {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        // Keys follow the map's iteration order, so {a=1, b=2} gives "a@@@1;;;b@@@2". A null map
        // throws NullPointerException.
        for (String s : tagMap.keySet()) {
            if (!isFirst) {
                sb.append(betweenTagSeperator);
            }
            if (isFirst) {
                isFirst = false;
            }
            sb.append(s).append(tagSeperator).append(tagMap.get(s));
        }
        return sb.toString();
    }

    public static Map<String, String> parseTag(String tagStr) {
        Map<String, String> tagMap = new HashMap<>();
        String[] tags = tagsPattern.split(tagStr);
        for (String tag : tags) {
            String[] tagStrs = tagKVPattern.split(tag);
            // Pieces without @@@ are skipped. Since Pattern.split drops trailing empty strings,
            // "k@@@" is skipped too. Text after a second @@@ is ignored.
            if (tagStrs.length > 1) {
                String tagKey = tagStrs[0];
                String tagValue = tagStrs[1];
                tagMap.put(tagKey, tagValue);
            }
        }
        return tagMap;
    }

    public static Map<String, String> parseTag(Set<String> tags) {
        Map<String, String> tagMap = new HashMap<>();
        if (tags == null || tags.size() <= 0)
            return tagMap;
        for (String tag : tags) {
            // Parsing stops at the first null tag, or at one whose '=' is missing or first, and
            // returns what it has collected so far.
            if (tag == null)
                return tagMap;
            int separatorIndex = tag.indexOf('=');
            if (separatorIndex <= 0)
                return tagMap;
            String key = tag.substring(0, separatorIndex);
            String value = "";
            // Only the first '=' splits. "a=b=c" maps a to "b=c", and "env=" maps env to an empty
            // string.
            if (separatorIndex < tag.length() - 1) {
                value = tag.substring(separatorIndex + 1);
            }
            tagMap.put(key, value);
        }
        return tagMap;
    }

    /**
     * Parses a sample string and discards the result.
     */
    public static void main(String[] args) {
        TagUtil.parseTag("client@@@server01.cluster.example;;;test@@@vv");
    }
}
