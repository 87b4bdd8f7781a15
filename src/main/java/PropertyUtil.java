import java.io.FileInputStream;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * <p>PropertyUtil reads key value pairs from a "properties" resource,
 *    falling back to a "properties" file in the working directory.
 */
public class PropertyUtil
{
  private static ResourceBundle bundle = null;
  static Class propertyUtilClass;

  /**
   * Looks for a resource named "properties" next to this class first, then for a file of that name
   * in the working directory. Failures print a stack trace and return null. The stream is closed
   * once the bundle has read it.
   */
  private static ResourceBundle getBundle()
  {
    InputStream is = null;
    try
    {
    	try
    	{
            Class clazz = propertyUtilClass == null ?
              (propertyUtilClass = classForName("PropertyUtil")) : propertyUtilClass;
            is = clazz.getResourceAsStream("properties");
        }
        catch (Exception e)
        {
        }
        if(is == null)
            is = new FileInputStream("properties");
        if(is != null)
            return new PropertyResourceBundle(is);
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    finally
    {
        try { if(is != null) is.close(); } catch(Exception e) { }
    }
    return null;
  }


  /**
   * Gets the String value for the property specified.
   * @param key - key of the key value pair stored under property
   * @returns the String value for the property specified
   */
  public static String getString(String key)
  {
    // The bundle is cached after the first success. If loading failed, bundle stays null and this
    // line throws NullPointerException.
    if(bundle == null)
        bundle = getBundle();
    return bundle.getString(key);
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked error.
   */
  static  Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
