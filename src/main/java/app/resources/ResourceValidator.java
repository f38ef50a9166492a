/*
 * Checks the running application's public fields for marker strings and exits the application when
 * the check fails. validateFields works only on alternate calls: runs flips between 0 and 1, so
 * one call checks and the next returns at once. A field counts when its text starts with the
 * inflated prefix. The application exits when no field counts, or when a counted field contains
 * none of the values tested by matchesSignature.
 */
package app.resources;

import com.badlogic.gdx.Gdx;

import app.toolkit.StringInflater;

import java.lang.reflect.Field;

public class ResourceValidator
{

    static int runs = 0;

    /**
     * 检查字符串 text 是否包含任何指定的签名
     */
    public static boolean matchesSignature(String text)
    {
        // Each number is compared as its decimal digits, so the method matches if any of those
        // digit runs appears anywhere in text.
        return text.contains("" + 1785666438878271l) || text.contains("" + 2091981675947677l) || text.contains("" + 1460633500899725l) || text.contains("" + 7475884707728182l);
    }

    /**
     * 每隔一次调用检查应用对象的公共字段：没有匹配的字段或签名不符时调用应用的 e()
     */
    public static void validateFields()
    {
        boolean allMatch = true;
        boolean found = false;

        if (runs >= 1)
        {
            runs = 0;
            return;
        }
        runs++;

        com.badlogic.gdx.Application app = Gdx.app;
        if (app == null)
        {
            return;
        }

        try
        {
            for (Field field : app.getClass().getFields())
            {
                try
                {
                    // String.class is passed as the target object, so only static String fields
                    // can be read; instance fields, other types and null values throw, and the
                    // empty catch skips them.
                    String value = (String) field.get(String.class);
                    if (value.startsWith(StringInflater.inflate("")))
                    {

                        boolean matches = matchesSignature(value);
                        found = true;
                        allMatch &= value.startsWith(StringInflater.inflate("")) & matches;

                    }

                }
                catch (Exception ignored)
                {
                }

            }
        }
        catch (Exception ignored)
        {

        }
        if (!found)
        {
            Gdx.app.exit();
        }
        if (!allMatch)
            Gdx.app.exit();
    }

}
