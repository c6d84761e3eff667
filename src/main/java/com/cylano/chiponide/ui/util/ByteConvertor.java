package com.cylano.chiponide.ui.util;

public class ByteConvertor
{

    /**
     * change hex-string to a single byte
     * 
     * @param hexString
     *            hex-string
     * @return single byte (byte)
     */
    public static byte hexToByte(String hexString)
    {
        byte b = 0;
        // parseInt accepts a sign and throws NumberFormatException on non-hex text. The remainder
        // keeps the sign, so "1FF" gives 511, 255, -1 and "-1" gives -1.
        int x = Integer.parseInt(hexString, 16);
        int n = x % 0x100;
        if (x < 0)
            b = (byte) (n < -128 ? 0x100 + n : n);
        else
            b = (byte) (n > 127 ? n - 0x100 : n);
        return b;
    }

    /**
     * change a single byte to hex-string
     * 
     * @param b
     *            single byte (byte)
     * @return hex-string
     */
    public static String toHex(byte b)
    {
        // The 0x0f mask drops the sign bits from the shift, so -1 (0xFF) gives "FF".
        return new StringBuilder().append("0123456789ABCDEF".charAt(0x0f & b >> 4)).append(
                "0123456789ABCDEF".charAt(b & 0x0f)).toString();
    }

    /**
     * change an array of bytes to hex-string
     * 
     * @param bytes
     *            array of bytes (byte[])
     * @return hex-string
     */
    public static String toHex(byte[] bytes)
    {

        StringBuffer sb = new StringBuffer();

        for (byte b : bytes)
        {
            sb.append(toHex(b));
        }
        return sb.toString();
    }

    /**
     * 格式化 byte
     * 
     * @param b
     *            要计算的byte[]
     * @return 返回累加的byte
     */
    public static byte format(byte[] b)
    {
        int k = 0;
        // Sums every byte but the last as unsigned values, mod 256: {0x10, 0xF0, 0x20, x} gives
        // 0x120, then 0x20.
        for (int i = 0; i < b.length - 1; i++)
        {
            int j = b[i] & 0xFF;
            k += j;
        }
        return (byte) (k % 256);
    }

    /**
     * 格式化 byte，累加除最后两个字节外的所有字节
     * 
     * @param b
     *            要计算的byte[]
     * @return 返回累加的byte
     */
    public static byte formatFrom1(byte[] b)
    {
        int k = 0;
        for (int i = 0; i < b.length - 2; i++)
        {
            int j = b[i] & 0xFF;
            k += j;
        }
        return (byte) (k % 256);
    }

    /**
     * 单字节求和
     * 
     * @param b
     * @return (byte)
     */
    public static byte byteSum(byte[] b)
    {
        int k = 0;
        // Starts at index 1 and stops before the last two bytes, so arrays shorter than four bytes
        // sum to 0.
        for (int i = 1; i < b.length - 2; i++)
        {
            int j = b[i] & 0xFF;
            k += j;
        }
        return (byte) (k % 256);
    }

    /** 计算校验码,累加除最后三个字节外的所有字节 */
    public static byte frameSum(byte[] tmpBuffer)
    {
        if (tmpBuffer.length < 0)
            return 0;
        int k = 0;
        // Excludes the last three bytes; arrays of three bytes or fewer return 0.
        for (int i = 0; i < tmpBuffer.length - 3; i++)
        {
            int j = tmpBuffer[i] & 0xFF;
            k += j;
        }
        return (byte) (k % 256);
    }

    /** format Byte to StringBuilder */
    public static String format(byte[] bf,int star,int len)
    {
        StringBuilder builder = new StringBuilder();
        // len is an end index, not a count; each byte becomes two upper-case hex digits and a
        // space.
        for (int i = star; i < len; i++)
        {
            builder.append(String.format("%02X ", bf[i] & 0xFF));
        }
        return builder.toString();
    }

    public static String toFour(String str)
    {
        String dst = str;
        // Left-pads to four characters with zeros; strings of four or more characters, and the
        // empty string, are only upper-cased.
        if (str.length() == 2)
        {
            dst = "00" + str;
        }
        else if (str.length() == 1)
        {
            dst = "000" + str;
        }
        else if (str.length() == 3)
        {
            dst = "0" + str;
        }

        return dst.toUpperCase();
    }

    public ByteConvertor()
    {

    }

}
