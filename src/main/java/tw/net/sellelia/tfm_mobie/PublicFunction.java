/*
 * Static helpers for hex strings from a device and for storage paths. validHexInput and the two
 * padders work on hex text. CheckReceivedData uses hexFormat to normalise checksum bytes while it
 * tests the start of a received hex string against five fixed-length frame types. The two storage
 * methods are independent of the hex helpers and of each other.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.lang.reflect.Method;

public class PublicFunction {

    public void logs(String message){
    }

    /**
     * Accepts only non-null text of even, non-zero length made solely of hex digits in either
     * case, so it always describes whole bytes: "0a1B" passes, "abc" fails on odd length, "zz"
     * fails the pattern.
     */
    public static boolean validHexInput(String str) {
        if (str == null || str.length()==0||str.length()%2!=0) {
            return false;
        }
        String regex = "(?i)[0-9a-f]+";
        return str.matches(regex);
    }

    /**
     * Prepends a single zero when the length is odd, so "5" becomes "05" and "123" becomes "0123";
     * even-length input is returned unchanged.
     */
    public static String hexFormat(String HexStr){
        String c = HexStr;
        if(HexStr.length()%2==1){
            c = "0"+HexStr;
        }
        return c;
    }

    /**
     * Left-pads with zeros to eight characters, so "1F" becomes "0000001F"; with eight or more
     * characters the loop bound 8-HexLen is zero or negative and the input is returned as is.
     */
    public static String hexFormat8(String HexStr){
        String c = HexStr;
        int HexLen = HexStr.length();
        for(int a=0;a<8-HexLen;a++ ){
            c = "0" + c;
        }
        return c;
    }

    // Returns the first frame with a known header whose last byte matches the byte sum, or "" if none.
    public static String CheckReceivedData(String HexStr){
        // CheckStr stays empty until a frame passes, and each later block runs only while it is
        // still empty, so the types are tried in the order 0202, 030E, 0612, 0915, 0C01.
        String CheckStr="";
        String CheckStr1 = "";
        // tmp is never reset between blocks, but the headers differ in their first four
        // characters, so at most one block ever adds into it.
        long tmp=0;
        if (HexStr.length()>=12){
            // Each type has a fixed length taken from index 0: 12 hex characters for 0202, 36 for
            // 030E, 44 for 0612, 50 for 0915 and 10 for 0C01; characters past that length are
            // ignored.
            CheckStr1 = HexStr.substring(0,12);
            if(CheckStr1.substring(0,4).equals("0202")){
                // Sums every byte except the last, which is the checksum; for "020201000005" the
                // bytes 02+02+01+00+00 give 5.
                for (int a=0; a<(CheckStr1.length()-2);a=a+2){
                    tmp = tmp + Long.parseLong(CheckStr1.substring(a,a+2),16);
                }
                String DataSum = PublicFunction.hexFormat(CheckStr1.substring(CheckStr1.length()-2));
                // Long.toString gives unpadded lowercase hex, so a sum of 5 yields "5" and
                // hexFormat pads it to "05"; keeping the last two characters keeps only the low
                // byte, so 0x1A3 becomes "a3".
                String CalSum= PublicFunction.hexFormat(Long.toString(tmp,16));
                CalSum = CalSum.substring(CalSum.length()-2);

                // Upper-casing both sides lets a received "A3" match the computed "a3".
                if(DataSum.toUpperCase().equals(CalSum.toUpperCase()) == true){
                    CheckStr = CheckStr1;
                }
            }
        }

        if(CheckStr.equals("")){
            if (HexStr.length()>=36){
                CheckStr1 = HexStr.substring(0,36);
                if(CheckStr1.substring(0,4).equals("030E")){
                    for (int a=0; a<(CheckStr1.length()-2);a=a+2){
                        tmp = tmp + Long.parseLong(CheckStr1.substring(a,a+2),16);
                    }
                    String DataSum = PublicFunction.hexFormat(CheckStr1.substring(CheckStr1.length()-2));
                    String CalSum= PublicFunction.hexFormat(Long.toString(tmp,16));
                    CalSum = CalSum.substring(CalSum.length()-2);

                    if(DataSum.toUpperCase().equals(CalSum.toUpperCase()) == true){
                        CheckStr = CheckStr1;
                    }
                }
            }
        }

        if(CheckStr.equals("")){
            if (HexStr.length()>=44){
                CheckStr1 = HexStr.substring(0,44);
                if(CheckStr1.substring(0,4).equals("0612")){
                    for (int a=0; a<(CheckStr1.length()-2);a=a+2){
                        tmp = tmp + Long.parseLong(CheckStr1.substring(a,a+2),16);
                    }
                    String DataSum = PublicFunction.hexFormat(CheckStr1.substring(CheckStr1.length()-2));
                    String CalSum= PublicFunction.hexFormat(Long.toString(tmp,16));
                    CalSum = CalSum.substring(CalSum.length()-2);

                    if(DataSum.toUpperCase().equals(CalSum.toUpperCase()) == true){
                        CheckStr = CheckStr1;
                    }
                }
            }
        }
        if(CheckStr.equals("")){
            if (HexStr.length()>=50){
                CheckStr1 = HexStr.substring(0,50);
                if(CheckStr1.substring(0,4).equals("0915")){
                    Log.d("Test","CheckStr " + CheckStr1);
                    for (int a=0; a<(CheckStr1.length()-2);a=a+2){
                        tmp = tmp + Long.parseLong(CheckStr1.substring(a,a+2),16);
                    }
                    String DataSum = PublicFunction.hexFormat(CheckStr1.substring(CheckStr1.length()-2));
                    String CalSum= PublicFunction.hexFormat(Long.toString(tmp,16));
                    CalSum = CalSum.substring(CalSum.length()-2);

                    if(DataSum.toUpperCase().equals(CalSum.toUpperCase()) == true){
                        CheckStr = CheckStr1;
                    }
                }
            }
        }

        if(CheckStr.equals("")){
            if (HexStr.length()>=10){
                CheckStr1 = HexStr.substring(0,10);
                if(CheckStr1.substring(0,4).equals("0C01")){
                    for (int a=0; a<(CheckStr1.length()-2);a=a+2){
                        tmp = tmp + Long.parseLong(CheckStr1.substring(a,a+2),16);
                    }
                    String DataSum = PublicFunction.hexFormat(CheckStr1.substring(CheckStr1.length()-2));
                    String CalSum= PublicFunction.hexFormat(Long.toString(tmp,16));
                    CalSum = CalSum.substring(CalSum.length()-2);

                    if(DataSum.toUpperCase().equals(CalSum.toUpperCase()) == true){
                        CheckStr = CheckStr1;
                    }
                }
            }
        }






        return CheckStr;
    }

    public static String getInnerSDCardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Reads the volume list through reflection on StorageManager.getVolumeList and
     * StorageVolume.getPath.
     */
    public static String getExtSDCardPath(Context context) {
        String ext = "";
        try {
            //得到StorageManager
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            //得到StorageVolume类
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            //得到getVolumeList()方法  得到StorageVolume数组
            Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
            //得到getPath()方法 获得存储路径
            Method getPath = storageVolumeClazz.getDeclaredMethod("getPath");
            //调用getVolumeList方法
            Object[] result = (Object[]) getVolumeList.invoke(mStorageManager);
            // Each volume whose path is not "/storage/emulated/0" overwrites ext, so with several
            // such volumes only the last one listed is returned.
            for (int i = 0; i < result.length; i++) {
                if (!((String) getPath.invoke(result[i])).equals("/storage/emulated/0")) {//获得非内置sd卡！
                    ext = (String) getPath.invoke(result[i]);
                    Log.d("getExtSDCardPath", "getExtSDCardPath: " + getPath.invoke(result[i]));
                }
            }
        } catch (Exception e) {

        }
        // Exceptions are swallowed above, so this is the path found before any failure, or "" if
        // none was.
        return ext;
    }

}
