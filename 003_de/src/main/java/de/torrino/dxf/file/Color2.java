package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import unnamed.SoftCache;

/**
 * Class for DXF colours.
 * <p>
 * For each DXF colour, there is an instance of a subclass of this class.
 * The factory methods cache their instances, so the same combination of
 * values always returns the same instance.
 */
public abstract class Color2
{
	/** 默认 DXF 版本 */
	public static final AcadVersion DEFAULT = AcadVersion.R2004;

	/**
	 * Raw 值作为 <i>colour value</i>
	 */
	protected Color2(int rawv) {
		// The top byte of rawValue selects how resolve derives alpha; for 0x02000000 the low byte
		// is the alpha itself.
		this.rawValue = rawv;
	}

	/**
	 * Get the colour type
	 *
	 * @return 返回这种类型的颜色
	 */
	public abstract ColorType getType();

	/**
	 * Returs the index value of this colour.
	 *
	 * @return 返回这种类型的颜色
	 */
	public abstract int getIndex();

	/**
	 * 对颜色进行 DXF 编码
	 *
	 * @return DXF编码
	 */
	public abstract int encode();

	/**
	 * 返回颜色名称，如果不是命名颜色，则返回null.
	 *
	 * @return 返回颜色名称，如果不是命名颜色，则返回 null.
	 */
	public abstract String getName();

	/**
	 * Resolve this colour to an ARGB value, using the given resolver
	 * for index colours.
	 *
	 * @param indexResolver the {@link IndexResolver} to use
	 * @return the ARGB encoded colour value
	 */
	public final int resolve(IndexResolver indexResolver) {
		// 索引 7 的解析值同时用作 ByLayer 和 ByBlock 的值
		final int byLayer = indexResolver.resolve(7);
		final int byBlock = byLayer;

		// (1) do the default substitution...
		int defaultValue = resolveWith(indexResolver, byLayer, byBlock);
		// Keep only RGB; the alpha byte is chosen below from the raw type.
		defaultValue &= 0xffffff;       // 只获取RGB

		// (2) the alpha depends on the raw type of this colour
		switch (rawValue & 0xff000000) {
			case 0x02000000:        // alpha is stored in the raw value
				// Shifting left by 24 drops the flag and moves the low byte up: raw 0x02000080
				// gives alpha 0x80000000.
				defaultValue |= rawValue << 24;
				break;

			case 0x00000000:
				defaultValue |= byBlock & 0xff000000;
				break;

			default:
				defaultValue |= byLayer & 0xff000000;
				break;
		}

		return defaultValue;
	}

	protected abstract int resolveWith(IndexResolver indexResolver,
									   int byLayer, int byBlock);

	/**
	 * Create a {@code Color2}
	 * instance from a {@link PropertyAccess} object.
	 *
	 * @param p
	 * @return the new colour instance
	 */
	static Color2 read(PropertyAccess p) {
		// Status carries the index, count the true colour, extended data the raw value, and label
		// the book name.
		return create(p.getStatus(),
					  p.getCount(),
					  p.getOrCreateExtendedData(),
					  p.getLabel());
	}

	/**
	 * Write a {@code Color2}
	 * instance into a {@link PropertyAccess} object.
	 *
	 * @param p
	 */
	static void write(PropertyAccess p, Color2 c) {
		switch (c.getType()) {
			case IndexedColor:
				p.setStatus((short)c.getIndex());
				// Integer.MIN_VALUE means "no true colour", which create tests before it falls
				// back to an index colour.
				p.setCount(Integer.MIN_VALUE);
				p.setLabel(null);
				p.setOffset(c.rawValue);
				break;

			case TrueTypeColor:
				// Status 256 is written for true and book colours; create does not use the index
				// when a label or count is set.
				p.setStatus((short)256);
				p.setCount(c.getIndex() & 0xffffff);
				p.setLabel(null);
				p.setOffset(c.rawValue);
				break;

			case ColorBookColor:
				p.setStatus((short)256);
				p.setCount(c.getIndex() & 0xffffff);
				p.setLabel(c.getName());
				p.setOffset(c.rawValue);
				break;

			case ByBlock:
				p.setStatus((short)0);
				p.setCount(Integer.MIN_VALUE);
				p.setLabel(null);
				p.setOffset(c.rawValue);
				break;

			case ByLayer:
				p.setStatus((short)256);
				p.setCount(Integer.MIN_VALUE);
				p.setLabel(null);
				p.setOffset(c.rawValue);
				break;

			default:
				// Any other type leaves p unchanged.
				Debug.warning("Unexpandable color: %0", c);
		}
	}

