/*
 * Builds the extended-data trees for one object from a stream of visited group values, then writes
 * them back out. Each 1001 code starts a new application entry. 1002 or 1004 brace text opens or
 * closes a nested group. Every other value is added to the group that is innermost at that moment.
 * The open groups sit on a stack kept in the parse context between visit calls. visitObject ends
 * the read: it drops that stack and compacts every entry.
 */
package unnamed;

import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/** A  {@link EedList} contains a list of {@link EedAppEntry} instances. */
public final class EedList implements DxfGroupVisitor, ObjectVisitor {
  /**
   * Application entries in the order they were read; visitObject replaces this list with an
   * ArrayList of the compacted entries.
   */
  private List entries;

  public EedList() {
    entries = new LinkedList();
  }

  /**
   * Copies every entry deeply through EedAppEntry's copy constructor.
   */
  public EedList(EedList other) {
    entries = new LinkedList();
    Iterator iterator = other.entries.iterator();

    while(iterator.hasNext()) {
      EedAppEntry entry = (EedAppEntry)iterator.next();
      this.addEntry(new EedAppEntry(entry));
    }

  }

  private static void addValue(CodeTypes value, Stack stack) {
    EedValueNode node = new EedValueNode(value);
    addNode(node, stack);
  }

  /**
   * The node goes to whichever group is on top of the stack. With no 1001 entry open yet, the node
   * is dropped after a warning.
   */
  private static void addNode(EedNode node, Stack stack) {
    if (!stack.empty()) {
      EedGroup group = (EedGroup)stack.peek();
      group.addChild(node);
    } else {
      Debug.warning("No open group to add entry!");
    }

  }

  /**
   * Keyed by this object's hash code so the stack can be found again in the shared context.
   */
  private String stackKey() {
    StringBuilder builder;
    return (builder = new StringBuilder("EED_STACK_")).append(this.hashCode()).toString();
  }

  /** Returns the stack of open groups kept in the parse context, creating it on first use. */
  private Stack getStack(DxfParseContext context) {
    String key;
    Stack stack;
    if ((stack = (Stack)context.getVariable(key = this.stackKey())) == null) {
      stack = new Stack();
      context.setVariable(key, stack);
    }

    return stack;
  }

  @Override
  public final boolean visitDouble(short code, double value, DxfParseContext context) {
    DoubleGroup group = new DoubleGroup(code, value);
    addValue(group, this.getStack(context));
    return true;
  }

  @Override
  public final boolean visitShort(short code, short value, DxfParseContext context) {
    ShortGroupValue group = new ShortGroupValue(code, value);
    addValue(group, this.getStack(context));
    return true;
  }

  @Override
  public final boolean visitInt(short code, int value, DxfParseContext context) {
    IntGroupValue group = new IntGroupValue(code, value);
    addValue(group, this.getStack(context));
    return true;
  }

  @Override
  public final boolean visitLong(short code, long value, DxfParseContext context) {
    LongGroupValue group = new LongGroupValue(code, value);
    addValue(group, this.getStack(context));
    return true;
  }

  @Override
  public final boolean visitString(short code, String text, DxfParseContext context) {
    Stack stack;
    String trimmed;
    EedListGroup group;
    // The stack's bottom element is always the current application entry, and open braces are
    // pushed on top of it. For example, the sequence 1001 APP, 1002 {, 1040 2.5, 1002 } leaves
    // entry APP with one nested group that holds the 2.5.
    switch(code) {
      case 1001:
        stack = this.getStack(context);
        if (stack.size() > 1) {
          Debug.warning("EED stack still open new APPID entry!");
        }

        // A new application name closes anything still open from the previous entry.
        stack.clear();
        EedAppEntry entry = new EedAppEntry(text);
        this.addEntry(entry);
        stack.push(entry);
        break;
      case 1002:
      case 1004:
        stack = this.getStack(context);
        trimmed = text.trim();
        if ("{".equals(trimmed)) {
          group = new EedListGroup();
          addNode(group, stack);
          stack.push(group);
          break;
        }

        if ("}".equals(trimmed)) {
          // Never pops the application entry itself, so a stray closing brace leaves the stack at
          // size one.
          if (stack.size() <= 1) {
            Debug.warning("Last EED group closed!");
          } else {
            stack.pop();
          }
          break;
        }
      // Brace codes whose text is not a brace fall through and are kept as plain string values.
      default:
        addValue(new StringGroupValue(code, text), this.getStack(context));
    }

    return true;
  }

  @Override
  public final boolean visitBytes(short code, byte[] bytes, DxfParseContext context) {
    ByteArrayValue2 group = new ByteArrayValue2(code, bytes);
    addValue(group, this.getStack(context));
    return true;
  }

  @Override
  public final boolean visitObject(DxfParseContext context) {
    Stack stack;
    // A stack size other than one means a brace was left open. Without any stack, no extended data
    // was visited, and nothing is reported.
    if ((stack = (Stack)context.removeVariable(this.stackKey())) != null && stack.size() != 1) {
      Debug.warning("EED stack still open on finishRead()!");
    }

    // compact turns each list group into an array group, so entries read before this call come out
    // in their final form.
    ArrayList compacted = new ArrayList(this.entries.size());
    Iterator iterator = this.entries.iterator();

    while(iterator.hasNext()) {
      EedAppEntry entry = (EedAppEntry)iterator.next();
      compacted.add((EedAppEntry)entry.compact());
    }

    this.entries = compacted;
    return true;
  }

  @Override
  public final void writeTo(CountingGroupWriter writer) {
    Iterator iterator = this.entries.iterator();

    while(iterator.hasNext()) {
      EedAppEntry entry;
      (entry = (EedAppEntry)iterator.next()).writeTo(writer);
    }

  }

  public final EedAppEntry[] toArray() {
    return (EedAppEntry[])this.entries.toArray(new EedAppEntry[this.entries.size()]);
  }

  /**
   * Returns the first entry whose name equals the argument, or null when there is none.
   */
  public final EedAppEntry findEntry(String appName) {
    Iterator iterator = this.entries.iterator();

    while(iterator.hasNext()) {
      EedAppEntry entry;
      if ((entry = (EedAppEntry)iterator.next()).getAppName().equals(appName)) {
        return entry;
      }
    }

    return null;
  }

  private void addEntry(EedAppEntry entry) {
    if (entry != null) {
      this.entries.add(entry);
    }

  }
}
