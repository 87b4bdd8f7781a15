/**
 * Looks up localized message strings by key through PropertyUtil.
 */
class JaiI18N
{

    public static String getString(String s)
    {
        return PropertyUtil.getString(s);
    }
}
