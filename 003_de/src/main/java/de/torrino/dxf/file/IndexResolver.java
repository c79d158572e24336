package de.torrino.dxf.file;

/**
 * An interface for table lookup for index colours
 */
public interface IndexResolver
{
	/**
	 * 返回索引颜色 <var>index</var> 的颜色值
	 *
	 * @param index     in the table
	 * @return the encoded colour value (ARGB)
	 */
	int resolve(int index);
}
