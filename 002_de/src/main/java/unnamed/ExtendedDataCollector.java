package unnamed;

import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Collect application extended data ("eed")
 */
public final class ExtendedDataCollector implements GroupHandler
{
    /**
     * The type specific data list
     */
    private List items;

    /**
     * Create an empty collector
     */
    public ExtendedDataCollector()
    {
        items = new LinkedList();
    }

    /**
     * Duplicate an existing collector
     *
     * @param source the source
     */
    public ExtendedDataCollector(ExtendedDataCollector source)
    {
        items = new LinkedList();
        // Each group is copied, so the two collectors never share group instances.
        for (ExtendedDataGroup srcGroup : (List<ExtendedDataGroup>) source.items)
        {
            // do not allow shared identity
            addGroup(new ExtendedDataGroup(srcGroup));
        }
    }

    /**
     * Add a group value to the EED stack
     *
     * @param value the value
     * @param stack the stack
     */
    private static void addValue(DxfValue value, Stack stack)
    {
        addEntry(new EedGroupValue(value), stack);
    }

    /**
     * Add an entry to the open group on top of the EED stack
     *
     * @param g     the entry
     * @param stack the stack
     */
    private static void addEntry(TreeNode2 g, Stack stack)
    {
        // Entries that arrive before any 1001 APPID group are dropped with only a warning.
        if (!stack.empty())
        {
            ((EedEntries) stack.peek()).add(g);
        }
        else
        {
            Debug.warning("No open group to add entry!");
        }
    }

    /**
     * Get the key to identify the context for the current EED parsing
     *
     * @return the id is specific for this instance
     */
    private String stackKey()
    {
        // The key includes this instance's hash, so several collectors sharing one DxfParseContext
        // each keep their own stack.
        return "EED_STACK_" + hashCode();
    }

    /**
     * Get the current EED stack
     *
     * @param store the store
     * @return the current eed stack
     */
    private Stack stackFor(DxfParseContext store)
    {
        String id = stackKey();
        Stack stack = (Stack) store.getAttachment(id);
        // The stack is created on the first value and then kept as an attachment of the store.
        if (stack == null)
        {
            stack = new Stack();
            store.putAttachment(id, stack);
        }
        return stack;
    }

    /**
     * Add a double value to the current object
     *
     * @param code  the tag
     * @param v     the value
     * @param store the parse context
     * @return always true
     */
    @Override
    public final boolean visitDouble(short code, double v, DxfParseContext store)
    {
        addEntry(new EedReal(code, v), stackFor(store));
        return true;
    }

    /**
     * Add a short value to the current object
     *
     * @param code  the tag
     * @param v     the value
     * @param store the parse context
     * @return always true
     */
    @Override
    public final boolean visitShort(short code, short v, DxfParseContext store)
    {
        addEntry(new EedShort(code, v), stackFor(store));
        return true;
    }

    /**
     * Add a int value to the current object
     *
     * @param code  the tag
     * @param v     the value
     * @param store the parse context
     * @return always true
     */
    @Override
    public final boolean visitInt(short code, int v, DxfParseContext store)
    {
        addEntry(new EedInt(code, v), stackFor(store));
        return true;
    }

    /**
     * Add a long value to the current object
     *
     * @param code  the tag
     * @param v     the value
     * @param store the parse context
     * @return always true
     */
    @Override
    public final boolean visitLong(short code, long v, DxfParseContext store)
    {
        addEntry(new EedLong(code, v), stackFor(store));
        return true;
    }

    /**
     * Add a String value to the current object
     *
     * @param code  the tag
     * @param v     the value
     * @param store the parse context
     * @return always true
     */
    @Override
    public final boolean visitString(short code, String v, DxfParseContext store)
    {
        Stack stack = stackFor(store);
        switch (code)
        {
            case 1001:
            {
                // A new APPID discards any braces still open. Only the new group stays on the
                // stack.
                if (stack.size() > 1)
                {
                    Debug.warning("EED stack still open new APPID entry!");
                }
                stack.clear();
                ExtendedDataGroup eedGroup = new ExtendedDataGroup(v);
                addGroup(eedGroup);
                stack.push(eedGroup);
            }
            break;
            case 1002: // fall through
            case 1004:
            {
                // Only an exact "{" or "}" after trimming changes nesting. Any other text for 1002
                // or 1004 is stored as a plain entry.
                String check = v.trim();
                if ("{".equals(check))
                {
                    EedOpenGroup g = new EedOpenGroup();
                    addEntry(g, stack);
                    stack.push(g);
                }
                else if ("}".equals(check))
                {
                    // The APPID group at the bottom is never popped. A surplus "}" only warns.
                    if (stack.size() <= 1)
                        Debug.warning("Last EED group closed!");
                    else
                        stack.pop();
                }
                else
                {
                    addEntry(new EedAppName(code, v), stack);
                }
            }
            break;
            default:
                addEntry(new EedAppName(code, v), stack);
        }
        return true;
    }

    /**
     * Add a binary value to the current object
     *
     * @param code  the tag
     * @param v     the value
     * @param store the parse context
     * @return always true
     */
    @Override
    public final boolean visitBytes(short code, byte[] v, DxfParseContext store)
    {
        addEntry(new ByteArrayAttribute(code, v), stackFor(store));
        return true;
    }

    /**
     * Finish reading: replace each group by its detached entries.
     *
     * @param store the parse context
     * @return always true
     */
    @Override
    public final boolean visitObject(DxfParseContext store)
    {
        Stack stack = (Stack) store.findAttachment(stackKey());
        // Exactly one element, the APPID group, should remain. A collector that never received
        // values has no stack and passes silently.
        if ((stack != null) && (stack.size() != 1))
        {
            Debug.warning("EED stack still open on finishRead()!");
        }

        List newItems = new ArrayList(items.size());
        for (ExtendedDataGroup extendedDataGroup : (List<ExtendedDataGroup>) items)
        {
            newItems.add((ExtendedDataGroup) extendedDataGroup.detachEntries());
        }
        items = newItems;
        return true;
    }

    // context

    /**
     * Write data for this object to the DXF entity
     *
     * @param writer the writer
     */
    @Override
    public final void writeTo(CountingGroupWriter writer)
    {
        for (ExtendedDataGroup block : (List<ExtendedDataGroup>) items)
        {
            block.writeTo(writer);
        }
    }

    /**
     * Get the eed data as array
     *
     * @return the array of eed blocks
     */
    public final ExtendedDataGroup[] toArray()
    {
        return (ExtendedDataGroup[]) items.toArray(new ExtendedDataGroup[items.size()]);
    }

    /**
     * Get the group that applies to a registered APPID
     *
     * @param appid the application id
     * @return the group for the id, or <code>null</code> if there is none
     */
    public final ExtendedDataGroup findApp(String appid)
    {
        for (ExtendedDataGroup block : (List<ExtendedDataGroup>) items)
        {
            // The name must match exactly, including case. The first matching group is returned.
            if (block.getName().equals(appid)) return block;
        }
        return null;
    }

    /**
     * Add a new group to the list.
     *
     * @param group the group, may be <code>null</code>
     */
    private void addGroup(ExtendedDataGroup group)
    {
        // Null groups are skipped, so items never holds null.
        if (group != null) items.add(group);
    }
}
