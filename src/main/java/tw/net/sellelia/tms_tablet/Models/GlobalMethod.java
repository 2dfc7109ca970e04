/*
 * Drives an on-screen numeric keypad. InputFormat takes one key, reads the lower limit, the upper
 * limit and the current entry from text views inside the given view, and writes the new entry
 * back. The key's text is read from the matching button's label, not from the input string itself.
 * Entries are built as text with at most two decimals. On each accepted key the entry's background
 * is reset to translucent blue, and it turns translucent red when the value falls outside the
 * limits.
 */
package tw.net.sellelia.tms_tablet.Models;

import android.graphics.Color;
import android.icu.text.DecimalFormat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tw.net.sellelia.tms_tablet.R;

public class GlobalMethod {

    /**
     * Returns false and leaves the text as it is when the current entry is already longer than
     * seven characters; otherwise it applies the key and returns true. Both limit views must hold
     * numeric text because they go through Float.parseFloat, and input must be one of the eleven
     * key strings in the switch.
     */
    public static boolean InputFormat(View view,String input)
    {
        ///////////////////////////////////定義物件和資料////////////////////////////////////////////////////////
        TextView Min = (TextView)view.findViewById(R.id.tv_min);
        TextView Max = (TextView)view.findViewById(R.id.tv_max);
        TextView tv_result = (TextView)view.findViewById(R.id.tv_number);
        Button  b_input=null;
        switch (input)
        {
            case "0":
                b_input=(Button)view.findViewById(R.id.btn_0);
                break;
            case "1":
                b_input=(Button)view.findViewById(R.id.btn_1);
                break;
            case "2":
                b_input=(Button)view.findViewById(R.id.btn_2);
                break;
            case "3":
                b_input=(Button)view.findViewById(R.id.btn_3);
                break;
            case "4":
                b_input=(Button)view.findViewById(R.id.btn_4);
                break;
            case "5":
                b_input=(Button)view.findViewById(R.id.btn_5);
                break;
            case "6":
                b_input=(Button)view.findViewById(R.id.btn_6);
                break;
            case "7":
                b_input=(Button)view.findViewById(R.id.btn_7);
                break;
            case "8":
                b_input=(Button)view.findViewById(R.id.btn_8);
                break;
            case "9":
                b_input=(Button)view.findViewById(R.id.btn_9);
                break;
            case ".":
                b_input=(Button)view.findViewById(R.id.btn_dot);
                break;
        }

        String min=Min.getText().toString();                //下限
        String max=Max.getText().toString();                //上限
        String instead = tv_result.getText().toString();    //原顯示值(需改變)
        // The pressed key comes from the button's label, so changing a button's text changes what
        // gets entered.
        String o_input_num=b_input.getText().toString();    //輸入值

        float MIN = Float.parseFloat(min);
        float MAX = Float.parseFloat(max);


        // The pattern prints up to two decimals and drops trailing zeros, so 120.0f shows as "120"
        // and 1.5f as "1.5".
        DecimalFormat df = new DecimalFormat("#####.##");
        //原始值的長度
        int ins=instead.length();
        //長度超過7位，不再接受輸入，直接return false
        if (ins>7)
        {
            tv_result.setText(instead);
            return false;
        }
        else
        {
            //顯示文字恢復原始背景顏色
            tv_result.setBackgroundColor(Color.argb(100, 0, 0, 255));

            //判斷輸入框輸入值是否為.
            if (o_input_num.equals("."))
            {
                //新輸入值判斷法(instead代表原始字串，o_input_num為輸入值)
                //原始字串已有小數點時不做任何改變
                if (instead.indexOf('.')==-1)
                {
                    //原始字串為空時以0開頭
                    String integerPart="0";
                    if (ins!=0)
                    {
                        integerPart=instead;
                    }
                    // For example, an empty entry becomes "0." and "12" becomes "12.". Only the
                    // integer part is range-checked, and the text is kept even when it is out of
                    // range. A second dot is ignored, but the method still returns true.
                    instead=integerPart+o_input_num;


                    if (Float.parseFloat(integerPart)<MIN)
                    {
                        tv_result.setBackgroundColor(Color.argb(100, 255, 0, 0));//更改文字顯示背景顏色
                    }
                    if (Float.parseFloat(integerPart)>MAX)
                    {
                        tv_result.setBackgroundColor(Color.argb(100, 255, 0, 0));//更改文字顯示背景顏色
                    }
                }
            }
            else if(o_input_num.equals("0"))
            {
                // Zero key: the candidate text is checked against the upper limit first. Above
                // that limit the entry stays unchanged and is marked red.
                float currentValue=0;
                //把原始字串轉成數字
                if (ins>0)
                {
                    currentValue=Float.parseFloat(instead);
                }

                //加上輸入值後的字串，用來檢查範圍
                String added;
                //判別原始字串是否為0
                if (currentValue !=(float) 0)
                {
                    //判斷原始字串有無小數點
                    if (instead.indexOf('.')==-1)
                    {
                        //原始字串沒有
                        added=instead+o_input_num;
                    }
                    else
                    {
                        //判斷原始字串是否按到小數點後2位
                        if (instead.indexOf('.')==ins)
                        {
                            added=instead+o_input_num;
                        }
                        else if(instead.indexOf('.')==ins-1)
                        {
                            //原始字串剛打完小數點
                            added=instead+o_input_num;
                        }
                        else if(instead.indexOf('.')==ins-2)
                        {
                            //原始字串打完小數點後，有輸入一次值
                            added=instead+o_input_num;
                        }
                        else
                        {
                            // With two decimals already typed, the candidate keeps the current
                            // text, e.g. "1.25" is checked as 1.25.
                            added=instead;
                        }
                    }
                }
                else
                {
                    //原始字串有無小數點
                    if (instead.indexOf('.')==-1)
                    {
                        //原始字串沒有
                        added=instead+o_input_num;
                    }
                    else
                    {
                        //判斷原始字串是否按到小數點後2位
                        if (instead.indexOf('.')==ins)
                        {
                            added=instead+o_input_num;
                        }
                        else if(instead.indexOf('.')==ins-1)
                        {
                            //原始字串剛打完小數點
                            added=instead+o_input_num;
                        }
                        else if(instead.indexOf('.')==ins-2)
                        {
                            //原始字串打完小數點後，有輸入一次值
                            added=instead+o_input_num;
                        }
                        else
                        {
                            // A zero value with two decimals, such as "0.00", gives the candidate
                            // "0".
                            added=o_input_num;
                        }
                    }
                }
                float candidate=Float.parseFloat(added);


                //檢查輸入值是否超過範圍
                if (candidate<=MAX)
                {
                    if (instead.indexOf('.')==-1)
                    {
                        // Example: "12" plus 0 gives 120, shown as "120".
                        instead=df.format(candidate);//無小數點，直接格式化數字
                    }
                    else
                    {
                        //判斷是否在小數點後2位增加數字(如000.0)
                        if (instead.indexOf('.')==ins-1)
                        {
                            instead=instead+o_input_num;
                        }
                        else if(instead.indexOf('.')==ins-2)
                        {
                            // Example: "1.2" plus 0 becomes "1.20", which keeps the trailing zero
                            // that the formatter would drop. A third decimal, as in "1.25" plus 0,
                            // restarts the entry as "0".
                            instead=instead+o_input_num;
                        }
                        else if(instead.indexOf('.')==ins-3)
                        {
                            //已到小數點後2位，顯示值改為輸入值
                            instead=o_input_num;
                        }
                        else
                        {
                            instead=df.format(candidate);
                        }
                    }

                    //檢查輸入值是否超過範圍
                    if (candidate<MIN)
                    {
                        // A value below the lower limit is still written to the entry and is only
                        // marked red.
                        tv_result.setBackgroundColor(Color.argb(100, 255, 0, 0));//更改文字顯示背景顏色
                    }
                    if (candidate>MAX)
                    {
                        tv_result.setBackgroundColor(Color.argb(100, 255, 0, 0));//更改文字顯示背景顏色
                    }

                }
                else
                {
                    // Over the upper limit the key is rejected, and the entry text stays as it
                    // was.
                    tv_result.setBackgroundColor(Color.argb(100, 255, 0, 0));//更改文字顯示背景顏色
                }
            }
            else
            {
                // For any other digit, a current value of zero (empty, "0", "0.00") is replaced by
                // the digit; otherwise the digit is appended, e.g. "12" and 5 give 125, shown as
                // "125".
                float currentValue=0;
                //把原始字串轉成數字
                if (ins!=0)
                {

                    currentValue=Float.parseFloat(instead);
                }

                float value;
                //開始判斷，如果原始字串值為0，直接用輸入值計算
                if (currentValue ==(float) 0 && (instead.indexOf('.')==-1 || instead.indexOf('.')<ins-2))
                {
                    // Example: "0" plus 5 gives 5. "0.00" plus 5 also gives 5, because the dot
                    // sits more than two places from the end.
                    value=Float.parseFloat(o_input_num);

                }
                else
                {
                    //原始字串不為0或小數未滿2位，把輸入值接在原始字串後計算
                    value=Float.parseFloat(instead+o_input_num);

                }


                //檢查輸入值是否超過範圍
                if (value<=MAX)
                {
                    //處理instead文字字串
                    if (instead.indexOf('.')==-1)
                    {
                        instead=df.format(value);//無小數點，直接格式化數字
                    }
                    else
                    {
                        //判斷是否在小數點後2位增加數字(如000.0)
                        if (instead.indexOf('.')==ins-1)
                        {
                            instead=instead+o_input_num;
                        }
                        else if(instead.indexOf('.')==ins-2)
                        {
                            // Example: "0.0" plus 5 becomes "0.05".
                            instead=instead+o_input_num;
                        }
                        else if(instead.indexOf('.')==ins-3)
                        {
                            //已到小數點後2位，取代最後一位
                            if (currentValue!=(float) 0)
                            {
                                // Example: "1.23" plus 4 becomes "1.24", with the last decimal
                                // overwritten.
                                instead=instead.substring(0,instead.length()-1)+o_input_num;
                            }
                            else
                            {
                                // A zero entry with two decimals, such as "0.00", restarts from
                                // the digit alone.
                                instead=o_input_num;
                            }
                        }
                        else
                        {
                            instead=df.format(value);
                        }
                    }

                    //檢查輸入值是否超過範圍
                    if (value<MIN)
                    {
                        // As in the zero branch, an entry under the lower limit is kept and only
                        // marked red.
                        tv_result.setBackgroundColor(Color.argb(100, 255, 0, 0));//更改文字顯示背景顏色
                    }
                    if (value>MAX)
                    {
                        tv_result.setBackgroundColor(Color.argb(100, 255, 0, 0));//更改文字顯示背景顏色
                    }

                }
                else
                {
                    tv_result.setBackgroundColor(Color.argb(100, 255, 0, 0));//更改文字顯示背景顏色
                }

            }

            // Reached for every accepted key; when a key was rejected, the unchanged text is
            // written back.
            tv_result.setText(instead);
            return true;



        }

    }

}
