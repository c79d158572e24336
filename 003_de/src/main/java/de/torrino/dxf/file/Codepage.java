package de.torrino.dxf.file;

import de.torrino.dxf.fonts.Unicode;
import de.torrino.i18n.I18n;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.Icon;

import unnamed.PreferenceValue;

/**
 * DXF文件中使用的代码页名称.
 * <p>{@link Unicode.UnicodeMapper} 的包装器, 用用户界面可选择的名称和相应的翻译来映射名称.
 */
public final class Codepage implements PreferenceValue {
	static {
		// Registers the bundle that getDescription reads resourceKey from; static initializers run
		// in text order, so this happens before any page is built.
		I18n.addAppResourceBase("de.torrino.dxf.file.DxfReaderResourceBundle");
	}

	/**
	 * 代码页未设置
	 */
	public static final Codepage UNSET = new Codepage(Unicode.UNSET, "<UNSET>", "cpUnset");

	/**
	 * Windows ANSI CP 1252 (Latin-1与额外的欧元符号)
	 */
	public static final Codepage ansi1252 = new Codepage(Unicode.ANSI_1252, new String[]{"ANSI_1252", "windows-1252"}, "cpAnsi1252");

	/**
	 * Windows ANSI CP 1250 (Latin-2)
	 */
	private static Codepage ansi1250 = new Codepage(Unicode.ANSI_1250, new String[]{"ANSI_1250", "windows-1250"}, "cpAnsi1250");
	/**
	 * Windows ANSI CP 1251 (For cyrillic)
	 */
	private static Codepage ansi1251 = new Codepage(Unicode.ANSI_1251, new String[]{"ANSI_1251", "windows-1251"}, "cpAnsi1251");

	/**
	 * Windows ANSI CP 1253 (希腊语)
	 */
	private static Codepage ansi1253 = new Codepage(Unicode.ANSI_1253, new String[]{"ANSI_1253", "windows-1253"}, "cpAnsi1253");

	/**
	 * Windows ANSI CP 1254 (Latin-1，土耳其语)
	 */
	private static Codepage ansi1254 = new Codepage(Unicode.ANSI_1254, new String[]{"ANSI_1254", "windows-1254"}, "cpAnsi1254");

	/**
	 * Windows ANSI CP 1255 (希伯来语)
	 */
	private static Codepage ansi1255 = new Codepage(Unicode.ANSI_1255, new String[]{"ANSI_1255", "windows-1255"}, "cpAnsi1255");

	/**
	 * Windows ANSI CP 1256 (阿拉伯语)
	 */
	private static Codepage ansi1256 = new Codepage(Unicode.ANSI_1256, new String[]{"ANSI_1256", "windows-1256"}, "cpAnsi1256");

	/**
	 * Windows ANSI CP 1257 (波罗的海语)
	 */
	private static Codepage ansi1257 = new Codepage(Unicode.ANSI_1257, new String[]{"ANSI_1257", "windows-1257"}, "cpAnsi1257");

	/**
	 * Windows ANSI CP 1258 (Latin-1，越南语)
	 */
	private static Codepage ansi1258 = new Codepage(Unicode.ANSI_1258, new String[]{"ANSI_1258", "windows-1258"}, "cpAnsi1258");

	/**
	 * ISO-8859-1 Latin-1
	 */
	public static final Codepage iso8859_1 = new Codepage(Unicode.ISO8859_1, "ISO8859_1", "cpISO_1");


	/**
	 * ISO-8859-2 Latin-2
	 */
	private static Codepage iso8859_2 = new Codepage(Unicode.ISO8859_2, "ISO8859_2", "cpISO_2");

	/** 原始IBM PC代码页 */
	public static final Codepage cp437 = new Codepage(Unicode.CP437, new String[]{"CP437", "DOS437", "ANSI_437"});
	/** 针对Latin-1 (西欧)修改 */
	private static Codepage cp850 = new Codepage(Unicode.CP850, new String[]{"CP850", "DOS850", "ANSI_850"});

	/** 针对Latin-2 修改 */
	private static Codepage cp852 = new Codepage(Unicode.CP852, new String[]{"CP852", "DOS852", "ANSI_852"});

	/** 针对西里尔语的修改 */
	private static Codepage cp855 = new Codepage(Unicode.CP855, new String[]{"CP855", "DOS855", "ANSI_855"});

	/** 针对土耳其语修改 */
	private static Codepage cp857 = new Codepage(Unicode.CP857, new String[]{"CP857", "DOS857", "ANSI_857"});

