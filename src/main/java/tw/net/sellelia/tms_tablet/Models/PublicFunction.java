/*
 * Static helpers for hexadecimal strings, received frames, storage paths and decimal number text.
 * CheckReceivedData picks a valid frame off the front of a hex string by its header and checksum,
 * and uses hexFormat to pad the checksum strings it compares. The methods share no state.
 */
package tw.net.sellelia.tms_tablet.Models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class PublicFunction {

    public void logs(String msg) {
    }

    /**
     * Accepts only a non-empty string of whole bytes: even length and nothing but 0-9, a-f or A-F.
     * So "0a1F" passes, and "abc" fails on its odd length.
     */
    public static boolean validHexInput(String input) {

        if (input == null || input.length() == 0 || input.length() % 2 != 0)
            return false;

        return input.matches("(?i)[0-9a-f]+");
    }

    /**
     * Pads an odd-length hex string with one leading zero so it splits into whole bytes, e.g.
     * "abc" becomes "0abc"; even-length input is returned as is.
     */
    public static String hexFormat(String str) {

        if (str.length() % 2 == 1)
            str = "0" + str;
        return str;
    }

    /**
     * Left-pads with zeros up to eight characters, e.g. "1f" becomes "0000001f". strLen is read
     * first because str grows inside the loop, and longer input comes back unchanged.
     */
    public static String hexFormat8(String str) {

        int strLen = str.length();
        for (int i = 0; i < (8 - strLen); i++)
            str = "0" + str;
        return str;
    }

    /**
     * Tries fixed frame layouts in order, each a 4-character header at the start of ReadBuf plus a
     * total length: 0202 with 12 characters, 030E with 36, 0612 with 44, 0915 with 50 and 0C01
     * with 10. A frame is accepted when the low byte of the sum of all its bytes except the last
     * equals that last byte. Only the accepted frame's own characters are returned, and an empty
     * string means nothing matched.
     */
    public static String CheckReceivedData(String ReadBuf) {

        String getstr = "";
        int i = 0;
        long HexTmp = 0;

        if (ReadBuf.length() >= 12) {

            String CheckStr = ReadBuf.substring(0, 12);
            if (CheckStr.substring(0, 4).equals("0202")) {

                for (i = 0; i < CheckStr.length() - 2; i = i + 2) {

                    // Adds each two-character byte and stops before the checksum byte; a non-hex
                    // pair makes Long.parseLong throw NumberFormatException.
                    HexTmp = HexTmp + Long.parseLong(CheckStr.substring(i, i + 2), 16);
                }

                String HexVerify = PublicFunction.hexFormat(CheckStr.substring(CheckStr.length() - 2));
                String CompCheck = PublicFunction.hexFormat(Long.toString(HexTmp, 16));
                // The sum is padded by hexFormat first, so that a small sum such as "f" still
                // leaves two characters to compare.
                String CompCheckVerify = CompCheck.substring(CompCheck.length() - 2);
                if (HexVerify.toUpperCase().equals(CompCheckVerify.toUpperCase())) {
                    getstr = CheckStr;
                }
            }
        }

        // Each later layout is tried only while getstr is still empty, so the first accepted frame
        // wins.
        if (getstr.equals(""))
        if (ReadBuf.length() >= 36) {

            String CheckStr = ReadBuf.substring(0, 36);
            if (CheckStr.substring(0, 4).equals("030E")) {

                for (i = 0; i < CheckStr.length() - 2; i = i + 2) {

                    HexTmp = HexTmp + Long.parseLong(CheckStr.substring(i, i + 2), 16);
                }

                String HexVerify = PublicFunction.hexFormat(CheckStr.substring(CheckStr.length() - 2));
                String CompCheck = PublicFunction.hexFormat(Long.toString(HexTmp, 16));
                String CompCheckVerify = CompCheck.substring(CompCheck.length() - 2);
                if (HexVerify.toUpperCase().equals(CompCheckVerify.toUpperCase())) {
                    getstr = CheckStr;
                }
            }
        }


        if (getstr.equals(""))
        if (ReadBuf.length() >= 44) {

            String CheckStr = ReadBuf.substring(0, 44);

            if (CheckStr.substring(0, 4).equals("0612")) {

                for (i = 0; i < CheckStr.length() - 2; i = i + 2) {

                    HexTmp = HexTmp + Long.parseLong(CheckStr.substring(i, i + 2), 16);
                }

                String HexVerify = PublicFunction.hexFormat(CheckStr.substring(CheckStr.length() - 2));
                String CompCheck = PublicFunction.hexFormat(Long.toString(HexTmp, 16));
                String CompCheckVerify = CompCheck.substring(CompCheck.length() - 2);
                if (HexVerify.toUpperCase().equals(CompCheckVerify.toUpperCase())) {
                    getstr = CheckStr;
                }
            }
        }

        if (getstr.equals(""))
        if (ReadBuf.length() >= 50) {

            String CheckStr = ReadBuf.substring(0, 50);

            if (CheckStr.substring(0, 4).equals("0915")) {

                Log.d("Test", "CheckStr " +CheckStr);
                for (i = 0; i < CheckStr.length() - 2; i = i + 2) {

                    HexTmp = HexTmp + Long.parseLong(CheckStr.substring(i, i + 2), 16);
                }

                String HexVerify = PublicFunction.hexFormat(CheckStr.substring(CheckStr.length() - 2));
                String CompCheck = PublicFunction.hexFormat(Long.toString(HexTmp, 16));
                String CompCheckVerify = CompCheck.substring(CompCheck.length() - 2);
                if (HexVerify.toUpperCase().equals(CompCheckVerify.toUpperCase())) {
                    getstr = CheckStr;
                }
            }
        }


        if (getstr.equals(""))
        if (ReadBuf.length() >= 10) {

            String CheckStr = ReadBuf.substring(0, 10);
            if (CheckStr.substring(0, 4).equals("0C01")) {

                for (i = 0; i < CheckStr.length() - 2; i = i + 2) {

                    HexTmp = HexTmp + Long.parseLong(CheckStr.substring(i, i + 2), 16);
                }

                // Worked example: bytes 0C, 01, AA and BB sum to 370, hex 172, whose last two
                // digits 72 must equal the final byte, so "0C01AABB72" is accepted.
                String HexVerify = PublicFunction.hexFormat(CheckStr.substring(CheckStr.length() - 2));
                String CompCheck = PublicFunction.hexFormat(Long.toString(HexTmp, 16));
                String CompCheckVerify = CompCheck.substring(CompCheck.length() - 2);
                if (HexVerify.toUpperCase().equals(CompCheckVerify.toUpperCase())) {
                    getstr = CheckStr;
                }
            }
        }

        return getstr;
    }

    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Lists storage volumes by reflection on StorageManager.getVolumeList and
     * StorageVolume.getPath, and returns the path of the last volume that is not
     * /storage/emulated/0. Any exception, such as a missing method, is swallowed and gives an
     * empty string, as does having no other volume.
     */
    @SuppressLint("PrivateApi")
    public static String getExtSDCardPath(Context context) {
        String extSDCardPath = "";
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
            Method getPath = volumeClass.getDeclaredMethod("getPath");
            Object[] result = (Object[]) getVolumeList.invoke(sm);
            for(int i = 0; i < result.length; i++){

                String s = (String) getPath.invoke(result[i]);
                if (!s.equals("/storage/emulated/0")) {
                    extSDCardPath = (String) getPath.invoke(result[i]);
                    Log.d("getExtSDCardPath", "getExtSDCardPath: " + getPath.invoke(result[i]));
                }
            }
        } catch (Exception e) {

        }
        return extSDCardPath;
    }

    /**
     * decimals -1 chooses precision from the size: two decimals up to 100, one above 100 and none
     * above 1000, so 123.456 gives "123.5". 0 gives a whole number, and a positive n allows up to
     * n decimals. Trailing zeros are dropped by the # pattern, and the separator follows the
     * default locale.
     */
    public static String FormatDigital(Double input, Integer decimals) {

        String tmp = input.toString();

        String formatstr = "#";//預設不顯示小數點
        if (decimals == -1) {

            if (input > 100)
                    formatstr = "#.#";
            else
                    formatstr = "#.##";
            if (input > 1000)
                    formatstr = "#";

        }
        else if (decimals != 0) {

            formatstr = "#.";
            for (int i = 0; i < decimals; i++) {

                formatstr = formatstr + "#";
            }
        }

        return new DecimalFormat(formatstr).format(input).toString();
    }

    // 將字串轉為 double 的「安全版」函式
    public static double safeParse(String s) {
        // 1. 去掉前後空白，並移除字串中所有的空白字元（包括空格、Tab、換行）
        String cleaned = s.trim()
                .replaceAll("\\s+", "");

        // 2. 用正規表達式驗證格式：可選的 +/-，數字（整數或小數點後），然後可選再有一個逗號或小數點接更多數字
        if (!cleaned.matches("[+-]?\\d+([,.]\\d+)?")) {
            // Example: " 1 234,5 " is cleaned to "1234,5" and returns 1234.5. A comma is always
            // read as the decimal mark, so "1,234" returns 1.234, while "1.2.3" or an empty string
            // throws.
            throw new NumberFormatException("Invalid number format");
        }

        // 3. 將逗號改成小數點後再 parse
        return Double.parseDouble(cleaned.replace(',', '.'));
    }

    public static String LocaleOutput(double input,int decimals) {
        // 取得目前系統 Locale
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();

        NumberFormat formatter;
        formatter = NumberFormat.getInstance(locale);
        String formatted = String.format(language, "%." + decimals + "f", input);
        // Only this NumberFormat result is returned. With default settings it keeps at most three
        // fraction digits and adds the locale's grouping, e.g. 1234.5678 becomes "1,234.568" in an
        // English locale.
        formatted = formatter.format(input);
        return formatted;
    }

}
