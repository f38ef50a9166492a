/*
 * Offers integer parsing that tolerates null and bad input, English-locale formatting, and a
 * string split that keeps inner empty parts but drops trailing ones.
 */
package app.toolkit;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Any parse failure gives the default, e.g. "12a" or "" returns defaultValue.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    /**
     * A fixed English locale keeps decimal points as dots whatever the device locale is.
     */
    public static String format(String pattern, Object... args) {
        return String.format(Locale.ENGLISH, pattern, args);
    }

    // Keeps only digit, sign and dot characters before parsing
    public static int parseDigits(String input) {
        // "x12y" keeps 12 and parses to 12; kept text that is not a plain integer, such as "1.5",
        // falls back to 0.
        Matcher matcher = Pattern.compile("[0-9|-|+|.]").matcher(input);

        StringBuilder result;
        for(result = new StringBuilder(); matcher.find(); result.append(matcher.group())) {
        }

        return parseIntOrDefault(result.toString(), 0);
    }

    // Splits on the delimiter and drops trailing empty parts
    public static String[] splitNonEmpty(String string, String delimiter) {
        // A null string, a null delimiter or an empty delimiter returns null.
        if (string != null && delimiter != null && delimiter.length() != 0) {
            ArrayList<String> resultList = new ArrayList();
            int start = 0;
            while(true) {
                int index = string.indexOf(delimiter, start);
                if (index < 0) {
                    resultList.add(string.substring(start));
                    // E.g. "a,,b,," split on "," yields a, empty, b, empty, empty, then loses the
                    // last two and gives a, empty, b; an empty input ends as an empty array.
                    for (int i = resultList.size() - 1; i >= 0 && resultList.get(i).length() == 0; --i) {
                        resultList.remove(i);
                    }

                    return (String[])resultList.toArray(new String[0]);
                }

                resultList.add(string.substring(start, index));
                start = index + delimiter.length();
            }
        } else {
            return null;
        }
    }
}
