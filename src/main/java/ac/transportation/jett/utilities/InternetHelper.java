/*
 * Static helpers for byte and string conversion, reading a text file, and looking up network
 * addresses. bytesToHex and getUTF8Bytes are standalone conversions, and loadFileAsString reads a
 * whole file into memory before decoding it. getMACAddress walks the system's network interfaces,
 * getIPAddress returns an address cached earlier through PrefManager, and getPublicIP asks the
 * Wi-Fi service for the current connection's address.
 */
package ac.transportation.jett.utilities;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class InternetHelper
{

    /**
     * Produces two uppercase hex digits per byte with no separators, e.g. {0x0A, (byte)0xFF} gives
     * "0AFF"; an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes)
    {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i)
        {
            // Masking turns a signed byte such as -1 into 255, so toHexString never yields the
            // sign-extended "ffffffff".
            int v = bytes[i] & 0xFF;
            // Pads single-digit values so every byte takes exactly two characters: 5 becomes "05".
            if (v < 16)
                hex.append("0");

            hex.append(Integer.toHexString(v).toUpperCase());
        }
        return hex.toString();
    }

    public static byte[] getUTF8Bytes(String str)
    {
        try
        {
            // A null str throws NullPointerException here, which the catch turns into a null
            // result.
            return str.getBytes(StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public static String loadFileAsString(String filePath) throws IOException
    {
        BufferedInputStream reader = new BufferedInputStream(new FileInputStream(filePath), 1024);
        try
        {
            ByteArrayOutputStream bao = new ByteArrayOutputStream(1024);
            int DEFAULT_BUFFER_SIZE = 1024;
            int BOM_SIZE = 3;
            byte UTF8_BOM[] = {(byte)0xef, (byte)0xbb, (byte)0xbf};
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
            boolean withBom = false;
            int read, total = 0;

            // Reads chunks of up to 1024 bytes until end of stream; total counts bytes seen, so
            // only the first chunk is checked for the mark.
            while ((read = reader.read(buffer)) != -1)
            {
                // Skip a leading UTF-8 byte order mark
                if (total == 0 && buffer[0] == UTF8_BOM[0] && buffer[1] == UTF8_BOM[1] && buffer[2] == UTF8_BOM[2])
                {
                    // Drops the three mark bytes from the first chunk, e.g. 10 bytes read keeps
                    // the last 7.
                    bao.write(buffer, BOM_SIZE, read - BOM_SIZE);
                    withBom = true;
                }
                else
                {
                    bao.write(buffer, 0, read);
                }
                total += read;
            }

            // With a mark the bytes are decoded as UTF-8; without one, the platform default
            // charset is used.
            if (withBom)
                return new String(bao.toByteArray(), StandardCharsets.UTF_8);
            else
                return new String(bao.toByteArray());
        }
        finally
        {
            // Close failures are swallowed so they can't replace the result or an exception thrown
            // while reading.
            try { reader.close(); } catch (Exception ignored) {}
        }
    }

    /**
     * Returns colon-separated uppercase hex such as "AA:BB:CC:DD:EE:FF". A null name takes the
     * first interface that has a hardware address; otherwise names match ignoring case. Returns ""
     * when nothing matches or an exception occurs.
     */
    public static String getMACAddress(String aInterfaceName)
    {
        try
        {
            String interfaceName;
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces)
            {
                interfaceName = aInterfaceName;
                if ((interfaceName != null) && !intf.getName().equalsIgnoreCase(interfaceName))
                    continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    continue;

                StringBuilder buf = new StringBuilder();
                // %02X formats a Byte as unsigned, so (byte)0xAB becomes "AB:".
                for (byte b : mac) buf.append(String.format("%02X:", b));

                // Removes the trailing colon the loop leaves after the last byte.
                if (buf.length() > 0)
                    buf.deleteCharAt(buf.length() - 1);

                return buf.toString();
            }
        } catch (Exception ex) { }// for now eat exceptions
        return "";
    }

    public static String getIPAddress(boolean useIPv4)
    {
        // Reads the value stored by PrefManager.setPublicIpAddress through the application-wide
        // context; it is "" if nothing was stored.
        Context context= MyApp.mContext;
        String ipAddress =new PrefManager().getPublicIpAddress(context);
        Log.d("TAG", "IP Addess publicIpAddress prefrence::"+ipAddress);
        return ipAddress;
    }

    public static  String getPublicIP(Context context)
    {
        WifiManager wifiMan = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        int ipAddress = wifiInf.getIpAddress();
        String ip = Formatter.formatIpAddress(ipAddress);
        Log.d("TAG", "IP Addess getPublicIP::"+ip);
        return ip;
    }

}
