package mm.purchasesdk.core.copyright;

public final class CopyrightSignature {
	final Copyright owner;
	
	public String copyrightId; //合同ID
	public String copyRightType; //合同类型
	public String digestAlg; //签名算法
	public String digest; //报文摘要
	public String timestamp; //签名时间戳
	public String signature; //签名值
	
	public CopyrightSignature(Copyright owner) {
		this.owner = owner;
	}
}
