package com.ctrip.framework.foundation.spi.provider;

import com.ctrip.framework.foundation.Env;
import com.ctrip.framework.foundation.EnvFamily;
import com.ctrip.framework.foundation.HostType;
import com.ctrip.framework.foundation.config.local.ConfigFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Provide the env and the server info of the environment where your application runs.
 * Notably, please really do heavy things <b>ONLY</b> in {@link #initialize(InputStream)}
 */
public interface ServerProvider extends Provider {

    /**
     * Returns the physical computer's environment type information, <b>ENSURING NEVER NULL</b>
     * <p>
     * The environment type is being determined during the very beginning so this method is expected to perform quick.
     *
     * @return env type
     */
    @Deprecated
    String getEnvType();

    /**
     * Returns true iff the physical computer's environment type is set
     */
    @Deprecated
    boolean isEnvTypeSet();

    /**
     * Returns the physical computer's subenv information, <b>ENSURING NEVER NULL</b>
     *
     * @return subenv type
     */
    String getSubEnv();

    /**
     * Returns true iff the physical computer's subenv is set
     */
    boolean isSubEnvSet();

    /**
     * Returns the physical computer's region information, <b>ENSURING NEVER NULL</b>
     *
     * @return region
     */
    String getRegion();

    /**
     * Returns the physical computer's availability zone information, <b>ENSURING NEVER NULL</b>
     *
     * @return availability zone
     */
    String getAz();

    /**
     * Returns the physical computer's cloud provider, <b>ENSURING NEVER NULL</b>
     *
     * @return cloud provider
     */
    String getCloudProvider();

    /**
     * Returns the tenant, <b>ENSURING NEVER NULL</b>
     *
     * @return tenant
     */
    String getTenant();


    /**
     * Returns the physical computer which runs your application's data center information, <b>ENSURING NEVER NULL</b>
     *
     * @return data center
     */
    String getDataCenter();


    /**
     * Returns the physical computer which runs your application's zone information, <b>ENSURING NEVER NULL</b>
     *
     * @return zone
     */
    @Deprecated
    String getZone();

    /**
     * Returns true iff the physical computer where your application runs is in some data center.
     * (Possible that the data center is set to a conventional "UNKNOWN")
     *
     * @return data center set or not
     */
    boolean isDataCenterSet();

    /**
     * Returns true iff the provider decides it is a tooling machine
     */
    boolean isTooling();

    /**
     * Returns true iff the provider decides it is a pci machine
     */
    boolean isPci();

    /**
     * Returns true iff the provider decides it is a desktop/laptop machine
     */
    boolean isDesktop();

    /**
     * Returns the environment information that should be used by foundation, <b>ENSURING NEVER NULL</b>
     *
     * @return foundation env
     *
     * @see Env
     */
    Env getEnv();

    /**
     * Returns true iff the foundation env is valid
     *
     *
     * @see ServerProvider#getEnv()
     */
    boolean isEnvValid();

    EnvFamily getEnvFamily();

    String getClusterName();

    HostType getHostType();

    /**
     * Do the initialization here.
     */
    void initialize(InputStream in) throws IOException;

    /**
     * Get the local config
     */
    ConfigFactory localConfig();

    /**
     * Returns properties of this server provider.
     *
     * @return properties of this server provider
     */
    Map<String, String> getProperties();
}
