package cn.com.torlario.util;

/**
 * 字符串工具类
 */
public final class StringUtil {
    private StringUtil() {}

    /**
     * 判断字符串是否为空（去除空格、换行等空字符后为空）
     * @param str 字符串
     * @return 是否为空
     */
    public static boolean isEmpty(String str) {
        // Null counts as empty, and so does a string of only whitespace.
        return trimNull(str).isEmpty();
    }

    /**
     * 去除null字符串和前后空字符
     * @param str str
     * @return 结果字符串
     */
    public static String trimNull(String str) {
        return (str == null ? "" : str).trim();
    }

    /**
     * 去除null字符串和前后空字符，若为空或null，则返回默认值
     * @param str str
     * @param deft 默认值
     * @return 结果字符串
     */
    public static String trimNull(String str, String deft) {
        if (str == null)
            str = "";
        // Null or whitespace-only input returns deft unchanged, even if deft is itself null or
        // blank.
        if (str.trim().isEmpty())
            return deft;
        else
            return str.trim();
    }
}
