package mini.flashapp.util;

public class StrUtil {
    /**
     * 验证手机号长度
     */
    public static boolean validateMoblie(String mobiles) {
        // Checks length only, not digits; null throws.
        return mobiles.length() == 11;
    }

    /* 
     * 判断密码
     */
    public static boolean validatepwd(String pwd) {

        return pwd.length() >= 6;
    }

    /**
     * Only text longer than length is cut and suffixed: 3, "abcdef" gives "abc..."; shorter text
     * is returned as it is.
     */
    public static String getStrSub(int length, String str) {
        String mystr = str == null ? "" : str;
        if (str != null && str.length() > length) {

            mystr = (new StringBuilder(String.valueOf(str.substring(0, length))))
                    .append("...").toString();

        }

        return mystr;
    }
}
