/*
 * Chinese-language text for the update dialogs of a phone-bill payment service: titles, button
 * labels and prompts for offering, downloading, installing and retrying an update.
 */
package valledor.framework.ui.res;

/**
 * Every field is a private static String set inline, with no instance state.
 */
public final class UpgradeMessages {
	private static String upgradeTitle = "升级提示";
	private static String newVersionAvailable = "新版本可用";
	private static String downloadError = "下载出错";
	private static String downloadErrorTitle = "示例运营商话费支付服务下载出错提示";
	private static String frameworkName = "SAF能力管理框架";
	private static String newVersionDownloading = "新版本下载中";
	private static String uninstall = "卸载";
	private static String upgradeNow = "立即升级";
	private static String confirm = "确认";
	private static String downloadInBackground = "后台下载";
	private static String cancel = "取消";
	private static String install = "安装";
	private static String saveTrafficUpgrade = "省流量升级";
	private static String retry = "重试";
	private static String doNotRemindAgain = "不再提醒";
	private static String billingComponentUpdated = "示例运营商应用内计费能力组件有更新";
	private static String frameworkUpdated = "示例运营商能力框架有更新";
	private static String frameworkAndBillingUpdateRequired = "示例运营商能力框架和应用内计费能力组件要更新";
	private static String downloadingPleaseWait = "示例运营商话费支付服务新版本正在下载，请稍候。";
	/**
	 * The %s placeholder takes the download size in kilobytes, so the text must be formatted
	 * before display; passing "512" gives 大小：512KB.
	 */
	private static String newVersionSizeMessage = "您手机上的示例运营商话费支付服务有新版本（大小：%sKB）可供升级。";
	private static String downloadCompleteInstallPrompt = "示例运营商话费支付服务新版本已经下载完毕，是否安装？";
	private static String downloadErrorCheckNetwork = "示例运营商话费支付服务下载出错，请检查网络后重试。";
	private static String downloadProgress = "下载进度";
	private static String downloadFinishedInstallPrompt = "您手机上的示例运营商话费支付服务新版本已经下载完成，是否安装？";
	private static String installOnNextLaunch = "更新下载完毕，示例运营商话费支付服务当前正在运行中，将在下一次启动时安装。";
	private static String downloadingService = "示例运营商话费支付服务下载中...";
	private static String checkNetworkAndRetry = "请检查网络并点击重试";
	private static String checkingFrameworkIdentity = "检查框架身份...";
	private static String removeBadSignatureApps = "请删除以下签名错误的应用";
	/**
	 * Unlike the message above, the size is written into this text and there is no placeholder, so
	 * it reads the same whatever the real size is.
	 */
	private static String newVersionFixedSizeMessage = "您手机上的示例运营商支付服务有新版本（大小：100KB）可供升级。";
	private static String upgradeDownloadPrompt = "升级新版本，更便捷，更安全地使用话费进行快捷支付，是否下载？";
	/**
	 * This message and the ones below split into forced upgrades, where paying is blocked, and an
	 * optional background download that lets payment continue.
	 */
	private static String upgradeRequiredToUse = "您需要升级此版本才能使用支付服务";
	private static String backgroundDownloadContinuePayment = "新版本将在后台开始下载，您可以继续支付";
	private static String upgradeRequiredToPay = "您需要升级后才能继续支付";
	private static String downloadFailedUpgradeRequired = "下载失败，您需要升级后才能继续支付";
}
