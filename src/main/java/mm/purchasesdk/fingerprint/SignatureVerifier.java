/*
 * Checks an RSA signature over raw content against the public key inside an X.509 certificate,
 * returning 0 on success and 1 on failure. verify first rejects null inputs. It then
 * base64-decodes the certificate and the signature when each holds only base64 characters,
 * whitespace or '-', and passes them to verifyRsa with SHA1withRSA.
 */
package mm.purchasesdk.fingerprint;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class SignatureVerifier {
    
    /**
     * RSA验签名检查
     *
     * @param publickey X.509 certificate data
     * @param content  签名后的内容
     * @param sign     签名后的字符串
     * @return          0:校验成功 1:校验失败
     */
    public static int verify(byte[] publickey, byte[] content, byte[] sign) throws Exception {
        if (publickey == null ) {
        	throw new VerifyException("Verify failed! Key cann't be null!");
        }
        if (content == null ) {
        	throw new VerifyException("Verify failed! The data to be signed cann't be null!");
        }
        if (sign == null ) {
        	throw new VerifyException("Verify failed! The signed data cann't be null!");
        }
        byte[] temp ;
        // Input holding any other byte, such as a binary DER certificate, is kept as raw bytes. If
        // the native decoder fails, its exception propagates out of verify instead of becoming 1.
        if((temp = normalizeBase64(publickey)) != null ){
        	publickey = Base64Codec.base64decode(new String(temp));
        }
        if((temp = normalizeBase64(sign)) != null ){
        	sign = Base64Codec.base64decode(new String(temp));
        }
        int r = verifyRsa("SHA1WITHRSA", publickey, content, sign);
        return r;
    }

    /**
     * RSA验签名检查
     *
     * @param algorithm 签名内容摘要算法名称
     * @param publickey 签名证书
     * @param content   签名后的内容
     * @param sign      签名后的字符串
     * @return 0:校验成功 1:校验失败
     */
	private static int verifyRsa(String algorithm, byte[] publickey, byte[] content, byte[] sign) {
        // Starts at 1, so any failure reports failure: a bad certificate, an unknown algorithm, a
        // key mismatch or any Throwable. Only a true verify result sets 0.
        int ret = 1;
        try {
        		ByteArrayInputStream bytein = new ByteArrayInputStream(publickey);  
                CertificateFactory cf = CertificateFactory.getInstance("X.509");  
                Certificate cert = cf.generateCertificate(bytein);                 
                X509Certificate x509cert = (X509Certificate) cert;
                PublicKey key = x509cert.getPublicKey();

                Signature st = Signature.getInstance(algorithm);
                st.initVerify(key);
                st.update(content);
                if (st.verify(sign)) {
                    ret = 0;
                }
        } catch (Throwable e) {
            ret = 1;
        }

        return ret;
    }
    
    
    /**
	 * 标准化BASE64编码（换行、回车、空格处理）
	 */
	private static byte[] normalizeBase64(byte[] source){
		// 去除BASE64里面的\n, \r或者不规范的空格
		String b64chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/+= \r\n-";
		// Any byte outside the allowed set returns null, meaning the input is not base64 text.
		// Bytes above 0x7F are negative and never match.
		for(int i=0;i<source.length;i++){
			if( b64chars.indexOf(source[i]) == -1 ){
				return null;
			}
		}
		StringBuffer stringBuffer = new StringBuffer(source.length);
		String signature = new String(source);
		// Strips spaces, CR and LF but keeps '-'. For example, "ab cd\r\nef" becomes "abcdef".
		for(int i=0;i<signature.length();i++){
			if(signature.charAt(i)!=' '&&signature.charAt(i)!='\r'&&signature.charAt(i)!='\n')
				stringBuffer.append(signature.charAt(i));
		}
		return stringBuffer.toString().getBytes();
	}
	
}
