package mm.purchasesdk.core.copyright;

public final class ContentSignature {
	final Copyright owner;

	public String time; //签名时间
	public String programId; //程序ID
	public String digestAlg; //签名算法
	public String digest; //报文摘要
	public String certificate; //内容证书
	public String signature; //签名值

	public ContentSignature(Copyright owner) {
		this.owner = owner;
	}
}
