/*
 * Listens to container changes and, for each block added or put in by replacement, records the
 * largest numeric suffix seen per upper-cased name prefix. The maxima live in one map shared by
 * all callbacks and guarded by a lock, and a removal leaves a recorded maximum unchanged.
 */
package de.torrino.dxf.file;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AtomicCounter;
import unnamed.Pair;

/**
 * 记录已知块名称中每个前缀的最大编号
 */
public final class BlockNameTracker implements EntityListener
{
	/**
	 * Matches names like "*U12" (prefix "U", number 12); "*U" and "U12" do not match.
	 */
	private static final Pattern BLOCK_NAME_PATTERN = Pattern.compile("^\\*(\\D+)(\\d+)$");

	@Override
	public final Object getKey()
	{
		return this;
	}

	private void recordBlockSuffix(DxfBLOCK block)
	{
		String name = block.getName();

		Matcher matcher = BLOCK_NAME_PATTERN.matcher(name);
		// A digit run too long for an int makes parseInt throw NumberFormatException.
		Pair suffix = matcher.matches()
					  ? Pair.of(matcher.group(1), Integer.valueOf(Integer.parseInt(matcher.group(2))))
					  : null;

		if (suffix != null) {
			// Upper-casing merges "*u3" and "*U7" under the prefix "U".
			String prefix = ((String)suffix.key).toUpperCase();
			int n = ((Integer)suffix.value).intValue();

			// Lookup and insert share one lock, so two callers cannot each create a counter for
			// the same prefix.
			synchronized (maxSuffixes) {
				AtomicCounter counter = (AtomicCounter)maxSuffixes.get(prefix);
				if (counter != null) {
					// The counter only rises: a stored 12 stays 12 when 5 arrives.
					if (counter.getValue() < n)
						counter.setValue(n);
				} else {
					maxSuffixes.put(prefix, new AtomicCounter(n));
				}
			}
		}
	}

	@Override
	public final void onAdded(EntityContainer container, DxfObjectBase child)
	{
		// The cast throws ClassCastException for any child that is not a DxfBLOCK.
		recordBlockSuffix((DxfBLOCK)child);
	}

	@Override
	public final void onRemoved(EntityContainer container, DxfObjectBase child)
	{
		// no tracking
	}

	@Override
	public final void onReplaced(EntityContainer container, DxfObjectBase oldObject, DxfObjectBase newObject)
	{
		DxfBLOCK oldBlock = (DxfBLOCK)oldObject;
		DxfBLOCK block = (DxfBLOCK)newObject;
		recordBlockSuffix(block);
	}

	private final Map maxSuffixes = new HashMap();
}