	/** 葡萄牙语修改 */
	private static Codepage cp860 = new Codepage(Unicode.CP860, new String[]{"CP860", "DOS860", "ANSI_860"});

	/** 冰岛改造 */
	private static Codepage cp861 = new Codepage(Unicode.CP861, new String[]{"CP861", "DOS861", "ANSI_861"});
	
	/** 针对加拿大法语的修改 */
	private static Codepage cp863 = new Codepage(Unicode.CP863, new String[]{"CP863", "DOS863", "ANSI_863"});

	/**
	 * 针对阿拉伯语的修改
	 */
	private static Codepage cp864 = new Codepage(Unicode.CP864, new String[]{"CP864", "DOS864", "ANSI_864"});

	/** 针对北欧语言的修改 */
	private static Codepage cp865 = new Codepage(Unicode.CP865, new String[]{"CP865", "DOS865", "ANSI_865"});

	/**
	 * 针对希腊语的修改
	 */
	private static Codepage cp869 = new Codepage(Unicode.CP869, new String[]{"CP869", "DOS869", "ANSI_869"});

	/**
	 * Macintosh Latin
	 */
	private static Codepage macRoman = new Codepage(Unicode.MAC_ROMAN, "MAC_ROMAN", "cpMacRoman");

	/**
	 * Windows of East Asia OEM CP 874
	 */
	private static Codepage cp874 = new Codepage(Unicode.CP874, new String[]{"CP874", "ANSI_874", "DOS874"});
	/**
	 * Windows of East Asia OEM CP 932
	 */
	private static Codepage cp932 = new Codepage(Unicode.CP932, new String[]{"CP932", "ANSI_932", "DOS932"});
	/**
	 * Windows of East Asia OEM CP 936
	 */
	private static Codepage cp936 = new Codepage(Unicode.CP936, new String[]{"CP936", "ANSI_936", "DOS936"});
	/**
	 * Windows of East Asia OEM CP 949
	 */
	private static Codepage cp949 = new Codepage(Unicode.CP949, new String[]{"CP949", "ANSI_949", "DOS949"});
	/**
	 * Windows of East Asia OEM CP 950
	 */
	private static Codepage cp950 = new Codepage(Unicode.CP950, new String[]{"CP950", "ANSI_950", "DOS950"});

	/**
	 * 7位ASCII (创建但不保存)
	 */
	static {
		// This instance is neither kept in a field nor listed in ALL, so "ascii" is not a key of
		// byName; forName reaches ASCII only through Unicode.getMapper.
		new Codepage(Unicode.ASCII, "ASCII");
	}

	/**
	 * 繁体中文标准
	 */
	private static Codepage big5 = new Codepage(Unicode.BIG5, "BIG5");

	/**
	 * 日本Shift JIS 编码
	 */
	private static Codepage sjis = new Codepage(Unicode.SJIS, "SJIS");

	/**
	 * UTF-8
	 */
	public static final Codepage utf8 = new Codepage(Unicode.UTF_8, "UTF_8");

	/**
	 * UTF-16
	 */
	private static Codepage utf16 = new Codepage(Unicode.UTF_16, "UTF_16");

	/**
	 * 所有已知代码页 (不含未设置和 ASCII)
	 */
	public static final Codepage[] ALL = {ansi1252,
			ansi1250, ansi1251, ansi1253, ansi1254, ansi1255, ansi1256, ansi1257, ansi1258,
			cp437, iso8859_1, iso8859_2, cp850, cp852, cp855, cp857, cp860, cp861, cp863, cp864, cp865, cp869,
			macRoman,
			cp874, cp932, cp936, cp949, cp950,
			big5, sjis,
			utf8, utf16};


	/**
	 * Maps lower-cased names to pages. The block filling it must stay below ALL, because static
	 * initializers run in text order and ALL would otherwise still be null.
	 */
	private static final Map byName = new HashMap();     // <String, Codepage>
	static {
		for (Codepage entry : ALL) {
			final Codepage codepage = entry;
			// Pages backed by Unicode.UNSET are never registered by name.
			if (codepage.mapper == Unicode.UNSET) continue;
			for (String name : codepage.names) {
				final String key = name.toLowerCase();

				// Each name is stored in lower case plus its dash/underscore twin, e.g.
				// "ANSI_1252" as "ansi_1252" and "ansi-1252". A later entry in ALL replaces an
				// earlier one on a shared key.
				byName.put(key, codepage);
				if (key.indexOf('-') >= 0)
					byName.put(key.replace('-', '_'), codepage);
				if (key.indexOf('_') >= 0)
					byName.put(key.replace('_', '-'), codepage);
			}
		}
	}

