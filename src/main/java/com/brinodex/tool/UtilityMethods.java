/*
 * Static helpers with no shared state, so each call stands alone. formatNodeIP takes the local
 * host address, pads each dotted segment to three digits through packageNodeIP, working from the
 * last segment to the first, and then drops the dots. getLocalMac turns the hardware address of
 * the interface that owns that address into uppercase hex. The file helpers work in the user.dir
 * directory: readFile returns a first line, createFile overwrites desk.txt, and getConfigByKey
 * rereads system.properties on every call. The rest expand exponent notation through BigDecimal,
 * format timestamps, render stack traces and reverse hex byte order.
 */
package com.brinodex.tool;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * Static helpers for the local host's address, files in the working directory, and number and hex
 * text.
 */
public class UtilityMethods {

    /**
     * 对节点的IP地址的每一节进行封装，不足三位的在前方补0
     *
     * @param ip    IP地址
     * @param start 该节前一个分隔点的位置
     * @param end   该节后一个分隔点的位置
     * @return 封装后的IP地址
     */
    public static String packageNodeIP(StringBuilder ip, int start, int end) {
        String ipString = "";
        // Counts the characters between the two separators, e.g. start 3 and end 5 give 1. A
        // length of 0 from adjacent dots sets no text, so the replace below puts "" over an empty
        // range and changes nothing.
        int length = end - start - 1;
        if (length < 3) {
            if (length == 1) {  // 当该节长度为1时，在前方拼2个0
                ipString = "00" + ip.substring(start + 1, end);
            }
            if (length == 2) { // 当该节长度为2时，在前方拼1个0
                ipString = "0" + ip.substring(start + 1, end);
            }
            // This changes the builder's length, so any dot index after this segment becomes
            // invalid.
            ip.replace(start + 1, end, ipString);
        }
        // Returns the whole address, not just the segment, so callers can keep working on the same
        // builder.
        return ip.toString();
    }

    /**
     * XXX.XXX.XXX.XXX-->XXXXXXXXXXXX
     *
     * @return 去掉分隔点并补齐位数的本机IP地址
     */
    public static String formatNodeIP() {
        String ipString = "";
        try {
            String ipAddress = InetAddress.getLocalHost().getHostAddress();
            StringBuilder ip = new StringBuilder(ipAddress);
            // These indexes point into the unpadded text. They stay valid only because the
            // segments are padded from right to left, since padding shifts every later character.
            int first = ipAddress.indexOf(".");
            int second = ipAddress.indexOf(".", first + 1);
            int third = ipAddress.indexOf(".", second + 1);

            ipString = UtilityMethods.packageNodeIP(ip, third, ipAddress.length());
            ipString = UtilityMethods.packageNodeIP(ip, second, third);
            ipString = UtilityMethods.packageNodeIP(ip, first, second);
            // Passing -1 makes the first segment start at index 0.
            ipString = UtilityMethods.packageNodeIP(ip, -1, first);

            ipString = ip.toString().replace(".", "");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // Only the last assignment counts. If the host lookup fails, the initial "" is returned.
        return ipString;
    }

    /**
     * 读取文件的第一行。
     *
     * @param fileName 文件名称。
     * @return 文件中的第一行字符串("" 代表文件为空，"-1"代表文件打开时发生IOException异常)。
     */
    public static String readFile(String fileName) {
        String filePath = System.getProperty("user.dir");
        // Joins the working directory and the name with a backslash. A missing file raises an
        // IOException and so gives "-1".
        filePath = filePath + "\\" + fileName;
        if (filePath != null) {
            BufferedReader in;
            try {
                // 读取文件
                in = new BufferedReader(new FileReader(filePath));
                String str;
                try {
                    str = in.readLine();
                } finally {
                    // Closing in finally releases the reader even when readLine throws. That
                    // exception then lands in the outer catch as "-1".
                    in.close();
                }
                if (str == null) {
                    return "";
                }

                return str;
            } catch (IOException e) {
                return "-1";
            }
        }
        return "";
    }

    /**
     * 创建文件，每次都覆盖写入新的内容
     *
     * @param deskNumber 机位号
     * @throws IOException
     */
    public static void createFile(String deskNumber) throws IOException {
        String filePath = System.getProperty("user.dir");
        File dir = new File(filePath);
        File checkFile = new File(filePath + "/desk.txt");
        FileWriter writer = null;

        //创建文件夹
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            if (!checkFile.exists()) {
                checkFile.createNewFile();
            }

            // Append mode false truncates the file, so it always holds only the latest deskNumber.
            writer = new FileWriter(checkFile, false);
            writer.append(deskNumber);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrows after printing so the caller still sees the failure, while the finally
            // block closes the writer.
            throw e;
        } finally {
            if (null != writer) {
                writer.close();
            }
        }

    }

