/*
 * String codes for the two reading directions, LTR and RTL.
 */
package app.reader;

public class ReadDirection {
    public static String LEFT_TO_RIGHT = "LTR"; // 从左往右
    public static String RIGHT_TO_LEFT = "RTL"; // 从右往左
}