	/**
	 * Return a Color2 instance from an index color.
	 *
	 * @param index     the index colour
	 * @return the Color2 instance
	 */
	public static Color2 ofIndex(final short
												  index) {
		// Raw value 0 selects cache slot 256, so repeated calls return one instance per index.
		return create(index, Integer.MIN_VALUE, 0, null);
	}

	/**
	 * Return a Color2 instance from an index color.
	 *
	 * @param index     the index colour
	 * @return the Color2 instance
	 */
	public static Color2 ofIndexValue(final short
														   index) {
		return create(index, Integer.MIN_VALUE, 0, null);
	}

	/**
	 * Return a Color2 instance from a true colour.
	 *
	 * @param rgb       RGB colour
	 * @return the Color2 instance
	 */
	public static Color2 ofTrueColor(int rgb) {
		// rawValue 带有真彩色标志和 alpha 值
		return create((short)7, rgb & 0xffffff, 0x02000000 | (rgb >>> 24), null);
	}

	/**
	 * 从单独的部件创建一个新的实例.
	 *
	 * @param colorIndex     the index colour value
	 * @param colorValue       the true colour value
	 * @param special_type the raw colour value
	 * @param bookColorName the name of a book colour, or <code>null</code>
	 * @return a Color2 object for this conbination
	 */
	public static Color2 create(final short colorIndex,
							final int colorValue,
							int special_type,
							String bookColorName) {
		// "named colours" (book colour) has higher precedence
		if (bookColorName != null) {
			// Book colours are cached by name plus raw value, so the same pair yields the same
			// instance.
			String key = bookColorName + special_type;
			synchronized (bookCache) {
				Color2 retval = (Color2)bookCache.get(key);
				if (retval == null) {
					// 创建一个新的
					retval = new NamedColor(special_type, colorValue, bookColorName);
					bookCache.put(key, retval);
				}
				return retval;
			}
		}

		// "explicit true colour" has second precedence
		if (colorValue != Integer.MIN_VALUE) {
			// The raw value goes in the high 32 bits and the colour in the low: raw 0x02000080
			// with colour 0xff0000 gives key 0x0200008000ff0000L.
			Long key = new Long(((long)special_type << 32) | colorValue);
			synchronized (rgbCache) {
				Color2 retval = (Color2)rgbCache.get(key);
				if (retval == null) {
					// 创建一个新的
					retval = new RgbColor(special_type, colorValue);
					rgbCache.put(key, retval);
				}
				return retval;
			}
		}

		// 缓存槽位由原始值的类型决定
		int index;
		// Slot 256 is for raw type 0, the alpha byte for type 0x02000000, and 257 for any other
		// type; hence 258 entries per cache row.
		switch (special_type & 0xff000000) {
			case 0x00000000:
				index = 256;
				break;

			case 0x02000000:
				index = special_type & 0xff;
				break;

			default:
				index = 257;
				break;
		}
		// 256 and 0 are tested before masking to 8 bits, so they never reach CACHE.
		if (colorIndex == 256) {
			synchronized (byLayerCache) {
				if (byLayerCache[index] == null)
					byLayerCache[index] = new ByLayerColor(special_type);
				return byLayerCache[index];
			}
		}
		if (colorIndex == 0) {
			synchronized (byBlockCache) {
				if (byBlockCache[index] == null)
					byBlockCache[index] = new ByBlockColor(special_type);
				return byBlockCache[index];
			}
		}

		// index sits at the bottom
		final int encodedIndex = colorIndex & 0xff;
		synchronized (CACHE) {
			Color2[] cxe;

			cxe = CACHE[encodedIndex];
			Color2 c = cxe[index];

			if (c == null) {     // 创建一个新的
				c = new IndexColor(encodedIndex, special_type);
				cxe[index] = c;
			}
			return c;
		}
	}

