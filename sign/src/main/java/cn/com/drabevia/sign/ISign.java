package cn.com.drabevia.sign;

/**
 * <p><b>名称：签名操作接口</b></p>
 * <p>
 * <b>功能：</b></p>
 * <p>定义签名操作的接口</p>
 */
public interface ISign {

    /**
     * 获取签名方式名。
     * @return 签名方式名。
     */
    String name();

    /**
     * 获取签名能杂凑类型。
     * @return 签名能杂凑类型。
     */
    String getHashAlg();

    /**
     * 设置签名能杂凑类型。
     * @param hashAlg: 签名能杂凑类型。
     */
    void setHashAlg(String hashAlg);

    /**
     * 获取签名证书。
     * @return 二进制格式的签名证书。
     * @throws Exception
     */
    byte[] getCert() throws Exception;

    /**
     * 对数据原文做数字签名。
     * @param sign_data: 签名数据原文。
     * @return byte[]: 对数据原文做数字签名后的结果。
     * @throws Exception
     */
    byte[] sign(byte[] sign_data) throws Exception;

    /**
     * 对数据的杂凑值做数字签名。
     * @param sign_data: 签名数据原文。
     * @return byte[]: 对签名数据的杂凑值做数字签名的结果。
     * @throws Exception
     */
    byte[] hashAndSign(byte[] sign_data) throws Exception;

    /**
     * 对数据的杂凑值做数字签名。
     * @param sign_data: 签名数据原文。
     * @return byte[]: 对签名数据的杂凑值做数字签名的结果。
     * @throws Exception
     */
    byte[] hashAndSign(String sign_data) throws Exception;

    /**
     * 验证签名数据。
     * @param sign_data: 签名数据原文。
     * @param enc_sign_val: 签名数据原文的签名值。
     * @return 签名验证结果。
     * @throws Exception
     */
    boolean verify(byte[] sign_data, byte[] enc_sign_val) throws Exception;

    /**
     * 验证签名数据。
     * @param sign_data: 签名数据原文。
     * @param enc_sign_val: 签名数据的杂凑值的签名值。
     * @return 签名验证结果。
     * @throws Exception
     */
    boolean hashAndVerify(byte[] sign_data, byte[] enc_sign_val) throws Exception;

    /**
     * 验证签名数据。
     * @param sign_data: 签名数据原文。
     * @param enc_sign_val: 签名数据的杂凑值的签名值。
     * @return 签名验证结果。
     * @throws Exception
     */
    boolean hashAndVerify(String sign_data, byte[] enc_sign_val)
            throws Exception;

    /**
     * 获取签名证书中的证书主题信息。
     * @return 签名证书中的证书主题信息
     * @throws Exception
     */
    String getSubjectDN() throws Exception;

}