    /**
     * 获取本机的mac地址
     *
     * @return String
     */
    public static String getLocalMac() {
        try {
            // 获取网卡，获取地址
            InetAddress ia = InetAddress.getLocalHost();
            // If no interface owns the address, or it has no hardware address, the resulting
            // exception is caught below and the method returns null.
            byte[] mac = NetworkInterface.getByInetAddress(ia).getHardwareAddress();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < mac.length; i++) {
                // Masking maps the signed byte to 0..255, so -1 becomes FF rather than a negative
                // value.
                int temp = mac[i] & 0xff;// 字节转换为整数
                String str = Integer.toHexString(temp);
                // Pads single hex digits, e.g. 0x0A gives "a" and then "0a", so each byte adds
                // exactly two characters with no separator.
                if (str.length() == 1) {
                    sb.append("0" + str);
                } else {
                    sb.append(str);
                }
            }
            String localMAC = sb.toString().toUpperCase();
            return localMAC;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * @Title: strip
     * @Description: 该方法是用来去除\r\n,并将科学计数法转为字符串；
     */
    public static String strip(String rp) {
        if (null == rp) {
            return rp;
        }
        rp = rp.replace("\r", "").replace("\n", "");
        int i = rp.indexOf("->");
        // A "->" at index 0 is not cut.
        if (i > 0) {
            rp = rp.substring(0, i);
        }

        try {
            // Only an exponent with an explicit sign is expanded: "1.5E+3" becomes "1500", while
            // "1E3" is returned unchanged. On a parse failure the trace is printed and the trimmed
            // text is returned.
            if (rp.toUpperCase().contains("E+") || rp.toUpperCase().contains("E-")) {
                BigDecimal bigDecimal = new BigDecimal(rp);
                return bigDecimal.toPlainString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rp;
    }


    /**
     * @Title: ScientificTransform
     * @Description: 将科学计数法转为字符串；
     */
    public static String ScientificTransform(String rp) {
        if (null == rp) {
            return rp;
        }
        rp = rp.replace("\r", "").replace("\n", "");
        int i = rp.indexOf("->");
        if (i > 0) {
            rp = rp.substring(0, i);
        }

        try {
            // Any "E" triggers parsing, so plain text such as "TEST" throws NumberFormatException,
            // which is caught, and the text comes back unchanged.
            if (rp.toUpperCase().contains("E")) {
                BigDecimal bigDecimal = new BigDecimal(rp);
                return bigDecimal.toPlainString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rp;
    }


    /**
     * 将 long 型的时间戳转为 固定格式的时间
     *
     * @param s long 型的时间戳
     * @return 返回的格式固定的时间
     */
    public static String stampToDate(long s) {
        String res;
        // SimpleDateFormat holds mutable state, so each call gets its own instance instead of
        // sharing one across threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The argument is milliseconds since the epoch, formatted in the JVM's default time zone.
        Date date = new Date(s);
        res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * 将Throwable 类的堆栈信息转为字符串
     *
     * @param throwable 异常
     * @return 转为字符串的异常信息
     */
    public static String getStackTrace(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            throwable.printStackTrace(pw);
            // The trace is read out of the StringWriter before the finally block closes the
            // PrintWriter.
            return sw.toString();
        } finally {
            pw.close();
        }
    }

    /**
     * Reloads system.properties on every call. Returns null if the key is absent or the file
     * cannot be read.
     */
    public static String getConfigByKey(String key) {
        try {
            Properties config = new Properties();
            // Rereads the file on each call, so edits take effect without a restart. It uses the
            // platform separator.
            String filePath = System.getProperty("user.dir") + File.separator + "system.properties";
            InputStream in = new BufferedInputStream(new FileInputStream(filePath));
            try {
                config.load(in);
            } finally {
                in.close();
            }
            return config.getProperty(key);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将16进制字符串逆序排列,比如"ff00f0" ---> "f000ff"
     */
    public static String reverseHexString(String value) {

        String hexStringPadded = value;
        // Padding odd lengths keeps every pair a full byte: "abc" becomes "0abc", which reverses
        // to "bc0a".
        if (value.length() % 2 != 0) {
            hexStringPadded = '0' + value;
        }
        StringBuilder sb = new StringBuilder();
        // Walks the pairs from the end: for "ff00f0", i is 4, 2 and then 0, which appends "f0",
        // "00" and "ff". An empty string returns "".
        for (int i = hexStringPadded.length() - 2; i >= 0; i -= 2) {
            sb.append(hexStringPadded, i, i + 2);
        }
        return sb.toString();
    }

    public static void main(String[] args) {
        // Prints "version:null" when the key is absent or system.properties cannot be read.
        System.out.println("version:" + getConfigByKey("version"));
    }




}
