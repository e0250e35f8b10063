/*
 * Immutable value pairing a scanned class's fully qualified name with the name of the annotation
 * kind found on it. equals and hashCode both use the two fields, so a Set keeps one entry per
 * pair.
 */
package com.ctrip.framework.maven.plugins.vi.indexer;

import java.util.Objects;

public class ViPlugin {
    private final String annotationType;
    private final String className;

    public ViPlugin(String annotationType, String className){
        this.annotationType = annotationType;
        this.className = className;
    }

    public String getAnnotationType() {
        return annotationType;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public boolean equals(Object that){
        if(that instanceof ViPlugin){
            ViPlugin pluggable = (ViPlugin) that;
            // Both fields are dereferenced here, so neither may be null.
            return this.annotationType.equals(pluggable.annotationType) && this.className.equals(pluggable.className);
        }
        return false;
    }

    @Override
    public int hashCode(){
        return Objects.hash(this.annotationType, this.className);
    }
}
