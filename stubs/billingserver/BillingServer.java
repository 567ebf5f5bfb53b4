/*
 * Stand-in for the billing server (it cannot be had here). It serves the three addresses that
 * SdkConfig names (auth, trust, copyright) on 127.0.0.1 and answers in the formats the SDK's
 * parsers read, computed from the request and from the product table products.tsv beside it.
 * It answers unpaid unless a test's own call sets it paid; even then it signs the authorization
 * file with a key of its own that nobody can check. Its licence answer always refuses.
 */
package billingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class BillingServer {

    private final HttpServer server;
    private final Map<String, String[]> products = new HashMap<>();
    private final PrivateKey signingKey;
    private final Random random = new Random();
    private volatile boolean paid;

    /** Starts on a free port of 127.0.0.1 and points SdkConfig's server setting at it. */
    public BillingServer() throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/billingserver/products.tsv"))) {
            String[] cols = line.split("\t");
            if (!line.startsWith("#") && cols.length == 5) {
                products.put(cols[0] + "/" + cols[2], cols);
            }
        }
        signingKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("mm.purchasesdk.server.host", "127.0.0.1");
        System.setProperty("mm.purchasesdk.server.port", String.valueOf(getPort()));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Only a test's own call makes orders and queries succeed on the server's side. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()))
                    .getDocumentElement();
            reply = answer(exchange.getRequestURI().getPath(), request);
        } catch (Exception e) {
            reply = null;
        }
        byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null ? 400 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String path, Element req) throws Exception {
        String root = req.getTagName();
        if (path.equals("/copyright")) {
            return "<CopyrightResp><result>0</result><errormsg>no licence for app " + text(req, "AppID")
                    + "</errormsg></CopyrightResp>";
        }
        String[] product = products.get(text(req, "AppID") + "/" + text(req, "PayCode"));
        StringBuilder sb = new StringBuilder("<" + root + "Resp>");
        if (path.equals("/auth") && root.equals("Trusted3AppQueryReq")) {
            if (product == null) {
                return sb.append(returnCode("12", null)).append("</" + root + "Resp>").toString();
            }
            sb.append(returnCode("0", null)).append(paycodeInfo(product));
        } else if (path.equals("/auth") && root.equals("Trusted3AuthReq")) {
            if (product == null) {
                return sb.append(returnCode("12", null)).append("</" + root + "Resp>").toString();
            }
            sb.append(returnCode("2", product[1]))
                    .append(tag("SessionID", UUID.randomUUID().toString()))
                    .append(tag("CheckID", String.valueOf(random.nextInt(1000000))))
                    .append(tag("DynamicQuest", "请输入订购数量"))
                    .append(tag("PayPassStatus", "0"))
                    .append(tag("SmsCodeSwitch", "1"))
                    .append(tag("PromptMsg", "购买" + product[3] + "，" + product[4] + "元"))
                    .append(tag("PromptUrl", "http://127.0.0.1:" + getPort() + "/webpay"))
                    .append(paycodeInfo(product));
        } else if (path.equals("/auth") && root.equals("Trusted3OrderReq")) {
            if (product == null || !paid) {
                sb.append(returnCode("3", null)).append(tag("ErrorMsg", "话费余额不足，订购失败"));
            } else {
                sb.append(returnCode("0", product[1])).append(order(req, product));
            }
        } else if (path.equals("/trust") && root.equals("Trusted2QueryReq")) {
            if (product == null || !paid) {
                sb.append(returnCode("1", null)).append(tag("ErrorMsg", "未订购该商品"));
            } else {
                sb.append(returnCode("0", product[1])).append(order(req, product));
            }
        } else if (path.equals("/trust") && root.equals("Trusted2UnSubsReq")) {
            sb.append(returnCode(product == null ? "12" : "0", null));
        } else if (path.equals("/trust") && root.equals("SmsCodeReq")) {
            sb.append(returnCode("0", null)).append(tag("ErrorMsg", "验证码已发送，会话 " + text(req, "SessionID")));
        } else {
            return null;
        }
        return sb.append("</" + root + "Resp>").toString();
    }

    /** ReturnCode, randNum, and RespMd5 = MD5(ReturnCode&randNum&appKey) where the app key is known. */
    private String returnCode(String code, String appKey) throws Exception {
        String randNum = String.valueOf(random.nextInt(100000000));
        String out = tag("ReturnCode", code) + tag("randNum", randNum);
        return appKey == null ? out : out + tag("RespMd5", md5(code + "&" + randNum + "&" + appKey));
    }

    private static String paycodeInfo(String[] product) {
        return "<PaycodeInfo><type id=\"1\"/>"
                + "<Item id=\"itemname\" name=\"商品名称\" value=\"" + product[3] + "\"/>"
                + "<Item id=\"itemprice\" name=\"单价\" value=\"" + product[4] + "元\"/></PaycodeInfo>";
    }

    private String order(Element req, String[] product) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        long now = System.currentTimeMillis();
        String orderId = "ORD" + now;
        String auth = "<MM_User_Authorization>" + tag("IMSI", text(req, "imsi")) + tag("APPUID", product[0])
                + tag("PayCode", product[2]) + tag("order_time", format.format(new Date(now)))
                + tag("notBeforetime", format.format(new Date(now)))
                + tag("notAftertime", format.format(new Date(now + 30L * 24 * 3600 * 1000)));
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(signingKey);
        signer.update(auth.getBytes(StandardCharsets.UTF_8));
        auth += tag("SignatureValue", Base64.getEncoder().encodeToString(signer.sign())) + "</MM_User_Authorization>";
        return tag("OrderID", orderId) + tag("OnderValidDate", "30") + tag("TradeID", text(req, "TradeID"))
                + tag("OrderType", "1") + auth;
    }

    private static String text(Element req, String name) {
        for (Node n = req.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equalsIgnoreCase(name)) {
                return n.getTextContent();
            }
        }
        return "";
    }

    private static String tag(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