	/**
	 * Construct a colour object from an DXF colour code
	 * if convertible, otherwise <code>null</code> will be returned.
	 *
	 * @param rawValue a colour code <var>code</var> contained in the DXF
	 * @return a Color2 instance
	 */
	public static Color2 fromRaw(final int rawValue) {
		int type = rawValue & 0xff000000;

		if (type == ColorType.NoColor.code) return null;
		if (type == ColorType.TrueTypeColor.code) {
			// Alpha is forced to 255: raw 0xc2ff0000 becomes colour 0xff0000 with raw value
			// 0x020000ff.
			return ofTrueColor(rawValue | 0xff000000);    // also set alpha=255
		}
		if (type == ColorType.IndexedColor.code)
			return ofIndex((short)rawValue);
		if (type == ColorType.ByBlock.code)
			return Color2.BY_BLOCK;
		if (type == ColorType.ByLayer.code)
			return Color2.BY_LAYER;
		// Book colours (top byte 0) and unknown types also give null.
		return null;
	}

	public static int getAlpha(final int color) {
		// The unsigned shift keeps alpha in 0..255: 0x80ff0000 gives 0x80.
		return color >>> 24;
	}

	public static int getRed(final int color) {
		return (color >> 16) & 0xff;
	}

	public static int getGreen(final int color) {
		return (color >> 8) & 0xff;
	}

	public static int getBlue(final int color) {
		return color & 0xff;
	}

	@Override
	public boolean equals(Object other) {
		// identical?
		if (this == other) return true;

		if (!(other instanceof Color2)) return false;
		final Color2 otherColor = (Color2)other;

		if (this.rawValue != otherColor.rawValue) return false;
		if (this.getType() != otherColor.getType()) return false;
		if (this.getIndex() != otherColor.getIndex()) return false;

		String n1 = this.getName();
		String n2 = otherColor.getName();
		if (n1 == null) {
			if (n2 == null) return true;
			return false;
		}
		return n1.equals(n2);
	}

	@Override
	public int hashCode() {
		int h = rawValue;
		// This uses the same fields as equals, so equal colours hash alike.
		h = h * 47 + this.getType().hashCode();
		h = h * 47 + this.getIndex();
		String name = this.getName();
		if (name != null)
			h = h * 47 + name.hashCode();
		return h;
	}

	private final int rawValue;

	private static final Color2[][] CACHE = new Color2[256][258];
	static {
		for (int i = 0; i < CACHE.length; i++) {
			// Slot 257 of every index row is pre-filled with raw 0x01000000.
			CACHE[i][257] = new IndexColor(i, 0x01000000);
		}
	}

	/**
	 * These caches and CACHE must stay above WHITE, BY_BLOCK and BY_LAYER. Static fields
	 * initialize in text order, and those constants call create, which would otherwise find null
	 * arrays.
	 */
	private static final Color2[] byBlockCache = new Color2[0x102];
	private static final Color2[] byLayerCache = new Color2[0x102];

	private static final SoftCache rgbCache = new SoftCache();
	private static final SoftCache bookCache = new SoftCache();

	/**
	 * White, index 7
	 */
	public static final Color2 WHITE = Color2.ofIndex((short)7);

	/**
	 * By block
	 */
	public static final Color2 BY_BLOCK = ofIndex((short)0);
	/**
	 * By layer
	 */
	public static final Color2 BY_LAYER = ofIndex((short)256);
}
