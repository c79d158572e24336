package de.torrino.dxf.file;

import de.torrino.dxf.fonts.Unicode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.Preferences;

import unnamed.EnumPreferences;

/**
 * A code page associated with a string value.
 * This is used to enforce the use of a specific DXF to Unicode mapping.
 */
public final class CodePage implements EnumPreferences
{
   /**
    * Has no mapper and is left out of ALL, so no name lookup finds it. forName returns it only
    * when it is passed as the default.
    */
   public static final CodePage UNSET;

   public static final CodePage ANSI_1252;
   public static final CodePage ANSI_1250;
   private static CodePage ANSI_1251;
   private static CodePage ANSI_1253;
   private static CodePage ANSI_1254;
   private static CodePage ANSI_1255;
   private static CodePage ANSI_1256;
   private static CodePage ANSI_1257;
   private static CodePage ANSI_1258;

   public static final CodePage ISO_8859_1;
   private static CodePage ISO_8859_2;

   public static final CodePage CP437;
   private static CodePage CP850;
   private static CodePage CP852;
   private static CodePage CP855;
   private static CodePage CP857;
   private static CodePage CP860;
   private static CodePage CP861;
   private static CodePage CP863;
   private static CodePage CP864;
   private static CodePage CP865;
   private static CodePage CP869;

   private static CodePage MAC_ROMAN;
   private static CodePage CP874;
   private static CodePage CP932;
   private static CodePage CP936;
   private static CodePage CP949;
   private static CodePage CP950;

   private static CodePage BIG5;
   private static CodePage SJIS;
   public static final CodePage UTF_8;
   private static CodePage UTF_16;

   /**
    * Every page listed here is registered under all its names in BY_NAME. Pages that forName
    * creates later are never added to this array.
    */
   public static final CodePage[] ALL;

   /**
    * Query code page by name.
    */
   private static final Map BY_NAME = new HashMap();

   /**
    * The mapper that performs the actual character mapping
    */
   private final Unicode.UnicodeMapper mapper;

   /**
    * Primary and alternate names for this code page
    */
   private final String[] names;

   /**
    * The key for resource lookup
    */
   private final String resourceKey;

   /**
    * Creates a new CodePage
    *
    * @param theMapper   the mapper, may be {@code null}
    * @param theNames    primary and alternate names for this code page
    * @param theResourceKey the key for resource lookup, may be {@code null}
    */
   private CodePage(final Unicode.UnicodeMapper theMapper, final String[] theNames, final String theResourceKey)
   {
      // The first name in theNames is the primary one, and several methods read names[0]. An empty
      // array therefore breaks them.
      mapper = theMapper;
      names = theNames;
      resourceKey = theResourceKey;
   }

   /**
    * Creates a new CodePage
    *
    * @param theMapper   the mapper, may be {@code null}
    * @param theName     primary name for this code page
    * @param theResourceKey the key for resource lookup, may be {@code null}
    */
   private CodePage(final Unicode.UnicodeMapper theMapper, final String theName, final String theResourceKey)
   {
      this(theMapper, new String[] { theName }, theResourceKey);
   }

   private CodePage(final Unicode.UnicodeMapper theMapper, final String[] theNames)
   {
      this(theMapper, theNames, null);
   }

   private CodePage(final Unicode.UnicodeMapper theMapper, final String theName)
   {
      this(theMapper, theName, null);
   }

   /**
    * The mapper that performs the actual character mapping
    */
   public Unicode.UnicodeMapper getMapper()
   {
      return mapper;
   }

   /**
    * The primary name of this code page.
    */
   public String getPrimaryName()
   {
      return names[0];
   }

   /**
    * The name of this code page.
    */
   @Override
   public String getName(final Locale locale)
   {
      // The locale is ignored, so every locale gets the primary name.
      return names[0];
   }

   /**
    * The description of this code page.
    */
   @Override
   public String getDescription(final Locale locale)
   {
      // Pages built without a resource key, such as the DOS ones, have no description and return
      // null.
      if (resourceKey != null)
      {
         return de.torrino.i18n.I18n.getString(resourceKey, locale);
      }
      else
      {
         return null;
      }
   }