	/**
	 * Construct a new Codepage object from a {@link Unicode.UnicodeMapper}
	 * and some names with an optional description.
	 *
	 * @param m             the mapper which does the conversion
	 * @param names         all names in use
	 * @param resourceKey   the base for the translations
	 */
	private Codepage(Unicode.UnicodeMapper m, String[] names, String resourceKey) {
		// names is kept as given; names[0] is the primary name that getName returns and store
		// writes, so every array needs at least one element.
		this.mapper = m;
		this.names = names;
		this.resourceKey = resourceKey;
	}

	/**
	 * Construct a new Codepage object from a {@link Unicode.UnicodeMapper}
	 * and some names with an optional description.
	 *
	 * @param m             the mapper which does the conversion
	 * @param name          the only name in use
	 * @param resourceKey   the base for the translations
	 */
	private Codepage(Unicode.UnicodeMapper m, String name, String resourceKey) {
		this(m, new String[]{name}, resourceKey);
	}

	/**
	 * Construct a new Codepage object from a {@link Unicode.UnicodeMapper}
	 * and some names without a description.
	 */
	private Codepage(Unicode.UnicodeMapper m, String[] names) {
		this(m, names, null);
	}

	/**
	 * Construct a new Codepage object from a {@link Unicode.UnicodeMapper}
	 * and a single name without a description.
	 */
	private Codepage(Unicode.UnicodeMapper m, String name) {
		this(m, name, null);
	}

	/**
	 * 返回此代码页的Unicode映射器
	 */
	public final Unicode.UnicodeMapper getMapper() {
		return mapper;
	}

	/**
	 * 返回此代码页的名称
	 */
	public final String getName() {
		return names[0];
	}

	/**
	 * 返回此代码页的名称
	 * @param locale    系统当前的语言环境
	 * @return 返回此代码页的名称
	 */
	@Override
	public final String getName(Locale locale) {
		// The locale is ignored; the name is the same in every language.
		return names[0];
	}

	/**
	 * 返回此代码页的描述(如果有)
	 * @param locale    系统当前的语言环境
	 * @return 返回此代码页的描述或NULL
	 */
	@Override
	public final String getDescription(Locale locale) {
		// Pages built without a resourceKey, such as the CP pages, BIG5, SJIS and the UTF ones,
		// have no description.
		if (resourceKey != null)
			return I18n.getString(resourceKey, locale);
		return null;
	}

	@Override
	public final Icon getIcon(Locale locale) {
		return null;
	}

	@Override
	public final void store(Preferences pref, String key) {
		// The primary name is written so that forName can restore the page from the preference.
		pref.put(key, names[0]);
	}

	@Override
	public final boolean isStored(Preferences pref, String key) {
		// This comparison is exact and case-sensitive, unlike forName; a missing key gives null
		// and therefore false.
		return names[0].equals(pref.get(key, null));
	}

	/**
	 * 返回与 <var>name</var> 对应的代码页.
	 *
	 * 例如 "CP850" 返回 {@link #cp850}, "ANSI_1252" 返回 {@link #ansi1252}.
	 * 如果没有匹配，但 <var>name</var> 可以用 {@link Unicode#getMapper(String)} 映射，则创建并记住一个新的 Codepage;
	 * 否则返回 <var>defaultValue</var>.
	 *
	 * @param name     名称或代码页
	 * @param defaultValue 返回值; 如果名称映射到null
	 * @return 与名称对应的字符集
	 */
	public static Codepage forName(String name, Codepage defaultValue) {
		Codepage retval = null;

		// A null name skips the lookup and returns defaultValue, which may itself be null.
		if (name != null) {
			// The lookup ignores case because every key is lower-cased.
			retval = (Codepage)byName.get(name.toLowerCase());
			if (retval == null) {
				final Unicode.UnicodeMapper mapper = Unicode.getMapper(name);
				if (mapper != null) {
					// Names that only Unicode.getMapper accepts get a page with no description,
					// registered under the lower-cased name only, so repeated calls return the
					// same instance.
					retval = new Codepage(mapper, name);
					byName.put(name.toLowerCase(), retval);
				}
			}
		}
		if (retval == null) retval = defaultValue;
		return retval;
	}

	// 值就是代码页本身
	@Override
	public final Object getValue() {
		return this;
	}

	private final Unicode.UnicodeMapper mapper;
	private final String[]      names;
	private final String        resourceKey;
}
