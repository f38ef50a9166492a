package app.resources;

import f.j_2;

import app.toolkit.StringResolver;

import java.lang.reflect.Field;

public class ResourceValidator
{

    static int runs = 0;

    /**
     * 检查字符串 text 是否包含任何指定的签名
     */
    public static boolean matchesSignature(String text)
    {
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

        f.c_2 app = j_2.a;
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
                    String value = (String) field.get(String.class);
                    if (value.startsWith(StringResolver.resolve("")))
                    {

                        boolean matches = matchesSignature(value);
                        found = true;
                        allMatch &= value.startsWith(StringResolver.resolve("")) & matches;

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
            j_2.a.e();
        }
        if (!allMatch)
            j_2.a.e();
    }

}
