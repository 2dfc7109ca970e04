/*
 * Converts a torque value given as text between six units (Nm, Ncm, Kgf-cm, Kgf-m, Lbf-in and
 * Lbf-ft) and returns the result as text. The public Conversion method picks a private helper by
 * matching the source unit and then the target unit against exact strings. Each cross-unit helper
 * parses the text to a double, multiplies it by one fixed factor and formats the product to at
 * most two decimal places. Same-unit helpers hand back the input string as it is. The class keeps
 * no state, so calls are independent and can come in any order.
 */
package tw.net.sellelia.tfm_mobie;

import android.icu.text.DecimalFormat;

//量測單位換算
public class UnitConversion {
    /**
     * Unit names must match the case labels exactly, including letter case and hyphen. An
     * unmatched FromUnit or ToUnit leaves out at its starting "0", so Conversion("nm", "Nm", "5")
     * returns "0" rather than failing. A null FromUnit makes the outer string switch throw
     * NullPointerException, and a null ToUnit does the same once FromUnit has matched. Parse
     * errors thrown by the helpers are not caught here and reach the caller.
     */
    public static String Conversion(String FromUnit, String ToUnit, String InputValue){//轉換單位
        // Default result when the unit pair is not recognised. It is the same text a real zero
        // result would format to, for example 0 Nm to Ncm.
        String out = "0";
        // The outer switch selects by source unit and the inner switch by target unit. Each inner
        // break only leaves the inner switch, so the outer break after it is what stops execution
        // from falling into the next source unit's case.
        switch (FromUnit){//扭力單位
            case "Nm":
                switch (ToUnit){
                    case "Nm":
                        out = NmtoNm(InputValue);
                        break;
                    case "Ncm":
                        out = NmtoNcm(InputValue);
                        break;
                    case "Kgf-cm":
                        out = NmtoKgf_cm(InputValue);
                        break;
                    case "Kgf-m":
                        out = NmtoKgf_m(InputValue);
                        break;
                    case "Lbf-in":
                        out = NmtoLbf_in(InputValue);
                        break;
                    case "Lbf-ft":
                        out = NmtoLbf_ft(InputValue);
                        break;
                }
                // Without this break, control would fall into the Ncm case and run its inner
                // switch, which would overwrite out with an Ncm-based result.
                break;
            case "Ncm":
                switch (ToUnit){
                    case "Nm":
                        out = NcmtoNm(InputValue);
                        break;
                    case "Ncm":
                        out = NcmtoNcm(InputValue);
                        break;
                    case "Kgf-cm":
                        out = NcmtoKgf_cm(InputValue);
                        break;
                    case "Kgf-m":
                        out = NcmtoKgf_m(InputValue);
                        break;
                    case "Lbf-in":
                        out = NcmtoLbf_in(InputValue);
                        break;
                    case "Lbf-ft":
                        out = NcmtoLbf_ft(InputValue);
                        break;
                }
                break;
            case "Kgf-cm":
                switch (ToUnit){
                    case "Nm":
                        out = Kgf_cmtoNm(InputValue);
                        break;
                    case "Ncm":
                        out = Kgf_cmtoNcm(InputValue);
                        break;
                    case "Kgf-cm":
                        out = Kgf_cmtoKgf_cm(InputValue);
                        break;
                    case "Kgf-m":
                        out = Kgf_cmtoKgf_m(InputValue);
                        break;
                    case "Lbf-in":
                        out = Kgf_cmtoLbf_in(InputValue);
                        break;
                    case "Lbf-ft":
                        out = Kgf_cmtoLbf_ft(InputValue);
                        break;
                }
                break;
            case "Kgf-m":
                switch (ToUnit){
                    case "Nm":
                        out = Kgf_mtoNm(InputValue);
                        break;
                    case "Ncm":
                        out = Kgf_mtoNcm(InputValue);
                        break;
                    case "Kgf-cm":
                        out = Kgf_mtoKgf_cm(InputValue);
                        break;
                    case "Kgf-m":
                        out = Kgf_mtoKgf_m(InputValue);
                        break;
                    case "Lbf-in":
                        out = Kgf_mtoLbf_in(InputValue);
                        break;
                    case "Lbf-ft":
                        out = Kgf_mtoLbf_ft(InputValue);
                        break;
                }
                break;
            case "Lbf-in":
                switch (ToUnit){
                    case "Nm":
                        out = Lbf_intoNm(InputValue);
                        break;
                    case "Ncm":
                        out = Lbf_intoNcm(InputValue);
                        break;
                    case "Kgf-cm":
                        out = Lbf_intoKgf_cm(InputValue);
                        break;
                    case "Kgf-m":
                        out = Lbf_intoKgf_m(InputValue);
                        break;
                    case "Lbf-in":
                        out = Lbf_intoLbf_in(InputValue);
                        break;
                    case "Lbf-ft":
                        out = Lbf_intoLbf_ft(InputValue);
                        break;
                }
                break;
            case "Lbf-ft":
                switch (ToUnit){
                    case "Nm":
                        out = Lbf_fttoNm(InputValue);
                        break;
                    case "Ncm":
                        out = Lbf_fttoNcm(InputValue);
                        break;
                    case "Kgf-cm":
                        out = Lbf_fttoKgf_cm(InputValue);
                        break;
                    case "Kgf-m":
                        out = Lbf_fttoKgf_m(InputValue);
                        break;
                    case "Lbf-in":
                        out = Lbf_fttoLbf_in(InputValue);
                        break;
                    case "Lbf-ft":
                        out = Lbf_fttoLbf_ft(InputValue);
                        break;
                }
                break;
        }
        // The returned text is one of three things: the untouched input for a same-unit pair, a
        // number formatted to two decimals, or "0" for an unknown pair.
        return out;
    }
    /**
     * Returns the caller's string without parsing or rounding. "5.000" therefore comes back as
     * "5.000", and non-numeric text is passed through instead of being rejected as it would be on
     * the other paths.
     */
    private static String NmtoNm(String InputStr){//Nm轉Nm
        return InputStr;
    }
    /**
     * Double.parseDouble throws NumberFormatException for text that is not a number and
     * NullPointerException for null. The pattern "#.##" keeps at most two fraction digits and
     * drops trailing zeros, so 10 Nm gives "1000" and 0.004 Nm gives "0.4".
     */
    private static String NmtoNcm(String InputStr){//Nm轉Ncm
        // A new formatter is built on every call. The pattern has no grouping separator, so large
        // results print without thousands separators. The decimal separator comes from the default
        // locale.
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 100);
    }
    private static String NmtoKgf_cm(String InputStr){//Nm轉Kgf-cm
        DecimalFormat df = new DecimalFormat("#.##");
        // For example, 5 Nm gives 5 × 10.19716213 = 50.98581065, which the formatter rounds to
        // "50.99".
        return df.format(Double.parseDouble(InputStr) * 10.19716213);
    }
    private static String NmtoKgf_m(String InputStr){//Nm轉Kgf-m
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 0.1019716213);
    }
    private static String NmtoLbf_in(String InputStr){//Nm轉Lbf-in
        DecimalFormat df = new DecimalFormat("#.##");
        // For example, 1 Nm × 8.850745454 prints as "8.85".
        return df.format(Double.parseDouble(InputStr) *  8.850745454);
    }
    private static String NmtoLbf_ft(String InputStr){//Nm轉Lbf-ft
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 0.73756212117);
    }
    private static String NcmtoNm(String InputStr){//Ncm轉Nm
        DecimalFormat df = new DecimalFormat("#.##");
        // Multiplying by 0.01 scales down by 100, so 250 Ncm becomes 2.5 and prints as "2.5".
        return df.format(Double.parseDouble(InputStr) * 0.01);
    }
    private static String NcmtoNcm(String InputStr){//Ncm轉Ncm
        return InputStr;
    }
    private static String NcmtoKgf_cm(String InputStr){//Ncm轉Kgf-cm
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 0.1019716213);
    }
    private static String NcmtoKgf_m(String InputStr){//Ncm轉Kgf-m
        DecimalFormat df = new DecimalFormat("#.##");
        // Small inputs round away with this small factor. 4 Ncm gives 0.00408, which prints as
        // "0", while 5 Ncm gives 0.0050986, which prints as "0.01".
        return df.format(Double.parseDouble(InputStr) * 0.001019716213);
    }
    private static String NcmtoLbf_in(String InputStr){//Ncm轉Lbf-in
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 0.08850745454);
    }
    private static String NcmtoLbf_ft(String InputStr){//Ncm轉Lbf-ft
        DecimalFormat df = new DecimalFormat("#.##");
        // For example, 1 Ncm gives 0.0073756212117, which rounds up to "0.01".
        return df.format(Double.parseDouble(InputStr) * 0.0073756212117);
    }
    private static String Kgf_cmtoNm(String InputStr){//Kgf-cm轉Nm
        DecimalFormat df = new DecimalFormat("#.##");
        // For example, 10 Kgf-cm × 0.0980665 = 0.980665, which prints as "0.98".
        return df.format(Double.parseDouble(InputStr) * 0.0980665);
    }
    private static String Kgf_cmtoNcm(String InputStr){//Kgf-cm轉Ncm
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 9.80665);
    }
    private static String Kgf_cmtoKgf_cm(String InputStr){//Kgf-cm轉Kgf-cm
        return InputStr;
    }
    private static String Kgf_cmtoKgf_m(String InputStr){//Kgf-cm轉Kgf-m
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 0.01);
    }
    private static String Kgf_cmtoLbf_in(String InputStr){//Kgf-cm轉Lbf-in
        DecimalFormat df = new DecimalFormat("#.##");
        // For example, 3 Kgf-cm gives 2.60388488721, which rounds to 2.60 and prints as "2.6"
        // because the pattern drops the trailing zero.
        return df.format(Double.parseDouble(InputStr) * 0.86796162907);
    }
    private static String Kgf_cmtoLbf_ft(String InputStr){//Kgf-cm轉Lbf-ft
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 0.072330135756);
    }
    private static String Kgf_mtoNm(String InputStr){//Kgf-m轉Nm
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 9.80665);
    }
    private static String Kgf_mtoNcm(String InputStr){//Kgf-m轉Ncm
        DecimalFormat df = new DecimalFormat("#.##");
        // For example, 1.5 Kgf-m × 980.665 = 1470.9975, which rounds to 1471.00 and prints as
        // "1471".
        return df.format(Double.parseDouble(InputStr) * 980.665);
    }
    private static String Kgf_mtoKgf_cm(String InputStr){//Kgf-m轉Kgf-cm
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 100);
    }
    private static String Kgf_mtoKgf_m(String InputStr){//Kgf-m轉Kgf-m
        return InputStr;
    }
    private static String Kgf_mtoLbf_in(String InputStr){//Kgf-m轉Lbf-in
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 86.796162907);
    }
    private static String Kgf_mtoLbf_ft(String InputStr){//Kgf-m轉Lbf-ft
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 7.2330135756);
    }
    private static String Lbf_intoNm(String InputStr){//Lbf-in轉Nm
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 0.11298483333);
    }
    private static String Lbf_intoNcm(String InputStr){//Lbf-in轉Ncm
        DecimalFormat df = new DecimalFormat("#.##");
        // For example, 2 Lbf-in × 11.298483333 = 22.596966666, which prints as "22.6".
        return df.format(Double.parseDouble(InputStr) * 11.298483333);
    }
    private static String Lbf_intoKgf_cm(String InputStr){//Lbf-in轉Kgf-cm
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 1.1521246637);
    }
    private static String Lbf_intoKgf_m(String InputStr){//Lbf-in轉Kgf-m
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 0.011521246637);
    }
    private static String Lbf_intoLbf_in(String InputStr){//Lbf-in轉Lbf-in
        return InputStr;
    }
    private static String Lbf_intoLbf_ft(String InputStr){//Lbf-in轉Lbf-ft
        DecimalFormat df = new DecimalFormat("#.##");
        // The factor is a truncated twelfth. 24 Lbf-in gives 1.999999999992, which rounding
        // restores to "2".
        return df.format(Double.parseDouble(InputStr) * 0.083333333333);
    }
    private static String Lbf_fttoNm(String InputStr){//Lbf-ft轉Nm
        DecimalFormat df = new DecimalFormat("#.##");
        // For example, 2 Lbf-ft × 1.355818 = 2.711636, which prints as "2.71".
        return df.format(Double.parseDouble(InputStr) * 1.355818);
    }
    private static String Lbf_fttoNcm(String InputStr){//Lbf-ft轉Ncm
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 135.5818);
    }
    private static String Lbf_fttoKgf_cm(String InputStr){//Lbf-ft轉Kgf-cm
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 13.825495964);
    }
    private static String Lbf_fttoKgf_m(String InputStr){//Lbf-ft轉Kgf-m
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(InputStr) * 0.13825495964);
    }
    private static String Lbf_fttoLbf_in(String InputStr){//Lbf-ft轉Lbf-in
        DecimalFormat df = new DecimalFormat("#.##");
        // The factor 12 is exact, so 1.25 Lbf-ft prints as "15".
        return df.format(Double.parseDouble(InputStr) * 12);
    }
    private static String Lbf_fttoLbf_ft(String InputStr){//Lbf-ft轉Lbf-ft
        return InputStr;
    }
}
