/*
 * Records, per prefix, the highest number seen in anonymous block names as blocks are added to or
 * replace others in a container. Each such block's name is matched against BLOCK_NAME_PATTERN, and
 * a match yields an upper-cased prefix and a number. The map keeps the larger of the stored and
 * the new number, and removal leaves counters unchanged, so they never go down.
 */
package de.torrino.dxf.file;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FontEntry;
import unnamed.FontRecord;
import unnamed.Pair;

/**
 * Keeps track of the highest number used for each prefix of anonymous block names, e.g. *D0, *U3.
 */
public final class BlockNameTracker
      implements EntityListener
{
   /**
    * Needs a leading asterisk, one or more non-digits, then trailing digits: "*U12" yields prefix
    * "U" and 12, while "*U" or "A12" fail and are ignored.
    */
   private static final Pattern BLOCK_NAME_PATTERN = Pattern.compile("^\\*(\\D+)(\\d+)$");

   private final Map countersByName = new HashMap();

   private void track(final DxfBLOCK block)
   {
      final String blockName = block.getBlockName();
      final Matcher m = BLOCK_NAME_PATTERN.matcher(blockName);
      // A digit run beyond int range makes parseInt throw.
      final Pair key = m.matches()
            ? Pair.of(m.group(1), Integer.valueOf(Integer.parseInt(m.group(2))))
            : null;
      if (key != null)
      {
         // Upper-casing merges "*u3" and "*U5" into one "U" counter, which ends at 5.
         final String prefix = ((String) key.first).toUpperCase();
         final int value = ((Integer) key.second).intValue();

         synchronized (countersByName)
         {
            final FontEntry entry = (FontEntry) countersByName.get(prefix);
            if (entry != null)
            {
               if (entry.getValue() < value)
               {
                  entry.setValue(value);
               }
            }
            else
            {
               countersByName.put(prefix, new FontRecord(value));
            }
         }
      }
   }

   @Override
   public final Object getOwner()
   {
      return this;
   }

   @Override
   public final void onReplaced(final EntityContainer oe, final DxfObjectBase oldObject, final DxfObjectBase newObject)
   {
      track(((DxfBLOCK) newObject));
   }

   @Override
   public final void onRemoved(final EntityContainer oe, final DxfObjectBase object)
   {
   }

   @Override
   public final void onAdded(final EntityContainer oe, final DxfObjectBase object)
   {
      track((DxfBLOCK) object);
   }
}
