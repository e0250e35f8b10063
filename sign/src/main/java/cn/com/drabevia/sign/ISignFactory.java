package cn.com.drabevia.sign;

import java.util.List;
import java.util.Map;

/**
 * <p><b>名称：签名工具实例几何接口</b></p>
 * <p>
 * <b>功能：</b></p>
 * <p>定义获取签名操作的接口</p>
 */
public interface ISignFactory {

    /**
     * 根据签名类型创建签名工具处理实例。
     * @param type: 签名类型
     * @param params: 配置参数集合
     * @return ISign对象。
     * @throws Exception
     */
    ISign createSignTool(String type, Map params) throws Exception;

    /**
     * 创建签名工具处理实例。
     * @return ISign对象
     * @throws Exception
     */
    ISign createSignTool() throws Exception;

    /**
     * 创建验签工具处理实例。
     * @return ISign对象
     */
    ISign createVerifySignTool();

    /**
     * 获取签名证书对象。
     * @param certName：证书名称
     * @return 签名证书对象列表。
     * @throws Exception
     */
    List findCerts(String certName) throws Exception;

}
