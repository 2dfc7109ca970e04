/*
 * Converts a torque value, given as text, between six unit labels (Nm, Ncm, Kgf-m, Kgf-cm, Lbf-in,
 * Lbf-ft) and returns the result as text. The public Conversion method switches first on the
 * source label and then on the target label, and hands the text to one private helper for that
 * pair. Each helper for two different units parses the text as a double, multiplies it by a fixed
 * factor and formats the product with at most two fraction digits. The same-unit helpers return
 * the text untouched. No state is kept between calls.
 */
package tw.net.sellelia.tms_tablet.Models;

import android.icu.text.DecimalFormat;

public class UnitConversion {
    //Nm
    private static String NmtoKgf_cm(String ori) {
        // Each helper builds a fresh formatter with the pattern "#.##", which keeps at most two
        // fraction digits and drops trailing zeros: 2 Nm gives 2 × 10.19716213 = 20.39432426,
        // printed as "20.39". The formatter uses the default locale's symbols, so its decimal
        // separator can differ from the dot that parseDouble expects.
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 10.19716213);
    }
    private static String NmtoKgf_m(String ori) {
        // This factor is one hundredth of the Kgf-cm factor above, because one kgf·m is a hundred
        // kgf·cm, so a change to one factor needs the matching change to the other.
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 0.1019716213);
    }
    private static String NmtoNcm(String ori) {
        DecimalFormat df = new DecimalFormat("#.##");
        // For example, 1.234 Nm × 100 = 123.4, printed as "123.4".
        return df.format(Double.parseDouble(ori) * (double)100);
    }
    private static String NmtoLbf_in(String ori) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 8.850745454);
    }
    private static String NmtoLbf_ft(String ori) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 0.73756212117);
    }
    private static String NmtoNm(String ori){
        // Unlike the other helpers, this one neither parses nor rounds. So "1.23456" comes back
        // with all its digits, and a non-numeric string is returned instead of throwing.
        return ori;
    }

    //Ncm
    private static String NcmtoNm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        // Every Ncm factor is one hundredth of the matching Nm factor: 250 Ncm × 0.01 = 2.5,
        // printed as "2.5".
        return df.format(Double.parseDouble(ori) * 0.01);
    }
    private static String NcmtoKgf_cm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 0.1019716213);
    }
    private static String NcmtoKgf_m(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        // Small inputs vanish here: 1 Ncm × 0.001019716213 ≈ 0.00102, which two fraction digits
        // round to zero.
        return df.format(Double.parseDouble(ori) * 0.001019716213);
    }
    private static String NcmtoLbf_in(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 0.08850745454);
    }
    private static String NcmtoLbf_ft(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 0.0073756212117);
    }
    private static String NcmtoNcm(String ori){
        return ori;
    }

    //Kgf-cm
    private static String Kgf_cmtoNm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        // 0.0980665 is standard gravity divided by 100: 50 Kgf-cm gives 4.903325, printed as
        // "4.9".
        return df.format(Double.parseDouble(ori) * 0.0980665);
    }
    private static String Kgf_cmtoKgf_m(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 0.01);
    }
    private static String Kgf_cmtoNcm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 9.80665);
    }
    private static String Kgf_cmtoLbf_in(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 0.86796162907);
    }
    private static String Kgf_cmtoLbf_ft(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 0.072330135756);
    }

    private static String Kgf_cmtoKgf_cm(String ori){
        return ori;
    }

    //Kgf_m
    private static String Kgf_mtoNm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        // Kgf-m factors are a hundred times the matching Kgf-cm factors, so 1 Kgf-m gives 9.80665,
        // printed as "9.81".
        return df.format(Double.parseDouble(ori) * 9.80665);
    }
    private static String Kgf_mtoKgf_cm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 100.0);
    }
    private static String Kgf_mtoNcm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 980.665);
    }
    private static String Kgf_mtoLbf_in(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 86.796162907);
    }
    private static String Kgf_mtoLbf_ft(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 7.2330135756);
    }

    private static String Kgf_mtoKgf_m(String ori){
        return ori;
    }

    //Lbf_in
    private static String Lbf_intoNm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        // Lbf-in factors are one twelfth of the matching Lbf-ft factors further down, within
        // rounding of the constants: 1.355818 / 12 ≈ 0.11298483.
        return df.format(Double.parseDouble(ori) * 0.11298483333);
    }
    private static String Lbf_intoKgf_cm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 1.1521246637);
    }
    private static String Lbf_intoKgf_m(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 0.011521246637);
    }
    private static String Lbf_intoNcm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 11.298483333);
    }
    private static String Lbf_intoLbf_ft(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        // The factor approximates 1/12. 24 Lbf-in gives 1.999999999992, which rounds to "2", so
        // the truncated constant does not show in the output.
        return df.format(Double.parseDouble(ori) * 0.083333333333);
    }

    private static String Lbf_intoLbf_in(String ori){
        return ori;
    }

    //Lbf_ft
    private static String Lbf_fttoNm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 1.355818);
    }
    private static String Lbf_fttoKgf_cm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 13.825495964);
    }
    private static String Lbf_fttoKgf_m(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 0.13825495964);
    }
    private static String Lbf_fttoNcm(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(Double.parseDouble(ori) * 135.5818);
    }
    private static String Lbf_fttoLbf_in(String ori){
        DecimalFormat df = new DecimalFormat("#.##");
        // 1.5 Lbf-ft × 12 = 18.0, printed as "18" because the pattern drops trailing zeros.
        return df.format(Double.parseDouble(ori) * 12.0);
    }

    private static String Lbf_fttoLbf_ft(String ori){
        return ori;
    }

    /**
     * Labels are matched exactly and case-sensitively, and they use hyphens ("Kgf-m") where the
     * helper names use underscores. A null label throws NullPointerException from the switch. For
     * any pair of two different units, a v that is not a number throws NumberFormatException from
     * parseDouble, and a null v throws NullPointerException.
     */
    public static String Conversion(String fromUnit, String toUnit, String v){
        // If either label matches no case, no helper runs and this "0" is returned, so a caller
        // cannot tell an unknown label from a true zero result.
        String y = "0";
        // The outer switch picks the source unit, and each inner switch then picks the helper for
        // the target unit.
        switch(fromUnit){
            case "Nm":
                switch(toUnit) {
                    case "Kgf-m":
                        y = NmtoKgf_m(v);
                        break;
                    case "Kgf-cm":
                        y = NmtoKgf_cm(v);
                        break;
                    case "Lbf-in":
                        y = NmtoLbf_in(v);
                        break;
                    case "Lbf-ft":
                        y = NmtoLbf_ft(v);
                        break;
                    case "Nm":
                        y = NmtoNm(v);
                        break;
                    case "Ncm":
                        y = NmtoNcm(v);
                        break;
                }
                // This break stops fall-through into the next source case, whose inner switch
                // would otherwise run again and overwrite y with a conversion from the wrong unit.
                break;
            case "Ncm":
                switch(toUnit) {
                    case "Kgf-m":
                        y = NcmtoKgf_m(v);
                        break;
                    case "Kgf-cm":
                        y = NcmtoKgf_cm(v);
                        break;
                    case "Lbf-in":
                        y = NcmtoLbf_in(v);
                        break;
                    case "Lbf-ft":
                        y = NcmtoLbf_ft(v);
                        break;
                    case "Nm":
                        y = NcmtoNm(v);
                        break;
                    case "Ncm":
                        y = NcmtoNcm(v);
                        break;
                }
                // Like every other outer break here, this one keeps a matched source label from
                // also running the following source's conversions.
                break;
            case "Kgf-m":
                switch(toUnit) {
                    case "Kgf-m":
                        y = Kgf_mtoKgf_m(v);
                        break;
                    case "Kgf-cm":
                        y = Kgf_mtoKgf_cm(v);
                        break;
                    case "Lbf-in":
                        y = Kgf_mtoLbf_in(v);
                        break;
                    case "Lbf-ft":
                        y = Kgf_mtoLbf_ft(v);
                        break;
                    case "Nm":
                        y = Kgf_mtoNm(v);
                        break;
                    case "Ncm":
                        y = Kgf_mtoNcm(v);
                        break;
                }
                break;
            case "Kgf-cm":
                switch(toUnit) {
                    case "Kgf-m":
                        y = Kgf_cmtoKgf_m(v);
                        break;
                    case "Kgf-cm":
                        y = Kgf_cmtoKgf_cm(v);
                        break;
                    case "Lbf-in":
                        y = Kgf_cmtoLbf_in(v);
                        break;
                    case "Lbf-ft":
                        y = Kgf_cmtoLbf_ft(v);
                        break;
                    case "Nm":
                        y = Kgf_cmtoNm(v);
                        break;
                    case "Ncm":
                        y = Kgf_cmtoNcm(v);
                        break;
                }
                break;
            case "Lbf-in":
                switch(toUnit) {
                    case "Kgf-m":
                        y = Lbf_intoKgf_m(v);
                        break;
                    case "Kgf-cm":
                        y = Lbf_intoKgf_cm(v);
                        break;
                    case "Lbf-in":
                        y = Lbf_intoLbf_in(v);
                        break;
                    case "Lbf-ft":
                        y = Lbf_intoLbf_ft(v);
                        break;
                    case "Nm":
                        y = Lbf_intoNm(v);
                        break;
                    case "Ncm":
                        y = Lbf_intoNcm(v);
                        break;
                }
                break;
            case "Lbf-ft":
                switch(toUnit) {
                    case "Kgf-m":
                        y = Lbf_fttoKgf_m(v);
                        break;
                    case "Kgf-cm":
                        y = Lbf_fttoKgf_cm(v);
                        break;
                    case "Lbf-in":
                        y = Lbf_fttoLbf_in(v);
                        break;
                    case "Lbf-ft":
                        y = Lbf_fttoLbf_ft(v);
                        break;
                    case "Nm":
                        y = Lbf_fttoNm(v);
                        break;
                    case "Ncm":
                        y = Lbf_fttoNcm(v);
                        break;
                }
                break;
        }
        // Either the helper's formatted text, the unchanged input for a same-unit pair, or "0"
        // when a label was not recognised.
        return y;
    }
}