   @Override
   public void store(final Preferences preferences, final String key)
   {
      // Only the primary name is persisted. A preference value holding an alternate name such as
      // "windows-1252" therefore does not match ANSI_1252 in matches().
      preferences.put(key, names[0]);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean matches(final Preferences preferences, final String key)
   {
      return names[0].equals(preferences.get(key, null));
   }

   /**
    * Gets the code page for the given name.
    *
    * @param name name to look up, may be {@code null}
    * @param defaultValue value to return on error, may be {@code null}
    */
   public static CodePage forName(final String name, final CodePage defaultValue)
   {
      CodePage result = null;

      // A null name skips the lookup and yields defaultValue.
      if (name != null)
      {
         // Keys are stored lower-cased, which makes lookup case-insensitive.
         result = (CodePage) BY_NAME.get(name.toLowerCase());
         if (result == null)
         {
            // For unknown names, a page is built on demand if Unicode knows a mapper. It is cached
            // under that name, so later calls return the same instance.
            final Unicode.UnicodeMapper mapper = Unicode.getMapper(name);
            if (mapper != null)
            {
               result = new CodePage(mapper, name);
               BY_NAME.put(name.toLowerCase(), result);
            }
         }
      }

      if (result == null)
      {
         result = defaultValue;
      }

      return result;
   }

   @Override
   public Object getValue()
   {
      return this;
   }

   /**
    * This block must stay below BY_NAME. Static initializers run in text order, and the
    * registration loop writes into that map.
    */
   static
   {
      // Registered first so the cp... resource keys used by getDescription can be resolved.
      de.torrino.i18n.I18n.addAppResourceBase("de.torrino.dxf.file.DxfReaderResourceBundle");

      UNSET = new CodePage(null, "<UNSET>", "cpUnset");

      // The first array entry is the primary name that store() persists.
      ANSI_1252 = new CodePage(Unicode.ANSI_1252, new String[] { "ANSI_1252", "windows-1252" }, "cpAnsi1252");
      ANSI_1250 = new CodePage(Unicode.ANSI_1250, new String[] { "ANSI_1250", "windows-1250" }, "cpAnsi1250");
      ANSI_1251 = new CodePage(Unicode.ANSI_1251, new String[] { "ANSI_1251", "windows-1251" }, "cpAnsi1251");
      ANSI_1253 = new CodePage(Unicode.ANSI_1253, new String[] { "ANSI_1253", "windows-1253" }, "cpAnsi1253");
      ANSI_1254 = new CodePage(Unicode.ANSI_1254, new String[] { "ANSI_1254", "windows-1254" }, "cpAnsi1254");
      ANSI_1255 = new CodePage(Unicode.ANSI_1255, new String[] { "ANSI_1255", "windows-1255" }, "cpAnsi1255");
      ANSI_1256 = new CodePage(Unicode.ANSI_1256, new String[] { "ANSI_1256", "windows-1256" }, "cpAnsi1256");
      ANSI_1257 = new CodePage(Unicode.ANSI_1257, new String[] { "ANSI_1257", "windows-1257" }, "cpAnsi1257");
      ANSI_1258 = new CodePage(Unicode.ANSI_1258, new String[] { "ANSI_1258", "windows-1258" }, "cpAnsi1258");

      ISO_8859_1 = new CodePage(Unicode.ISO8859_1, "ISO8859_1", "cpISO_1");
      ISO_8859_2 = new CodePage(Unicode.ISO8859_2, "ISO8859_2", "cpISO_2");

      CP437 = new CodePage(Unicode.CP437, new String[] { "CP437", "DOS437", "ANSI_437" });
      CP850 = new CodePage(Unicode.CP850, new String[] { "CP850", "DOS850", "ANSI_850" });
      CP852 = new CodePage(Unicode.CP852, new String[] { "CP852", "DOS852", "ANSI_852" });
      CP855 = new CodePage(Unicode.CP855, new String[] { "CP855", "DOS855", "ANSI_855" });
      CP857 = new CodePage(Unicode.CP857, new String[] { "CP857", "DOS857", "ANSI_857" });
      CP860 = new CodePage(Unicode.CP860,  new String[] { "CP860", "DOS860", "ANSI_860" });
      CP861 = new CodePage(Unicode.CP861, new String[] { "CP861", "DOS861", "ANSI_861" });
      CP863 = new CodePage(Unicode.CP863, new String[] { "CP863", "DOS863", "ANSI_863" });
      CP864 = new CodePage(Unicode.CP864, new String[] { "CP864", "DOS864", "ANSI_864" });
      CP865 = new CodePage(Unicode.CP865, new String[] { "CP865", "DOS865", "ANSI_865" });
      CP869 = new CodePage(Unicode.CP869, new String[] { "CP869", "DOS869", "ANSI_869" });

      MAC_ROMAN = new CodePage(Unicode.MAC_ROMAN, "MAC_ROMAN", "cpMacRoman");

      CP874 = new CodePage(Unicode.CP874, new String[] { "CP874", "ANSI_874", "DOS874" });
      CP932 = new CodePage(Unicode.CP932, new String[] { "CP932", "ANSI_932", "DOS932" });
      CP936 = new CodePage(Unicode.CP936, new String[] { "CP936", "ANSI_936", "DOS936" });
      CP949 = new CodePage(Unicode.CP949, new String[] { "CP949", "ANSI_949", "DOS949" });
      CP950 = new CodePage(Unicode.CP950, new String[] { "CP950", "ANSI_950", "DOS950" });

      new CodePage(Unicode.ASCII, "ASCII");
      BIG5 = new CodePage(Unicode.BIG5, "BIG5");
      SJIS = new CodePage(Unicode.SJIS, "SJIS");
      UTF_8 = new CodePage(Unicode.UTF_8, "UTF_8");
      UTF_16 = new CodePage(Unicode.UTF_16, "UTF_16");

      ALL =
         new CodePage[] {
            ANSI_1252, ANSI_1250, ANSI_1251, ANSI_1253, ANSI_1254,
            ANSI_1255, ANSI_1256, ANSI_1257, ANSI_1258,
            CP437, ISO_8859_1, ISO_8859_2,
            CP850, CP852, CP855, CP857, CP860, CP861, CP863, CP864, CP865, CP869,
            MAC_ROMAN, CP874, CP932, CP936, CP949, CP950,
            BIG5, SJIS, UTF_8, UTF_16,
         };

      /* register all names, also with '-' and '_' exchanged */
      for (int i = 0; i < ALL.length; i++)
      {
         final CodePage cp = ALL[i];
         // Pages whose mapper is the null mapper get no name entries.
         if (cp.mapper != Unicode.UNSET)
         {
            for (int n = 0; n < cp.names.length; n++)
            {
               final String key = cp.names[n].toLowerCase();
               BY_NAME.put(key, cp);

               // For example, "windows-1252" is also registered as "windows_1252", and "ansi_1252"
               // also as "ansi-1252".
               if (key.indexOf('-') >= 0)
               {
                  BY_NAME.put(key.replace('-', '_'), cp);
               }
               if (key.indexOf('_') >= 0)
               {
                  BY_NAME.put(key.replace('_', '-'), cp);
               }
            }
         }
      }
   }
}
