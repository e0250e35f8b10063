package com.ctrip.framework.foundation;

/**
 * The family of an environment: test (FAT), acceptance (UAT) or production (PRO).
 */
public enum EnvFamily {
    FAT, UAT, PRO;

    public static EnvFamily of(Env env) {
        if (env == Env.UAT) {
            return UAT;
        }
        return env == Env.PRO ? PRO : FAT;
    }
}
